/*
 * Shows, before a deploy, how the local project's scripts differ from the scripts of a service on
 * the server, in two side-by-side tables. initContentPane builds the local Script map and both
 * tables, and so must run before configureServerService, which uses them. configureServerService
 * loads the server's scripts, marks every one DELETED, then walks the local scripts to mark each
 * ADDED, UPDATED or NORMAL, and marks each matched server script NORMAL. The two selection
 * listeners keep both tables on the same script path. buildLogMessage reads the statuses left by
 * the last comparison to list added, updated and deleted scripts.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.event.BuildingEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.script.project.VersionInfo;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.font.TextAttribute;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * プロジェクトのデプロイ実行前に、ローカルのプロジェクトとサーバ上のサービスのスクリプトの差分を表示するPage。
 */
public class ProjectDeployPage_Compare extends BasicWizardPage {

	/**
	 * Update dates are stored as strings in this format, so the comparison works at one-second
	 * resolution: two timestamps inside the same second count as equal.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private final ProjectModel project;
	private final StudioService studioService;
	private final ConfigurationService configurationService;
	/**
	 * Proxy taken from the studio shell; configureServerService asks it for the server's script
	 * versions.
	 */
	private final ScriptRunnerContainer scriptRunnerContainer;

	/** スクリプトリスト表示エリアのサイズ */
	private Dimension scriptsPaneSize = new Dimension(250, 200);

	/** 現在のサーバ上のサービスの差分を表示するサービス名。 */
	private String serviceName;
	/**
	 * Keyed by script path in a TreeMap, so table rows come out sorted by path. It is filled once
	 * in initContentPane, and configureServerService rewrites its statuses on every call.
	 */
	private Map<String, Script> localScriptInfos;
	/**
	 * Replaced with a fresh map on every configureServerService call.
	 */
	private Map<String, Script> serverScriptInfos;

	private JTable localScriptList;
	private JTextArea localScriptInfo;
	private JTable serverScriptList;
	private JTextArea serverScriptInfo;

