/*
 * Builds GetThread instances for URLs, each with a new HttpClient over one pooled connection
 * manager held by this object. The returned thread is not started here; the caller starts it and
 * then reads its response or error message.
 */
package com.velrerix.tcruntime.instance.internal.httpclient;

import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class TcHttpClient {

    private final PoolingHttpClientConnectionManager cm;

    public TcHttpClient() {
        this.cm = new PoolingHttpClientConnectionManager();
        // Increase max total connection to 200
        cm.setMaxTotal(200);
        // Increase default max connection per route to 20
        cm.setDefaultMaxPerRoute(20);
    }

    public GetThread get(URL url) throws URISyntaxException {
        // Every call builds a new client over the same pool, so connections are reused across
        // requests within the pool's limits.
        CloseableHttpClient httpClient = HttpClients.custom()
                .setConnectionManager(cm).build();
        // Throws URISyntaxException when the URL is not a valid URI.
        HttpGet httpGet = new HttpGet(url.toURI());
        return new GetThread(httpClient, httpGet);
    }
}
