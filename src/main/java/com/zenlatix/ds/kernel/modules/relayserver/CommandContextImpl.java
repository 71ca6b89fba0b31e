/*
 * Adapts one servlet request/response pair and its HTTP session to CommandContext. The shell,
 * project manager and web config are each built on first access and cached as session attributes
 * keyed by class name, so later requests in the same session reuse them. The project manager needs
 * the shell, so creating it can also create the shell. Request parameters are re-decoded from
 * ISO-8859-1 bytes to UTF-8, and the response helpers set caching and download headers.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.ModuleContextDataSpiderShell;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * コマンドを実行するための、ホストやクライアントなどの環境を提供します。
 *
 *
 */
public class CommandContextImpl implements CommandContext {
    /**
     * This is a path inside the web application, read through servletContext.getResourceAsStream.
     */
    private static final String WEB_STUDIO_CONFIG_PATH = "/WEB-INF/webstudio-config.xml";

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final ServletContext servletContext;
    private final HttpSession session;

    /**
     * {@code CommandContextImpl} のインスタンスを生成します。
     *
     * @param servletContext {@link ServletContext}
     * @param request        {@link HttpServletRequest}
     * @param response       {@link HttpServletResponse}
     */
    public CommandContextImpl(ServletContext servletContext,
            HttpServletRequest request, HttpServletResponse response) {
        this.servletContext = servletContext;
        this.request = request;
        this.response = response;
        // getSession() creates a session when none exists, so even a first request has one.
        this.session = request.getSession();
    }

    /**
     * {@inheritDoc}
     */
    public DataSpiderShell getDataSpiderShell() throws Exception {
        DataSpiderShell dsShell = (DataSpiderShell) session
                .getAttribute(DataSpiderShell.class.getName());

        // On the first call in a session, the shell is built from the ModuleContext that the
        // application stored as a servlet-context attribute under its class name, then cached.
        if (dsShell == null) {
            ModuleContext moduleContext = (ModuleContext) servletContext
                    .getAttribute(ModuleContext.class.getName());
            dsShell = new ModuleContextDataSpiderShell(moduleContext);
            session
                    .setAttribute(DataSpiderShell.class.getName(),
                            dsShell);
        }

        return dsShell;
    }

    /**
     * {@inheritDoc}
     */
    public LocalProjectManager getLocalProjectManager() throws Exception {
        LocalProjectManager lpm = (LocalProjectManager) session
                .getAttribute(LocalProjectManager.class.getName());

        if (lpm == null) {
            // This calls getDataSpiderShell, which may create and cache the shell as well. The
            // working directory comes from LocalSystem under the "relayServer" name.
            lpm = LocalProjectManager.getInstance(this.getDataSpiderShell(), new File(
                        LocalSystem.getWorkDir("relayServer")));
            session.setAttribute(LocalProjectManager.class.getName(), lpm);
        }

        return lpm;
    }

    /**
     * {@inheritDoc}
     */
    public WebStudioConfig getConfig() throws Exception {
        WebStudioConfig obj = (WebStudioConfig) session
                .getAttribute(WebStudioConfig.class.getName());

        // The config is parsed once per session from WEB_STUDIO_CONFIG_PATH and then served from
        // the session.
        if (obj == null) {
            obj = createWebStudioConfig();
            session.setAttribute(WebStudioConfig.class.getName(), obj);
        }

        return obj;
    }

    /**
     * {@inheritDoc}
     */
    public OutputStream getOutputStream() throws Exception {
        return response.getOutputStream();
    }

    /**
     * {@inheritDoc}
     */
    public InputStream getInputStream() throws Exception {
        return request.getInputStream();
    }

    /**
     * {@inheritDoc}
     */
    public void setContentType(String contentType) {
        response.setContentType(contentType);
    }

    /**
     * {@inheritDoc}
     */
    public void setContentLength(int length) {
        response.setContentLength(length);
    }

    /**
     * {@inheritDoc}
     */
    public String getSessionId() {
        return session.getId();
    }

