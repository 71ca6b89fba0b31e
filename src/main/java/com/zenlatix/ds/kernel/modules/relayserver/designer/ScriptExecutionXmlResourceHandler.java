/*
 * Answers a GET with an XML document that describes how to run one script, produced by
 * ScriptExecutionXmlGenerator. buildArgs takes the login user and password from shell attributes,
 * the project and script path from the path segments, and the execution options from request
 * parameters. The resulting DOM is printed to the response under a text/xml content type, with
 * caching turned off. A POST is accepted and does nothing.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.client.common.script.ScriptExecutionXmlGenerator;
import com.zenlatix.ds.client.common.script.ScriptExecutionXmlGenerator.GeneratorArgs;
import com.zenlatix.ds.client.common.script.ScriptExecutionXmlGenerator.GeneratorArgs.GeneratorArgsBuilder;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

import java.io.OutputStream;

import org.w3c.dom.Document;

public class ScriptExecutionXmlResourceHandler implements ResourceCommandHandler {

    @Override
    public void handleGetResourceCommand(CommandContext context, String[] paths)
        throws Exception {
        context.setContentType("text/xml; charset=utf-8");
        context.setNoCache();

        OutputStream os = null;
        try {
            GeneratorArgs args = buildArgs(context, paths);
            Document doc = ScriptExecutionXmlGenerator.generate(args);
            os = context.getOutputStream();
            XMLUtil.print(os, doc);
        }
        finally {
            // os stays null if building the arguments or generating the document throws, because
            // the stream is requested only after both succeed; in that case nothing is closed.
            if (os != null) {
                os.close();
            }
        }
    }

    private static GeneratorArgs buildArgs(CommandContext context, String[] paths)
        throws Exception {
        DataSpiderShell shell = context.getDataSpiderShell();
        String user = (String) shell.getAttribute("currentUserId");
        String password = (String) shell.getAttribute("currentUserPassword");

        GeneratorArgsBuilder builder = GeneratorArgs.create()
            .loginUser(user).loginPassword(password);

        // project name, script path
        StringBuilder sb = new StringBuilder();
        // The first segment is the project name, and the remaining segments joined with "/" form
        // the script path: {"proj", "dir", "main"} gives "dir/main". A single segment gives an
        // empty path, and an empty array fails at paths[0].
        final int len = paths.length;
        for (int i = 1; i < len; i++) {
            sb.append(paths[i]);
            if (i < len - 1) {
                sb.append("/");
            }
        }
        builder.projectName(paths[0]).scriptFullPath(sb.toString());

        String executionType = context.getParameter("executionType");
        // parseBoolean returns false for a missing parameter and for any text other than "true",
        // ignoring case.
        boolean typeSwitchEnabled = Boolean.parseBoolean(context.getParameter("typeSwitchEnabled"));
        boolean xmlLogEnabled = Boolean.parseBoolean(context.getParameter("xmlLogEnabled"));
        String logLevel = context.getParameter("logLevel");
        builder.executionType(executionType)
               .typeSwitchEnabled(typeSwitchEnabled)
               .xmlLogEnabled(xmlLogEnabled)
               .logLevel(logLevel);

        // This is null when no inputVariable parameter is present; otherwise each value is added
        // to the builder.
        String[] inputVars = context.getParameterValues("inputVariable");
        if (inputVars != null) {
            for (String iv : inputVars) {
                builder.inputVariable(iv);
            }
        }

        return builder.getArgs();
    }

    @Override
    public void handlePostResourceCommand(CommandContext context, String[] paths)
            throws Exception {
    }
}
