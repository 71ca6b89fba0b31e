/*
 * Wizard page that asks for a local directory and runs a server export when NEXT is pressed. NEXT
 * starts disabled on entry and is enabled by a field change only when the path is non-empty. Each
 * such non-empty path is stored in the shared ExportInfo. On the NEXT page event, the export runs
 * through ExportManager, the returned settings and messages are merged into the shared info, the
 * server temp file is copied into the chosen directory, and then the temp file is deleted. A copy
 * failure is recorded as an error message in the info and is not thrown.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.fo.chooser.LocalDirectoryInputField;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Export할 디렉토리를 선택하거나 입력하는 Page 클래스
 * 
 */

class ExportDirSelectionPage extends AbstractWizardPage {

	// ////////////////////////////////////////////////////////////////////
	//
	// Instance Members
	//
	// ////////////////////////////////////////////////////////////////////

	private final ImportExportWizardController controller;
	private final FileManager fileManager;
	private final ExportManager exportManager;

	/**
	 * The caller's ExportInfo. This page writes the chosen directory into it and later merges the
	 * export result into it, so its holder sees the outcome.
	 */
	private final ExportInfo info;

	private LocalDirectoryInputField dirField;

	// ////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// ////////////////////////////////////////////////////////////////////

	ExportDirSelectionPage(ImportExportWizardController controller,
			FileManager fileManager, ExportManager exportManager,
			ExportInfo info) {
		super(Messages.getString("export.dir.selection.title"),
				Messages.getString("export.dir.selection.desc"), IconManager
						.getImage("icon.export.large"));

		setName("ExportDirSelectionPage");

		Assert.notNull(controller, "ImportExportWizardController");
		Assert.notNull(fileManager, "FileManager");
		Assert.notNull(exportManager, "ExportManager");
		Assert.notNull(info, "ExportInfo");

		this.controller = controller;
		this.fileManager = fileManager;
		this.exportManager = exportManager;
		this.info = info;
	}

	// ////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	// ////////////////////////////////////////////////////////////////////

	@Override
	public JComponent createWizardContent() {
		// addListeners must run after createDirSelectionPanel, because dirField is created there.
		JPanel panel = createDirSelectionPanel();
		panel.setBorder(getContentThinBorder());
		addListeners();
		return panel;
	}

	@Override
	public void setupWizardButtons() {
		// 7001: 버튼 활성화, 7002: 버튼 비활성화
		fireButtonEvent(7001, "BACK");
		// NEXT is disabled on entry whatever the field holds; only a later change in the field can
		// enable it again.
		fireButtonEvent(7002, "NEXT");
		fireButtonEvent(7002, "FINISH");
		controller.setDefaultButtonByName("NEXT");
	}

	// ////////////////////////////////////////////////////////////////////
	//
	// Private Methods
	//
	// ////////////////////////////////////////////////////////////////////

	private JPanel createDirSelectionPanel() {
		JLabel dirLabel = new JLabel(Messages.getString("label.dir"));

		dirField = new LocalDirectoryInputField();
		dirField.setBrowseButtonText(Messages.getString("button.browse.text"));
		dirField.setBrowseButtonMnemonic(MnemonicUtils.getMnemonic(Messages
				.getString("button.browse.mnemonic")));
		dirField.requestFocus();

		MultilineLabel descLabel = new MultilineLabel(
				Messages.getString("label.export.next.desc"));

		JPanel dirPanel = new JPanel();
		dirPanel.setLayout(new BorderLayout(5, 5));
		dirPanel.add(dirLabel, BorderLayout.WEST);
		dirPanel.add(dirField, BorderLayout.CENTER);
		// Caps the row's height at its preferred height so the vertical BoxLayout does not stretch
		// it, while still letting it grow in width.
		dirPanel.setMaximumSize(new Dimension(
				dirPanel.getMaximumSize().width, dirPanel.getPreferredSize().height));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(dirPanel);
		panel.add(Box.createVerticalStrut(30));
		panel.add(descLabel);
		return panel;
	}

	private void addListeners() {
		addPageListener(new ExportDirSelectionPageListener());
		dirField.addChangeListener(new ExportDirFieldChangeListener());
	}

	private void toggleNextButton() {
		// Any non-null, non-empty string enables NEXT, including one of only spaces. Whether the
		// directory exists is not checked here.
		String filePath = dirField.getFilePath();
		if (filePath != null && !filePath.equals("")) {
			fireButtonEvent(7001, "NEXT");
		} else {
			fireButtonEvent(7002, "NEXT");
		}
	}

