/*
 * Finds the path of a help page from a message code: handleCommand reads the code from the help
 * param, getHelpPath asks DocumentManager for the matching page and puts "/", the session language
 * and "/" in front. When no page is found the path is null and the result gets no help param.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.kernel.modules.DocumentManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * ヘルプパスをメッセージIDから検索します。
 * 
 * 
 */
public class GetHelpPathFromMessageCodeHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {

        Result result = new Result();
        Param helpParam = command.getParam("help"); //$NON-NLS-1$
        String messageCode = helpParam.getAttribute("messageCode"); //$NON-NLS-1$
        String helpPath = getHelpPath(context, messageCode);

        if (helpPath != null) {
            result.addParam(new Param("help").attr("path", helpPath)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result;
    }

    protected String getHelpPath(CommandContext context, String messageCode) throws Exception {
        DocumentManager docManager = context.getDataSpiderShell().getProxy(DocumentManager.class);
        String helpPath = docManager.getHelpPathFromMessageCode(messageCode);

        DataSpiderSessionManager sessionManager = context.getDataSpiderShell().getProxy(DataSpiderSessionManager.class);
        String lang = sessionManager.getSession().getLocale().getLanguage();

        // Unlike the content-ID lookup, a slash is inserted after the language: "ja" and
        // "a/b.html" give "/ja/a/b.html"; a null path stays null.
        return (helpPath != null ? "/" + lang + "/" + helpPath : null); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
