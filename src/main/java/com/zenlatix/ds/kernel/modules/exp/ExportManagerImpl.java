/*
 * Builds an export archive on request: executeExport logs what was asked for and by whom, then
 * creates a working directory stamped to the second under the local temp dir, with an etc
 * subdirectory inside it. It then runs one helper per category in a fixed order, from groups and
 * users through Gs and Gcl, and each helper writes into those two directories. The module proxies
 * fetched in init are the state the helpers share, so setModuleContext must run before init, and
 * init before any export. Afterwards the working directory is zipped beside itself, the archive's
 * path is stored in the ExportInfo, and the directory is removed; the shown steps report problems
 * as error messages on that ExportInfo.
 */
package com.zenlatix.ds.kernel.modules.exp;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.kernel.modules.exp.helper.ApplogExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.CalendarExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.EnvExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.GclExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.GdrExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.GroupExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.GsExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.MountExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.ProjectExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.ServiceExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.TriggerExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.UserExportHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class ExportManagerImpl implements ExportManager, ModuleComponent, ModuleService {

	/**
	 * Name of the subdirectory made inside the working directory; it is also the only name shown
	 * in the mkdir error when that subdirectory cannot be made.
	 */
	private static final String ETC = "etc";
	
	/**
	 * Set by setModuleContext; init reads it for the proxies, and buildExportLog reads it for the
	 * caller's session ID.
	 */
	private ModuleContext context;

	private DataSpiderUserManager dsum;

	private FileManager fm;

	private DataSpiderSessionManager dssm;

	/**
	 * src, dstm, gsm and gcl come from optionalProxy and may be null, while the other proxies come
	 * straight from getModuleProxy, so init throws if any of those cannot be found.
	 */
	private ScriptRunnerContainer src;

	private DataProcessingConnectionManager dpcm;

	private EnvironmentManager em;

	private DataSpiderTriggerManager dstm;

	private CalendarManager cm;

	private GlobalSchemaManager gsm;

	private GlobalCustomLogicManager gcl;

	private LoggingManager lm;

	public void init() throws Exception {
		// Proxies are fetched once here and reused by every later export.
		dsum = context
				.getModuleProxy(DataSpiderUserManager.class);
		fm = context.getModuleProxy(FileManager.class);
		dssm = context.getModuleProxy(DataSpiderSessionManager.class);
		src = optionalProxy(ScriptRunnerContainer.class);
		dpcm = context.getModuleProxy(DataProcessingConnectionManager.class);
		em = context.getModuleProxy(EnvironmentManager.class);
		dstm = optionalProxy(DataSpiderTriggerManager.class);
		cm = context.getModuleProxy(CalendarManager.class);
		gsm = optionalProxy(GlobalSchemaManager.class);
		gcl = optionalProxy(GlobalCustomLogicManager.class);
		lm = context.getModuleProxy(LoggingManager.class);
	}

	/**
	 * A module the server may run without (script runner, trigger, global schema and global
	 * custom logic managers): null when it is not loaded, and exporting its category then ends
	 * in an error message.
	 */
	private <T> T optionalProxy(Class<T> type) {
		try {
			return context.getModuleProxy(type);
		} catch (ModuleNotFoundException e) {
			Res.log().info("No module " + type.getName() + "; its settings cannot be exported.");
			return null;
		}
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
	 * Synchronized so that only one export runs at a time, which also keeps the shared sdf on one
	 * thread. The same info is both request and result: it carries the flags and name lists in,
	 * and error messages and the archive path out, and it is returned on every path.
	 */
	public synchronized ExportInfo executeExport(ExportInfo info) {

		Res.log().info(buildExportLog(info));
		
		File exportTmpDir = createExportTmpDir(info);
		if (null == exportTmpDir) {
			// when export tmp dir cannot created ,process will be finished
			return info;
		}

		File localEtcDir = createEtcDir(exportTmpDir, info);
		

		GroupExportHelper groupHelper = new GroupExportHelper(info,exportTmpDir,localEtcDir,dsum);
		// In each category the all flag wins over the list, and an empty list with the flag off
		// skips the category, so a request for nothing still zips the bare working directory.
		if (info.isExportsGroupAll()) {
			groupHelper.exportAll();
		} else if (info.getExportsGroupList().length > 0) {
			groupHelper.export(info.getExportsGroupList());
		}
		

		UserExportHelper userHelper = new UserExportHelper(info,exportTmpDir,localEtcDir,dsum);
		if (info.isExportsUserAll()) {
			userHelper.exportAll();
		} else if (info.getExportsUserList().length > 0) {
			userHelper.export(info.getExportsUserList());
		}
		

		// src may be null here, and this helper is still built and run.
		ServiceExportHelper serviceHelper = new ServiceExportHelper(info,exportTmpDir,localEtcDir,fm,src);
		if (info.isExportsServiceAll()) {
			serviceHelper.exportAll();
		} else if (info.getExportsServiceList().length > 0) {
			serviceHelper.export(info.getExportsServiceList());
		}


		GdrExportHelper gdrHelper =  new GdrExportHelper(info,exportTmpDir,localEtcDir,fm,dpcm);
		if (info.isExportsGdrAll()) {
			gdrHelper.exportAll();
		} else if (info.getExportsGdrList().length > 0) {
			gdrHelper.export(info.getExportsGdrList());
		}
		

		EnvExportHelper envHelper = new EnvExportHelper(info,exportTmpDir,localEtcDir,em);
		if (info.isExportsEnvAll()) {
			envHelper.exportAll();
		} else if (info.getExportsEnvList().length > 0) {
			envHelper.export(info.getExportsEnvList());
		}
		

		TriggerExportHelper triggerHelper = new TriggerExportHelper(info,exportTmpDir,localEtcDir,fm,dstm);
		if (info.isExportsTriggerAll()) {
			triggerHelper.exportAll();
		} else if (info.getExportsTriggerList().length > 0) {
			triggerHelper.export(info.getExportsTriggerList());
		}
		

		CalendarExportHelper calendarHelper = new CalendarExportHelper(info,exportTmpDir,localEtcDir,fm,cm);
		if (info.isExportsCalendarAll()) {
			calendarHelper.exportAll();
		} else if (info.getExportsCalendarList().length > 0) {
			calendarHelper.export(info.getExportsCalendarList());
		}
		

		ProjectExportHelper projectHelper = new ProjectExportHelper(info,exportTmpDir,localEtcDir,fm);
		if (info.isExportsProjectAll()) {
			projectHelper.exportAll();
		} else if (info.getExportsProjectList().length > 0) {
			projectHelper.export(info.getExportsProjectList());
		}
		

		ApplogExportHelper applogHelper = new ApplogExportHelper(info,exportTmpDir,localEtcDir,fm,lm);
		if (info.isExportsApplogAll()) {
			applogHelper.exportAll();
		} else if (info.getExportsApplogList().length > 0) {
			applogHelper.export(info.getExportsApplogList());
		}
		

		MountExportHelper mountHelper = new MountExportHelper(info,exportTmpDir,localEtcDir,fm);
		if (info.isExportsMountAll()) {
			mountHelper.exportAll();
		} else if (info.getExportsMountList().length > 0) {
			mountHelper.export(info.getExportsMountList());
		}
		

		GsExportHelper gsHelper = new GsExportHelper(info,exportTmpDir,localEtcDir,fm,gsm);
		if (info.isExportsGsAll()) {
			gsHelper.exportAll();
		} else if (info.getExportsGsList().length > 0) {
			gsHelper.export(info.getExportsGsList());
		}


		// The helper reads the logic tree when it is made, so it is made only with the module.
		if (gcl == null) {
			// A missing module is reported only when Gcl was actually requested; otherwise it
			// passes silently.
			if (info.isExportsGclAll() || info.getExportsGclList().length > 0) {
				info.addErrorMessage(Messages.getString("export.error.nomodule", "Gcl"));
			}
		} else {
		GclExportHelper gclHelper = new GclExportHelper(info,exportTmpDir,localEtcDir,fm,gcl);
		if (info.isExportsGclAll()) {
			gclHelper.exportAll();
		} else if (info.getExportsGclList().length > 0) {
			gclHelper.export(info.getExportsGclList());
		}
		}
		
		

		try {
			// The etc directory is dropped before zipping when no helper wrote into it, so the
			// archive holds it only when it has content.
			if (localEtcDir.list().length == 0) {
				localEtcDir.delete();
			}
			// The zip is written beside the working directory rather than inside it, so the
			// cleanup in finally removes the sources but not the archive.
			zipExportFile(exportTmpDir, info);
		} catch (Exception e) {
			Res.log().fwarn("Failed to compress files.",e);
			info.addErrorMessage(Messages.getString("export.error.zip"));
			// when export tmp cannot compressed , process will be finished
			return info;
		} finally {
			// finally also runs after the return in the catch, so the working directory is removed
			// whether or not zipping succeeded.
			deleteExportTmpDir(exportTmpDir, info);
		}

		return info;
	}

	/**
	 * Builds one audit line. For example, all groups plus users a and b gives "Export processing
	 * was performed.[Group,User[a, b]]", followed by |USER=, |DESCRIPTION= and |HOST= when the
	 * caller's session is found.
	 */
	private String buildExportLog(ExportInfo info){
		StringBuilder message= new StringBuilder();
		
		if (info.isExportsGroupAll()) {
			addExportType(message, "Group");
		} else if (info.getExportsGroupList().length > 0) {
			addExportType(message, "Group"+Arrays.toString(info.getExportsGroupList()));
		}
		
		if (info.isExportsUserAll()) {
			addExportType(message, "User");
		} else if (info.getExportsUserList().length > 0) {
			addExportType(message, "User"+Arrays.toString(info.getExportsUserList()));
		}
		
		if (info.isExportsServiceAll()) {
			addExportType(message, "Service");
		} else if (info.getExportsServiceList().length > 0) {
			addExportType(message, "Service"+Arrays.toString(info.getExportsServiceList()));
		}
		
		if (info.isExportsGdrAll()) {
			addExportType(message, "Gdr");
		} else if (info.getExportsGdrList().length > 0) {
			addExportType(message, "Gdr"+Arrays.toString(info.getExportsGdrList()));
		}
		
		if (info.isExportsEnvAll()) {
			addExportType(message, "Env");
		} else if (info.getExportsEnvList().length > 0) {
			addExportType(message, "Env"+Arrays.toString(info.getExportsEnvList()));
		}
		
		if (info.isExportsTriggerAll()) {
			addExportType(message, "Trigger");
		} else if (info.getExportsTriggerList().length > 0) {
			addExportType(message, "Trigger"+Arrays.toString(info.getExportsTriggerList()));
		}
		
		if (info.isExportsCalendarAll()) {
			addExportType(message, "Calendar");
		} else if (info.getExportsCalendarList().length > 0) {
			addExportType(message, "Calendar"+Arrays.toString(info.getExportsCalendarList()));
		}
		
		if (info.isExportsProjectAll()) {
			addExportType(message, "Project");
		} else if (info.getExportsProjectList().length > 0) {
			addExportType(message, "Project"+Arrays.toString(info.getExportsProjectList()));
		}
		
		if (info.isExportsApplogAll()) {
			addExportType(message, "Applog");
		} else if (info.getExportsApplogList().length > 0) {
			addExportType(message, "Applog"+Arrays.toString(info.getExportsApplogList()));
		}
		
		if (info.isExportsMountAll()) {
			addExportType(message, "Mount");
		} else if (info.getExportsMountList().length > 0) {
			addExportType(message, "Mount"+Arrays.toString(info.getExportsMountList()));
		}
		
		if (info.isExportsGsAll()) {
			addExportType(message, "Gs");
		} else if (info.getExportsGsList().length > 0) {
			addExportType(message, "Gs"+Arrays.toString(info.getExportsGsList()));
		}
		
		if (info.isExportsGclAll()) {
			addExportType(message, "Gcl");
		} else if (info.getExportsGclList().length > 0) {
			addExportType(message, "Gcl"+Arrays.toString(info.getExportsGclList()));
		}
		
		// The prefix and brackets are added after the categories, so an empty request logs "Export
		// processing was performed.[]".
		message.insert(0, "Export processing was performed.[");
		message.append("]");
		
		SessionInfo[] sessionInfo;
		try {
			// sessions are read with root rights so the current session can be found
			sessionInfo = (SessionInfo[])dssm.doAsRoot(new DataSpiderSessionManager.Action(){
					public Object run() throws Exception {
						return dssm.getAvailableSessions();
					}
				});
		} catch (Exception e) {
			Res.log().finfo("Failed in the get available sesseion.",e);
			// When the sessions cannot be read, the line is still logged, only without the user,
			// description and host.
			return message.toString();
		}
		
		
		for (SessionInfo session : sessionInfo) {
			// Only the first session whose ID matches the caller's is appended; if none matches,
			// the line ends at the closing bracket.
			if (context.getSession().getSessionID()==session.getSessionID()) {
				message.append("|");message.append("USER=");
				message.append(session.getUserName());
				message.append("|");message.append("DESCRIPTION=");
				message.append(session.getDescription());
				message.append("|");message.append("HOST=");
				message.append(session.getHost());
				break;
			}
		}
		return message.toString();
	}
	
	/**
	 * Puts commas only between entries, so "Group" followed by "User" gives "Group,User".
	 */
	private void addExportType(StringBuilder message,String typeName){
		if (message.length()>0) {
			message.append(",");
		}
		message.append(typeName);
	}
	
	/**
	 * Stamp down to the second for directory names; SimpleDateFormat is not thread-safe, and here
	 * it is used only from within the synchronized executeExport.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Returns null after adding an error whenever mkdir fails, including when a directory of that
	 * name already exists, for example from an earlier export in the same second whose directory
	 * was not removed.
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
				info.addErrorMessage(Messages.getString("export.error.mkdir",
						exportTmpDirPath));
				return null;
			}
		} catch (Exception e) {
			Res.log().finfo("Failed to create an export tmp dir.",e);
			info.addErrorMessage(Messages.getString("export.error.mkdir",
					exportTmpDirPath));
			return null;
		}
	}
	
	/**
	 * Same contract as createExportTmpDir: null plus an error message on failure, except that the
	 * message names only the etc subdirectory.
	 */
	private File createEtcDir(File exportTmpDir,ExportInfo info){
		
		File etcDir =null;
		try {
			etcDir = new File(exportTmpDir,ETC);
			
			boolean mkdir = etcDir.mkdir();
			if (mkdir) {
				return etcDir;
			} else {
				info.addErrorMessage(Messages.getString("export.error.mkdir",
						ETC));
				return null;
			}
		} catch (Exception e) {
			Res.log().finfo("Failed to create etc dir.",e);
			info.addErrorMessage(Messages.getString("export.error.mkdir",
					ETC));
			return null;
		}
	}
	
	/**
	 * For a working directory named export_ followed by 14 digits, the archive is that name plus
	 * .zip in the same temp folder. The path handed back is /tmp, then DataSpiderSystem.SEPARATOR,
	 * then that same file name, so it is built with that separator rather than File.separator.
	 */
	private void zipExportFile(File exportTmpDir,ExportInfo info) throws Exception{

		String localDestFilePath = exportTmpDir.getParentFile()
				+ File.separator + exportTmpDir.getName() + ".zip";

		String dsDestFilePath =
				"/tmp"+DataSpiderSystem.SEPARATOR
					+exportTmpDir.getName()+".zip";

		ZipUtil.compress(exportTmpDir, new File(localDestFilePath));

		info.setExportServerTmpPath(dsDestFilePath);
	}

	
	
	
	/**
	 * Works depth first so that each directory is emptied before its own delete, since File.delete
	 * does not remove a non-empty directory. A directory that cannot be removed adds an error to
	 * info but does not stop the rest of the walk.
	 */
	private void deleteExportTmpDir(File exportTmpDir,ExportInfo info){

		File[] files = exportTmpDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				deleteExportTmpDir(file,info);
				file.delete();
			} else {
				file.delete();
			}
		}
		boolean deleted = exportTmpDir.delete();
		if (!deleted) {
			Res.log().finfo("Failed to delete temporary file "+exportTmpDir.getName());
			info.addErrorMessage(Messages.getString("export.error.delete",exportTmpDir.getName()));
		}
	}
}
