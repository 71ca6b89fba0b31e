/*
 * Shows a single-page wizard in an internal frame that lists the version history of one repository
 * path and lets the user attach a tag (label) to one selected version. The constructor loads the
 * history through the proxy into versionInfos, and the table model, the tooltip and tag entry all
 * read that array. showWizard must run after construction to place this pane in the frame, pack it
 * and display it. The edit button, a double left-click, the right-click popup action and F2 all
 * call inputTag, which sends the label, reloads the history and repaints. Closing or cancelling
 * sets projectLabelConfigureInfo to null and disposes the frame.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.AbstractWizardPage;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ProjectLabelConfigureWizard extends WizardDialogPane {

	/**
	 * Supplies the version history and receives the label requests made by inputTag.
	 */
	private final LocalProjectManagerProxy	proxy;
	private final StudioManager		studioManager;
	private final LaunchManager		launchManager;
	/**
	 * Created in the constructor to host this pane; disposing it in cancel ends the dialog.
	 */
	private final DataSpiderInternalFrame	frame;

	private VersionSelectionPage			versionSelectionPage;
	private VersionTable					versionTable;

	/**
	 * Starts with the project name and repository path; inputTag overwrites its labels and
	 * selected version before each label request, and cancel sets it to null.
	 */
	private ProjectLabelConfigureInfo					projectLabelConfigureInfo;

	/**
	 * Row i of the table is versionInfos[i]; it starts as an empty array so the model reports zero
	 * rows, and it is replaced after each successful label request.
	 */
	private ProjectVersionInfo[]						versionInfos		= new ProjectVersionInfo[0];

	/**
	 * Keys are row indices; getValueAt prefixes the VERSION cell with "*" for any row present as a
	 * key, so if row 2 is a key and its version reads 5, the cell shows *5.
	 */
	private final Map<Integer, String>						versionInputMap		= new TreeMap<>();

	private JPopupMenu										popupMenu;

	/**
	 * Model column indices shared by createColumnModel, getValueAt and the columns header array,
	 * so all three must keep the same order.
	 */
	private static final int								INDEX_COL_VERSION	= 0;
	private static final int								INDEX_COL_MODIFIED	= 1;
	private static final int								INDEX_COL_MODIFIER	= 2;
	private static final int								INDEX_COL_COMMENT	= 3;
	private static final int								INDEX_COL_TAG		= 4;

	/**
	 * コンストラクタ
	 * @param proxy
	 * @param owner ダイアログの親コンポーネント
	 * @param studioManager StudioManager
	 * @param launchManager LaunchManager
	 * @param projectName プロジェクト名
	 * @param repositoryPath 対象の repository path
	 * @param canDownloadAll 全てのバージョンをダウンロードできるかどうか
	 * @throws Exception すべての例外
	 */
	ProjectLabelConfigureWizard(LocalProjectManagerProxy proxy, DataSpiderInternalFrame owner, StudioManager studioManager,
			LaunchManager launchManager, String projectName, String repositoryPath, boolean canDownloadAll) throws Exception {
		Assert.notNull(owner, "Owner component");
		Assert.notNull(studioManager, "StudioManager");
		Assert.notNull(launchManager, "LaunchManager");
		Assert.notNull(projectName, "project name");
		Assert.notNull(repositoryPath, "repository path");
		this.proxy = proxy;
		this.studioManager = studioManager;
		this.launchManager = launchManager;

		// Built before the history is fetched; if getVersionHistory throws, the exception leaves
		// the constructor and no frame is created.
		projectLabelConfigureInfo = new ProjectLabelConfigureInfo(projectName, repositoryPath);
		versionInfos = proxy.getVersionHistory(repositoryPath);


		// The frame title is formatted from the Title message with the project name.
		frame = new DataSpiderInternalFrame(Messages.getString("ProjectLabelConfigureWizard.Title", projectName), owner);
		initGUI();
	}

	/**
	 * 選択状態の ProjectLabelConfigureInfo を返す.
	 * @return 選択状態の ProjectLabelConfigureInfo。キャンセル時には null
	 */
	ProjectLabelConfigureInfo getProjectLabelConfigureInfo() {
		return projectLabelConfigureInfo;
	}

	/**
	 * ダイアログを表示する.
	 */
	void showWizard() {
		frame.setFrameIcon(IconManager.getImage("myprojects.icon.small"));
		// Makes closing the frame behave like Cancel, so the result is null after a close as well.
		frame.addInternalFrameListener(new ProjectDownloadWizardListener());
		frame.setName("ProjectLabelConfigureWizard.frame");

		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);

		// Runs after this pane is added to the content pane; pack then sizes the frame from the
		// 540x420 preferred size set in initGUI.
		super.initComponents();
		frame.pack();
		launchManager.showInternalDialog(frame, 1);
	}

	private void initGUI() {
		WizardStyle.setStyle(0);

		PageList model = new PageList();
		versionSelectionPage = new VersionSelectionPage();
		model.append(versionSelectionPage);
		// The page list holds only the version selection page.
		setPageList(model);

		// 右メニュー
		popupMenu = new JPopupMenu();
		// The popup offers one action, which calls inputTag on the selected row.
		popupMenu.add(new LabelInputAction());

		// Routes the wizard's Cancel to cancel(), which clears the result and disposes the frame.
		setCancelAction(new CancelAction());

		setPreferredSize(new Dimension(540, 420));
	}

	/**
	 * Cancel する
	 */
	private void cancel() {
		// Tags are sent immediately in inputTag, so callers get null here even when labels were
		// already applied before the dialog closed.
		projectLabelConfigureInfo = null;
		frame.dispose();
	}

	/**
	 * プロジェクトの大きいアイコンを返す.
	 * @return ImageIcon プロジェクトの大きいアイコン
	 */
	private ImageIcon getProjectLargeIcon() {
		StudioContext context = studioManager.getStudioContext();
		return context.getStudioResources().getProjectLargeIcon();
	}
	
	/**
	 * Prompts for a tag on the selected version, with its current labels as initial text, and
	 * sends it right away.
	 */
	private void inputTag() {
		int selectedRow = versionTable.getSelectedRow();
		// Covers calls with no selection, such as F2 or the popup action before any row is chosen.
		if (selectedRow == -1) {
			return;
		}

		// The selected view row is used directly as the index into versionInfos.
		ProjectVersionInfo selectVersionInfo = versionInfos[selectedRow];
		String initail = ProjectVersionInfo.toDisplayLabelsString(selectVersionInfo.getLabels());
		String tag = JOptionPane.showInputDialog(
				Messages.getString("ProjectLabelConfigureWizard.Tag.Input.Message"),
				initail);
		// null means the input dialog was cancelled; an empty string is not null and is sent as a
		// single empty label.
		if (tag == null) {
			return;
		}

		// The entered text becomes one label element without splitting, so "a, b" is sent as one
		// string.
		projectLabelConfigureInfo.setLabels(new String[] { tag });
		projectLabelConfigureInfo.setSelectedVersion(selectVersionInfo);

		try {
			proxy.label(projectLabelConfigureInfo);
			// The history is reloaded only after the label call succeeds, so the table reflects
			// the repository's state.
			versionInfos = proxy.getVersionHistory(projectLabelConfigureInfo.getRepositoryPath());
		} catch (Exception e) {
			// On failure the error dialog is shown and the method returns, leaving versionInfos
			// unchanged and skipping the repaint.
			new ErrorDialog(
					this,
					Messages.getString("ProjectLabelConfigureWizard.Tag.Error.Title"),
					Messages.getString("ProjectLabelConfigureWizard.Tag.Error.Message"),
					e,
					true).setVisible(true);
			return;
		}

		versionTable.repaint();
	}

	/**
	 * プロジェクトのバージョン一覧を選択する WizardPage.
	 */
	private class VersionSelectionPage extends AbstractWizardPage {

		private VersionSelectionPage() {
			super(Messages.getString("ProjectLabelConfigureWizard.VersionSelectionPage.Title"),
					Messages.getString("ProjectLabelConfigureWizard.VersionSelectionPage.Desc"),
					getProjectLargeIcon());
			setName("VersionSelectionPage");
		}

		public JComponent createWizardContent() {
			// Builds the panel first because addListeners needs the versionTable that
			// createVersionSelectionPanel creates.
			JPanel panel = createVersionSelectionPanel();
			panel.setBorder(getContentThinBorder());

			addListeners();

			return panel;
		}

		@Override
		public void setupWizardButtons() {
			fireButtonEvent(7000, "BACK");
			fireButtonEvent(7000, "NEXT");
			fireButtonEvent(7000, "FINISH");
			// The CANCEL button is relabelled with the Close message.
			fireButtonEvent(7003, "CANCEL", Messages.getString("ProjectLabelConfigureWizard.Close.Label"));
		}

		private JPanel createVersionSelectionPanel() {
			// versionTable is null until this page's content is built.
			versionTable = new VersionTable();

			JLabel label = new JLabel(Messages.getString("ProjectLabelConfigureWizard.VersionList.Label"));
			label.setDisplayedMnemonic('L');
			// The mnemonic L moves focus to the version table.
			label.setLabelFor(versionTable);

			JButton tagEditButton = new JButton(new AbstractAction(Messages.getString("ProjectLabelConfigureWizard.Edit.Label")) {

				public void actionPerformed(ActionEvent e) {
					inputTag();
				}

			});
			// Starts disabled; the selection listener below enables it only while a row is
			// selected, so the button never calls inputTag with no selection.
			tagEditButton.setEnabled(false);
			versionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					boolean selected = versionTable.getSelectedRow() != -1;
					tagEditButton.setEnabled(selected);
				}

			});

			JPanel tagInfoPanel = new JPanel();
			tagInfoPanel.setLayout(new BorderLayout());
			tagInfoPanel.add(tagEditButton, BorderLayout.EAST);

			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout(5, 5));
			panel.add(label, BorderLayout.NORTH);
			panel.add(new JScrollPane(versionTable), BorderLayout.CENTER);
			panel.add(tagInfoPanel, BorderLayout.SOUTH);
			return panel;
		}


		private void addListeners() {
			versionTable.addMouseListener(new MouseAdapter() {

				public void mouseClicked(MouseEvent event) {
					Point point = event.getPoint();
					// rowAtPoint gives -1 when the click is below the last row, which both
					// branches ignore.
					int row = versionTable.rowAtPoint(point);

					if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2) {
						// ダブルクリックされたときの処理
						if (row == -1) {
							// 何もない場所をクリック
							return;
						}
						// タグを入力する
						inputTag();

						return;
					}
					if (SwingUtilities.isRightMouseButton(event)) {
						// 右クリックメニューを表示して終了
						if (row == -1) {
							// 何もない場所をクリック
							return;
						}
						// Selects the clicked row first, because inputTag reads the table's
						// selected row rather than the clicked point.
						versionTable.changeSelection(row, 0, false, false);
						popupMenu.show(event.getComponent(), point.x, point.y);

						return;
					}

					// NOP
				}

			});

			versionTable.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent keyevent) {
					// F2 でタグ入力
					if (113 == keyevent.getKeyCode()) {
						inputTag();
						return;
					}
					// Keys other than F2 go on to the default adapter handling.
					super.keyPressed(keyevent);
				}

			});
		}
	}
	
	
	/**
	 * バージョン一覧を表示する table.
	 */
	private class VersionTable extends JTable {

		private VersionTable() {
			setName("VersionTable");
			// The model is set before the column model, which replaces the auto-created columns
			// with fixed ones titled from the columns array.
			setModel(new VersionTableModel());
			setColumnModel(createColumnModel());
			getTableHeader().setReorderingAllowed(false);	// 列の移動を禁止する
			// With single selection, getSelectedRow is the only row inputTag has to handle.
			getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	// 一行選択のみ
		}

		private TableColumnModel createColumnModel() {
			TableColumn versionCol = new TableColumn(INDEX_COL_VERSION);
			versionCol.setHeaderValue(columns[INDEX_COL_VERSION]);

			TableColumn modifiedCol = new TableColumn(INDEX_COL_MODIFIED);
			modifiedCol.setHeaderValue(columns[INDEX_COL_MODIFIED]);

			TableColumn modifierCol = new TableColumn(INDEX_COL_MODIFIER);
			modifierCol.setHeaderValue(columns[INDEX_COL_MODIFIER]);

			TableColumn commentCol = new TableColumn(INDEX_COL_COMMENT);
			commentCol.setHeaderValue(columns[INDEX_COL_COMMENT]);

			TableColumn labelsCol = new TableColumn(INDEX_COL_TAG);
			labelsCol.setHeaderValue(columns[INDEX_COL_TAG]);

			DefaultTableColumnModel colModel = new DefaultTableColumnModel();
			colModel.addColumn(versionCol);
			colModel.addColumn(modifiedCol);
			colModel.addColumn(modifierCol);
			colModel.addColumn(commentCol);
			colModel.addColumn(labelsCol);
			return colModel;
		}
		
		@Override
		public String getToolTipText(MouseEvent e) {
			int row = rowAtPoint(e.getPoint());

			// Trimming is only used for the blank check; the HTML below uses the untrimmed
			// comment.
			String comment = versionInfos[row].getComment().trim();
			if (comment.isEmpty()) {
				return null;
			}

			StringBuilder commentHtml = new StringBuilder();
			commentHtml.append("<html>");
			commentHtml.append(versionInfos[row].getComment().replaceAll("\n", "<br>"));
			commentHtml.append("</html>");

			return commentHtml.toString();
		}
	}

	private class VersionTableModel extends AbstractTableModel {

		/**
		 * One formatter per model instance, used only from the table's rendering calls.
		 */
		private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		public int getColumnCount() {
			return columns.length;
		}

		public int getRowCount() {
			// Guards against a null history array by reporting no rows.
			if (versionInfos == null) {
				return 0;
			}
			return versionInfos.length;
		}

		/**
		 * Values are ignored; AbstractTableModel marks every cell non-editable by default, and
		 * tags change only through inputTag.
		 */
		public void setValueAt(Object value, int row, int col) {
			// NOP
		}

		public Object getValueAt(int row, int col) {
			ProjectVersionInfo info = versionInfos[row];
			switch (col) {
			case INDEX_COL_VERSION:
				boolean editTag = versionInputMap.containsKey(row);
				return editTag ? "*" + info.getVersion() : info.getVersion();
			case INDEX_COL_MODIFIED:
				// getModified is treated as milliseconds since the epoch and shown in the fixed
				// yyyy/MM/dd HH:mm:ss pattern.
				return dateFormat.format(new Date(info.getModified()));
			case INDEX_COL_MODIFIER:
				return info.getModifier();
			case INDEX_COL_COMMENT:
				// The comment cell shows the abbreviated form; the full text appears in the
				// tooltip.
				return ProjectVersionInfo.toAbbreviationCommentString(info.getComment());
			case INDEX_COL_TAG:
				return ProjectVersionInfo.toDisplayLabelsString(info.getLabels());
			default:
				// Only the five INDEX_COL_ values are valid columns.
				throw new IllegalArgumentException("unknown col index: " + col);
			}
		}
	}
	
	private class ProjectDownloadWizardListener extends InternalFrameAdapter {
		public void internalFrameClosing(InternalFrameEvent event) {
			cancel();
		}
	}

	/**
	 * Header texts in INDEX_COL_ order; getColumnCount returns its length, five.
	 */
	private static final String[] columns = {
		Messages.getString("table.col.version"),
		Messages.getString("table.col.modified"),
		Messages.getString("table.col.modifier"),
		Messages.getString("table.col.comment"),
		Messages.getString("table.col.tag")
	};

	private class CancelAction extends AbstractAction {

		private CancelAction() {
			super(SwingResources.CANCEL_BUTTON_TEXT);
		}

		public void actionPerformed(ActionEvent event) {
			cancel();
		}
	}

	private class LabelInputAction extends AbstractAction {

		private LabelInputAction() {
			super(Messages.getString("ProjectLabelConfigureWizard.InputTag.Label"));
			// Shows F2 as the menu item's shortcut, matching the table's F2 key handling.
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		}

		public void actionPerformed(ActionEvent actionevent) {
			inputTag();
		}
	}
}
