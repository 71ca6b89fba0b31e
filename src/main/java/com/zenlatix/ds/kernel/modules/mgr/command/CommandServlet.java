/*
 * Runs console commands sent as serialized objects over HTTP and returns each outcome as a
 * serialized CommandResult. The body is read as one CommandRequest through a filtered
 * ObjectInputStream and passed to the manager with a flag saying whether the caller's address is
 * 127.0.0.1. Stream-valued results are wrapped in remote stream types before serialization.
 * Failures are also returned as a CommandResult carrying the failure rather than as an HTTP error.
 * The bytes are sent as application/octet-stream.
 */
package com.zenlatix.ds.kernel.modules.mgr.command;

import com.zenlatix.ds.common.console.CommandRequest;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.RemoteInputStream;
import com.zenlatix.ds.common.fw.util.RemoteOutputStream;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.kernel.ModuleInternalException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CommandServlet extends HttpServlet {

    private DataSpiderCommandManagerImpl manager;

    CommandServlet(DataSpiderCommandManagerImpl manager) {
        Assert.notNull(manager, DataSpiderCommandManagerImpl.class.getSimpleName());
        this.manager = manager;
    }

    @Override
    public void init() throws ServletException {
    }

    @Override
    public void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        boolean fromLocalHost = false;

        if ("127.0.0.1".equals(request.getRemoteAddr())) {
            fromLocalHost = true;
        }

        InputStream in = null;
        try {
            in = request.getInputStream();
            ObjectInputStream oin = new ObjectInputStream(in);
            // The filter limits which classes the stream may deserialize for this request.
            oin.setObjectInputFilter(StreamUtil.REMOTE_REQUEST_FILTER);

            byte[] ret = null;

            try {
                CommandRequest commandRequest = (CommandRequest) oin.readObject();

                CommandResult commandResponse = manager.execute(commandRequest, fromLocalHost);

                Object result = commandResponse.getResult();

                // OutputStream and InputStream are not Serializable, so raw stream results are
                // replaced before toByteArray.
                if (result instanceof OutputStream) {
                    commandResponse.setResult(new RemoteOutputStream((OutputStream) result));
                }
                else if (result instanceof InputStream) {
                    commandResponse.setResult(new RemoteInputStream((InputStream) result));
                }

                ret = StreamUtil.toByteArray(commandResponse);
            }
            catch (Throwable t) {
                CommandResult commandResponse = new CommandResult();
                // A ModuleInternalException wrapping a cause reports that cause; one without a
                // cause reports itself.
                if (t instanceof ModuleInternalException && t.getCause() != null) {
                    commandResponse.setFailure(t.getCause());
                }
                if (commandResponse.getFailure() == null) {
                    commandResponse.setFailure(t);
                }

                ret = StreamUtil.toByteArray(commandResponse);
            }
            finally {
                if (ret == null) {
                    ret = new byte[0];
                }
            }

            OutputStream out = null;
            try {
                response.setContentType("application/octet-stream");
                out = response.getOutputStream();
                out.write(ret);
                out.flush();
            }
            finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            ServletException se = new ServletException(e.toString());
            se.initCause(e);
            throw se;

        }
        finally {
            // Closes the request stream on every path, even when reading or writing failed.
            if (in != null) {
                in.close();
            }
        }
    }

}
