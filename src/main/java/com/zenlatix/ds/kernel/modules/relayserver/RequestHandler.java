package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Request;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Response;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.communication.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles requests.
 * 
 */
public class RequestHandler {
	/** Holds its instance mapped by the name */
	private static Map<String, RequestHandler> instanceMap = new HashMap<String, RequestHandler>();
	
	/** Command handlers mapped by its command name */
	private final Map<String, CommandHandler> handlerMap;
	
	/**
	 * Constructor.
	 * 
	 * @param handlerMap commander classes mapped by its command name
	 */
	private RequestHandler(Map<String, CommandHandler> handlerMap) {
		this.handlerMap = handlerMap;
	}
	
	/**
	 * Registers the commander classes mapped by its command name
	 * 
	 * @param name class name
	 * @param commanders commander classes
	 */
	public static void register(String name, KeyValue<CommandHandler>... commanders) {
		// Registering the same name again replaces the earlier handler. Among the commanders, the
		// last pair with a duplicate command name wins.
		instanceMap.put(name, new RequestHandler(KeyValue.map(commanders)));
	}
	
	/**
	 * Register a class instance that stores key-pair values of (command name, Command Handler class).
	 * @param type class
	 * @param commanders key-value pairs
	 */
	public static void register(Class type, KeyValue<CommandHandler>... commanders) {
		// Keyed by canonical name so that getInstance(Class) finds the same entry. Anonymous and
		// local classes have no canonical name and would all share the null key.
		register(type.getCanonicalName(), commanders);
	}
	
	/**
	 * Returns the class registered by the name.
	 * 
	 * @param name name 
	 * @return the class registered by the name.
	 */
	public static RequestHandler getInstance(String name) {
		// Returns null when nothing is registered under the name.
		return instanceMap.get(name);
	}

	/**
	 * Return the instance registered by a type class.
	 * 
	 * @param type class
	 * @return instance
	 */
	public static RequestHandler getInstance(Class type) {
		return getInstance(type.getCanonicalName());
	}
		
	/**
	 * process request for resource
	 * 
	 * @param ctx CommandContext
	 * @param xml Xml String data
	 * @throws Exception Exception
	 */
	public void processForResource(CommandContext ctx, String xml)
	throws Exception {
	}
	
	/**
	 * Handles the request.
	 * 
	 * @param context
	 *          ServletContext
	 * @param req
	 *          HttpServletRequest
	 * @param res
	 *          HttpServletResponse
	 * @throws IOException
	 *           exception on IO
	 * @throws RuntimeException
	 *           exception on runtime
	 * @throws ServletException
	 *           exception on servlet
	 */
	public void handleRequest(ServletContext context, HttpServletRequest req,
			HttpServletResponse res) throws IOException, ServletException {
		// Set before getWriter, because the encoding cannot change once the writer has been
		// obtained.
		res.setContentType("text/xml");
		res.setCharacterEncoding("UTF-8");
		
		InputStream is = null;
		PrintWriter out = null;
		try {
			out = res.getWriter();
			
			is = req.getInputStream();
			final Request r = XmlSerializer.deserialize(is);
			// Written only after the body has been parsed. A malformed request therefore goes
			// straight to the ServletException path without this header.
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
			
			// If this check throws, none of the request's commands run. The response then holds
			// only the duplicate-login result.
			checkDuplicateLoginRequest(r, req);

			final Response response = new Response();
			for (Command command : r.getCommands()) {
				Result ret = null;
				// Each command's failure becomes its own result, so later commands still run.
				// Results follow command order.
				try {
					String commandName = command.getName();
					// Checked per command. Login and logout are exempt, so a request can log in
					// and then use commands.
					SessionValidator.validate(req, new RequestHandlerSessionValidatorCondition(commandName));

					CommandHandler commandHandler = getCommandHandler(commandName);
					if (commandHandler == null) {
						throw new CommandNotFoundException(commandName);
					}
					
					// A new context is created for each command.
					CommandContext commandContext = new CommandContextImpl(context, req, res);

					ret = CommandExecutor.getInstance().execute(commandHandler, commandContext, command);
					// Only results from successful execution get the command name here.
					ret.setName(commandName);
				} catch (Exception e) {
					ret = ExceptionHandler.handleException(e);
				}
				
				response.addResult(ret);
			}
			XmlSerializer.serialize(response, out);
		} catch (DuplicateLoginException duplicateLogin) {
			final Response response = new Response();
			// OK, the login command is not going to be executed
			response.addResult(ExceptionHandler.handleException(duplicateLogin));
			XmlSerializer.serialize(response, out);
		} catch (Exception e) {
			// Any other failure is logged and rethrown. Output already written to the writer is
			// not undone.
			Res.log().fwarn(e.getMessage(), e);
			throw new ServletException(e);
		} finally {
			if (is != null) {
				is.close();
			}
			
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * Returns Command handler.
	 * 
	 * @param name command handler
	 * @return Command handler
	 */
	public CommandHandler getCommandHandler(String name) {
		return handlerMap.get(name);
	}
	
	/**
	 * Checks duplication of login request.
	 * 
	 * @param req relayserver Request
	 * @param httpReq HttpServletRequest
	 * @throws DuplicateLoginException DuplicationLoginException
	 */
	private static void checkDuplicateLoginRequest(Request req, HttpServletRequest httpReq) throws DuplicateLoginException {
		// The check is skipped when the request names no user or the session has no shell yet.
		final String requestingUser = req.getUser();
		if (requestingUser == null) {
			return;
		}
		
		// The shell is stored in the session under DataSpiderShell's fully qualified class name.
		final DataSpiderShell shell = (DataSpiderShell)httpReq.getSession().getAttribute(DataSpiderShell.class.getName());
		if (shell == null) {
			return;
		}
		
		LoginUtil.checkDuplicateLoginRequest(shell, requestingUser);
	}
	
	/**
	 * Requires session validation for every command except "login" and "logout".
	 * 
	 */
	private static class RequestHandlerSessionValidatorCondition implements SessionValidatorCondition {
		/** Command name */
		private final String commandName;
		
		/**
		 * Constructor.
		 * 
		 * @param commandName command name
		 */
		public RequestHandlerSessionValidatorCondition(String commandName) {
			// A blank command name fails here. Because this happens inside the per-command try, it
			// becomes that command's error result.
			Assert.notNullNorBlank(commandName, "commandName");
			this.commandName = commandName;
		}

		@Override
		public boolean matches() {
			// True, so validation is required, for every command except login and logout.
			return !LoginUtil.isLoginOrLogout(commandName);
		}
	}
}