	/**
	 * Any failure while looking up the services is rethrown as IllegalStateException, so the page
	 * cannot exist without them.
	 */
	public ProjectDeployPage_Compare(Services services, ProjectModel project) {
		super(Messages.getString("ProjectDeployPage_Compare.Title"),
				Messages.getString("ProjectDeployPage_Compare.Desc"), getImageIcon(services));
		this.project = project;
		try {
			this.studioService = services.find(StudioService.class);
			this.configurationService = services.find(ConfigurationService.class);
			this.scriptRunnerContainer = studioService.getShell().getProxy(
					ScriptRunnerContainer.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void initButtons() {
		setButtonsEnabled(true, false, true);
	}

	@Override
	protected void initContentPane() {

		// ローカルプロジェクトのコンポーネント

		localScriptInfos = new TreeMap<String, Script>();
		// Status stays null unless the script failed to compile; only scripts that compiled are
		// checked for validation errors.
		for (final ScriptModel scriptModel : this.project.getAllScripts()) {
			final Script script = new Script(scriptModel.getScriptFullPath());
			if (scriptModel.getCompilationFailure() != null) {
				script.setStatus(Script.Status.WARNING);
			} else if (BuildingEvent.createAndGetHandledBy(scriptModel, this.configurationService).hasError()) {
				script.setValidationError(true);
			}
			final VersionInfo latestVersion;
			try {
				// Failure to read a version aborts building the page.
				latestVersion = scriptModel.getLatestVersion();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// Casts to the common VersionInfo implementation; any other implementation would throw
			// ClassCastException here.
			script.setVersion(((com.zenlatix.ds.common.script.version.VersionInfo) latestVersion).getVersion());
			script.setUpdateDate(((com.zenlatix.ds.common.script.version.VersionInfo) latestVersion).getModified());
			localScriptInfos.put(script.getPath(), script);
		}
		// A single column holds the Script objects themselves; the renderer shows their path
		// through toString.
		final DefaultTableModel scriptListTableModel = new DefaultTableModel(new String[][]{},
				new String[]{Messages.getString("ProjectDeployPage_Compare.Script.Label")});
		for (final Script script : localScriptInfos.values()) {
			scriptListTableModel.addRow(new Object[]{script});
		}

		localScriptList = new JTable(scriptListTableModel) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

		};
		// The local table keeps this renderer for good. The server table gets its renderer in
		// configureServerService, because setModel rebuilds its columns there.
		localScriptList.getColumnModel().getColumn(0).setCellRenderer(new TableCellRendererImpl());
		localScriptList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		localScriptList.getTableHeader().setResizingAllowed(false);
		localScriptList.getTableHeader().setReorderingAllowed(false);
		localScriptInfo = new JTextArea();
		localScriptInfo.setRows(5);
		localScriptInfo.setEditable(false);

		final FormPanel localProjectPanel = new FormPanel();
		final JScrollPane localScrollPane = new JScrollPane(localScriptList);
		localScrollPane.setPreferredSize(scriptsPaneSize);
		localProjectPanel.append(new JLabel(Messages.getString("ProjectDeployPage_Compare.LocalProject.Label")));
		localProjectPanel.appendWithTopLabel(Messages.getString("ProjectDeployPage_Compare.ScriptList.Label"),
				localScrollPane);
		localProjectPanel.appendWithTopLabel(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.Label"),
				new JScrollPane(localScriptInfo));

		// サーバ上のサービスのコンポーネント

		serverScriptList = new JTable() {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		serverScriptList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		serverScriptList.getTableHeader().setResizingAllowed(false);
		serverScriptList.getTableHeader().setReorderingAllowed(false);

		serverScriptInfo = new JTextArea();
		serverScriptInfo.setRows(5);
		serverScriptInfo.setEditable(false);

		final FormPanel serverServicePanel = new FormPanel();
		final JScrollPane serverScrollPane = new JScrollPane(serverScriptList);
		serverScrollPane.setPreferredSize(scriptsPaneSize);
		serverServicePanel.append(new JLabel(Messages.getString("ProjectDeployPage_Compare.ServerService.Label")));
		serverServicePanel.appendWithTopLabel(Messages.getString("ProjectDeployPage_Compare.ScriptList.Label"),
				serverScrollPane);
		serverServicePanel.appendWithTopLabel(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.Label"),
				new JScrollPane(serverScriptInfo));

		// PageのContentPane

		final JPanel panel = new JPanel();
		// One row, two equal columns: local project on the left, server service on the right.
		panel.setLayout(new GridLayout(1, 2));
		panel.add(localProjectPanel);
		panel.add(serverServicePanel);
		addComponent(panel);

		// コンポーネントのイベント処理

		localScriptList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips events fired while a selection is still changing, so the detail text is
				// rebuilt once per final selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (localScriptList.getSelectedRow() < 0) {
					localScriptInfo.setText("");
					return;
				}

				// View and model rows match here because no sorter is installed on the table.
				final Script selectedScript = (Script) scriptListTableModel.getValueAt(
						localScriptList.getSelectedRow(), 0);
				final StringBuilder builder = new StringBuilder();
				// If building the text fails, the error message is appended after whatever text
				// was already built.
				try {
					builder.append(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.Script.Label")
							+ selectedScript.getPath() + "\n");
					builder.append(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.Version.Label")
							+ selectedScript.getVersion() + "\n");
					builder.append(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.UpdateDate.Label")
							+ selectedScript.getUpdateDate() + "\n");
					// Compile and validation warnings appear only in the local details.
					if (Script.Status.WARNING == selectedScript.getStatus()) {
						builder.append(Messages.getString("ProjectDeployPage_Compare.LocalScriptWarningMessage"));
					}
					if (selectedScript.isValidationError()) {
						builder.append(Messages.getString("ProjectDeployPage_Compare.LocalScriptValidationMessage"));
					}
				} catch (Exception ex) {
					builder.append(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.ErrorMessage"));
				}
				localScriptInfo.setText(builder.toString());

				// Script.equals compares only paths, so this finds the server row for the same
				// script. changeSelection fires the server listener, which finds the local row
				// already selected; an unchanged selection raises no further event, so the two
				// listeners do not loop.
				final int count = serverScriptList.getRowCount();
				for (int i = 0; i < count; i++) {
					if (selectedScript.equals(serverScriptList.getValueAt(i, 0))) {
						serverScriptList.changeSelection(i, 0, false, false);
						return;
					}
				}
				// A local script missing on the server (ADDED) clears the server selection, and
				// the server listener then blanks its details.
				serverScriptList.clearSelection();
			}
		});

		serverScriptList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (serverScriptList.getSelectedRow() < 0) {
					serverScriptInfo.setText("");
					return;
				}

				final Script selectedScript = (Script) serverScriptList.getValueAt(serverScriptList.getSelectedRow(), 0);
				final StringBuilder builder = new StringBuilder();
				try {
					builder.append(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.Script.Label")
							+ selectedScript.getPath() + "\n");
					builder.append(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.Version.Label")
							+ selectedScript.getVersion() + "\n");
					builder.append(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.UpdateDate.Label")
							+ selectedScript.getUpdateDate() + "\n");
				} catch (Exception ex) {
					builder.append(Messages.getString("ProjectDeployPage_Compare.ScriptDetail.ErrorMessage"));
				}
				serverScriptInfo.setText(builder.toString());

				final int count = localScriptList.getRowCount();
				for (int i = 0; i < count; i++) {
					if (selectedScript.equals(localScriptList.getValueAt(i, 0))) {
						localScriptList.changeSelection(i, 0, false, false);
						return;
					}
				}
				// A script that exists only on the server (DELETED) has no local row, so the local
				// selection is cleared.
				localScriptList.clearSelection();
			}

		});

	}

	/**
	 * ServiceNamePageで指示されたサービス名のサービスに対する差分を表示するように内容をセットします。
	 */
	void configureServerService(String serviceName) {
		// Remembered so that buildLogMessage can skip running the comparison again for the same
		// name.
		this.serviceName = serviceName;

		// A new model each call drops rows left from an earlier service name.
		final DefaultTableModel scriptListTableModel = new DefaultTableModel(new String[][]{},
				new String[]{Messages.getString("ProjectDeployPage_Compare.Script.Label")});
		serverScriptList.clearSelection();
		serverScriptInfo.setText("");

		try {
			// サーバ上のサービスからスクリプトリストを取得
			final Map<String, com.zenlatix.ds.common.script.version.VersionInfo> scriptInfos = this.scriptRunnerContainer
					.getScriptInfos(serviceName);
			// If the service does not exist, the map stays empty, and every local script without a
			// compile warning becomes ADDED.
			serverScriptInfos = new TreeMap<String, Script>();
			for (final String scriptPath : scriptInfos.keySet()) {
				final Script script = new Script(scriptPath);
				final com.zenlatix.ds.common.script.version.VersionInfo version = scriptInfos.get(scriptPath);
				script.setVersion(version.getVersion());
				script.setUpdateDate(version.getModified());
				// The loop below sets matched scripts to NORMAL; any server script still DELETED
				// afterwards has no local counterpart.
				script.setStatus(Script.Status.DELETED); // ここでは一旦全ファイルをDELETED状態にしておく
				serverScriptInfos.put(scriptPath, script);
			}
		} catch (ServiceNotFoundException e) {
			// サーバ上に指定されたサービスが存在しない場合
			serverScriptInfos = new TreeMap<String, Script>();
			serverScriptList.setModel(scriptListTableModel);
		}

		// サーバとローカルにそれぞれ何があるか比較、差分を求める
		for (final Script localScript : localScriptInfos.values()) {
			if (Script.Status.WARNING == localScript.getStatus()) {
				// コンパイルエラーの場合、NORMALに変更せず
				continue;
			}
			final Script serverScript = serverScriptInfos.get(localScript.getPath());
			if (serverScript == null) {
				// サーバ上に存在しないものは新規
				localScript.setStatus(Script.Status.ADDED);
				continue;
			}
			// Both version and formatted date must match. Example: version "5" on both sides with
			// dates in the same second gives NORMAL; local "5" against server "4" gives UPDATED.
			if (localScript.getVersion().equals(serverScript.getVersion())
					&& localScript.getUpdateDate().equals(serverScript.getUpdateDate())) {
				// 差分がなかった
				localScript.setStatus(Script.Status.NORMAL);
				serverScript.setStatus(Script.Status.NORMAL);
			} else {
				// 修正されたものは上書き対象
				localScript.setStatus(Script.Status.UPDATED);
				serverScript.setStatus(Script.Status.NORMAL);
			}
		}

		// 差分を表示
		for (final Script script : serverScriptInfos.values()) {
			scriptListTableModel.addRow(new Object[]{script});
		}
		serverScriptList.setModel(scriptListTableModel);
		// Renderer set again because setModel rebuilt the columns.
		serverScriptList.getColumnModel().getColumn(0).setCellRenderer(new TableCellRendererImpl());
	}

	/**
	 * プロジェクトのデプロイで生成されるログメッセージを作成します。
	 * 
	 * @param serviceName
	 *            サービス名
	 * @return ログメッセージ
	 */
	String buildLogMessage(String serviceName) {
		// Ensures the statuses reflect this service; with the same name the last comparison is
		// reused.
		if (!serviceName.equals(this.serviceName)) {
			configureServerService(serviceName);
		}

		final StringBuilder builder = new StringBuilder();
		builder.append(Messages.getString("ProjectDeployPage_Compare.Deploy.Log.Message", this.project.getName(),
				serviceName));
		// Each changed script becomes a marker, its path and its version, separated by commas.
		// Example: ADDED a/x version 1 and DELETED b/y version 2 give "{+a/x version:1,-b/y
		// version:2}".
		builder.append("|SCRIPT={");
		for (final Script script : localScriptInfos.values()) {
			switch (script.getStatus()) {
			case ADDED:
				builder.append("+");
				break;
			case UPDATED:
				builder.append("*");
				break;
			// NORMAL and WARNING scripts are left out. Every local script has a status by now
			// because a comparison has run.
			default:
				continue;
			}
			builder.append(script.getPath() + " version:" + script.getVersion());
			builder.append(",");
		}
		for (final Script script : serverScriptInfos.values()) {
			switch (script.getStatus()) {
			case DELETED:
				builder.append("-");
				break;
			default:
				continue;
			}
			builder.append(script.getPath() + " version:" + script.getVersion());
			builder.append(",");
		}
		// 末尾の区切り文字を取り除く
		if (builder.charAt(builder.length() - 1) == ',') {
			builder.deleteCharAt(builder.length() - 1);
		}
		builder.append("}");
		builder.append("|USER=" + this.studioService.getStudioContext().getLoginInfo().getUserID());
		builder.append("|SERVER_HOST=" + this.studioService.getStudioContext().getServerHost());
		builder.append("|SESSION_ID=" + this.studioService.getShell().getSessionID());

		return builder.toString();
	}

	/**
	 * Static because it is evaluated in the super() call, before any fields are set.
	 */
	private static ImageIcon getImageIcon(Services services) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		final StudioService desktopService = services.find(StudioService.class);
		return desktopService.getStudioContext().getStudioResources().getServiceLargeIcon();
	}

	/**
	 * スクリプトの状態に応じてリスト内のアイテムを描画します。
	 */
	private static class TableCellRendererImpl extends DefaultTableCellRenderer {
		/**
		 * For rows other than the selected one, a new JLabel replaces the shared label from the
		 * superclass. That label shows the path with default, non-selected colours and is red when
		 * validation failed; the selected row keeps the selection colours instead of red.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			final Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (comp instanceof JLabel) {
				final Script script = (Script) value;
				JLabel label = (JLabel) comp;

				if (table.getSelectedRow() != row) {
					label = new JLabel(value.toString());
					if (script.isValidationError()) {
						label.setForeground(Color.RED);
					}
				}

				label.setIcon(script.getIcon());
				// Always sets a font, so a label reused from an earlier DELETED row loses its
				// strike-through.
				if (Script.Status.DELETED == script.getStatus()) {
					configureStrikeThroughFont(label);
				} else {
					configureDefaultFont(label);
				}
				return label;
			} else {
				return comp;
			}
		}

		private void configureDefaultFont(JLabel label) {
			final Font font = label.getFont();
			label.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
		}

		private void configureStrikeThroughFont(JLabel label) {
			// Copies the current font attributes so family and size are kept, and only
			// strike-through is added.
			final Map attrMap = new HashMap();
			attrMap.putAll(label.getFont().getAttributes());
			attrMap.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			label.setFont(new Font(attrMap));
		}
	}

	/**
	 * Identity, hash and ordering use only the path, so the same script matches across the local
	 * and server tables whatever its version or status.
	 */
	private static class Script implements Comparable<Script> {

		/**
		 * ADDED means local only, UPDATED means the versions differ, DELETED means server only,
		 * WARNING means a local compile failure, and NORMAL means no difference.
		 */
		private enum Status {
			NORMAL, ADDED, UPDATED, DELETED, WARNING
		}

		private final String path;
		private String version;
		private String updateDate;

		/**
		 * Null until a status is assigned by initContentPane or configureServerService.
		 */
		private Status status;
		private boolean validationError;

		public Script(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUpdateDate() {
			return updateDate;
		}

		/**
		 * Milliseconds are turned into a DATE_FORMAT string, and the comparison uses that string.
		 */
		public void setUpdateDate(long updateDate) {
			this.updateDate = DATE_FORMAT.format(new Date(updateDate));
		}

		public Status getStatus() {
			return status;
		}

		public void setStatus(Status status) {
			this.status = status;
		}

		public boolean isValidationError() {
			return validationError;
		}

		public void setValidationError(boolean validationError) {
			this.validationError = validationError;
		}

		/**
		 * DELETED shares the default icon; the renderer marks it with strike-through instead.
		 */
		public ImageIcon getIcon() {
			switch (status) {
			case ADDED:
				return ResourceManager.getImageIcon("Script_added_small.png");
			case UPDATED:
				return ResourceManager.getImageIcon("Script_updated_small.png");
			case WARNING:
				return ResourceManager.getImageIcon("Script_warning_small.png");
			default:
				return ResourceManager.getImageIcon("Script_small.png");
			}
		}

		@Override
		public int compareTo(Script o) {
			return this.path.compareTo(o.path);
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Script)) {
				return false;
			}
			return path.equals(((Script) obj).getPath());
		}

		@Override
		public int hashCode() {
			return path.hashCode();
		}

		@Override
		public String toString() {
			return path;
		}
	}
}
