/*
 * Finds the path of a help page for an element of the designer. handleCommand reads the help
 * param; getHelpContentId turns it into a content ID, taken as is for type "script" or otherwise
 * built from a logic icon's mapper type and keyword; getHelpPath then asks DocumentManager for the
 * page and puts the session's language in front. The result has a help param with the path only
 * when a path was produced.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.kernel.modules.DocumentManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.mapper.model.LogicIcon;

public class GetHelpPathCommandHandler implements CommandHandler {

    private static final String TYPE_SCRIPT = "script"; //$NON-NLS-1$
    private static final String TYPE_MAPPER = "mapper"; //$NON-NLS-1$

    @Override
    public Result handleCommand(CommandContext context, Command command)
            throws Exception {

        Result result = new Result();

        Param helpParam = command.getParam("help"); //$NON-NLS-1$
        String helpContentId = getHelpContentId(helpParam);
        String helpPath = getHelpPath(context, helpContentId);
        // A null path leaves the result without a help param.
        if (helpPath != null) {
            result.addParam(new Param("help").attr("path", helpPath)); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return result;
    }

    protected String getHelpPath(CommandContext context, String contentId) throws Exception {
        DocumentManager docManager = context.getDataSpiderShell().getProxy(DocumentManager.class);
        String helpPath = docManager.getHelpPathFromId(contentId);

        DataSpiderSessionManager sessionManager = context.getDataSpiderShell().getProxy(DataSpiderSessionManager.class);
        String lang = sessionManager.getSession().getLocale().getLanguage();

        // No separator is added after the language: for "en" and "/a.html" the result is
        // "/en/a.html", so the result has a slash only if helpPath begins with one.
        return "/" + lang + helpPath; //$NON-NLS-1$
    }

    protected String getHelpContentId(Param helpParam) {
        String type = helpParam.getAttribute("type"); //$NON-NLS-1$

        // script type
        if (TYPE_SCRIPT.equals(type)) {
            // Any other type, including a missing one, is treated as a mapper logic icon.
            return helpParam.getAttribute("contentId"); //$NON-NLS-1$
        } else {
            Param logicIconParam = helpParam.getParam("logicIcon"); //$NON-NLS-1$
            String mapperType = logicIconParam.getAttribute("mapperType"); //$NON-NLS-1$
            String className = logicIconParam.getAttribute("className"); //$NON-NLS-1$

            try {
                // The class is loaded without being initialised, checked to be a LogicIcon and
                // created with its no-argument constructor; mapper type "m" and keyword "k" give
                // "mapper.m.logic.k". A missing class, a wrong type or a failed construction is
                // logged at debug level and yields null.
                Class<? extends LogicIcon> logicIconClass = Class.forName(className, false, GetHelpPathCommandHandler.class.getClassLoader())
                        .asSubclass(LogicIcon.class);
                LogicIcon logicIcon = logicIconClass.newInstance();
                return String.format("mapper.%s.logic.%s", mapperType, logicIcon.getKeyword()); //$NON-NLS-1$
            } catch (Exception e) {
                if (Res.log().isDebugEnabled()) {
                    Res.log().debug("LogicIcon is not found.: ClassName [" + className + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            return null;
        }
    }
}
