/*
 * Exports trigger tasks, each offered as its owner and trigger name joined by @. prepareDownload
 * maps those strings to tasks. download copies a task's config from the module's conf directory
 * under /etc into the same conf directory under the local etc directory, using one Downloader per
 * module. postDownload then sets the status of every local file in those conf directories as the
 * export info asks, and storeAcl writes one ACL file per module; failures in these two steps are
 * logged and added to the export info, and the export continues.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportExportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriggerExportHelper extends AbstractExportHelper {
    private final FileManager fm;
    private final DataSpiderTriggerManager dstm;
    private final Map<String, Task> allTriggerTaskMap = new HashMap<String, Task>();
    /**
     * Maps module name to the Downloader that copied that module's triggers; its keys decide which
     * conf directories postDownload and storeAcl visit.
     */
    private final Map<String, Downloader> moduleDownloderMap = new HashMap<String, Downloader>();
    
    public TriggerExportHelper(ExportInfo info, File exportTmpDir,
            File localEtcDir, FileManager fm, DataSpiderTriggerManager dstm) {
        super(info, exportTmpDir, localEtcDir);
        this.fm = fm;
        this.dstm = dstm;
    }

    @Override
    String getEntryName() {
        return "trigger";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("TriggerExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        List<String> allTriggerList = new ArrayList<String>();
        for (Task task : dstm.getAllTasksAsRoot()) {
            // For owner u1 and trigger t1 the content string is u1@t1, which download also uses as
            // the file name under the conf directory.
            allTriggerList.add(task.getOwner() + "@"
                    + task.getTrigger().getTriggerName());
        }
        return allTriggerList.toArray(new String[allTriggerList.size()]);
    }
    
    @Override
    protected void prepareDownload() throws Exception {
        for (Task task : dstm.getAllTasksAsRoot()) {
            allTriggerTaskMap.put(task.getOwner() + "@"
                    + task.getTrigger().getTriggerName(), task);
        }
    }

    @Override
    void download(String content) throws Exception {
        // Needs prepareDownload to have filled the map; an unknown string, or one whose config is
        // missing from the repository, is rejected.
        Task task = allTriggerTaskMap.get(content);
        if (task == null) {
            throw new IllegalArgumentException(content + " not found.");
        }
        String moduleName = task.getModuleName();
        String confDir = dstm.getConfDir(moduleName);
        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + confDir
                + DataSpiderSystem.SEPARATOR + task.getOwner() + "@"
                + task.getTrigger().getTriggerName();
        if (!fm.exists(serverPath)) {
            throw new IllegalArgumentException(content + " not found.");
        }

        File localDir = new File(localEtcDir, confDir);
        if (!localDir.exists()) {
            localDir.mkdir();
        }
        // Reusing one Downloader per module keeps all of a module's copied files together for its
        // ACL file.
        Downloader downloader = moduleDownloderMap.get(moduleName);
        if (downloader == null) {
            downloader = new Downloader(fm);
            moduleDownloderMap.put(moduleName, downloader);
        }
        downloader.download(serverPath, localDir.getAbsolutePath());
    }

    @Override
    protected void postDownload() throws Exception {
        changeTriggerStatusIfNeeded();
    }

    private void changeTriggerStatusIfNeeded() {
        ImportExportInfo.TriggerStatusOption option = info.getTriggerStatusOption();
        // NONE leaves the copied trigger files untouched.
        if (option == ImportExportInfo.TriggerStatusOption.NONE) {
            return;
        }

        for (String moduleName : moduleDownloderMap.keySet()) {
            String confDir;
            try {
                // A module whose conf directory can't be resolved is reported and skipped, and the
                // other modules are still processed.
                confDir = dstm.getConfDir(moduleName);
            } catch (Exception e) {
                Res.log().fwarn("Failed to change trigger status", e);
                info.addErrorMessage(Messages.getString("trigger.error.status",
                        moduleName));
                continue;
            }
            File triggerDir = new File(localEtcDir, confDir);
            if (!triggerDir.exists()) {
                continue;
            }
            File[] files = triggerDir.listFiles();
            // Every file found in the local conf directory gets the new status, and a failure on
            // one file doesn't stop the rest.
            for (File file : files) {
                try {
                    ImportExportUtil.changeTriggerStatus(file, option.toStatusInt());
                } catch (Exception e) {
                    Res.log().fwarn("Failed to change trigger status of " + file.getName(), e);
                    info.addErrorMessage(Messages.getString("trigger.error.status",
                            file.getName()));
                }
            }
        }
    }

    @Override
    void storeAcl() throws Exception {
        for (String moduleName : moduleDownloderMap.keySet()) {
            try {
                // The ACL file name for each module comes from the trigger manager; a failure for
                // one module is reported, and the other modules are still written.
                String aclFile = dstm.getAclFile(moduleName);
                StoreAclUtils.storeAcl(
                        new File(exportTmpDir, aclFile),
                        moduleDownloderMap.get(moduleName).getDownloadedFiles());
            } catch (Exception e) {
                Res.log().fwarn("Failed to get acl info for trigger [" + moduleName + "]",
                        e);
                info.addErrorMessage(Messages.getString("acl.error",
                        getDisplayEntryName() + "[" + moduleName + "]"));
            }
        }
    }
}
