/*
 * Console command that prints one of three tables for a project repository under /share/projects
 * or a user's /home projects directory: general project information, the version history (-v), or
 * the script list (-l). execute first validates option combinations and builds the repository
 * path. It then checks that the path exists and is readable, and picks one builder; every builder
 * gets its data from LocalProjectManager. The script list is sorted by stored display index, then
 * rebuilt through a tree of Folder objects so scripts appear grouped under folders in the folder
 * order stored in the project extensions. init must run before execute, because the four managers
 * are assigned there.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.script.project.VersionInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * ローカルプロジェクトの情報（プロジェクトのバージョン一覧やプロジェクトごとのスクリプト一覧）をコンソールに出力するコマンドです。<br>
 * 
 * <ul>
 * <li>-s オプション</li>
 * <ul>
 * <li>共有ドライブにあるプロジェクトの情報を表示します。
 * </ul>
 * 
 * <li>-u オプション</li>
 * <ul>
 * <li>他ユーザのプロジェクト情報を表示します。
 * <li>root ユーザだけが他ユーザのプロジェクト情報の表示を行えます。
 * </ul>
 * 
 * <li>-v オプション</li>
 * <ul>
 * <li>プロジェクトのバージョン一覧を表示します。
 * </ul>
 * 
 * <li>-l オプション</li>
 * <ul>
 * <li>プロジェクトごとのスクリプト一覧が表示します。
 * </ul>
 * 
 * </ul>
 * 
 * <br>
 * 
 */
public class proinfo extends AbstractConsoleCommand
{
	// 表示されたスクリプトの順序を保存する際に使用
	private static final String KEY_SCRIPT_ORDER_PREFIX = "id_";

	// フォルダの表示順情報を保存する際に使用
	private static final String KEY_INDEX = "index";
	/**
	 * Key of the list attribute in the project extensions that holds folder paths. Parents must
	 * come before their subfolders, because each nested folder is attached by looking up its
	 * parent already in the tree.
	 */
	private static final String KEY_FOLDERS = "folders";

	/**
	 * Separator inside project folder paths and script names; repository paths built in execute
	 * use DataSpiderSystem.SEPARATOR instead.
	 */
	private static final String SEPARATOR = "/";

	private UserManager um;
	private FileManager fm;
	private ProjectRepositoryManager prm;
	private ScriptRunnerContainer src;

	public void init() throws Exception
	{
		um = getContext().getProxy(UserManager.class);
		fm = getContext().getProxy(FileManager.class);
		prm = getContext().getProxy(ProjectRepositoryManager.class);
		src = getContext().getProxy(ScriptRunnerContainer.class);
	}

	public String getDescription()
	{
		return Messages.getString("proinfo.man.description");
	}

	public String getAttention()
	{
		return Messages.getString("proinfo.man.attention");
	}

	public String getExample()
	{
		return Messages.getString("proinfo.man.example");
	}

	public String getFormat()
	{
		return Messages.getString("proinfo.man.format");
	}

	public String getRelation()
	{
		return Messages.getString("proinfo.man.relation");
	}

	public String getShortDesc()
	{
		return Messages.getString("proinfo.man.shortdesc");
	}

	/**
	 * オプションを設定します。
	 */
	public List<CommandOption> getOptions()
	{
		List<CommandOption> list = super.getOptions();

		list.add(new CommandOption('s', "shared", 0, Messages.getString("proinfo.man.option.1")));
		// Only -u takes a value (count 1): the user whose home projects are read.
		list.add(new CommandOption('u', "user", 1, Messages.getString("proinfo.man.option.2")));
		list.add(new CommandOption('v', "version", 0,
				Messages.getString("proinfo.man.option.3")));
		list.add(new CommandOption('l', "script-list", 0, Messages.getString("proinfo.man.option.4")));
		return list;
	}

	public List<CommandArgument> getArguments()
	{
		List<CommandArgument> list = super.getArguments();

		list.add(new CommandArgument("project_name", CommandArgument.REQUIRED, Messages
				.getString("proinfo.man.argument.1")));

		return list;

	}

