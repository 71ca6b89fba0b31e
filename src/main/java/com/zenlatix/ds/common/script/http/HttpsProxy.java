package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.fw.util.HttpURLConnectionUtil;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.runner.ScriptRunnerLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * {@link HttpProxy} that talks to the ScriptRunner servlets over HTTPS.
 * It relies on the platform's default server certificate and host name checks.
 */
class HttpsProxy extends HttpProxy {

    HttpsProxy(String host, int port, ScriptRunnerLogger logger) throws IOException {
        super(host, port, logger);
    }

    /**
     * Opens an HTTPS connection to path on the proxy's host and port.
     */
    protected HttpURLConnection getHttpURLConnection(String path) throws IOException, ScriptRunnerException {
        // The URL is assembled from parts and then parsed again from its string, so host and path
        // must form a valid URL.
        String url = new URL("https", getHost(), getPort(), path).toString();
        try {
            return (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Any other exception, such as a ClassCastException from a non-HTTP connection, is
            // wrapped in ScriptRunnerException, while I/O errors pass through unchanged.
            throw new ScriptRunnerException(e);
        }
    }
}
