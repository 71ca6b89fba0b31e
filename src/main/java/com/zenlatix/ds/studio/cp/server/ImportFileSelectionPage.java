/*
 * Wizard page where the user picks a local file to import and sets the import options, which are
 * collected in a shared ImportInfo. createWizardContent builds the form first and only then
 * attaches listeners, because the listeners reference the components it creates. As the user
 * changes them, the merge checkbox, trigger checkbox and trigger combo write their values into the
 * info object, and changes to the file field switch the Next button on or off. When the Next page
 * event arrives, the page copies the local file through FileManager to a timestamped name under
 * /tmp, records that name in the info, calls ImportManager.executeImport, and merges the returned
 * path and messages back into the same info object. A copy failure is recorded as an error message
 * in the info instead of being thrown, and the import is then skipped.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.fo.chooser.LocalFileInputField;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * インポートファイル選択ページ.
 */
class ImportFileSelectionPage extends AbstractWizardPage {

	/** ImportExportWizardController */
	private final ImportExportWizardController controller;
	/** FileManager */
	private final FileManager fileManager;
	/** ImportManager */
	private final ImportManager importManager;
	/** ImportInfo */
	private final ImportInfo info;

	/** インポートファイル選択Field */
	private LocalFileInputField fileField;
	/** プロジェクト マージ CheckBox */
	private JCheckBox mergeCheckBox;
	/** Trigger Status CheckBox */
	private JCheckBox triggerStatusCheckBox;
	/** Trigger Status Option */
	private JComboBox<TriggerStatusComboBoxItem> triggerStatusComboBox;
	/** DataSpider Server ユーザーID配列 */
	@SuppressWarnings("unused")
	private String[] users;