	/**
	 * コマンドを移譲します。<br>
	 * 処理するオプションは -s ，-u ，-v ，-l です。
	 * 
	 * @return コマンドの処理結果（TableData）
	 */
	public Object execute(CommandParam param) throws Exception
	{
		// ユーザとオプションを取得
		DSUser user = um.getUser();
		boolean shared = param.getOptionByShortName('s').getBooleanValue();
		Object userValue = param.getOptionByShortName('u').getValue();

		// -s and -u exclude each other because the shared path has no user part.
		if (shared && userValue != null)
		{
			throw new IllegalArgumentException(Messages.getString("proinfo.errmsg.3"));
		}

		// Any -u from a non-root user is rejected, even one naming that user's own account.
		if (userValue != null && user.isRoot() == false)
		{
			throw new IllegalArgumentException(Messages.getString("proinfo.errmsg.1"));
		}

		boolean outputVersionList = param.getOptionByShortName('v').getBooleanValue();
		boolean outputScriptList = param.getOptionByShortName('l').getBooleanValue();

		// -v and -l exclude each other; with neither, the general project information is shown.
		if (outputVersionList && outputScriptList)
		{
			throw new IllegalArgumentException(Messages.getString("proinfo.errmsg.4"));
		}

		String userName = userValue != null ? userValue.toString() : user.getName();
		String projectName = param.getArguments().get(0).getStringArgument();

		// プロジェクトのパスを作成
		StringBuilder builder = new StringBuilder();
		// A user name is inserted only for home repositories, which is how -u selects whose
		// directory is read.
		if (shared)
		{
			builder.append("/share");
		}
		else
		{
			builder.append("/home");
			builder.append(DataSpiderSystem.SEPARATOR + userName);
		}
		builder.append(DataSpiderSystem.SEPARATOR + "projects");
		builder.append(DataSpiderSystem.SEPARATOR + projectName);
		String repoPath = builder.toString();

		// Existence is checked before permissions, so a missing project yields
		// FileNotFoundException carrying the path rather than the readability error.
		if (fm.exists(repoPath) == false)
		{
			throw new FileNotFoundException(repoPath);
		}

		ProjectRepositoryInfo prInfo = prm.getInfo(builder.toString());
		if (prInfo.isReadable() == false)
		{
			throw new IllegalStateException(Messages.getString("proinfo.errmsg.2"));
		}

		TableData tableData;
		if (outputVersionList)
		{
			tableData = createProjectVersionList(repoPath);
		}
		else if (outputScriptList)
		{
			tableData = createScriptList(repoPath);
		}
		else
		{
			LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);
			ProjectInfo info = lpm.getProjectInfo(repoPath);
			tableData = createProjectInfomation(info);
		}

