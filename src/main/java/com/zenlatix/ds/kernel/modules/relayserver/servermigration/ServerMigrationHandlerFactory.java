/*
 * Builds the two handlers behind server export and import. Each one reads its options from the
 * command's parameters and fills an info object. It runs that object through the export or import
 * manager proxy and turns the returned messages and errors into a result. Both handlers are marked
 * Concurrentable and have no fields, and they share the trigger status parsing and result building
 * helpers below.
 */
package com.zenlatix.ds.kernel.modules.relayserver.servermigration;

import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Server Export, Import Handler 를 생성.
 */
public class ServerMigrationHandlerFactory {

    /**
     * Each call to either factory method returns a new handler instance.
     */
    public static CommandHandler exportHandler() {
        return new ExportHandler();
    }

    public static CommandHandler importHandler() {
        return new ImportHandler();
    }

    private static class ExportHandler implements CommandHandler, Concurrentable {
        @Override
        public Result handleCommand(CommandContext context, Command command) throws Exception {
            ExportInfo info = new ExportInfo(false);
            // Each item kind comes from every parameter with one name; a kind with no such
            // parameters yields an empty array, not null.
            info.setExportsUserList(getExportItems(command, "user"));
            info.setExportsGroupList(getExportItems(command, "group"));
            info.setExportsServiceList(getExportItems(command, "service"));
            info.setExportsGdrList(getExportItems(command, "globalResource"));
            info.setExportsEnvList(getExportItems(command, "env"));
            info.setExportsTriggerList(getExportItems(command, "trigger"));
            info.setExportsCalendarList(getExportItems(command, "calendar"));
            info.setExportsProjectList(getExportItems(command, "project"));
            info.setExportsApplogList(getExportItems(command, "logger"));
            info.setExportsMountList(getExportItems(command, "mountPoint"));
            info.setExportsGsList(getExportItems(command, "globalSchema"));
            info.setExportsGclList(getExportItems(command, "globalCustomLogic"));
            // Only the text true, in any letter case, turns on latest-project export; any other
            // text means false.
            info.setExportsLatestProject(Boolean.parseBoolean(command.getParam("exportsLatestProject").getText()));
            info.setTriggerStatusOption(getTriggerStatusOption(command));

            ExportManager exportManager = context.getDataSpiderShell().getProxy(ExportManager.class);
            // The manager returns the info object used from here on, which holds the messages,
            // errors and temporary server path read below.
            info = exportManager.executeExport(info);

            // The temporary path is added after the messages and errors, so an export result
            // carries three parameters while an import result carries two.
            return toMigrationResult(info).param("serverTmpPath", info.getExportServerTmpPath());
        }

        private static String[] getExportItems(Command command, String paramName) {
            List<String> list = new ArrayList<String>();
            // Parameter texts are copied in the order the command returns them, and duplicates are
            // kept.
            for (Param param : command.getParams(paramName)) {
                list.add(param.getText());
            }

            // Sizing the array to the list fills it directly; for example, two user parameters
            // give a two-element array.
            return list.toArray(new String[list.size()]);
        }
    }

    private static class ImportHandler implements CommandHandler, Concurrentable {
        @Override
        public Result handleCommand(CommandContext context, Command command) throws Exception {
            ImportInfo info = new ImportInfo();
            // As with the export flag, only the text true in any letter case enables project
            // merging.
            info.setMergeProject(Boolean.parseBoolean(command.getParam("mergeProject").getText()));
            info.setTriggerStatusOption(getTriggerStatusOption(command));
            // The value of the parameter named importFileName is stored as the import file path.
            info.setImportFilePath(command.getParam("importFileName").getText());
            ImportManager importManager = context.getDataSpiderShell().getProxy(ImportManager.class);
            // The returned info, not the one built above, supplies the messages and errors for the
            // result.
            info = importManager.executeImport(info);

            return toMigrationResult(info);
        }
    }

    private static ImportExportInfo.TriggerStatusOption getTriggerStatusOption(Command command) {
        // Upper-casing lets the client send the constant name in any case; for example, text abc
        // becomes ABC, which must match a TriggerStatusOption constant or valueOf throws
        // IllegalArgumentException.
        String triggerOptionString = command.getParam("triggerStatusOption").getText().toUpperCase();
        return ImportExportInfo.TriggerStatusOption.valueOf(triggerOptionString);
    }

    /**
     * Takes the shared ImportExportInfo type, so it serves both export and import results.
     */
    private static Result toMigrationResult(ImportExportInfo info) {

        Param messagesParam = new Param("messages");
        // Each message and each error becomes its own child, in list order; empty lists give empty
        // messages and errors elements.
        for (String message : info.getMessages()) {
            messagesParam.addParam("message", message);
        }

        Param errorsParam = new Param("errors");
        for (String error : info.getErrorMessages()) {
            errorsParam.addParam("error", error);
        }

        return new Result()
                .param(messagesParam)
                .param(errorsParam);
    }
}
