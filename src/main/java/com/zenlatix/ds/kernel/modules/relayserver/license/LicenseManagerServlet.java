/*
 * Servlet endpoint for the license commands. At init it registers three command handlers under
 * this servlet's class, pairing each command name with its handler. Each POST then fetches the
 * RequestHandler kept for that same class and hands it the request, so registration must come
 * before any request; the servlet container ensures this by calling init first.
 */
package com.zenlatix.ds.kernel.modules.relayserver.license;

import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.KeyValue;
import com.zenlatix.ds.kernel.modules.relayserver.RequestHandler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LicenseManagerServlet extends HttpServlet {

    @Override
    public void init() throws ServletException {
        RequestHandler.register(LicenseManagerServlet.class, //
                new KeyValue<CommandHandler>("getLicensePackageType", new GetLicensePackageTypeCommandHandler()), //
                new KeyValue<CommandHandler>("getServerComponents", new GetServerComponentsCommandHandler()), //
                new KeyValue<CommandHandler>("getOptionComponents", new GetOptionComponentsCommandHandler())//
        );
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Only POST is overridden; GET and other methods keep HttpServlet's default responses.
        RequestHandler.getInstance(LicenseManagerServlet.class).handleRequest(getServletContext(), request, response);
    }

}
