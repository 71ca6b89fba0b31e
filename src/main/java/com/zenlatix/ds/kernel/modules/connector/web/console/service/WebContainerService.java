/*
 * Forwards port, SSL, keystore-password and context-name settings to the WebContainer supplied at
 * construction, adding only argument assertions.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.service;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.WebContainer;

public class WebContainerService {
    private final WebContainer webContainer;

    public WebContainerService(WebContainer webContainer) {
        // Rejecting a null container here lets every other method dereference webContainer without
        // checking.
        Assert.notNull(webContainer, "WebContainer");
        this.webContainer = webContainer;
    }

    public void setPort(int port) {
        Assert.notNull(port, "port");
        webContainer.setPort(port);
    }

    public int getPort() {
        return webContainer.getPort();
    }

    public void setSSLPort(int port) {
        Assert.notNull(port, "port");
        webContainer.setSSLPort(port);
    }

    public int getSSLPort() {
        return webContainer.getSSLPort();
    }

    public boolean isUseSSL() {
        return webContainer.useSSL();
    }

    public void setUseSSL(boolean useSSL) {
        webContainer.setUseSSL(useSSL);
    }

    /**
     * The keystore password travels as a char array in both directions, and this class passes the
     * array reference through without making a copy of its own.
     */
    public char[] getStoreRawPassword() {
        return webContainer.getStoreRawPassword();
    }

    public void setStoreRawPassword(char[] rawPassword) {
        webContainer.setStoreRawPassword(rawPassword);
    }

    /**
     * A failed check surfaces as whatever exception the container throws, because nothing is
     * caught here.
     */
    public void checkStorePassword(char[] rawStorePassword) throws Exception {
        webContainer.checkStorePassword(rawStorePassword);
    }

    public String getDataspiderContextName() {
        return webContainer.getDataspiderContextName();
    }

    public void setDataspiderContextName(String newDataspiderContextName) {
        webContainer.setDataspiderContextName(newDataspiderContextName);
    }
}