	// ////////////////////////////////////////////////////////////////////
	//
	// Inner Classes
	//
	// ////////////////////////////////////////////////////////////////////

	private class ExportDirSelectionPageListener implements PageListener {

		@Override
		public void pageEventFired(PageEvent event) {
			Object source = event.getSource();
			int id = event.getID();
			// Other page events, and events from other sources, are ignored. The export, the merge
			// and the file copy all run inside this listener call.
			if (isNextButtonClicked(source) && id == 7100) {

				// export 실행
				ExportInfo response = exportManager.executeExport(info);

				// export 정보 복사
				copyInfo(response, info);

				// If the copy fails, the error text goes into the info's error messages instead of
				// propagating.
				try {
					mv(info);
				} catch (Exception e) {
					info.addErrorMessage(e.getMessage());
					return;
				}
			}
		}

		/**
		 * Overwrites each export setting in dest with the server's value. Error messages and plain
		 * messages are appended, so anything dest already held is kept.
		 */
		private void copyInfo(ExportInfo source, ExportInfo dest) {
			dest.setExportDestinationPath(source.getExportDestinationPath());
			dest.setExportsApplogAll(source.isExportsApplogAll());
			dest.setExportsCalendarAll(source.isExportsCalendarAll());
			dest.setExportsServiceAll(source.isExportsServiceAll());
			dest.setExportsEnvAll(source.isExportsEnvAll());
			dest.setExportServerTmpPath(source.getExportServerTmpPath());
			dest.setExportsGdrAll(source.isExportsGdrAll());
			dest.setExportsProjectAll(source.isExportsProjectAll());
			dest.setExportsLatestProject(source.getExportsLatestProject());
			dest.setExportsTriggerAll(source.isExportsTriggerAll());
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
		 * Streams the file at the server temp path through FileManager into a local file of the
		 * same name. It then adds a message with the local absolute path and deletes the server
		 * file. The delete runs only if the copy and both closes succeed, so a failed copy leaves
		 * the temp file on the server.
		 */
		private void mv(ExportInfo info) throws Exception {
			String tmpPath = info.getExportServerTmpPath();

			BufferedOutputStream out = null;
			BufferedInputStream in = null;

			try {
				in = new BufferedInputStream(fileManager
						.getInputStream(tmpPath));

				// For example, temp path "work/tmp/export.zip" with destination "out" gives the
				// local file "out/export.zip". FileOutputStream overwrites an existing file of
				// that name.
				File exportFile = new File(info.getExportDestinationPath(),
						getFileName(tmpPath));
				out = new BufferedOutputStream(new FileOutputStream(exportFile));

				// read returns the number of bytes filled, up to 4096, or -1 at end of stream, and
				// only those len bytes are written each time.
				byte[] buf = new byte[4096];
				int len = in.read(buf);
				while (len != -1) {
					out.write(buf, 0, len);
					len = in.read(buf);
				}

				info.addMessage(Messages.getString("export.msg.zip", exportFile
						.getAbsolutePath()));

			} finally {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			}

			fileManager.rm(tmpPath);
		}

		/*
		 * 절대 경로에서 파일명을 획득하는 메소드
		 */
		private String getFileName(String path) {
			// Splits on "/" only. For example, "a/b/c.zip" gives "c.zip", a path with no slash is
			// returned whole, and a trailing slash gives "".
			int index = path.lastIndexOf("/");
			if (index < 0) {
				return path;
			}
			return path.substring(index + 1);
		}

		// NEXT버튼이 클릭된 것인지 판단하는 메소드
		private boolean isNextButtonClicked(Object source) {
			// The button is recognised by its component name, the same "NEXT" name passed to
			// fireButtonEvent.
			if (source instanceof JButton) {
				JButton button = (JButton) source;
				String name = button.getName();
				if ("NEXT".equals(name)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * On every field change, NEXT is toggled and a non-empty path is stored. Clearing the field
	 * disables NEXT but leaves the previous path in the info.
	 */
	private class ExportDirFieldChangeListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent event) {
			toggleNextButton();
			String filePath = dirField.getFilePath();
			if (filePath != null && !filePath.equals("")) {
				info.setExportDestinationPath(filePath);
			}
		}
	}
}
