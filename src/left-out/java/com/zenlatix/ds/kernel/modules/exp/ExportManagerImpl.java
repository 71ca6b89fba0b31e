/*
 * Builds an export archive of selected server configuration and project data. executeExport makes
 * a timestamped folder in the local tmp dir with an etc subfolder. For each category chosen in
 * ExportInfo it copies the matching /etc paths or project repositories from FileManager into that
 * folder, and writes ACL XML files (path, owner, group, mode per entry) beside etc. It then zips
 * the folder into a sibling .zip, records a server-side /tmp path on info and deletes the folder.
 * Failures are logged and added to info as error messages instead of being thrown, so one failed
 * category does not stop the rest. setModuleContext must run before init, which sets fm and
 * projectDownloadService; every export method needs both.
 */
package com.zenlatix.ds.kernel.modules.exp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportExportUtil;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;
import com.zenlatix.ds.xmlfw.xml.SimpleXmlHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Takes part in the module lifecycle through setModuleContext, init and destroy; the ModuleService
 * start and stop hooks do nothing.
 */
public class ExportManagerImpl 
implements ExportManager, ModuleComponent, ModuleService {

    /**
     * Name of the local folder inside the export temp dir that mirrors the server's /etc tree.
     */
    private static final String ETC = "etc";
    private static final String PROJECTS = "projects";
    private static final String PROJECTS_XML = "projects.xml";
    
    /**
     * Each trigger folder name ends with a slash, so appending it to "/etc" plus SEPARATOR gives
     * the full server path. The same name is also used as a child of the local etc folder in
     * changeTriggerStatusIfNeeded.
     */
    private static final String FILETRIGGER_DIR = "file_trigger/";
    private static final String HTTPTRIGGER_DIR = "http_trigger/";
    private static final String SCHEDULETRIGGER_DIR = "schedule_trigger/";
    private static final String WSTRIGGER_DIR = "ws_trigger/";
    private static final String SAPTRIGGER_DIR = "sap_trigger/";
    private static final String SAPBCTRIGGER_DIR = "sapbc_trigger/";
    private static final String HULFTTRIGGER_DIR = "hulft_trigger/";
    private static final String DATABASETRIGGER_DIR = "database_trigger/";
    private static final String APPFABRICTRIGGER_DIR = "appfabric_trigger/";
    
    /**
     * Parallel to TRIGGER_ACL_FILENAMES: downloadTrigger pairs entry i here with entry i there, so
     * both arrays must be reordered or extended together.
     */
    private static final String[] TRIGGER_DIRS = {
        FILETRIGGER_DIR, HTTPTRIGGER_DIR, SCHEDULETRIGGER_DIR, WSTRIGGER_DIR,
        SAPTRIGGER_DIR, SAPBCTRIGGER_DIR, HULFTTRIGGER_DIR, DATABASETRIGGER_DIR,
        APPFABRICTRIGGER_DIR
    };

    /**
     * Names used in every ACL file: one acls root holding one empty file element per entry, with
     * path, owner, group and mode attributes.
     */
    private static final String ELEM_ACLS = "acls";
    private static final String ELEM_FILE = "file";
    private static final String ATTR_PATH = "path";
    private static final String ATTR_OWNER = "owner";
    private static final String ATTR_GROUP = "group";
    private static final String ATTR_MODE = "mode";
    
    /**
     * ACL files go to the top of the export temp dir, next to etc rather than inside it.
     */
    private static final String PROJECT_ACL_FILENAME = "project_acl.xml";
    private static final String SERVICE_ACL_FILENAME = "service_acl.xml";
    private static final String DPC_ACL_FILENAME = "dpc_acl.xml";
    private static final String APPLOG_ACL_FILENAME = "applog_acl.xml";
    
    private static final String FILETRIGGER_ACL_FILENAME = "file_trigger_acl.xml";
    private static final String HTTPTRIGGER_ACL_FILENAME = "http_trigger_acl.xml";
    private static final String SCHEDULETRIGGER_ACL_FILENAME = "schedule_trigger_acl.xml";
    private static final String WSTRIGGER_ACL_FILENAME = "ws_trigger_acl.xml";
    private static final String SAPTRIGGER_ACL_FILENAME = "sap_trigger_acl.xml";
    private static final String SAPBCTRIGGER_ACL_FILENAME = "sapbc_trigger_acl.xml";
    private static final String HULFTTRIGGER_ACL_FILENAME = "hulft_trigger_acl.xml";
    private static final String DATABASETRIGGER_ACL_FILENAME = "database_trigger_acl.xml";
    private static final String APPFABRICTRIGGER_ACL_FILENAME = "appfabric_trigger_acl.xml";

    /**
     * Same order as TRIGGER_DIRS: for example, index 0 pairs file_trigger/ with
     * file_trigger_acl.xml.
     */
    private static final String[] TRIGGER_ACL_FILENAMES = {
        FILETRIGGER_ACL_FILENAME, HTTPTRIGGER_ACL_FILENAME,
        SCHEDULETRIGGER_ACL_FILENAME, WSTRIGGER_ACL_FILENAME,
        SAPTRIGGER_ACL_FILENAME, SAPBCTRIGGER_ACL_FILENAME,
        HULFTTRIGGER_ACL_FILENAME, DATABASETRIGGER_ACL_FILENAME,
        APPFABRICTRIGGER_ACL_FILENAME
    };

    /**
     * Set by setModuleContext and read only in init to obtain the FileManager proxy.
     */
    private ModuleContext context;
    /**
     * Null until init runs; every download, listing and ACL step goes through it.
     */
    private FileManager fm;
    /**
     * Used only when ExportInfo asks for latest project versions; it is built in init around the
     * same FileManager.
     */
    private ProjectDownloadService projectDownloadService;

    /**
     * context must already be set, otherwise getModuleProxy is called on null.
     */
    public void init() throws Exception {
        
        fm = (FileManager) context.getModuleProxy(FileManager.class);
        projectDownloadService = new ProjectDownloadService(fm);
    }
    
    public void setModuleContext(ModuleContext context) throws Exception {
        
        this.context = context;
    }
    
    public void destroy() throws Exception {
    }
    
    public void startService() throws Exception {
        
    }
    
    public void stopService() throws Exception {
        
    }

    /**
     * Synchronized, so exports on this instance run one at a time; they share the sdf formatter
     * and would otherwise race for the same temp dir name. If the temp dir cannot be made, info is
     * returned with only that error. Each download step gets etcDir even when it is null and
     * records its own error. Zipping is attempted even if every download failed.
     */
    public synchronized ExportInfo executeExport(ExportInfo info) {
        
        File exportTmpDir = createExportTmpDir(info);
        if (exportTmpDir == null) {
            return info;
        }
        
        // Stays null when no category is selected; the zip then holds an empty folder.
        File etcDir = null;
        if (info.getExportsDeployed() || info.getExportsGdr() || info.getExportsEnv() ||
                info.getExportsTrigger() || info.getExportsCalendar() || info.getExportsProject() ||
                info.getExportsApplog()) {
            etcDir = createEtcDir(exportTmpDir, info);
        }
        if (info.getExportsDeployed()) {
            downloadService(exportTmpDir, etcDir, info);
        }
        if (info.getExportsGdr()) {
            downloadGdr(exportTmpDir, etcDir, info);
        }
        if (info.getExportsEnv()) {
            downloadEnv(etcDir, info);
        }
        if (info.getExportsTrigger()) {
            downloadTrigger(exportTmpDir, etcDir, info);
        }
        if (info.getExportsCalendar()) {
            downloadCalendar(etcDir, info);
        }
        if (info.getExportsProject()) {
            downloadProject(exportTmpDir, etcDir, info);
        }
        if (info.getExportsApplog()) {
            downloadApplog(exportTmpDir, etcDir, info);
        }
        
        // The finally block deletes the temp dir whether zipping succeeded or threw. The zip
        // itself sits beside the temp dir, so it survives.
        try {
            zipExportFile(exportTmpDir, info);
        } catch (Exception e) {
            Res.log().finfo("Failed to compress files.", e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_ZIP));
        } finally {
            // delete tmp dir
            deleteExportTmpDir(exportTmpDir, info);
        }
        
        return info;
    }
    
    /**
     * Second-level stamp of 14 digits. Two exports started in the same second get the same folder
     * name, and the second mkdir fails.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Uses mkdir, not mkdirs, so it returns null and records EXPORT_ERROR_MKDIR with the full path
     * when the folder already exists or the tmp dir is missing.
     */
    private File createExportTmpDir(ExportInfo info) {
        
        String exportTmpDirPath = LocalSystem.getTmpDir() + File.separator
            + "export_" + sdf.format(new Date());
        File exportTmpDir = null;
        try {
            exportTmpDir = new File(exportTmpDirPath);
            boolean mkdir = exportTmpDir.mkdir();
            if (mkdir) {
                return exportTmpDir;
            } else {
                info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_MKDIR, exportTmpDirPath));
                return null;
            }
        } catch (Exception e) {
            Res.log().finfo("Failed to create an export tmp dir.", e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_MKDIR, exportTmpDirPath));
            return null;
        }
    }

    /**
     * Returns null on failure, after recording the error naming "etc". Each download step then
     * sees a null localEtcDir and adds its own category error.
     */
    private File createEtcDir(File exportTmpDir, ExportInfo info) {

        File etcDir = null;
        try {
            etcDir = new File(exportTmpDir, ETC);
            boolean mkdir = etcDir.mkdir();
            if (mkdir) {
                return etcDir;
            } else {
                info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_MKDIR, ETC));
                return null;
            }
        } catch (Exception e) {
            Res.log().finfo("Failed to create etc dir.", e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_MKDIR, ETC));
            return null;
        }
    }

    /**
     * Copies /etc/runtime into etc. Because doDownload creates a child named after a server
     * folder, the result is etc/runtime. The ACL is written only if the download did not throw,
     * since both calls share one try.
     */
    private void downloadService(File exportTmpDir, File localEtcDir, 
            ExportInfo info) {
        
        if (localEtcDir == null) {
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_DEPLOYED));
            return;
        }

        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + "runtime";
        String localPath = localEtcDir.getAbsolutePath();
        try {
            download(serverPath, localPath);
            storeAclForService(exportTmpDir, info);
            
        } catch (Exception e) {
            Res.log().finfo("Failed to download " + serverPath, e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_DEPLOYED));
        }
    }

    /**
     * Lists only the direct children of /etc/runtime; serializeAcl recurses into subfolders. The
     * runtime folder itself gets no entry. An empty folder writes no ACL file at all.
     */
    private void storeAclForService(File exportTmpDir, ExportInfo info) {
        
        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + "runtime";
        try {
            DSFile[] files = listFiles(serverPath);
            if (files.length == 0) {
                return;
            }
            serializeAcl(files, new File(exportTmpDir, SERVICE_ACL_FILENAME));
        } catch (Exception e) {
            Res.log().finfo("Failed to get acl info for services", e);
            info.addErrorMessage(Res.getString(Res.ACL_ERROR_GDR));
        }        
    }

    /**
     * Same pattern as downloadService, applied to /etc/dpc, ending as etc/dpc and dpc_acl.xml.
     */
    private void downloadGdr(File exportTmpDir, File localEtcDir, ExportInfo info) {

        if (localEtcDir == null) {
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_GDR));
            return;
        }

        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + "dpc";
        String localPath = localEtcDir.getAbsolutePath();
        try {
            download(serverPath, localPath);
            storeAclForGdr(exportTmpDir, info);
        } catch (Exception e) {
            Res.log().finfo("Failed to download " + serverPath, e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_GDR));
        }        
    }

    /**
     * Writes dpc_acl.xml from the children of /etc/dpc. As with the other ACL writers, nothing is
     * written when the folder is empty.
     */
    private void storeAclForGdr(File exportTmpDir, ExportInfo info) {

        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + "dpc";
        try {
            DSFile[] files = listFiles(serverPath);
            if (files.length == 0) {
                return;
            }
            serializeAcl(files, new File(exportTmpDir, DPC_ACL_FILENAME));
        } catch (Exception e) {
            Res.log().finfo("Failed to get acl info for global resources", e);
            info.addErrorMessage(Res.getString(Res.ACL_ERROR_GDR));
        }        
    }

    /**
     * Copies the single file /etc/env.xml to etc/env.xml. A failed download is only logged: no
     * error message is added and no ACL is stored.
     */
    private void downloadEnv(File localEtcDir, ExportInfo info) {

        if (localEtcDir == null) {
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_ENV));
            return;
        }

        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + "env.xml";
        String localPath = localEtcDir.getAbsolutePath();
        try {
            download(serverPath, localPath);
        } catch (Exception e) {
            Res.log().finfo("Failed to download " + serverPath, e);
        }        
    }

    /**
     * Missing trigger folders on the server are skipped without any message. A failure in one
     * folder records that folder's path and the loop moves on to the next. Status rewriting runs
     * afterwards on whatever was copied.
     */
    private void downloadTrigger(File exportTmpDir, File localEtcDir, ExportInfo info) {

        if (localEtcDir == null) {
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_TRIGGER));
            return;
        }

        String baseServerPath = "/etc" + DataSpiderSystem.SEPARATOR;
        String localPath = localEtcDir.getAbsolutePath();
        // The same i selects both the server folder and its ACL file name.
        for (int i = 0; i < TRIGGER_DIRS.length; i++) {
            String serverPath = baseServerPath + TRIGGER_DIRS[i];
            try {
                if (fm.exists(serverPath)) {
                    download(serverPath, localPath);
                    storeAclForTrigger(exportTmpDir, serverPath, TRIGGER_ACL_FILENAMES[i], info);
                }
            } catch (Exception e) {
                Res.log().finfo("Failed to download " + serverPath, e);
                info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_TRIGGER_DIR, serverPath));
            }
        }
        changeTriggerStatusIfNeeded(localEtcDir, info);
    }

    /**
     * Writes the ACL file named by fileName for the trigger folder at serverPath. The caller
     * passes the name from TRIGGER_ACL_FILENAMES at the same index as the folder.
     */
    private void storeAclForTrigger(File exportTmpDir, String serverPath,
            String fileName, ExportInfo info) {
        
        try {
            DSFile[] files = listFiles(serverPath);
            if (files.length == 0) {
                return;
            }
            serializeAcl(files, new File(exportTmpDir, fileName));
        } catch (Exception e) {
            Res.log().finfo("Failed to get acl info for triggers", e);
            info.addErrorMessage(Res.getString(Res.ACL_ERROR_TRIGGER));
        }        
    }

    /**
     * With option NONE the copied trigger files keep their status. Otherwise every file directly
     * inside each local trigger folder, without recursion, is rewritten with option.toStatusInt().
     * Only the local copies change, never the server files. A failure on one file records that
     * file's name and processing continues.
     */
    private void changeTriggerStatusIfNeeded(File localEtcDir, ExportInfo info) {

        ImportExportInfo.TriggerStatusOption option = info.getTriggerStatusOption();
        
        if (option == ImportExportInfo.TriggerStatusOption.NONE) {
            return;
        }

        for (String path : TRIGGER_DIRS) {
            // TRIGGER_DIRS entries end with a slash, and File accepts that as a child name, so
            // this resolves to etc/file_trigger and so on.
            File triggerDir = new File(localEtcDir, path);
            if (triggerDir.exists()) {
                File[] files = triggerDir.listFiles();
                for (File file : files) {
                    try {
                        ImportExportUtil.changeTriggerStatus(file, option.toStatusInt());
                    } catch (Exception e) {
                        Res.log().finfo("Failed to change trigger status of " + file.getName(), e);
                        info.addErrorMessage(Res.getString(Res.TRIGGER_ERROR_STATUS, file.getName()));
                    }
                }
            }
        }
    }

    /**
     * Copies /etc/calendar to etc/calendar. No ACL file is written for calendars.
     */
    private void downloadCalendar(File localEtcDir, ExportInfo info) {

        if (localEtcDir == null) {
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_CALENDAR));
            return;
        }

        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + "calendar";
        String localPath = localEtcDir.getAbsolutePath();
        try {
            download(serverPath, localPath);
        } catch (Exception e) {
            Res.log().finfo("Failed to download " + serverPath, e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_CALENDAR));
        }
    }

    /**
     * Creates etc/logging first, then downloads /etc/logging/logger into it, giving
     * etc/logging/logger, which mirrors the server layout. mkdir fails if etc/logging already
     * exists, and the whole category is then reported as failed.
     */
    private void downloadApplog(File exportTmpDir, File localEtcDir, ExportInfo info) {
        
        if (localEtcDir == null) {
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_APPLOG));
            return;
        }

        File localLoggingDir = new File(localEtcDir, "logging");
        boolean mkdir = localLoggingDir.mkdir();
        if (!mkdir) {
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_APPLOG));
            return;
        }

        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR
            + "logging" + DataSpiderSystem.SEPARATOR + "logger";
        String localPath = localLoggingDir.getAbsolutePath();
        try {
            download(serverPath, localPath);
            storeAclForApplog(exportTmpDir, info);
        } catch (Exception e) {
            Res.log().finfo("Failed to download " + serverPath, e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_APPLOG));
        }        
    }
    
    /**
     * Writes applog_acl.xml from the children of /etc/logging/logger.
     */
    private void storeAclForApplog(File exportTmpDir, ExportInfo info) {
        
        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR
            + "logging" + DataSpiderSystem.SEPARATOR + "logger";
        try {
            DSFile[] files = listFiles(serverPath);
            if (files.length == 0) {
                return;
            }
            serializeAcl(files, new File(exportTmpDir, APPLOG_ACL_FILENAME));
        } catch (Exception e) {
            Res.log().finfo("Failed to get acl info for application logs", e);
            info.addErrorMessage(Res.getString(Res.ACL_ERROR_APPLOG));
        }
    }

    /**
     * Runs in three phases: download projects.xml, read the repository paths listed in it, then
     * download each repository under a local path that mirrors its server path. Finally it stores
     * ACLs in whichever mode the export uses. A failure in either of the first two phases ends the
     * project export. A failure on one repository records that path and continues with the next.
     */
    private void downloadProject(File exportTmpDir, File localEtcDir, ExportInfo info) {
        
        if (localEtcDir == null) {
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_PROJECT));
            return;
        }
        
        // download projects.xml
        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + PROJECTS_XML;
        String localPath = localEtcDir.getAbsolutePath();
        File projectsXmlFile = null;
        String[] paths;
        try {
            download(serverPath, localPath);
        } catch (Exception e) {
            Res.log().finfo("Failed to download " + serverPath, e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_PROJECT));
            return;
        }

        // read repository paths
        try {
            projectsXmlFile = new File(localEtcDir, PROJECTS_XML);
            paths = getRepositoryPaths(projectsXmlFile);
        } catch (Exception e) {
            Res.log().finfo("Failed to read projects.xml", e);
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_PROJECT));
            // Removes the local projects.xml, so the archive holds no project list whose
            // repositories were never read.
            if (projectsXmlFile != null) {
                projectsXmlFile.delete();
            }
            return;
        }
        
        // download repositories
        List<String> latestProjectPathList = new ArrayList<String>();
        // An empty repository element yields a null path, which throws inside
        // createRepositoryPath. That is caught here like any other per-repository failure.
        for (String path : paths) {
            File projectDir = null;
            try {
                // Builds the parent folders of the repository path. download then adds the last
                // segment itself, because a server folder is copied as a child named after it.
                projectDir = createProjectDir(exportTmpDir, path);
                if (!info.getExportsLatestProject()) {
                    download(path, projectDir.getAbsolutePath());
                } else {
                    List<String> pathList = projectDownloadService.downloadLatestVersion(path,
                            projectDir.getAbsolutePath());
                    latestProjectPathList.addAll(pathList);
                }
            } catch (Exception e) {
                Res.log().finfo("Failed to download " + path, e);
                info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_PROJECT_REPOSITORY, path));
            }
        }
        
        if (!info.getExportsLatestProject()) {
            storeAclForProject(exportTmpDir, info);
        } else {
            storeAclForLatestProject(exportTmpDir, info,
                    latestProjectPathList.toArray(new String[latestProjectPathList.size()]));
        }
    }

    /**
     * Scans every user folder under /home that has a projects folder, plus /share/projects, and
     * writes one project_acl.xml. Any exception, including one from listing /share/projects, drops
     * the whole file and adds ACL_ERROR_PROJECT. If nothing is found, no file is written.
     */
    private void storeAclForProject(File exportTmpDir, ExportInfo info) {
        
        try {
            // do list files
            List<DSFile> projectDirs = new ArrayList<DSFile>();
            // for actual user's repository
            DSFile[] userDirs = fm.listFiles("/home");
            // User folders without a projects child are skipped via fm.exists, so only real
            // repositories are listed.
            for (DSFile file : userDirs) {
                if (".".equals(file.getName()) || "..".equals(file.getName())) {
                    continue;
                }
                String projectPath = file.getAbsolutePath() + DataSpiderSystem.SEPARATOR
                    + PROJECTS;
                if (fm.exists(projectPath)) {
                    Collections.addAll(projectDirs, listFiles(projectPath));
                }
            }
            // for shared repository
            Collections.addAll(projectDirs, listFiles("/share"
                    + DataSpiderSystem.SEPARATOR + PROJECTS));
            if (projectDirs.size() == 0) {
                return;
            }
            serializeAcl(projectDirs.toArray(new DSFile[0]), new File(
                    exportTmpDir, PROJECT_ACL_FILENAME));
        } catch (Exception e) {
            Res.log().finfo("Failed to get acl info for projects", e);
            info.addErrorMessage(Res.getString(Res.ACL_ERROR_PROJECT));
        }
    }

    /**
     * Writes one flat entry per downloaded path, with no recursion. Unlike serializeAcl callers,
     * it writes the file even for an empty list, leaving an acls element with no children.
     */
    private void storeAclForLatestProject(File exportTmpDir, ExportInfo info,
            String[] pathList) {

        try {
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(
                        new File(exportTmpDir, PROJECT_ACL_FILENAME)));
                SimpleXmlHandler handler = new SimpleXmlHandler(PrintingHandlerFactory
                        .createXmlPrintHandler(out, "UTF-8", true));
                handler.startDocument();
                handler.startElement(ELEM_ACLS);

                // only the downloaded files are listed, without recursion
                for (String path : pathList) {
                    // Each path is looked up again on the server, so the recorded owner, group and
                    // mode are read at ACL time, not at download time.
                    DSFile file = fm.getFileFor(path);
                    SimpleAttributes attrs = new SimpleAttributes();
                    attrs.addAttribute(ATTR_GROUP, file.getGroup());
                    attrs.addAttribute(ATTR_MODE, String.valueOf(file.getMode()));
                    attrs.addAttribute(ATTR_OWNER, file.getOwner());
                    attrs.addAttribute(ATTR_PATH, file.getAbsolutePath());

                    handler.startElement(ELEM_FILE, attrs);
                    handler.endElement(ELEM_FILE);
                }

                handler.endElement(ELEM_ACLS);
                handler.endDocument();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } catch (Exception e) {
            Res.log().finfo("Failed to get acl info for projects", e);
            info.addErrorMessage(Res.getString(Res.ACL_ERROR_PROJECT));
        }
    }

    /**
     * The zip has the temp dir's name plus .zip and sits in the same parent folder. For export_X,
     * the local file is <tmp>/export_X.zip and info receives /tmp/export_X.zip. If compress
     * throws, no path is set on info.
     */
    private void zipExportFile(File exportTmpDir, ExportInfo info)
            throws Exception {

        // (LocalSystem.getTmpDir)/export_YYYYMMDDHHMMSS.zip
        String localDestFilePath = exportTmpDir.getParentFile() + File.separator
            + exportTmpDir.getName() + ".zip";
        // '/tmp/export_YYYYMMDDHHMMSS.zip'
        String dsDestFilePath = "/tmp"
            + DataSpiderSystem.SEPARATOR + exportTmpDir.getName() + ".zip";
        ZipUtil.compress(exportTmpDir, new File(localDestFilePath));
        info.setExportServerTmpPath(dsDestFilePath);
    }

    /**
     * Deletes children before their folder, because File.delete fails on a non-empty directory.
     * The recursive call already deletes each subfolder, so the later file.delete on it just
     * returns false. Failed file deletions are not reported directly; they show up when the
     * enclosing folder cannot be deleted, and that folder's name is then recorded.
     */
    private void deleteExportTmpDir(File exportTmpDir, ExportInfo info) {

        File[] files = exportTmpDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                deleteExportTmpDir(file, info);
                file.delete();
            } else {
                file.delete();
            }
        }
        boolean deleted = exportTmpDir.delete();
        if (!deleted) {
            Res.log().finfo("Failed to delete temporary file "
                + exportTmpDir.getName());
            info.addErrorMessage(Res.getString(Res.EXPORT_ERROR_DELETE,
                    exportTmpDir.getName()));
        }
    }

    /**
     * Drops the ".", ".." and "/" entries that fm.listFiles can include. This keeps the ACL
     * recursion from revisiting the same folder or its parent.
     */
    private DSFile[] listFiles(String serverPath) throws Exception {
        
        DSFile[] files = fm.listFiles(serverPath);
        List list = new ArrayList();
        for (int i = 0, length = files.length; i < length; i++) {
            DSFile file = files[i];
            String fileName = file.getName();
            if (fileName.equals(".") || fileName.equals("..") || fileName.equals("/")) {
                continue;
            }
            list.add(file);
        }
        return (DSFile[]) list.toArray(new DSFile[0]);
    }
    
    /**
     * Writes a UTF-8 XML document wrapping every entry of files and their descendants. The stream
     * is closed in finally, so an exception leaves a partial file behind but no open handle.
     */
    private void serializeAcl(DSFile[] files, File outputFile)
            throws Exception {

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            SimpleXmlHandler handler = new SimpleXmlHandler(PrintingHandlerFactory
                    .createXmlPrintHandler(out, "UTF-8", true));
            handler.startDocument();
            handler.startElement(ELEM_ACLS);
            
            doSerializeAcl(files, handler);
            
            handler.endElement(ELEM_ACLS);
            handler.endDocument();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Depth-first, pre-order: a folder's entry is written before the entries of its contents. For
     * a folder d holding file f, this gives d then d/f. mode is stored as the String.valueOf text
     * of getMode.
     */
    private void doSerializeAcl(DSFile[] files, SimpleXmlHandler handler)
            throws Exception {

        for (DSFile file : files) {
            SimpleAttributes attrs = new SimpleAttributes();
            attrs.addAttribute(ATTR_GROUP, file.getGroup());
            attrs.addAttribute(ATTR_MODE, String.valueOf(file.getMode()));
            attrs.addAttribute(ATTR_OWNER, file.getOwner());
            attrs.addAttribute(ATTR_PATH, file.getAbsolutePath());
            
            handler.startElement(ELEM_FILE, attrs);
            handler.endElement(ELEM_FILE);
            
            if (file.isDirectory()) {
                // Uses the filtering listFiles, so "." and ".." never cause endless recursion.
                DSFile[] subFiles = listFiles(file.getAbsolutePath());
                if (subFiles.length != 0) {
                    doSerializeAcl(subFiles, handler);
                }
            }
        }
    }

    /**
     * The mkdirs result is not checked. If the folders cannot be made, the error surfaces later,
     * when download tries to write into them.
     */
    private File createProjectDir(File exportTmpDir, String repositoryPath)
            throws Exception {

        File projectsDir = new File(
                createRepositoryPath(exportTmpDir, repositoryPath));
        if (!projectsDir.exists()) {
            projectsDir.mkdirs();
        }
        return projectsDir;
    }

    /**
     * Drops the last segment of repositoryPath and appends the others to the temp dir path, each
     * followed by File.separator. If SEPARATOR is "/", "/home/u/projects/p1" splits into "", home,
     * u, projects, p1, giving <tmp>/home/u/projects/. Note that split treats SEPARATOR as a
     * regular expression.
     */
    private String createRepositoryPath(File exportTmpDir, String repositoryPath) {

        String result = exportTmpDir.getAbsolutePath();
        String[] paths = repositoryPath.split(DataSpiderSystem.SEPARATOR);
        for (int i = 0; i < paths.length - 1; i++) {
            result += paths[i] + File.separator;
        }
        return result;
    }

    /**
     * getElementsByTagName matches repository elements at any depth, in document order. Duplicates
     * are kept, so the same repository would be downloaded twice.
     */
    private String[] getRepositoryPaths(File projectsXmlFile)
            throws Exception {

        Document doc = XMLUtil.parseFile(projectsXmlFile);
        Element root = doc.getDocumentElement();

        NodeList repositoryList = root.getElementsByTagName("repository");
        List list = new ArrayList();
        for (int i = 0, length = repositoryList.getLength(); i < length; i++) {
            Element repositoryElem = (Element) repositoryList.item(i);
            list.add(getElementValue(repositoryElem));
        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Returns the value of the first child node only. For text this is the repository path; for a
     * non-text first child such as an element, DOM gives null.
     */
    private static String getElementValue(Element element) {

        if (element == null || element.getFirstChild() == null) {
            return null;
        }
        return element.getFirstChild().getNodeValue();
    }

    /**
     * クライアント側にファイルをダウンロードする。<br>
     *
     * @param serverPath DSFileのパス
     * @param localPath LocalFileのパス
     * @throws Exception 例外が発生した場合。
     */
    public void download(String serverPath, String localPath)
            throws Exception {

        // Resolves the destination as follows: a null or empty localPath means the DataSpider home
        // dir, a relative one is resolved against that home dir, and an absolute one is used as
        // given, all canonicalized. For example, "work" becomes <home>/work. A server folder is
        // copied as a child of that destination; a server file goes into it, or onto it if it is
        // not a directory.
        Assert.notNull(serverPath, "Server Path");

        if (Res.log().isDebugEnabled()) {
            Res.log().debug(":: download [START] ::");
            Res.log().debug(
                    "\tserverPath=" + serverPath + ", localPath=" + localPath);
        }

        String clientHomePath = LocalSystem.getDataSpiderHomeDir();
        // Throws through Assert when the server path has no file, and the callers turn that into
        // their category error.
        DSFile dsFile = fm.getFileFor(serverPath);
        Assert.notNull(dsFile, "Server File");

        if (localPath != null && !localPath.equals("")) {
            File specifiedLocalFile = new File(localPath);

            File localFile = specifiedLocalFile.isAbsolute()
                    ? specifiedLocalFile.getCanonicalFile()
                    : new File(clientHomePath, localPath).getCanonicalFile();
            Assert.notNull(localFile, "LocalPath");

            doDownload(dsFile, localFile);
        } else {
            File localFile = new File(clientHomePath).getCanonicalFile();
            Assert.notNull(localFile, "Local File");

            doDownload(dsFile, localFile);
        }

        if (Res.log().isDebugEnabled()) {
            Res.log().debug(":: download [END] ::");
        }
    }

    /**
     * クライアント側にファイルをダウンロードする。<br>
     *
     * @param dsFile  ダウンロード対象のDSFile
     * @param localFile クライアント側領域上のローカルファイル
     * @throws Exception 例外が発生した場合。
     */
    private void doDownload(DSFile dsFile, File localFile)
            throws Exception {

        // For a folder, creates localFile/<name> and recurses into each listed child, skipping .
        // and .., so the whole tree is mirrored. A failed mkdir is only logged; the nested writes
        // then fail and throw. For a file, the target is a child of localFile when that is a
        // directory, and otherwise localFile itself, which is overwritten.
        if (dsFile.isDirectory()) {
            if (Res.log().isDebugEnabled()) {
                Res.log().debug("\tDSFile is a directory.");
            }

            File localChildFile = new File(localFile, dsFile.getName()).getCanonicalFile();
            if (!localChildFile.exists()) {
                if (Res.log().isDebugEnabled()) {
                    Res.log().debug("\tcreating " + localChildFile.getName() + " ...");
                }

                if (localChildFile.mkdir()) {
                    if (Res.log().isDebugEnabled()) {
                        Res.log().debug("\t" + localChildFile.getName()
                                + " directory is created.");
                    }
                } else {
                    if (Res.log().isDebugEnabled()) {
                        Res.log().debug("\t" + localFile.getName()
                                + " directory counld not be created.");
                    }
                }
            }
            DSFile[] dsFiles = fm.listFiles(dsFile.getAbsolutePath());
            for (int i = 0; i < dsFiles.length; i++) {
                if (dsFiles[i].getName().equals(".")
                        || dsFiles[i].getName().equals("..")) {
                    continue;
                }
                doDownload(dsFiles[i], localChildFile);
            }
        } else {
            if (Res.log().isDebugEnabled()) {
                Res.log().debug("\tDSFile is a file");
            }

            if (localFile.isDirectory()) {
                localFile = new File(localFile, dsFile.getName()).getCanonicalFile();
            }
            if (Res.log().isDebugEnabled()) {
                Res.log().debug("\tLocalFile is " + localFile.getName());
            }

            File localParentFile = localFile.getParentFile();
            InputStream in = null;
            try {
                if (Res.log().isDebugEnabled()) {
                    Res.log().debug("downloading " + dsFile.getAbsolutePath()
                            + " to " + localParentFile.getAbsolutePath() + "...");
                }
                in = fm.getInputStream(dsFile.getAbsolutePath());
                OutputStream out = null;
                try {
                    out = new FileOutputStream(localFile);
                    // Copies in 1 KB blocks until read returns -1 at end of stream. A 0 cannot
                    // occur here, because the buffer is never empty.
                    byte[] buf = new byte[1024];
                    int size = in.read(buf);
                    while (size > 0) {
                        out.write(buf, 0, size);
                        size = in.read(buf);
                    }
                    out.flush();
                    if (Res.log().isDebugEnabled()) {
                        Res.log().debug("download complete");
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
}
