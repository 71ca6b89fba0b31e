package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerException;

import java.io.IOException;
import java.util.Map;

/**
 * Makes {@link ScriptRunnerConnection}s to one server with one set of login values. Get one from
 * {@link ScriptRunnerConnectionManager}, which fills it from scriptrunner.properties.
 */
public interface ScriptRunnerConnectionFactory {

    /** @param host server host name or address */
    void setHost(String host);

    /** @return server host name or address */
    String getHost();

    /** @param port server port */
    void setPort(int port);

    /** @return server port */
    int getPort();

    /** @param description description of the connection shown on the server */
    void setDescription(String description);

    /** @return description of the connection */
    String getDescription();

    /** @param user login user */
    void setUser(String user);

    /** @return login user */
    String getUser();

    /** @param password login password */
    void setPassword(String password);

    /** @return login password */
    String getPassword();

    /** @param option login options passed to the server */
    void setOption(Map option);

    /** @return login options */
    Map getOption();

    /** @return the logger of new connections, or null */
    ScriptRunnerLogger getLogger();

    /** @param logger the logger of new connections, or null for none */
    void setLogger(ScriptRunnerLogger logger);

    /** @param v true to connect over HTTPS */
    void setSSLEnabled(boolean v);

    /** @return true if connections use HTTPS */
    boolean isSSLEnabled();

    /**
     * Logs in with the factory's user and password.
     * @return the new connection
     */
    ScriptRunnerConnection newConnection() throws ScriptRunnerException, IOException;

    /**
     * Logs in with the given user and password; null takes the factory's value.
     * @return the new connection
     */
    ScriptRunnerConnection newConnection(String user, String password) throws ScriptRunnerException, IOException;
}
