package com.velrerix.tcruntime.instance.internal.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Downloads a resource using an HTTP connection.
 */
public class HttpDownloader {

    /**
     * Package-private and not final, so this value can be reassigned from inside the package.
     */
    URL url;

    /**
     * Constructs an instance of this class.
     *
     * @param url the URL to download
     */
    public HttpDownloader(URL url) {
        this.url = url;
    }

    /**
     * Downloads a resource using an HTTP connection to a file.
     *
     * @param destination the file to download to
     * @return {@code true} on success
     * @throws HttpException on protocol errors
     * @throws IOException on connectivity errors
     * @throws URISyntaxException if the URL is not a valid URI
     */
    public boolean get(File destination) throws HttpException, IOException, URISyntaxException {
        return get(destination, null, null);
    }

    /**
     * Downloads a resource using an HTTP connection to a file.
     *
     * @param destination the file to download to
     * @param username the username to be used in the URL
     * @param password the password to be used in the URL
     * @return {@code true} on success
     * @throws HttpStatusHandlingException if the response is not successful or has no content
     * @throws ClientProtocolException on protocol errors
     * @throws IOException on connectivity errors
     * @throws URISyntaxException if the URL is not a valid URI
     */
    public boolean get(File destination, String username, String password) throws HttpStatusHandlingException, ClientProtocolException, URISyntaxException, IOException {
        // Only the output stream is closed here. The client and response are left open.
        OutputStream output = null;
        try {
            CloseableHttpClient client = HttpClientBuilder.create().build();
            URIBuilder uriBuilder = new URIBuilder(url.toURI());
            // Credentials are applied only when both are non-null. Otherwise the URL's own user
            // info is kept.
            if (username != null && password != null) {
                uriBuilder.setUserInfo(username, password);
            }
            HttpGet httpget = new HttpGet(uriBuilder.build());
            HttpResponse response = client.execute(httpget);
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            // Any non-2xx status, or a response with no body, throws before the destination file
            // is opened, so no file is created.
            if (statusCode < 200 || statusCode >= 300 || entity == null) {
                throw new HttpStatusHandlingException(response.getStatusLine().getReasonPhrase(), response.getStatusLine().getStatusCode());
            }
            output = new FileOutputStream(destination);
            entity.writeTo(output);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // ignore
                }

            }
        }
        // Every failure throws, so a normal return is always true.
        return true;
    }
}
