/*
 * Exports application logger definitions. Names come from the logging manager's logger configs.
 * Each selected name is copied recursively from the logger folder under /etc/logging on the server
 * into logging/logger under the local etc directory. Every server file copied is then listed in
 * applog_acl.xml.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * applog export 用ヘルパークラス。
 */
public class ApplogExportHelper extends AbstractExportHelper {

	/**
	 * Server folder holding one entry per logger, joined with DataSpiderSystem.SEPARATOR rather
	 * than a fixed slash.
	 */
	private static final String SERVER_PATH = "/etc" + DataSpiderSystem.SEPARATOR + "logging" + DataSpiderSystem.SEPARATOR + "logger";

	private final FileManager fm;
	private final LoggingManager lm;
	private final Downloader downloader;

	/**
	 * @see AbstractExportHelper#AbstractExportHelper(ExportInfo, File, File)
	 */
	public ApplogExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm, LoggingManager lm) {
		super(info, exportTmpDir, localEtcDir);
		this.fm = fm;
		this.lm = lm;
		downloader = new Downloader(fm);
	}

	@Override
	String getEntryName() {
		return "application logs";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("ApplogExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		final List<String> allLoggerNameList = new ArrayList<String>();
		for(LoggerInfo logger : lm.getLoggerInfo()) {
			allLoggerNameList.add(logger.getConf().getName());
		}
		return allLoggerNameList.toArray(new String[allLoggerNameList.size()]);
	}

	@Override
	void download(String content) throws Exception {
		// A name missing on the server throws, which the base class turns into a not-exported
		// entry.
		if (!fm.exists(SERVER_PATH + DataSpiderSystem.SEPARATOR + content)) {
			throw new IllegalArgumentException(content + " not found.");
		}

		// applog ディレクトリを存在させる
		File localLoggingDir = new File(localEtcDir, "logging");
		// mkdir creates a single level, so logging is made before logger.
		if(!localLoggingDir.exists()) {
			localLoggingDir.mkdir();
		}
		File localDir = new File(localLoggingDir, "logger");
		if(!localDir.exists()) {
			localDir.mkdir();
		}

		// The Downloader instance is shared across all names and remembers every server file it
		// touches, which storeAcl reads afterwards.
		downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
	}

	@Override
	void storeAcl() throws Exception {
		StoreAclUtils.storeAcl(new File(exportTmpDir, "applog_acl.xml"), downloader.getDownloadedFiles());
	}

}
