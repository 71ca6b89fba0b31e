/*
 * Keeps a per-user list of recently opened project repository paths in a UTF-8 text file named
 * .recent, one path per line, inside the directory DataSpiderSystem.getDesktopDirectory returns
 * for the FileManager's user. load and save both create that directory and file first when they
 * are missing, so a user with no history reads back an empty array. add puts a new selection in
 * front of the stored list, trims it to the configured history size, and writes it back through
 * save. clear deletes the file.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.relayserver.designer.Configuration;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ConfigurationFile;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecentProjects {
	private static final int DEFAULT_MAX_RECENT_PROJECTS = 10;

	private RecentProjects() {
	}

	/**
	 * 最近開いたプロジェクトリスト(ファイルの存在確認)を返す
	 * 
	 * @param fm
	 *            FileManager
	 * @param localProjectManager
	 *            LocalProjectManager
	 * @return プロジェクトパス
	 */
	public static String[] load(FileManager fm, LocalProjectManager localProjectManager) throws Exception {
		Assert.notNull(fm, "FileManager");
		Assert.notNull(localProjectManager, "LocalProjectManager");
		ensureRecentFileExists(fm);
		List<String> myProjectList = Arrays.asList(localProjectManager.getMyProjectRepositories());
		List<String> recentList = new ArrayList<String>();
		InputStreamReader in = null;
		try {
			// インデックスファイル読み取り
			String recentFilePath = getRecentPath(fm.getUserName());
			in = new InputStreamReader(fm.getInputStream(recentFilePath), Charset.forName("UTF-8"));
			BufferedReader br = new BufferedReader(in);
			// A line is kept only when it is one of the user's own project repositories, so any
			// other path is silently dropped. Order follows the file, and duplicate lines stay
			// duplicated.
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				if (myProjectList.contains(line)) {
					recentList.add(line);
				}
			}
			return recentList.toArray(new String[recentList.size()]);
		} finally {
			// Closing the reader also closes the stream from getInputStream, and this runs even
			// when reading throws.
			if (in != null) {
				in.close();
			}
		}
	}

	/** 最近使ったプロジェクト名を保存します */
	public static void save(FileManager fm, String[] entries) throws Exception {
		Assert.notNull(fm, "FileManager");
		Assert.notNull(entries, "repositoryPaths");
		// save writes to the same path that load reads, so the directory and file are created
		// first in case they are missing.
		ensureRecentFileExists(fm);
		PrintWriter out = null;
		try {
			String path = getRecentPath(fm.getUserName());
			out = new PrintWriter(new OutputStreamWriter(fm.getOutputStream(path), Charset.forName("UTF-8")));
			for (String recentPj : entries) {
				// println ends each line with the platform line separator, and readLine in load
				// accepts either form.
				out.println(recentPj);
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * 最近使ったプロジェクトリストに新規プロジェクトを追加します。 リストは降順に並べられ、
	 * 追加するプロジェクトを含むlist.countが設定された最大数ならば、最後に追加されたプロジェクトを削除します。
	 * 
	 * @param selectedProjectList
	 *            選択したプロジェクトリスト
	 * @param localProjectManager
	 *            ローカルプロジェクト管理
	 * @param fm
	 *            ファイルマネージャ
	 */
	public static void add(List<String> selectedProjectList, LocalProjectManager localProjectManager, FileManager fm) throws Exception {
		List<String> recentProjectList = new ArrayList<String>();
		int maxRecentProjects = DEFAULT_MAX_RECENT_PROJECTS;

		Configuration config = ConfigurationFile.load(fm);
		// The configured size replaces the default and decides which branch runs below.
		maxRecentProjects = config.getProjectHistorySize();

		// Example with a limit of 10: a selection of 12 paths keeps indices 11 down to 2, newest
		// selection first, and the stored list is not read at all.
		if (selectedProjectList.size() >= maxRecentProjects) {
			for (int i = 0, j = selectedProjectList.size() - 1; i < maxRecentProjects; i++, j--) {
				recentProjectList.add(selectedProjectList.get(j));
			}
		} else {
			// Otherwise the selection goes first in reverse order, then earlier entries not
			// already present follow, up to the configured limit.
			for (int i = selectedProjectList.size() - 1; i >= 0; i--) {
				recentProjectList.add(selectedProjectList.get(i));
			}
			// The stored list is filtered through load, so only the user's own projects are merged
			// back. Example: selection [A, B] with stored [B, C] gives [B, A, C].
			for (String project : load(fm, localProjectManager)) {
				if (!recentProjectList.contains(project) && recentProjectList.size() < maxRecentProjects) {
					recentProjectList.add(project);
				}
			}
		}
		save(fm, recentProjectList.toArray(new String[recentProjectList.size()]));
	}

	public static void clear(FileManager fm) throws Exception {
		Assert.notNull(fm, "FileManager");

		String dtPath = getDtPath(fm.getUserName());
		if (!fm.exists(dtPath)) {
			// インデックスが作成されていないなら作成はせずに終了する
			return;
		}

		String path = getRecentPath(fm.getUserName());
		// A missing file already counts as cleared, and the next load recreates it empty.
		if (fm.exists(path)) {
			fm.rm(path);
		}
		return;
	}

	/**
	 * .dtフォルダと.recentファイルが無ければ作成します。
	 */
	private static void ensureRecentFileExists(FileManager fm) throws Exception {
		String dtPath = getDtPath(fm.getUserName());
		// The directory is created before the file because touch creates the file inside it.
		if (!fm.exists(dtPath)) {
			// 存在しなければ新規作成
			fm.mkdir(dtPath, false);
		}
		String path = getRecentPath(fm.getUserName());
		if (!fm.exists(path)) {
			// 存在しなければ新規作成
			fm.touch(path);
		}

	}

	/**
	 * userName/.dtフォルダのパスを取得します。
	 * 
	 * @param userName
	 *            ユーザ名
	 * @return フォルダパス
	 */
	private static String getDtPath(String userName) {
		return DataSpiderSystem.getDesktopDirectory(userName);
	}

	/**
	 * 最近使ったプロジェクトへのパスを取得します。
	 * 
	 * @param userName
	 *            ユーザ名
	 * @return インデックスファイルのパス
	 */
	private static String getRecentPath(String userName) {
		// Given desktop directory D, the result is D + SEPARATOR + .recent. load, save and clear
		// all use this path.
		return getDtPath(userName) + FilePath.SEPARATOR + ".recent";
	}
}