    /**
     * {@inheritDoc}
     */
    public Object getSessionObject(String key) {
        return session.getAttribute(key);
    }

    /**
     * {@inheritDoc}
     */
    public void setSessionObject(String key, Object obj) {
        session.setAttribute(key, obj);
    }

    /**
     * {@inheritDoc}
     */
    public String getURI() {
        return request.getRequestURI();
    }

    /**
     * {@inheritDoc}
     */
    public String getParameter(String parameterName) throws Exception {
        // Returns null when the parameter is absent.
        return getParameterValue(request.getParameter(parameterName));
    }

    /**
     * {@inheritDoc}
     */
    public String[] getParameterValues(String parameterName) throws Exception {
        String[] parameterValues = request.getParameterValues(parameterName);

        // An absent parameter yields null, not an empty array. Otherwise each value is re-decoded,
        // keeping the original order and count.
        if (parameterValues != null) {
            List<String> list = new ArrayList<String>();
            for (String parameterValue : parameterValues) {
                list.add(getParameterValue(parameterValue));
            }

            return list.toArray(new String[list.size()]);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getRemoteAddr() {
        String xForwardedFor = request.getHeader("x-forwarded-for");
        // A non-empty X-Forwarded-For header is returned as is, so with several proxies it can
        // hold a comma-separated list of addresses.
        if (xForwardedFor != null && !xForwardedFor.isEmpty()) {
            return xForwardedFor;
        }

        String remoteAddr = request.getRemoteAddr();
        try {
            InetAddress inet = InetAddress.getByName(remoteAddr);
            if (inet.isLoopbackAddress()) {
                return LocalSystem.getLocalAddress();
            }

            return inet.getHostAddress();
        } catch (UnknownHostException e) {
            // 解決できない場合は元のアドレスを返す
        }

        // This is reached only when the address cannot be resolved.
        return remoteAddr;
    }

    /**
     * {@inheritDoc}
     */
    public void logout() throws Exception {
        // Must run before invalidate, because after that the session's attributes can no longer be
        // read. If no project manager exists yet, one is created just to release it.
        getLocalProjectManager().releaseListenerProxy();
        session.invalidate();
    }

    /**
     * {@inheritDoc}
     */
    public void setNoCache() {
        // Expires is set to the current time, so the response is already stale on arrival.
        response.setHeader("Expires", getHTTPDate());
        response.setHeader("Pragma", "no-cache, no-store");
        response.setHeader("Cache-Control", "no-cache");
    }

    @Override
    public void setContentDisposition(String fileName) throws Exception {
        // The plain filename holds the name's default-charset bytes read back as ISO-8859-1.
        // filename* carries the same name as UTF-8 percent-encoding in the RFC 5987 form.
        String disposition = String.format(
                // @formatter:off
                "attachment; filename=\"%s\"; filename*=utf-8''%s", // Content-Dispositionフィールド形式
                new String(fileName.getBytes(), StandardCharsets.ISO_8859_1), // 文字コードを ISO-8859-1 に変換
                // @formatter:on
                URLEncoder.encode(fileName, StandardCharsets.UTF_8.toString()));
        response.setHeader("Content-Disposition", disposition);
    }

    private String getHTTPDate() {
        // This is the HTTP date form, with English day and month names in GMT. A new formatter is
        // made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date());
    }

    private WebStudioConfig createWebStudioConfig() throws XMLException {
        InputStream in = null;

        try {
            in = servletContext.getResourceAsStream(WEB_STUDIO_CONFIG_PATH);
            return new WebStudioConfig(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // A failure to close is only logged, so it cannot replace the returned config
                    // or an earlier exception.
                    Res.log().finfo(e);
                }
            }
        }
    }

    private static String getParameterValue(String parameterValue)
            throws Exception {
        if (parameterValue != null) {
            // Encoding as ISO-8859-1 recovers the raw bytes, one byte per char, which are then
            // decoded as UTF-8. For example, the two chars "Ã©" (bytes C3 A9) become "é".
            return new String(parameterValue.getBytes("iso-8859-1"), "UTF-8");
        }

        return null;
    }
}
