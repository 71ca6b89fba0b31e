/*
 * Registers the relay server's servlets with the web container. getServlets builds a fresh ordered
 * table of URL patterns and servlet classes, and init walks that table and hands each entry to the
 * container under one component name. The module context stored by setModuleContext is the only
 * state the class keeps, and init reads it, so the context must be set before init runs. destroy
 * does nothing, so nothing is removed from the container here.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.kernel.modules.relayserver.auth.UserManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.calendar.CalendarManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.config.WebStudioConfigManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.crypto.CryptoManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.db.DatabaseManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.designer.DebugCallbackServlet;
import com.zenlatix.ds.kernel.modules.relayserver.designer.DesignerServiceServlet;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ExecuteCallbackServlet;
import com.zenlatix.ds.kernel.modules.relayserver.environment.EnvironmentManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.execlog.ExecLogManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.file.FileManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.ftpserver.FtpServerManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.globalcustomlogic.GlobalCustomLogicManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.globalresource.GlobalResourceManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.globalschema.GlobalSchemaManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.license.LicenseManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.logging.LoggingManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.project.ProjectManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.scriptrunner_amazonsqs.AmazonSQSServiceLauncherManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.servermigration.ServerMigrationManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.service.ServiceManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.sftpserver.SftpServerManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.structuredtext.StructuredTextDefinitionManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.system.SystemManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.trigger.ExecuteTaskCallbackServlet;
import com.zenlatix.ds.kernel.modules.relayserver.trigger.TriggerManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.triggerretry.TriggerRetryManagerServlet;
import com.zenlatix.ds.kernel.modules.relayserver.version.VersionManagerServlet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The relay server (the server side of the browser Studio): adds its servlets to the web container
 * under the component name "Studio for Web", which puts them into the /WebStudio context (doc base
 * webapps/RelayServer); the container creates that context only with a licence for "Studio for Web".
 * Each manager servlet serves the path named after its package: a POST to /WebStudio/&lt;name&gt;
 * carries the commands, /WebStudio/&lt;name&gt;/&lt;handler&gt;/&lt;keys&gt; the resources
 * (RelayServerServlet). /index.html (the welcome file) shows index_en.html or index_ja.html.
 */
public class RelayServerModule implements ModuleComponent {

	/**
	 * Set by setModuleContext and read only by init. It stays null until the context is set, so
	 * init would fail with a NullPointerException if it ran first.
	 */
	private ModuleContext context;

	/**
	 * The servlets of the relay server by their URL patterns in the /WebStudio context.
	 *
	 * @return pattern to servlet class, in the order of registration
	 */
	public static Map<String, Class> getServlets() {
		// A LinkedHashMap keeps the put order, so init registers the servlets in the order listed
		// below. A new map is built on each call, so a caller that edits the result does not
		// change what later callers get. A second put of the same pattern would replace the class
		// but keep the pattern's first position.
		final Map<String, Class> servlets = new LinkedHashMap<String, Class>();
		// An exact path rather than a prefix pattern: only the welcome file itself maps here, not
		// anything below it.
		servlets.put("/index.html", IndexServlet.class);
		servlets.put("/login/*", LoginServlet.class);
		servlets.put("/auth/*", UserManagerServlet.class);
		servlets.put("/calendar/*", CalendarManagerServlet.class);
		servlets.put("/config/*", WebStudioConfigManagerServlet.class);
		servlets.put("/crypto/*", CryptoManagerServlet.class);
		servlets.put("/db/*", DatabaseManagerServlet.class);
		servlets.put("/designer/*", DesignerServiceServlet.class);
		servlets.put("/designer/executeCallback", ExecuteCallbackServlet.class);
		servlets.put("/designer/debugCallback", DebugCallbackServlet.class);
		servlets.put("/environment/*", EnvironmentManagerServlet.class);
		servlets.put("/execlog/*", ExecLogManagerServlet.class);
		servlets.put("/file/*", FileManagerServlet.class);
		servlets.put("/ftpserver/*", FtpServerManagerServlet.class);
		servlets.put("/globalcustomlogic/*", GlobalCustomLogicManagerServlet.class);
		servlets.put("/globalresource/*", GlobalResourceManagerServlet.class);
		servlets.put("/globalschema/*", GlobalSchemaManagerServlet.class);
		servlets.put("/license/*", LicenseManagerServlet.class);
		servlets.put("/logging/*", LoggingManagerServlet.class);
		servlets.put("/project/*", ProjectManagerServlet.class);
		servlets.put("/scriptrunner_amazonsqs/*", AmazonSQSServiceLauncherManagerServlet.class);
		servlets.put("/servermigration/*", ServerMigrationManagerServlet.class);
		servlets.put("/service/*", ServiceManagerServlet.class);
		servlets.put("/sftpserver/*", SftpServerManagerServlet.class);
		servlets.put("/structuredtext/*", StructuredTextDefinitionManagerServlet.class);
		servlets.put("/system/*", SystemManagerServlet.class);
		servlets.put("/trigger/*", TriggerManagerServlet.class);
		// Works like the designer callbacks: /trigger/executeTaskCallback is an exact path, while
		// every other /trigger/ path goes to TriggerManagerServlet.
		servlets.put("/trigger/executeTaskCallback", ExecuteTaskCallbackServlet.class);
		servlets.put("/triggerretry/*", TriggerRetryManagerServlet.class);
		servlets.put("/version/*", VersionManagerServlet.class);
		return servlets;
	}

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
		// Looks up the web container through the module context rather than creating one, so the
		// servlets join the container this module's context provides.
		final DataSpiderWebContainer webContainer = context
				.getModuleProxy(DataSpiderWebContainer.class);
		// getServlets is called afresh here and iterated in insertion order. Every entry is added
		// with the same component name, so all of them land in the same context.
		for (Map.Entry<String, Class> servlet : getServlets().entrySet()) {
			webContainer.addServlet(servlet.getKey(), servlet.getValue(),
					DataSpiderWebContainer.STUDIO_FOR_WEB_COMPONENT_NAME);
		}
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
	}
}
