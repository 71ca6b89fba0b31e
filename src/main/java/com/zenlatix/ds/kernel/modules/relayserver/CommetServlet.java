package com.zenlatix.ds.kernel.modules.relayserver;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RelayServer 固有の通信を処理するサーブレットです。
 *
 */
public abstract class CommetServlet extends HttpServlet {
    
	/**
	 * {@inheritDoc}
	 */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
    }
}
