package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Chooses a file (or directory) on the server's file system, or on the server's local file
 * system, like a {@link JFileChooser}: the dialog type (open or save), the file selection mode and
 * the filters take the JFileChooser constants, and {@link #getReturnValue()} is
 * {@link JFileChooser#APPROVE_OPTION} or {@link JFileChooser#CANCEL_OPTION}. Shown in an internal
 * frame (see {@link #createDialogInternalFrame}); read the result after the frame closes.
 */
public class DataSpiderFileChooser extends JPanel {

	private static final long serialVersionUID = 1L;

	private final StudioManager studioManager;

	private final FileOperation fileOperation;

	private final boolean charsetSelectable;

	private final List<DataSpiderFileFilter> filters = new ArrayList<DataSpiderFileFilter>();

	private final JLabel directoryLabel = new JLabel();

	private final JList fileList = new JList();

	private final JTextField fileNameField = new JTextField();

	private final JComboBox filterField = new JComboBox();

	private final JComboBox charsetField = new JComboBox();

	private DSFile currentDirectory;

	private int dialogType = JFileChooser.OPEN_DIALOG;

	private int fileSelectionMode = JFileChooser.FILES_ONLY;

	/**
	 * This stays CANCEL_OPTION until approve succeeds, so any other way of closing reads as a
	 * cancel.
	 */
	private int returnValue = JFileChooser.CANCEL_OPTION;

	/**
	 * Set only together with APPROVE_OPTION, and reset to null by cancel.
	 */
	private SelectionResult result;

	private DataSpiderInternalFrame frame;

	/**
	 * Starts in the user's home directory ("~").
	 */
	public DataSpiderFileChooser(StudioManager studioManager, FileManager fileManager, boolean serverLocalFileSystem) {
		this(studioManager, fileManager, "~", serverLocalFileSystem); //$NON-NLS-1$
	}

	public DataSpiderFileChooser(StudioManager studioManager, FileManager fileManager, String directory,
			boolean serverLocalFileSystem) {
		this(studioManager, fileManager, directory, serverLocalFileSystem, false, null);
	}

	/**
	 * @param charsetSelectable whether the user also chooses a charset (see
	 *        {@link SelectionResult#getSelectedCharsetName()})
	 */
	public DataSpiderFileChooser(StudioManager studioManager, FileManager fileManager, String directory,
			boolean serverLocalFileSystem, boolean charsetSelectable) {
		this(studioManager, fileManager, directory, serverLocalFileSystem, charsetSelectable, null);
	}

	/**
	 * @param studioManager the studio
	 * @param fileManager the server's file manager
	 * @param directory the directory to start in ("~" = home)
	 * @param serverLocalFileSystem true to browse the server's local file system
	 * @param charsetSelectable whether the user also chooses a charset
	 * @param charsetName the charset chosen first (null = the first one)
	 */
	public DataSpiderFileChooser(StudioManager studioManager, FileManager fileManager, String directory,
			boolean serverLocalFileSystem, boolean charsetSelectable, String charsetName) {
		Assert.notNull(fileManager, "FileManager"); //$NON-NLS-1$
		this.studioManager = studioManager;
		this.charsetSelectable = charsetSelectable;
		FileOperation operation = fileManager;
		// If the local file operation cannot be obtained, the error is shown and the chooser uses
		// the server's file system instead.
		try {
			if (serverLocalFileSystem) {
				operation = fileManager.getServerLocalFileOperation();
			}
		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages.getString("dialog.error.title"), //$NON-NLS-1$
					Messages.getString("dialog.error.msg.init"), e); //$NON-NLS-1$
		}
		this.fileOperation = operation;
		for (String name : CharsetUtil.getCharsetNames()) {
			charsetField.addItem(name);
		}
		// For a non-editable combo, a name that is not in the list leaves the first charset
		// selected.
		if (charsetName != null) {
			charsetField.setSelectedItem(charsetName);
		}
		// The GUI must exist before changeDirectory, because changeDirectory fills the label and
		// the list.
		initGUI();
		changeDirectory(directory == null ? "~" : directory); //$NON-NLS-1$
	}

	private void initGUI() {
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JButton upButton = new JButton(".."); //$NON-NLS-1$
		upButton.setToolTipText(Messages.getString("updirectory.button.tooltip")); //$NON-NLS-1$
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// At "/" the button does nothing, since there is no parent.
				if (currentDirectory != null && !"/".equals(currentDirectory.getAbsolutePath())) { //$NON-NLS-1$
					try {
						changeDirectory(currentDirectory.getAbsoluteFilePath().getParentAbsolutePath());
					} catch (Exception ex) {
						showError(ex);
					}
				}
			}
		});
		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(directoryLabel, BorderLayout.CENTER);
		top.add(upButton, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);

		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fileList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				DSFile file = (DSFile) value;
				String text = file.isDirectory() ? file.getName() + "/" : file.getName(); //$NON-NLS-1$
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		fileList.addListSelectionListener(e -> {
			DSFile file = (DSFile) fileList.getSelectedValue();
			// In files-only mode, selecting a directory keeps the typed name. Adjusting events
			// during a drag are skipped.
			if (!e.getValueIsAdjusting() && file != null
					&& (!file.isDirectory() || fileSelectionMode != JFileChooser.FILES_ONLY)) {
				fileNameField.setText(file.getName());
			}
		});
		fileList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				DSFile file = (DSFile) fileList.getSelectedValue();
				// A double click enters a directory, or approves a file as if OK were pressed.
				if (e.getClickCount() == 2 && file != null) {
					if (file.isDirectory()) {
						changeDirectory(file.getAbsolutePath());
					} else {
						approve();
					}
				}
			}
		});
		add(new JScrollPane(fileList), BorderLayout.CENTER);

		filterField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Changing the filter lists the directory again.
				refresh();
			}
		});
		filterField.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Object text = value instanceof DataSpiderFileFilter ? ((DataSpiderFileFilter) value).getDescription() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 3));
		fields.add(fileNameField);
		fields.add(filterField);
		if (charsetSelectable) {
			fields.add(charsetField);
		}
		JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				approve();
			}
		});
		JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText")); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		JPanel bottom = new JPanel(new BorderLayout(0, 5));
		bottom.add(fields, BorderLayout.CENTER);
		bottom.add(buttons, BorderLayout.SOUTH);
		add(bottom, BorderLayout.SOUTH);
	}

	/**
	 * @param dialogType {@link JFileChooser#OPEN_DIALOG} or {@link JFileChooser#SAVE_DIALOG}
	 */
	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	/**
	 * @param mode {@link JFileChooser#FILES_ONLY}, {@link JFileChooser#DIRECTORIES_ONLY} or
	 *        {@link JFileChooser#FILES_AND_DIRECTORIES}
	 */
	public void setFileSelectionMode(int mode) {
		this.fileSelectionMode = mode;
		// The list is rebuilt right away, so directory mode hides files immediately.
		refresh();
	}

	/**
	 * Makes filter the only and current filter.
	 */
	public void setFileFilter(DataSpiderFileFilter filter) {
		filters.clear();
		filterField.removeAllItems();
		// Adding the first item to the emptied combo selects it, which makes this filter the
		// current one.
		addChoosableFileFilter(filter);
	}

	/**
	 * Adds a filter the user can choose.
	 */
	public void addChoosableFileFilter(DataSpiderFileFilter filter) {
		filters.add(filter);
		filterField.addItem(filter);
		refresh();
	}

	/**
	 * @return {@link JFileChooser#APPROVE_OPTION} when the user chose a file, else
	 *         {@link JFileChooser#CANCEL_OPTION}
	 */
	public int getReturnValue() {
		return returnValue;
	}

	/**
	 * @return the chosen file (directory, name and charset), or null when the user cancelled
	 */
	public SelectionResult getResult() {
		return result;
	}

	/**
	 * Puts this chooser in an internal frame over owner; closing the frame cancels.
	 */
	public DataSpiderInternalFrame createDialogInternalFrame(DataSpiderInternalFrame owner) {
		frame = new DataSpiderInternalFrame(Messages.getString("open.dialog.title.text"), owner); //$NON-NLS-1$
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				cancel();
			}
		});
		Container contentPane = frame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		frame.setSize(480, 400);
		return frame;
	}

	private void changeDirectory(String path) {
		try {
			DSFile directory = fileOperation.getFileFor(path);
			// A missing path, or a path that is not a directory, falls back to the home directory
			// "~".
			if (directory == null || !directory.isDirectory()) {
				directory = fileOperation.getFileFor("~"); //$NON-NLS-1$
			}
			currentDirectory = directory;
			directoryLabel.setText(directory.getAbsolutePath());
			refresh();
		} catch (Exception e) {
			// On error, the previous directory and listing stay as they were.
			showError(e);
		}
	}

	/**
	 * Lists the current directory again: directories first, then the files the current filter
	 * accepts (no files in directory mode), each by name.
	 */
	private void refresh() {
		if (currentDirectory == null) {
			return;
		}
		try {
			DSFile[] files = fileOperation.listFiles(currentDirectory.getAbsolutePath());
			DataSpiderFileFilter filter = (DataSpiderFileFilter) filterField.getSelectedItem();
			List<DSFile> shown = new ArrayList<DSFile>();
			for (DSFile file : files) {
				if (DSFile.IS_CURRENT_OR_PARENT_DIRECTORY.test(file)) {
					continue;
				}
				// Directories are always listed so the user can move around, whatever the filter
				// or mode.
				if (file.isDirectory()) {
					shown.add(file);
				} else if (fileSelectionMode != JFileChooser.DIRECTORIES_ONLY && (filter == null || filter.accept(file))) {
					shown.add(file);
				}
			}
			DSFile[] sorted = shown.toArray(new DSFile[shown.size()]);
			// false sorts before true, so directories come first, each group by name. For example,
			// c/, a.txt, b/ becomes b/, c/, a.txt.
			Arrays.sort(sorted, Comparator.comparing((DSFile f) -> !f.isDirectory()).thenComparing(DSFile::getName));
			fileList.setListData(sorted);
		} catch (Exception e) {
			showError(e);
		}
	}

	private void approve() {
		// The name is trimmed first; blank input does nothing.
		String name = fileNameField.getText().trim();
		if (name.length() == 0 || currentDirectory == null) {
			return;
		}
		try {
			String path = currentDirectory.getAbsolutePathFor(name);
			boolean exists = fileOperation.exists(path);
			boolean directory = exists && fileOperation.isDirectory(path);
			if (directory && fileSelectionMode == JFileChooser.FILES_ONLY) {
				// a directory typed or chosen in files-only mode is entered, not chosen
				fileNameField.setText(""); //$NON-NLS-1$
				changeDirectory(path);
				return;
			}
			// In directory mode, a name that is missing or is a file is ignored without a message.
			if (!directory && fileSelectionMode == JFileChooser.DIRECTORIES_ONLY) {
				return;
			}
			// An open dialog requires an existing entry, and a missing one only shows the path as
			// a warning.
			if (dialogType == JFileChooser.OPEN_DIALOG && !exists) {
				JOptionPane.showMessageDialog(this, path, Messages.getString("open.dialog.title.text"), //$NON-NLS-1$
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// A save dialog asks before reusing an existing file; any answer but Yes keeps the
			// dialog open.
			if (dialogType == JFileChooser.SAVE_DIALOG && exists && !directory) {
				int option = JOptionPane.showConfirmDialog(this, path, Messages.getString("open.dialog.title.text"), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
			}
		} catch (Exception e) {
			showError(e);
			// After an error no result is set and the chooser stays open.
			return;
		}
		String charset = charsetSelectable ? (String) charsetField.getSelectedItem() : null;
		// The directory and the typed name are kept separately, and the name need not exist in
		// save mode.
		result = new SelectionResult(currentDirectory, name, charset);
		returnValue = JFileChooser.APPROVE_OPTION;
		close();
	}

	private void cancel() {
		result = null;
		returnValue = JFileChooser.CANCEL_OPTION;
		close();
	}

	private void close() {
		// Without createDialogInternalFrame there is no frame to close, so only the result fields
		// change.
		if (frame != null) {
			frame.setVisible(false);
			frame.dispose();
		}
	}

	private void showError(Exception e) {
		ErrorDialogUtil.showDialog(this, Messages.getString("dialog.error.title"), //$NON-NLS-1$
				Messages.getString("dialog.error.msg.general"), e); //$NON-NLS-1$
	}
}
