/*
 * Forwards each GET to index_ja.html or index_en.html. The language is chosen from SystemManager's
 * user.language property, reached through the ModuleContext in the servlet context, not from
 * anything in the request.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.SystemManager;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * index_ja.html と index_en.html のいずれかを表示するためのサーブレットです。ユーザーの言語設定に応じて切り替わります。
 *
 *
 */
public class IndexServlet extends HttpServlet {

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
	        throws ServletException, IOException {
        // The path is relative, so it resolves against the current request's path.
        RequestDispatcher dispather = req.getRequestDispatcher(getIndexPath());
        dispather.forward(req, resp);
    }

    //
    // private メソッド
    //

    private String getIndexPath() throws ServletException {
        String userLanguage = getUserLanguage();

        // Only an exact "ja" selects the Japanese page; every other language falls back to
        // English.
        if (userLanguage.equals(Locale.JAPANESE.getLanguage())) {
            return "index_ja.html";
        }

        return "index_en.html";
    }

    private String getUserLanguage() throws ServletException {
        try {
            final ModuleContext moduleContext =
                (ModuleContext) this.getServletContext()
                                    .getAttribute(ModuleContext.class
                                                          .getName());
            final SystemManager systemManager =
                moduleContext.getModuleProxy(SystemManager.class);
            Properties props = systemManager.getProperties();

            // Falls back to "en" when the property is not set.
            return props.getProperty("user.language", "en");
        } catch (Exception e) {
            // Any failure, such as a NullPointerException when the ModuleContext attribute is
            // missing, is wrapped in ServletException.
            throw new ServletException(e);
        }
    }
}
