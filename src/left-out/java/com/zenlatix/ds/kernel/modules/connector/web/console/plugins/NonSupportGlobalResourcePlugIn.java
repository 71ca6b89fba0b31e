/*
 * Struts plug-in that, when its module starts, opens the resource at the configured path in the
 * servlet context, builds a GlobalResourceSupportInfo from that stream and publishes it as a
 * servlet-context attribute. The config path must be set before init runs, since init reads it.
 * destroy only clears the plug-in's own fields; the context attribute stays in place.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.plugins;

import com.zenlatix.ds.kernel.modules.connector.web.console.GlobalResourceSupportInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public class NonSupportGlobalResourcePlugIn implements PlugIn {

    private ActionServlet servlet;
    private GlobalResourceSupportInfo info;
    private String configPath;

    /* (non-Javadoc)
     * @see org.apache.struts.action.PlugIn#destroy()
     */

    public void destroy() {
        this.servlet = null;
        this.info = null;
    }

    /* (non-Javadoc)
     * @see org.apache.struts.action.PlugIn#init(org.apache.struts.action.ActionServlet, org.apache.struts.config.ModuleConfig)
     */
    public void init(ActionServlet servlet, ModuleConfig config) throws ServletException {
        this.servlet = servlet;
        try {
            this.initGlobalResourceSupportInfo();
            // Other components read the info through this fixed context key.
            servlet.getServletContext().setAttribute("GLOBAL_RESOURCE_SUPPORT_INFO_KEY", this.info);
        } catch (Exception e) {
            // Any failure while reading or building the info stops module startup with this
            // ServletException.
            throw new ServletException("cannot initialize GlobalResourceSupportInfo.", e);
        }
    }

    /**
     * @param configPath the configPath to set
     */
    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public String getConfigPath() {
        return configPath;
    }

    private void initGlobalResourceSupportInfo() throws Exception {
        InputStream is = null;

        try {
            is = new BufferedInputStream(servlet.getServletContext().getResourceAsStream(this.getConfigPath()));
            this.info = new GlobalResourceSupportInfo(is);
        } finally {
            // Close errors are swallowed so they cannot hide an exception from the constructor or
            // fail a load that already succeeded.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

}
