/*
 * Handles the browser's redirect after authorization and shows the outcome as plain text. doGet
 * rebuilds the full requested URL and parses it as an AuthorizationResponse. On success it writes
 * a success message and the authorization code. On failure it writes a failure message, the URL
 * and the response parameters. A URL that cannot be parsed gets the failure message and the URL,
 * with a warning logged.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.text.Newline;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class RedirectUriServlet extends HttpServlet {

    private final LoggingContext logger = Res.boot();

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String url = constructRequestedUrl(request);
        // Set before getWriter so the UTF-8 charset applies to the writer.
        response.setContentType("text/plain; charset=UTF-8");
        try (PrintWriter writer = response.getWriter()) {
            try {
                AuthorizationResponse authorizationResponse = AuthorizationResponse.parse(url);
                if (authorizationResponse.isSucceeded()) {
                    logger.finfo(String.format("authorizationResponse: %s, URL:%s", authorizationResponse, authorizationResponse.getUri()));
                    writer.println(Messages.getString("RedirectUriServlet.success"));
                    writer.println();
                    writer.println(authorizationResponse.getCode());
                } else {
                    logger.finfo(String.format("authorizationResponse: %s, URL:%s", authorizationResponse, authorizationResponse.getUri()));
                    writer.println(Messages.getString("RedirectUriServlet.failed"));
                    writer.println();
                    writer.print("URL: ");
                    writer.println(url);
                    writer.println();
                    StringBuilder sb = new StringBuilder();
                    // Newline.AUTO is passed as the separator, so the parameters land on separate
                    // lines in the plain-text reply.
                    authorizationResponse.collectParameters(sb, Newline.AUTO.toString());
                    writer.write(sb.toString());
                    writer.println();
                }
            } catch (URISyntaxException e) {
                logger.fwarn("Failed to parse URL", e);
                writer.println(Messages.getString("RedirectUriServlet.failed"));
                writer.println();
                writer.print("URL: ");
                writer.println(url);
            }
        }
    }

    private String constructRequestedUrl(HttpServletRequest request) {
        // getRequestURL excludes the query string, where the code or error arrives, so it is
        // appended separately.
        StringBuffer buff = request.getRequestURL();
        String queryString = request.getQueryString();
        // An empty or absent query adds nothing, so the URL never ends in a bare '?'.
        if ((queryString != null) && (!queryString.isEmpty())) {
            buff.append('?').append(queryString);
        }
        return buff.toString();
    }
}
