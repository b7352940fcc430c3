package com.velrerix.tcruntime.instance.internal.httpclient;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Runs one prepared GET on its own thread so the caller can join with a timeout; after run() ends,
 * either the response and entity are set or an error message is.
 */
public class GetThread extends Thread {

    private final CloseableHttpClient httpClient;
    private final HttpClientContext context;
    private final HttpGet httpget;
    private HttpEntity httpEntity;
    private HttpResponse httpResponse;
    private final URI uri;
    private String errorMessage;

    public GetThread(CloseableHttpClient httpClient, HttpGet httpget) {
        this.httpClient = httpClient;
        this.httpget = httpget;

        this.uri = httpget.getURI();
        // The URI must carry user info in the form "user:password"; with no user info this throws
        // NullPointerException, and with no colon userInfo[1] is out of bounds. Only the first
        // colon separates them, so a password may hold colons.
        final String[] userInfo = uri.getUserInfo().split(":", 2);
        HttpHost targetHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
        // Use the credentials from the URI's user info, offered to the target host alone
        CredentialsProvider credsProvider = new BasicCredentialsProvider();
        credsProvider.setCredentials(new AuthScope(targetHost), new UsernamePasswordCredentials(userInfo[0], userInfo[1]));
        // Create AuthCache instance for preemptive basic authentication
        final AuthCache authCache = new BasicAuthCache();
        // Seeding the cache with a basic scheme for the target host sends credentials on the first
        // request instead of waiting for a 401 challenge.
        authCache.put(targetHost, new BasicScheme());
        // Add AuthCache to the execution context
        context = HttpClientContext.create();
        context.setCredentialsProvider(credsProvider);
        context.setAuthCache(authCache);
    }

    public void run() {
        try {
            // Exceptions are caught rather than rethrown because a thread cannot pass a checked
            // exception to its caller; callers check hasErrorMessage() instead.
            httpResponse = httpClient.execute(httpget, context);
            httpEntity = httpResponse.getEntity();
        } catch (ClientProtocolException ex) {
            errorMessage = messageOf(ex);
        } catch (IOException ex) {
            // This handshake message is mapped to a hint about TLS 1.2 support; every other I/O
            // failure keeps its own message, or names the exception when it has none.
            if ("Remote host closed connection during handshake".equals(ex.getMessage())) {
                errorMessage = "This command requires a version of java which supports TLS v1.2 or higher. Please use Java 8 or newer.";
            } else {
                errorMessage = messageOf(ex);
            }
        }
    }

    /**
     * The exception's message, or the exception itself when it has no message.
     */
    private static String messageOf(IOException ex) {
        return ex.getMessage() == null || ex.getMessage().isEmpty() ? ex.toString() : ex.getMessage();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        // run() gives every failure a non-empty message.
        return errorMessage != null && !errorMessage.isEmpty();
    }

    public HttpEntity getEntity() {
        return this.httpEntity;
    }

    public HttpResponse getResponse() {
        return this.httpResponse;
    }

    public URI getUri() {
        return this.uri;
    }
}
