/*
 * Web container that also registers servlets by URL. A servlet can be given either as a class or
 * as an instance, with or without an extra component name argument. The two string constants name
 * components.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.WebContainer;

import javax.servlet.Servlet;

public interface DataSpiderWebContainer extends WebContainer, ServerModule {
	static final String WEB_CONSOLE_COMPONENT_NAME  = "WebConsole";
    public static final String STUDIO_FOR_WEB_COMPONENT_NAME = "Studio for Web";

	void addServlet(String url, Class servletClass) throws Exception;
	void addServlet(String url, Servlet servlet) throws Exception;
	void addServlet(String url, Class servletClass, String authCompoentName) throws Exception;
	void addServlet(String url, Servlet servlet, String authCompoentName) throws Exception;
}