		return tableData;
	}

	/**
	 * リポジトリのバージョン一覧を表示する TableData オブジェクトを作成して返却します。
	 * 
	 * @param repositoryPath
	 * @throws ProjectException
	 * @throws IOException
	 */
	private TableData createProjectVersionList(String repositoryPath) throws ProjectException, IOException
	{
		LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);
		VersionInfo[] infos = lpm.getVersionHistory(repositoryPath);

		// ヘッダと表示データを持つ TableData オブジェクトを作成します。
		TableData tableData = new TableData();
		Header header = new Header(Messages.getString("proinfo.version.header"), new String[] {
				Messages.getString("proinfo.version.body.versionname"), Messages.getString("proinfo.version.body.modified"),
				Messages.getString("proinfo.version.body.modifier") });
		tableData.getTableDataMetaData().setHeader(header);

		// 更新日時日付書式
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		// One row per version in the order getVersionHistory returns; an empty history yields a
		// table with only the header.
		String[][] data = new String[infos.length][3];
		for (int i = 0; i < infos.length; i++)
		{
			data[i][0] = infos[i].getVersion();
			// getModified is treated as milliseconds since the epoch, as the Date constructor
			// expects, and formatted in the JVM default time zone.
			data[i][1] = format.format(new Date(infos[i].getModified()));
			data[i][2] = infos[i].getModifier();
		}
		tableData.setData(data);

		return tableData;
	}

	/**
	 * パラメータとして受け取った ProjectInfo を表示する TableData オブジェクトを作成して返却します。
	 * 
	 * @param info
	 * @return
	 */
	private TableData createProjectInfomation(ProjectInfo info)
	{
		TableData tableData = new TableData();
		tableData.getTableDataMetaData().setHeader(Messages.getString("proinfo.header.project.info"));

		DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		// Fixed six label/value rows: name, path, version, owner, created and modified.
		String[][] data = new String[6][2];
		data[0][0] = Messages.getString("proinfo.body.project.project.name");
		data[0][1] = info.getRepositoryName();
		data[1][0] = Messages.getString("proinfo.body.path");
		data[1][1] = info.getPath();
		data[2][0] = Messages.getString("proinfo.body.version");
		data[2][1] = info.getVersion();
		data[3][0] = Messages.getString("proinfo.body.owner");
		data[3][1] = info.getOwner();
		data[4][0] = Messages.getString("proinfo.body.created");
		data[4][1] = format.format(new Date(info.getCreated()));
		data[5][0] = Messages.getString("proinfo.body.modified");
		data[5][1] = format.format(new Date(info.getModified()));
		tableData.setData(data);

		return tableData;
	}

	/**
	 * スクリプトの一覧を表示する TableData オブジェクトを作成して返却します。
	 * 
	 * @param repositoryPath
	 * @throws Exception
	 */
	private TableData createScriptList(String repositoryPath) throws Exception
	{
		LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);

		LocalProject project = lpm.loadProject(repositoryPath);
		ScriptEntry[] scriptEntries = project.getScriptEntries();

		// スクリプトの並び順で比較する Comparator
		Comparator<ScriptEntry> comparator = new Comparator<ScriptEntry>()
		{
			// An exception while reading either index makes the pair compare equal. Arrays.sort on
			// objects is stable, so such entries keep their relative order.
			public int compare(ScriptEntry script1, ScriptEntry script2)
			{
				try
				{
					int index1 = getScriptIndex(project, script1);
					int index2 = getScriptIndex(project, script2);
					return Integer.valueOf(index1).compareTo(Integer.valueOf(index2));
				}
				catch (Exception e)
				{
					return 0;
				}
			}
		};

		// Sorting first means entries are later inserted in ascending index order. add(index,
		// entry) needs the index to be no larger than the folder's current size: indexes 0, 1, 2
		// into an empty folder land at 0, 1, 2, while index 5 into a list of size 2 throws
		// IndexOutOfBoundsException.
		Arrays.sort(scriptEntries, comparator);

		// folderPaths keeps the stored list order, which becomes the display order of the folders.
		ListAttribute folderList = project.getExtensions().getListAttribute(KEY_FOLDERS);
		String[] folderPaths = new String[folderList.size()];
		for (int i = 0, length = folderList.size(); i < length; i++)
		{
			folderPaths[i] = folderList.getString(i);
		}

		scriptEntries = createSortedScriptEntries(project, scriptEntries, folderPaths);

		// スクリプト名、バージョン、更新日時、更新者をヘッダーに持つ TableData オブジェクトを作成します。
		TableData tableData = new TableData();
		Header header = new Header(Messages.getString("proinfo.header.script", Integer.valueOf(scriptEntries.length)),
				new String[] { Messages.getString("proinfo.header.script.script.name"),
						Messages.getString("proinfo.header.script.version"),
						Messages.getString("proinfo.header.script.lastupdate.date"),
						Messages.getString("proinfo.header.script.lastupdate.user") });
		tableData.getTableDataMetaData().setHeader(header);

		// 更新日時日付書式
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		String[][] data = new String[scriptEntries.length][4];
		for (int i = 0; i < scriptEntries.length; i++)
		{
			data[i][0] = scriptEntries[i].getName();
			// The last element of each script's version history is taken as its current version,
			// so every script needs at least one history entry.
			VersionInfo version = scriptEntries[i].getVersionHistory()[scriptEntries[i].getVersionHistory().length - 1];
			data[i][1] = version.getVersion();
			data[i][2] = format.format(new Date(version.getModified()));
			data[i][3] = version.getModifier();
		}
		tableData.setData(data);

		return tableData;
	}

	// 保存された表示順があればそれを、なければスクリプト属性の index を返す
	private int getScriptIndex(LocalProject project, ScriptEntry entry) throws Exception
	{
		// The extension key is id_ plus the entry ID, and -1 means nothing is stored, so the
		// script attribute index (default 0) is used. Example: extension id_7=3 gives 3 for ID 7
		// even when the script attribute says 1.
		int index = project.getExtensions().getInt(KEY_SCRIPT_ORDER_PREFIX + entry.getID(), -1);
		if (index != -1)
		{
			return index;
		}
		return entry.getScript().getAttributes().getInt(KEY_INDEX, 0);
	}

	/**
	 * Builds a tree: a root Folder, one Folder per stored path attached under its parent, and each
	 * script inserted at its display index into the folder named by its parent path. A depth-first
	 * walk then yields the final order. Top-level folders are named by bare name and nested ones
	 * by full path (a/b), which matches the strings getParentPath produces for lookups.
	 */
	private ScriptEntry[] createSortedScriptEntries(LocalProject project, ScriptEntry[] scriptEntries, String[] folderPaths)
			throws Exception
	{
		Folder rootDir = new Folder("rootDir");

		// フォルダを生成
		for (String folderPath : folderPaths)
		{
			String parentPath = getParentPath(folderPath);
			String folderName = getLeafFolderName(folderPath);

			if ("".equals(parentPath))
			{
				Folder folder = new Folder(folderName);
				rootDir.add(folder);
			}
			else
			{
				Folder folder = new Folder(parentPath + SEPARATOR + folderName);
				Folder parentFolder = rootDir.searchFolderByName(parentPath);
				parentFolder.add(folder);
			}
		}

		// スクリプトエントリーを追加
		for (ScriptEntry entry : scriptEntries)
		{
			String parentPath = getParentPath(entry.getName());
			if ("".equals(parentPath))
			{
				// Folders were added first, so the index counts positions among folders and
				// scripts together. With folder A already in root, a script with index 0 goes
				// before A and one with index 1 goes after it.
				rootDir.add(getScriptIndex(project, entry), entry);
			}
			else
			{
				Folder parentFolder = rootDir.searchFolderByName(parentPath);
				parentFolder.add(getScriptIndex(project, entry), entry);
			}
		}

		// ソート済みのスクリプトリストを取得
		List<ScriptEntry> sortedScriptEntries = new ArrayList<ScriptEntry>();
		// createScriptEntriesList fills and returns the same list it receives.
		sortedScriptEntries = rootDir.createScriptEntriesList(sortedScriptEntries);

		return sortedScriptEntries.toArray(new ScriptEntry[sortedScriptEntries.size()]);
	}

	/**
	 * 親フォルダのパスを取得します。
	 */
	private static String getParentPath(String folderPath)
	{
		// Example: a/b/c gives a/b and abc gives an empty string. A trailing separator, as in
		// a/b/, also gives an empty string rather than a/b.
		int separatorIndex = folderPath.lastIndexOf(SEPARATOR);
		if (separatorIndex < 0 || separatorIndex == folderPath.length() - SEPARATOR.length())
		{
			return "";
		}
		return folderPath.substring(0, separatorIndex);
	}

	/**
	 * フォルダパスから階層の一番下のフォルダ名を取得します。
	 */
	private static String getLeafFolderName(String folderPath)
	{
		// Example: a/b/c gives c and abc gives abc. For a/b/ the parent is empty, so the whole
		// a/b/ is returned.
		String parentPath = getParentPath(folderPath);
		if (parentPath == null || parentPath.length() == 0)
		{
			return folderPath;
		}
		return folderPath.substring(parentPath.length() + SEPARATOR.length());
	}

	/**
	 * フォルダを構造化するための内部クラス
	 * 
	 */
	private static class Folder
	{

		/**
		 * Bare name for top-level folders and full path for nested ones; searchFolderByName
		 * compares against it.
		 */
		private final String name;
		/**
		 * Holds Folder and ScriptEntry objects mixed in display order, kept raw so both types fit.
		 */
		private List entryList;

		public Folder(String name)
		{
			this.name = name;
			entryList = new LinkedList();
		}

		private String getName()
		{
			return name;
		}

		public void add(Object entry)
		{
			entryList.add(entry);
		}

		public void add(int index, Object entry)
		{
			entryList.add(index, entry);
		}

		// 配下のフォルダを再帰的に名前で検索する
		public Folder searchFolderByName(String name)
		{
			// Depth-first search that checks each child folder before descending into it. The
			// first match in list order wins, and null is returned when no folder has that name.
			for (int i = 0; i < entryList.size(); i++)
			{
				Object content = entryList.get(i);
				if (content instanceof Folder)
				{
					Folder folder = (Folder) content;
					if (folder.getName().equals(name))
					{
						return folder;
					}
					else
					{
						Folder result = folder.searchFolderByName(name);
						if (result != null)
						{
							return result;
						}
					}
				}
			}
			return null;
		}

		// 配下のスクリプトエントリーを表示順にリストへ追加する
		public List<ScriptEntry> createScriptEntriesList(List<ScriptEntry> scriptEntries)
		{
			// Pre-order walk: a folder's scripts are emitted at the folder's position among its
			// siblings, and objects of other types are skipped.
			for (int i = 0; i < entryList.size(); i++)
			{
				Object content = entryList.get(i);
				if (content instanceof Folder)
				{
					scriptEntries = ((Folder) content).createScriptEntriesList(scriptEntries);
				}
				else if (content instanceof ScriptEntry)
				{
					scriptEntries.add((ScriptEntry) content);
				}
			}

			return scriptEntries;
		}
	}
}
