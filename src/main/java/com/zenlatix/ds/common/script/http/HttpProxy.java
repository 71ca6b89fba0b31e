/*
 * Sends serialized Java maps over HTTP to a script-runner servlet and turns the serialized map it
 * sends back into results. login stores the session id the server returns, and execute and logout
 * send it back, so login has to come before execute; logout clears it even when the request fails.
 * sendRequest is the shared path: serialize the map, open a connection, write the body, follow at
 * most one redirect, then read and deserialize the reply. Timeouts and read failures come back as
 * a map holding a failed ScriptRunnerResult rather than as thrown exceptions.
 */
package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.fw.util.HttpURLConnectionUtil;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.runner.ScriptRunnerLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HttpProxy {
    public static final String SCRIPT_RUNNER_CONTEXT = "/scriptrunner";
    public static final String SCRIPT_RUNNER_CONNECTION_SERVLET = SCRIPT_RUNNER_CONTEXT
        + "/ScriptRunnerConnectionServlet";
    public static final String SCRIPT_RUNNER_LOGIN_SERVLET = SCRIPT_RUNNER_CONTEXT
        + "/ScriptRunnerLoginServlet";
    
    /**
     * Set once by the static block below from the Production-Context property of an oem.properties
     * resource, falling back to DEFAULT_CONTEXT when the resource or the property is absent.
     */
    private static String context;
    private static final String DEFAULT_CONTEXT = "dataspider";
    static {
        // URLパス用にProduct-Contextの指定を有効にする。
        try {
            ClassLoader loader = HttpProxy.class.getClassLoader();
            InputStream in = null;
            try {
                in = loader.getResourceAsStream("com/zenlatix/ds/common/script/http/oem.properties");
                if (in != null) {
                    Properties properties = new Properties();
                    properties.load(in);
                    String productContext = properties.getProperty("Production-Context");
                    if (productContext != null) {
                    	context = productContext;
                    } else {
                        context = DEFAULT_CONTEXT;
                    }
                } else {
                	context = DEFAULT_CONTEXT;
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Throwable t) {
            // Any failure while reading or closing the resource makes class loading fail, so
            // context is never left unset.
            throw new ExceptionInInitializerError(t);
        }
    }
    /**
     * Must stay below the static block: static initializers run in text order, so context is
     * already set here, and moving these above it would build paths containing "null". A
     * Production-Context of "ctx" gives "/ctx/scriptrunner/ScriptRunnerConnectionServlet".
     */
    public static final String SCRIPT_RUNNER_CONNECTION_SERVLET_PATH = "/"
            + context + SCRIPT_RUNNER_CONNECTION_SERVLET;
    public static final String SCRIPT_RUNNER_LOGIN_SERVLET_PATH = "/" + context
            + SCRIPT_RUNNER_LOGIN_SERVLET;

    public static final String KEY_SESSION_ID = "SESSION_ID";
    public static final String KEY_SCRIPT_RUNNER_PARAM = "SCRIPT_RUNNER_PARAM";
    public static final String KEY_SCRIPT_RUNNER_EXCEPTION = "SCRIPT_RUNNER_EXCEPTION";
    public static final String KEY_SCRIPT_RUNNER_RESULT = "SCRIPT_RUNNER_RESULT";
    public static final String KEY_LOGOUT = "LOGOUT";
    public static final String KEY_LOGIN_USER = "LOGIN_USER";
    public static final String KEY_LOGIN_PASSWORD = "LOGIN_PASSWORD";
    public static final String KEY_LOGIN_DESCRIPTION = "LOGIN_DESCRIPTION";
    public static final String KEY_LOGIN_CLIENT_ID = "LOGIN_CLIENT_ID";
    public static final String KEY_LOGIN_CLIENT_ADDR = "LOGIN_CLIENT_ADDR";
    public static final String KEY_LOGIN_OPTION = "LOGIN_OPTION";
    
    /**
     * Local host address sent with every login; resolved once per class load, with the loopback
     * address as the fallback when the lookup throws.
     */
    private static final String clientAddress;
    static {
        String addr = null;
        try {
            addr = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            addr = "127.0.0.1";
        }
        clientAddress = addr;
    }

    private final String host;
    private final int port;
    private final ScriptRunnerLogger logger;

    /**
     * Null until login succeeds and again after logout; execute sends whatever value it holds,
     * null included.
     */
    private String sessionId;

    HttpProxy(String host, int port, ScriptRunnerLogger logger)
            throws IOException {
        // Sets a JVM-wide system property on every construction, so it affects all
        // HttpURLConnections in the process, not just this proxy.
        System.setProperty("http.keepAlive", "true");
        this.host = host;
        this.port = port;
        this.logger = logger;
    }

    String login(String user, String password, String description, Map option) throws IOException, ScriptRunnerException {
        Map myParam = new HashMap();
        myParam.put(KEY_LOGIN_USER, user);
        myParam.put(KEY_LOGIN_PASSWORD, password);
        myParam.put(KEY_LOGIN_DESCRIPTION, description);
        myParam.put(KEY_LOGIN_CLIENT_ADDR, clientAddress);
        myParam.put(KEY_LOGIN_OPTION, option);
        // A timeout or read failure yields an error map with no SESSION_ID, so sessionId ends up
        // null here just as for a rejected login.
        Map response = sendRequest(SCRIPT_RUNNER_LOGIN_SERVLET_PATH, myParam);
        this.sessionId = (String) response.get(KEY_SESSION_ID);
        return sessionId;
    }
    
    void logout() throws IOException, ScriptRunnerException {
        if (sessionId == null) {
            return;
        }

        Map myParam = new HashMap();
        myParam.put(KEY_LOGOUT, Boolean.TRUE);
        myParam.put(KEY_SESSION_ID, sessionId);

        try {
            if (logger != null) {
                logger.info("LOGOUT_START");
            }
            sendRequest(SCRIPT_RUNNER_LOGIN_SERVLET_PATH,
                    myParam);
            if (logger != null) {
                logger.info("LOGGED_OUT");
            }
        } finally {
            // Cleared in finally so a failed logout still leaves the proxy logged out, and a
            // second logout returns at once.
            sessionId = null;
        }
    }

    ScriptRunnerResult execute(ScriptRunnerParam param) throws IOException, ScriptRunnerException {
        Map myParam = new HashMap();
        myParam.put(KEY_SCRIPT_RUNNER_PARAM, param);
        myParam.put(KEY_SESSION_ID, sessionId);

        Map response = sendRequest(SCRIPT_RUNNER_CONNECTION_SERVLET_PATH,
                myParam);
        // The result key is checked before the exception key, so an error map built by sendRequest
        // arrives here as a failed result, not as a thrown exception.
        ScriptRunnerResult result = (ScriptRunnerResult) response
                .get(KEY_SCRIPT_RUNNER_RESULT);
        if (result != null) {
            return result;
        }

        ScriptRunnerException throwable = (ScriptRunnerException) response
                .get(KEY_SCRIPT_RUNNER_EXCEPTION);
        if (throwable != null) {
            throw throwable;
        }

        // Reached only when the reply map holds neither a result nor an exception.
        throw new IllegalStateException("No response.");
    }

    Map sendRequest(String servlet,
            Map requestBody) throws IOException, ScriptRunnerException {
        // Serialized once up front so the same bytes can be written again to a redirect target.
        byte[] bytes = HttpProxy.serialize(requestBody);

        HttpURLConnection conn = null;

        try {
            conn = getHttpURLConnection(servlet);
            HttpProxy.configure(conn);
            HttpProxy.writeRequestBody(bytes, conn);

            // Reading the status code completes the first exchange. Only one redirect is followed;
            // the second connection's reply is read below without checking its status.
            if (HttpURLConnectionUtil.isRedirectResponseCode(conn.getResponseCode())) {
                String redirectUrl = conn.getHeaderField("Location");
                String proto = getProtocol2(redirectUrl);
                conn.disconnect();

                // The scheme of the Location header picks the connection type: https goes through
                // HttpURLConnectionUtil, and any other scheme is opened as a plain URL connection.
                if ("https".equals(proto)) {
                	try {
                		conn = HttpURLConnectionUtil.createHttpsURLConnection(redirectUrl);
                	} catch (Exception ex) {
                		throw new ScriptRunnerException(ex);
                	}
                } else {
                    conn = (HttpURLConnection) new URL(redirectUrl)
                            .openConnection();
                }

                HttpProxy.configure(conn);
                HttpProxy.writeRequestBody(bytes, conn);
            }
        } catch (SocketTimeoutException e) {
            // Covers timeouts during connect, body write or status read of either connection.
            return HttpProxy.errorResult(e, ScriptRunnerResult.STATUS_READ_TIMEOUT_ERROR);
        }

        try {
            InputStream in = null;
            try {
                try {
                    in = conn.getInputStream();
                    byte[] resBytes = HttpProxy.readAll(in);
                    // Any other throwable while reading or deserializing becomes a
                    // connection-error result; only SocketTimeoutException maps to the
                    // read-timeout status.
                    return (Map) HttpProxy.deserialize(resBytes, getClass()
                            .getClassLoader());
                } catch (SocketTimeoutException e) {
                    return HttpProxy.errorResult(e, ScriptRunnerResult.STATUS_READ_TIMEOUT_ERROR);
                } catch (Throwable e) {
                    return HttpProxy.errorResult(e, ScriptRunnerResult.STATUS_CONNECTION_ERROR);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } finally {
            // Disconnects whichever connection is current, which is the redirect target when a
            // redirect was followed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Builds an http URL from the stored host, port and servlet path; protected so a subclass can
     * open a different kind of connection.
     */
    protected HttpURLConnection getHttpURLConnection(String path) throws IOException, ScriptRunnerException {
        return (HttpURLConnection) new URL("http", host, port, path)
                .openConnection();
    }

	protected String getHost() {
		return host;
	}

	protected int getPort() {
		return port;
	}

    /**
     * The flags are set before connect because HttpURLConnection rejects them once connected.
     */
    private static void configure(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.connect();
    }

    /**
     * Closing the stream ends the request body; the reply is read separately through
     * getResponseCode or getInputStream.
     */
    private static void writeRequestBody(
            byte[] bytes,
            HttpURLConnection conn
    ) throws IOException {
        OutputStream out = null;
        try {
            out = conn.getOutputStream();
            out.write(bytes);
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Wraps a throwable as a failed ScriptRunnerResult under the result key, giving callers the
     * same map shape as a server reply.
     */
    private static Map errorResult(Throwable throwable, int status) {
        ScriptRunnerResult result = new ScriptRunnerResult();
        result.setExitStatus(status);
        result.addFailure(throwable);

        Map map = new HashMap();
        map.put(KEY_SCRIPT_RUNNER_RESULT, result);
        return map;
    }

    private static String getProtocol2(String urlString)
            throws MalformedURLException {
        return new URL(urlString).getProtocol();
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a null stream gives null.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream(
                1024);
        byte[] buffer = new byte[1024];
        int length = in.read(buffer);
        while (length != -1) {
            bos.write(buffer, 0, length);
            length = in.read(buffer);
        }
        return bos.toByteArray();
    }

    /**
     * Java-serializes the whole map, so every value put into a request must be Serializable.
     */
    private static byte[] serialize(Object obj) throws IOException {
        if (obj == null) {
            return null;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.flush();
        return bos.toByteArray();
    }

    /**
     * Null bytes give a null object; otherwise exactly one object is read from the bytes.
     */
    private static Object deserialize(byte[] bytes, ClassLoader loader)
            throws IOException, ClassNotFoundException {
        if (bytes == null) {
            return null;
        }

        return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
    }
}
