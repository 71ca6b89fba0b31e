package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.console.CommandRequest;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.fw.util.HttpURLConnectionUtil;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.kernel.WebNames;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpProxy {

    private String host = "127.0.0.1";
    private int port = 7700;
    private String path = WebNames.COMMAND_PATH;

    String getHost() {
        return this.host;
    }

    void setHost(String host) {
        this.host = host;
    }

    String getPath() {
        return this.path;
    }

    void setPath(String path) {
        this.path = path;
    }

    int getPort() {
        return this.port;
    }

    void setPort(int port) {
        this.port = port;
    }

    /**
     * An empty or absent response body becomes a fresh CommandResult rather than a deserialization
     * error; other bytes are read back as an object using this class's loader.
     */
    CommandResult execute(CommandRequest request)
            throws Exception, ClassNotFoundException {
        byte[] ret = post(StreamUtil.toByteArray(request));
        if (ret == null || ret.length == 0) {
            return new CommandResult();
        }
        return (CommandResult) StreamUtil.readObject(
                ret, getClass().getClassLoader());
    }

    byte[] post(byte[] request) throws Exception {
        URL url = new URL("http", this.host, this.port, this.path);
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();

            // The body is written before getResponseCode, which completes the request and reads
            // the status.
            writeRequest(request, con);

            int resCode = con.getResponseCode();

            /*
             * HTTP Redirect가 발생하면
             * Console은 Redirect 된 URL로 한번 더 접속이 필요함
             */
            if (HttpURLConnectionUtil.isRedirectResponseCode(resCode)) {
                // Only this one redirect is handled; the response to the second request is read as
                // is, whatever its code.
                String location = con.getHeaderField("Location");
                // Location must be an absolute URL; a missing or relative value makes getProtocol
                // throw MalformedURLException.
                String protocol = getProtocol(location);

                // 기존 코넥션 종료
                con.disconnect();

                // HTTPS targets get their connection from HttpURLConnectionUtil; any other scheme
                // is opened directly.
                if ("https".equals(protocol)) { // https
                    con = HttpURLConnectionUtil.createHttpsURLConnection(location);
                } else { // http
                    URL redirectedURL = new URL(location);
                    con = (HttpURLConnection) redirectedURL.openConnection();
                }

                // 코넥션 접속 및 요청 재전송
                con.setDoOutput(true);
                con.setDoInput(true);
                con.connect();

                // The same request bytes are sent again to the new location.
                writeRequest(request, con);
            }

            InputStream in = null;
            try {
                in = con.getInputStream();
                // The whole body is buffered in memory; the outer finally then disconnects
                // whichever connection is current, including a redirected one.
                return StreamUtil.toByteArray(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Closing the stream ends the request body, so this must run before the response is read.
     */
    private static void writeRequest(byte[] request, HttpURLConnection con) throws IOException {
        OutputStream out = null;
        try {
            out = con.getOutputStream();
            out.write(request);
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    private static String getProtocol(String url) throws MalformedURLException {
        URL u = new URL(url);
        return u.getProtocol();
    }
}
