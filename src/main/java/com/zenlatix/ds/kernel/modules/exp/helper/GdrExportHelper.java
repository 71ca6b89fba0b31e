/*
 * Exports global resources. Names come from the data processing connection manager, and each
 * selected one is copied recursively from the dpc folder under /etc on the server into dpc under
 * the local etc directory. Every copied server file is then listed in dpc_acl.xml.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;

/**
 * gdr export 用ヘルパークラス。
 */
public class GdrExportHelper extends AbstractExportHelper {

	private static final String SERVER_PATH = "/etc" + DataSpiderSystem.SEPARATOR + "dpc";
	private final DataProcessingConnectionManager dpcm;
	private final Downloader downloader;

	/**
	 * @see AbstractExportHelper#AbstractExportHelper(ExportInfo, File, File)
	 */
	public GdrExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm, DataProcessingConnectionManager dpcm) {
		super(info, exportTmpDir, localEtcDir);
		this.dpcm = dpcm;
		downloader = new Downloader(fm);
	}

	@Override
	String getEntryName() {
		return "global resources";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("GdrExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		return dpcm.getGlobalResourceNames();
	}

	@Override
	void download(String content) throws Exception {
		// The existence check asks the manager, not the file system; unknown names throw, so the
		// base class records them as not exported.
		if(dpcm.getGlobalResource(content) == null) {
			throw new IllegalArgumentException(content + " not found.");
		}

		final File localDir = new File(localEtcDir, "dpc");
		// Created on the first download only, so the folder exists only when a resource was
		// copied.
		if(!localDir.exists()) {
			localDir.mkdir();
		}
		downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
	}

	@Override
	void storeAcl() throws Exception {
		// Lists every server entry copied across all names, folders included.
		StoreAclUtils.storeAcl(new File(exportTmpDir, "dpc_acl.xml"), downloader.getDownloadedFiles());
	}

}
