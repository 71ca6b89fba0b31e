/*
 * Exports custom calendars. Names come from the calendar manager, and each selected one is copied
 * recursively from the calendar folder under /etc on the server into calendar under the local etc
 * directory. No ACL file is written for calendars.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * calendar export 用ヘルパークラス。
 */
public class CalendarExportHelper extends AbstractExportHelper {

	/**
	 * Server folder holding one entry per calendar name.
	 */
	private static final String SERVER_PATH = "/etc" + DataSpiderSystem.SEPARATOR + "calendar";
	private final FileManager fm;
	private final CalendarManager cm;
	private final Downloader downloader;

	/**
	 * @see AbstractExportHelper#AbstractExportHelper(ExportInfo, File, File)
	 */
	public CalendarExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm, CalendarManager cm) {
		super(info, exportTmpDir, localEtcDir);
		this.fm = fm;
		this.cm = cm;
		downloader = new Downloader(fm);
	}

	@Override
	String getEntryName() {
		return "calendar";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("CalendarExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		final List<String> allCalendarList = new ArrayList<String>();
		for(CustomCalendarInfo info : cm.getCustomCalendarInfos()) {
			allCalendarList.add(info.getName());
		}
		return allCalendarList.toArray(new String[allCalendarList.size()]);
	}

	@Override
	void download(String content) throws Exception {
		// Checked against the file manager rather than the calendar manager, so a listed calendar
		// with no server file is reported as not exported.
		if (!fm.exists(SERVER_PATH + DataSpiderSystem.SEPARATOR + content)) {
			throw new IllegalArgumentException(content + " not found.");
		}

		final File localDir = new File(localEtcDir, "calendar");
		// Created on the first download only, so no folder is made when nothing is selected.
		if(!localDir.exists()) {
			localDir.mkdir();
		}
		// An absolute local path is passed, so the Downloader does not resolve it against the home
		// directory.
		downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
	}

	@Override
	void storeAcl() throws Exception {
		// nop
	}

}