	/**
	 * コンストラクタ.
	 * 
	 * @param controller ImportExportWizardController
	 * @param fileManager FileManager
	 * @param importManager ImportManager
	 * @param info ImportInfo
	 */
	ImportFileSelectionPage(final ImportExportWizardController controller, final FileManager fileManager,
			final ImportManager importManager, final ImportInfo info) {
		// The title, description and large icon go to the superclass constructor, which must run
		// first; this is why the null checks follow it rather than come before.
		super(Messages.getString("import.file.selection.title"), //$NON-NLS-1$
				Messages.getString("import.file.selection.desc"), //$NON-NLS-1$
				IconManager.getImage("icon.import.large")); //$NON-NLS-1$
		setName("ImportFileSelectionPage"); //$NON-NLS-1$

		Assert.notNull(controller, "ImportExportWizardController"); //$NON-NLS-1$
		Assert.notNull(fileManager, "FileManager"); //$NON-NLS-1$
		// The checks cover all four dependencies; the page listener later dereferences
		// fileManager, importManager and info without testing them.
		Assert.notNull(info, "ImportInfo");
		Assert.notNull(importManager, "ImportManager");

		this.controller = controller;
		this.fileManager = fileManager;
		this.info = info;
		this.importManager = importManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JComponent createWizardContent() {
		// インポートファイル選択 panel
		JPanel panel = createFileSelectionPanel();
		// The thin content border wraps the whole form panel built just above.
		panel.setBorder(getContentThinBorder());

		// リスナを追加する。
		addListeners();

		return panel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setupWizardButtons() {
		// 7001: ボタン有効, 7002: ボタン無効
		fireButtonEvent(7002, "BACK"); //$NON-NLS-1$
		// Back, Next and Finish all start disabled. Next becomes enabled only once the file field
		// reports a non-empty path.
		fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
		fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$
		// Making Next the default button lets Enter advance the wizard once Next is enabled.
		this.controller.setDefaultButtonByName("NEXT"); //$NON-NLS-1$
	}

	/**
	 * インポートファイル選択 panelを作成する。
	 * 
	 * @return 作成したpanel
	 */
	private JPanel createFileSelectionPanel() {
		// ファイル Label
		JLabel fileLabel = new JLabel(Messages.getString("label.file")); //$NON-NLS-1$

		// ファイル Field
		this.fileField = new LocalFileInputField();
		this.fileField.setName("ImportFileSelectionPage.fileField"); //$NON-NLS-1$
		this.fileField.setBrowseButtonText(Messages.getString("button.browse.text")); //$NON-NLS-1$
		this.fileField.setBrowseButtonMnemonic(MnemonicUtils.getMnemonic(Messages.getString("button.browse.mnemonic"))); //$NON-NLS-1$

		// プロジェクト マージ CheckBox
		this.mergeCheckBox = new JCheckBox(Messages.getString("checkbox.project.merge.import")); //$NON-NLS-1$
		this.mergeCheckBox.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("checkbox.project.merge.import.mnemonic"))); //$NON-NLS-1$

		// プロジェクト マージ説明 Label
		MultilineLabel mergeDescLabel = new MultilineLabel(Messages.getString("label.project.merge.import.desc")); //$NON-NLS-1$

		// Trigger Status CheckBox
		this.triggerStatusCheckBox = new JCheckBox(Messages.getString("trigger.status.import.checkbox")); //$NON-NLS-1$
		this.triggerStatusCheckBox.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("trigger.status.import.checkbox.mnemonic"))); //$NON-NLS-1$

		// Trigger Status Option
		this.triggerStatusComboBox = new JComboBox<TriggerStatusComboBoxItem>(new TriggerStatusComboBoxItem[] {TriggerStatusComboBoxItem.ENABLE, // $codepro.audit.disable.numericLiterals
				TriggerStatusComboBoxItem.DISABLE}); // $codepro.audit.disable.numericLiterals
		this.triggerStatusComboBox.setName("ImportFileSelectionPage.triggerStatusComboBox"); //$NON-NLS-1$
		// The combo starts disabled to match the unchecked trigger checkbox; the checkbox listener
		// keeps the two in step afterwards.
		this.triggerStatusComboBox.setEnabled(false);

		// Trigger Status 説明
		MultilineLabel triggerStatusDescLabel = new MultilineLabel(Messages.getString("trigger.status.import.desc")); //$NON-NLS-1$

		// 次へ 説明 Label
		MultilineLabel nextDescLabel = new MultilineLabel(Messages.getString("label.import.next.desc")); //$NON-NLS-1$
		// As with the other panels, capping the maximum height at the preferred height stops the
		// Y_AXIS BoxLayout from stretching this label.
		nextDescLabel.setMaximumSize(new Dimension(nextDescLabel.getMaximumSize().width, nextDescLabel.getPreferredSize().height));

		// NOTE Label
		MultilineLabel noteLabel = new MultilineLabel(Messages.getString("label.import.note", //$NON-NLS-1$
				LocalSystem.getProductionAbbreviation()));
		// The note about the import is drawn in red, apart from the neutral descriptions above it.
		noteLabel.setForeground(Color.RED);
		noteLabel.setMaximumSize(new Dimension(noteLabel.getMaximumSize().width, noteLabel.getPreferredSize().height));

		// インポートファイル選択 panel
		JPanel filePanel = new JPanel();
		filePanel.setLayout(new BorderLayout(5, 5)); // $codepro.audit.disable.numericLiterals
		filePanel.add(fileLabel, BorderLayout.WEST);
		filePanel.add(this.fileField, BorderLayout.CENTER);
		filePanel.setMaximumSize(new Dimension(filePanel.getMaximumSize().width, filePanel.getPreferredSize().height));

		// プロジェクト マージ オプション panel
		JPanel mergeOptionPanel = new JPanel();
		mergeOptionPanel.setLayout(new BorderLayout(5, 5)); // $codepro.audit.disable.numericLiterals
		mergeOptionPanel.add(this.mergeCheckBox, BorderLayout.NORTH);
		// The 10-pixel strut in the WEST slot indents the description beneath the checkbox placed
		// in the NORTH slot.
		mergeOptionPanel.add(Box.createHorizontalStrut(10), BorderLayout.WEST); // $codepro.audit.disable.numericLiterals
		mergeOptionPanel.add(mergeDescLabel, BorderLayout.CENTER);
		mergeOptionPanel.setMaximumSize(new Dimension(mergeOptionPanel.getMaximumSize().width, mergeOptionPanel.getPreferredSize().height));

		// Trigger Status 選択CheckBox panel
		JPanel triggerCheckBoxPanel = new JPanel();
		triggerCheckBoxPanel.setLayout(new BoxLayout(triggerCheckBoxPanel, BoxLayout.X_AXIS));
		triggerCheckBoxPanel.add(this.triggerStatusCheckBox);
		triggerCheckBoxPanel.add(Box.createHorizontalStrut(10)); // $codepro.audit.disable.numericLiterals
		triggerCheckBoxPanel.add(this.triggerStatusComboBox);
		triggerCheckBoxPanel.add(Box.createHorizontalGlue());
		triggerCheckBoxPanel.setMaximumSize(new Dimension(triggerCheckBoxPanel.getMaximumSize().width,
				triggerCheckBoxPanel.getPreferredSize().height));

		// Trigger Status オプション panel
		JPanel triggerStatusOptionPanel = new JPanel();
		triggerStatusOptionPanel.setLayout(new BorderLayout(5, 5)); // $codepro.audit.disable.numericLiterals
		triggerStatusOptionPanel.add(triggerCheckBoxPanel, BorderLayout.NORTH);
		triggerStatusOptionPanel.add(Box.createHorizontalStrut(10), BorderLayout.WEST); // $codepro.audit.disable.numericLiterals
		triggerStatusOptionPanel.add(triggerStatusDescLabel, BorderLayout.CENTER);
		triggerStatusOptionPanel.setMaximumSize(new Dimension(triggerStatusOptionPanel.getMaximumSize().width,
				triggerStatusOptionPanel.getPreferredSize().height));

		// panel
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(filePanel);
		panel.add(Box.createVerticalStrut(10)); // $codepro.audit.disable.numericLiterals
		panel.add(mergeOptionPanel);
		panel.add(Box.createVerticalStrut(10)); // $codepro.audit.disable.numericLiterals
		panel.add(triggerStatusOptionPanel);
		// The 40-pixel gap separates the option groups from the explanatory Next text and the note
		// below them.
		panel.add(Box.createVerticalStrut(40)); // $codepro.audit.disable.numericLiterals
		panel.add(nextDescLabel);
		panel.add(Box.createVerticalStrut(10)); // $codepro.audit.disable.numericLiterals
		panel.add(noteLabel);
		panel.add(Box.createVerticalGlue());

		return panel;
	}

	/**
	 * 各種リスナを追加する。
	 */
	private void addListeners() {
		// This must run after createFileSelectionPanel, which creates fileField and the checkbox
		// and combo components used here.
		addPageListener(new ImportFileSelectionPageListener());
		this.fileField.addChangeListener(new ImportFileFieldChangeListener());
		this.mergeCheckBox.addItemListener(new MergeCheckBoxItemListener());
		this.triggerStatusCheckBox.addActionListener(new TriggerStatusCheckBoxActionListener());
		this.triggerStatusComboBox.addActionListener(new TriggerStatusComboBoxActionListener());
	}

	/**
	 * インポートファイルを選択している時のみ、次へボタンを有効にする。
	 */
	private void toggleNextButton() {
		String filePath = this.fileField.getFilePath();
		// Only a null or empty path disables Next; any other value enables it, so a path of only
		// spaces, such as "  ", still enables the button.
		if (filePath == null || filePath.equals("")) { //$NON-NLS-1$
			fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
		} else {
			fireButtonEvent(7001, "NEXT"); //$NON-NLS-1$
		}
	}

	/**
	 * Trigger Status Optionを設定する。
	 */
	private void setTriggerStatusOption() {
		// While the checkbox is unchecked the option is NONE, whatever the combo shows. When it is
		// checked, the option of the selected item is used, for example DISABLE's option if
		// DISABLE is selected.
		if (this.triggerStatusCheckBox.isSelected()) {
			TriggerStatusComboBoxItem item = (TriggerStatusComboBoxItem) this.triggerStatusComboBox.getSelectedItem();
			this.info.setTriggerStatusOption(item.getOption());
		} else {
			this.info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.NONE);
		}
	}

	/**
	 * インポートファイル選択ページ用のリスナ.<br>
	 * ・次へボタンが押された場合、サーバに対しインポート処理を実行する。
	 */
	private class ImportFileSelectionPageListener implements PageListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void pageEventFired(final PageEvent event) {
			int id = event.getID();

			// 次へ ボタンが押された場合
			if (id == 7100) {
				String filePath = ImportFileSelectionPage.this.fileField.getFilePath();

				// The stored name is the current milliseconds plus the base file name. For
				// example, at time 1000 with path C:\data\a.zip the name is "1000_a.zip". The copy
				// target adds the /tmp prefix, but the info receives only the bare name.
				String importFilePath = System.currentTimeMillis() + "_" + getFileName(filePath); //$NON-NLS-1$
				try {
					copy(filePath, "/tmp" + DataSpiderSystem.SEPARATOR + importFilePath); //$NON-NLS-1$
				} catch (Exception e) {
					// On a copy failure the exception message is added to the info's errors, and
					// the method returns before executeImport and setImportFilePath run.
					info.addErrorMessage(e.getMessage());
					return;
				}

				info.setImportFilePath(importFilePath);

				// executeImport returns a separate ImportInfo. Its results are copied into this
				// page's info object so that anyone holding that object sees them.
				ImportInfo response = importManager.executeImport(info);
				copyInfo(response, info);
			}
		}

		/**
		 * Copy Info
		 * 
		 * @param source Source
		 * @param dest Dest
		 */
		private void copyInfo(final ImportInfo source, final ImportInfo dest) {
			// The import path in dest is overwritten by the response's path, while error and
			// normal messages are appended, so entries already in dest are kept.
			dest.setImportFilePath(source.getImportFilePath());

			String[] errorMessages = source.getErrorMessages();
			for (String msg : errorMessages) {
				dest.addErrorMessage(msg);
			}

			String[] messages = source.getMessages();
			for (String msg : messages) {
				dest.addMessage(msg);
			}
		}

		/**
		 * Local system path -> DataSpider system path にコピーする。
		 * 
		 * @param localPath Local system path
		 * @param dsPath DataSpider system path
		 * @throws Exception コピー失敗
		 */
		private void copy(final String localPath, final String dsPath) throws Exception {
			BufferedOutputStream out = null;
			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(new File(localPath)));
				out = new BufferedOutputStream(ImportFileSelectionPage.this.fileManager.getOutputStream(dsPath));
				// The stream is copied in 4096-byte chunks until read returns -1; only the first
				// len bytes of each chunk are written, so a short final read writes no stale
				// bytes.
				byte[] buf = new byte[4096]; // $codepro.audit.disable.numericLiterals
				int len = in.read(buf);
				while (len != -1) {
					out.write(buf, 0, len);
					len = in.read(buf);
				}
			} finally {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					// Closing the buffered output stream flushes its last buffered bytes to the
					// FileManager stream; without the close, the tail of the file could be lost.
					out.close();
				}
			}
		}

		/**
		 * ファイル名を取得する。
		 * 
		 * @param path 文字列パス
		 * @return ファイル名
		 */
		private String getFileName(final String path) {
			int slashIndex = path.lastIndexOf("/"); //$NON-NLS-1$
			int backSlashIndex = path.lastIndexOf("\\"); //$NON-NLS-1$

			// The text after whichever separator occurs last is taken. For example, for
			// C:\d/s\f.zip the slash is at index 4 and the backslash at index 6, giving f.zip. The
			// two indices are equal only when both are -1, and then the whole path is returned.
			if (slashIndex > backSlashIndex) {
				return path.substring(slashIndex + 1);
			} else if (slashIndex < backSlashIndex) {
				return path.substring(backSlashIndex + 1);
			}

			return path;
		}
	}

	/**
	 * インポートファイル変更リスナ.<br>
	 * インポートファイルをチェックし、ボタンの有効/無効を切り替える。
	 */
	private class ImportFileFieldChangeListener implements ChangeListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void stateChanged(final ChangeEvent event) {
			// Next is re-evaluated on every change, so clearing the field disables Next again.
			toggleNextButton();
		}

	}

	/**
	 * マージ CheckBox アイテムリスナ.
	 */
	private class MergeCheckBoxItemListener implements ItemListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void itemStateChanged(final ItemEvent event) {
			int state = event.getStateChange();
			// The merge flag is set true on SELECTED and false on DESELECTED, so the info always
			// mirrors the checkbox.
			ImportFileSelectionPage.this.info.setMergeProject(state == ItemEvent.SELECTED);
		}

	}

	/**
	 * Trigger Status CheckBox アクションリスナ.
	 */
	private class TriggerStatusCheckBoxActionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {
			// Trigger Status オプションCheckBoxが選択された場合、
			// Trigger Status オプションComboBoxを有効にする。
			ImportFileSelectionPage.this.triggerStatusComboBox.setEnabled(ImportFileSelectionPage.this.triggerStatusCheckBox.isSelected());
			// The option is recomputed after the combo's enabled state changes, so unchecking
			// resets the info to NONE at once.
			setTriggerStatusOption();
		}
	}

	/**
	 * Trigger Status ComboBox アクションリスナ.
	 */
	private class TriggerStatusComboBoxActionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(final ActionEvent event) {
			// A combo change is routed through setTriggerStatusOption, which ignores the combo's
			// value and writes NONE while the checkbox is unchecked.
			setTriggerStatusOption();
		}
	}
}
