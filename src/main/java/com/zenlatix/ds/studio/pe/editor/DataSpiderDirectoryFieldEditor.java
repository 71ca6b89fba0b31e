/*
 * Builds a composite Swing editor for a directory path: a text field bound to a StringField sits
 * in the centre and a browse button sits on the east side. The button opens a directory chooser
 * through StudioService and writes the chosen path back into the field. Title, title position and
 * indent depth are only stored, for form code that reads them through TitledComponent and
 * IndentableComponent. init must supply Services before the button is pressed. dispose releases
 * the action handler set by setEditorActionProvider.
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

public class DataSpiderDirectoryFieldEditor extends JComponent implements TitledComponent, IndentableComponent, Serviceable, TextEditableComponent, Disposable {

    /**
     * Fallback used when a caller passes a null or empty mnemonic; only its first character
     * becomes the button's key mnemonic.
     */
    private static final String DEFAULT_BROWSE_BUTTON_MNEMONIC = "B";

    // ======================================================================
    // ファイルチューザーオープン時のパラメータ

    /** OS上にあるファイルを選択する場合は <code>true</code> */
    private final boolean localFile;

    /** ダイアログ表示後、最初に表示される階層を指定するパス */
    private final String dir;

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

    /**
     * Only stored and returned by getTitle; setting it changes nothing this component paints
     * itself.
     */
    private String title;

    private int titlePosition;

    private int indentDepth;

    private TextComponentActionHandler actionHandler;

    // ======================================================================
    // Constructor.

    public DataSpiderDirectoryFieldEditor(StringField field, boolean localFile) {
        // Passes a null starting directory and the default mnemonic down the constructor chain.
        this(field, localFile, null);
    }

    public DataSpiderDirectoryFieldEditor(StringField field, boolean localFile, String dir) {
        this(field, localFile, dir, DEFAULT_BROWSE_BUTTON_MNEMONIC);
    }

    public DataSpiderDirectoryFieldEditor(StringField field, boolean localFile, String dir, String browseButtonMnemonic) {
        Assert.notNull(field, "Field");

        filePathField = new TextFieldFieldEditor(field);
        this.localFile = localFile;
        this.dir = dir;
        // A null or empty mnemonic falls back to "B"; a longer value such as "Br" is kept whole
        // for the label message, but only 'B' is set as the mnemonic below.
        if (browseButtonMnemonic == null || browseButtonMnemonic.length() == 0) {
            browseButtonMnemonic = DEFAULT_BROWSE_BUTTON_MNEMONIC;
        }
        this.browseButtonMnemonic = browseButtonMnemonic;

        // The button label comes from a message resource formatted with the same mnemonic string,
        // so label and mnemonic key stay in step.
        String browseButtonString = Messages.getString("dataspiderfilefieldeditor.1", browseButtonMnemonic);
        browseButton = new JButton(new BrowseAction(browseButtonString));
        browseButton.setMnemonic(browseButtonMnemonic.charAt(0));

        // Set up panel.
        setLayout(new BorderLayout());
        add(filePathField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);

        // Focus that reaches the outer container is handed on to the text field, so focusing the
        // editor puts the caret in the path text.
        addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent e) {
                filePathField.requestFocus();
            }
        });
    }

    // ======================================================================
    // Public methods.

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
     * Must be called before the browse button is used; BrowseAction reads this field and throws
     * IllegalStateException while it is still null.
     */
    public void init(Services services) {
        Assert.notNull(services, "Services");

        this.services = services;
    }

    public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
        // The previous handler is disposed first, so a second call does not leave two handlers
        // attached to the text field.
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
     * Turning editing off also disables the browse button, so a read-only editor cannot change its
     * path through the chooser either.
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
                throw new IllegalStateException("Services is null.");
            }

            // The chooser is parented to the studio's current internal frame and starts at the
            // fixed dir given to the constructor.
            StudioService studioService = services.find(StudioService.class);
            try {
                DataSpiderInternalFrame parent = studioService.getCurrentInternalFrame();
                String result = studioService.openDirectoryChooser(parent, localFile, dir);
                // A null result leaves the text unchanged; otherwise the text is set and
                // forceToUpdate is called on the field editor right after the change.
                if (result != null) {
                    filePathField.setText(result);
                    filePathField.forceToUpdate();
                }
            } catch (Exception ex) {
                // Any exception from the frame lookup or the chooser is reported in an error
                // dialog anchored to this editor instead of leaving the event handler.
                ErrorDialogUtil.showDialog(DataSpiderDirectoryFieldEditor.this, Messages.getString("dialog.title.filechooser.error"), Messages.getString("dialog.msg.filechooser.error"), ex);
            }
        }
    }
}
