/*
 * Builds a composite Swing editor for a file path: a text field bound to a StringField, buffered
 * or not, plus a browse button on its east side. The button opens a file chooser through
 * StudioService, filtered by the given extensions and description, and writes the selected path
 * back. The chooser starts from the path already typed, so the starting directory changes after
 * each use. Enable state, editability and focus are forwarded to the two child components. Title,
 * title position and indent depth are only stored for form layout code, and init must supply
 * Services before the button is pressed.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class DataSpiderFileFieldEditor extends JComponent implements TitledComponent, IndentableComponent,
		Serviceable, TextEditableComponent, Disposable {

	// ======================================================================
	private static final String DEFAULT_BROWSE_BUTTON_MNEMONIC = "B"; //$NON-NLS-1$

	// ======================================================================
	// ファイルチューザーオープン時のパラメータ

	/** OS上にあるファイルを選択する場合は <code>true</code> */
	private final boolean localFile;

	/** ファイルチューザーに渡される拡張子 */
	private final String[] exts;

	/** ファイルチューザーに渡される説明文字列 */
	private final String desc;

	/**
	 * Not final because BrowseAction overwrites it with the current path text before each chooser
	 * call.
	 */
	private String dir;

	// ======================================================================
	// Cache fields.

	private final String browseButtonMnemonic;

	// ======================================================================
	// Components.

	/** File path field */
	private final TextFieldFieldEditor filePathField;

	/** Browse button */
	private final JButton browseButton;

	// ======================================================================
	// Other fields.

	/** Services */
	private Services services;

	private String title;

	private int titlePosition;

	private int indentDepth;

	private TextComponentActionHandler actionHandler;

	// ======================================================================
	// Constructor.

	public DataSpiderFileFieldEditor(StringField field, boolean localFile) {
		// Defaults to no starting directory, an empty extension array, no description, a buffered
		// field and the mnemonic "B", all through the chained constructors.
		this(field, localFile, null, new String[] {}, null);
	}

	public DataSpiderFileFieldEditor(StringField field, boolean localFile, String dir, String[] exts, String desc) {
		this(field, localFile, dir, exts, desc, true);
	}

	public DataSpiderFileFieldEditor(StringField field, boolean localFile, String dir, String[] exts, String desc,
			boolean buffered) {
		this(field, localFile, dir, exts, desc, DEFAULT_BROWSE_BUTTON_MNEMONIC, buffered);
	}

	public DataSpiderFileFieldEditor(StringField field, boolean localFile, String dir, String[] exts, String desc,
			String browseButtonMnemonic) {
		this(field, localFile, dir, exts, desc, browseButtonMnemonic, true);
	}

	/**
	 * Every other constructor ends here; buffered is passed straight to the TextFieldFieldEditor
	 * that holds the path text.
	 */
	public DataSpiderFileFieldEditor(StringField field, boolean localFile, String dir, String[] exts, String desc,
			String browseButtonMnemonic, boolean buffered) {
		Assert.notNull(field, "Field"); //$NON-NLS-1$

		filePathField = new TextFieldFieldEditor(field, buffered);
		// A fixed component name lets the inner text field be looked up by name.
		filePathField.setName("DataSpiderFileFieldEditor.filePathField"); //$NON-NLS-1$
		this.localFile = localFile;
		this.dir = dir;
		this.exts = exts;
		this.desc = desc;
		// A null or empty mnemonic falls back to "B"; for a value such as "Fi", the whole string
		// goes to the label message and only 'F' becomes the key mnemonic.
		if (browseButtonMnemonic == null || browseButtonMnemonic.length() == 0) {
			browseButtonMnemonic = DEFAULT_BROWSE_BUTTON_MNEMONIC;
		}
		this.browseButtonMnemonic = browseButtonMnemonic;

		String browseButtonString = Messages.getString("dataspiderfilefieldeditor.1", browseButtonMnemonic); //$NON-NLS-1$
		browseButton = new JButton(new BrowseAction(browseButtonString));
		browseButton.setMnemonic(browseButtonMnemonic.charAt(0));

		// Set up panel.
		setLayout(new BorderLayout());
		add(filePathField, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);

		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				filePathField.requestFocus();
			}
		});
	}

	// ======================================================================
	// Public methods.

	public void setEnabled(boolean enabled) {
		filePathField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	/**
	 * Redirects focus requests to the text field, as the focus listener does for focus gained by
	 * the container.
	 */
	public void requestFocus() {
		filePathField.requestFocus();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitlePosition(int titlePosition) {
		this.titlePosition = titlePosition;
	}

	public String getTitle() {
		return title;
	}

	public int getTitlePosition() {
		return titlePosition;
	}

	public void setIndentDepth(int depth) {
		this.indentDepth = depth;
	}

	public int getIndentDepth() {
		return indentDepth;
	}

	/**
	 * Must be called before the browse button is used; BrowseAction throws IllegalStateException
	 * while this is still null.
	 */
	public void init(Services services) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$

		this.services = services;
	}

	public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
		// The previous handler is disposed first, so a second call does not leave two handlers on
		// the text field.
		if (actionHandler != null) {
			actionHandler.dispose();
		}
		actionHandler = new TextComponentActionHandler(filePathField, this, actionProvider);
	}

	public void setEditorPopupMenu(JPopupMenu popup) {
		PopupMenuHandler.installPopupMenu(filePathField, popup);
	}

	/**
	 * Releases only the action handler and does nothing when none was installed.
	 */
	public void dispose() {
		if (actionHandler != null) {
			actionHandler.dispose();
		}
	}

	public void setSelectedFilePath(String filePath) {
		filePathField.setText(filePath);
	}

	public String getSelectedFilePath() {
		return filePathField.getText();
	}

	/**
	 * Turning editing off also disables the browse button, so the path cannot be changed through
	 * the chooser either.
	 */
	public void setEditable(boolean editable) {
		filePathField.setEditable(editable);
		browseButton.setEnabled(editable);
	}

	// ======================================================================
	// Inner classes.

	private class BrowseAction extends AbstractAction {

		BrowseAction() {
			super();
		}

		BrowseAction(String browseButtonString) {
			super(browseButtonString);
		}

		public void actionPerformed(ActionEvent e) {
			if (services == null) {
				throw new IllegalStateException("Services is null."); //$NON-NLS-1$
			}

			StudioService studioService = services.find(StudioService.class);
			try {
				DataSpiderInternalFrame parent = studioService.getCurrentInternalFrame();
				// For example, with "/work/in.csv" in the field, dir becomes that path and the
				// chooser opens from there; a null or empty text keeps the previous dir.
				String selectedFilePath = getSelectedFilePath();
				if (selectedFilePath != null && !"".equals(selectedFilePath)) { //$NON-NLS-1$
					dir = selectedFilePath;
				}
				// A null result leaves the text unchanged; otherwise the text is set and
				// forceToUpdate is called on the field editor right after the change.
				String result = studioService.openFileChooser(parent, localFile, dir, exts, desc);
				if (result != null) {
					filePathField.setText(result);
					filePathField.forceToUpdate();
				}
			} catch (Exception ex) {
				// Any exception from the frame lookup or the chooser is shown in an error dialog
				// anchored to this editor instead of leaving the event handler.
				ErrorDialogUtil.showDialog(DataSpiderFileFieldEditor.this, Messages
						.getString("dialog.title.filechooser.error"), Messages //$NON-NLS-1$
						.getString("dialog.msg.filechooser.error"), ex); //$NON-NLS-1$
			}
		}
	}
}
