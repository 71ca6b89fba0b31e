/*
 * A Swing internal-frame text editor that reads and writes files through a FileManager and decodes
 * or encodes their bytes with a charset the user can change. The constructor picks a default
 * charset from the server's operating system name, builds the pane, action map and menus, then
 * loads the given path. Both open and save finish by storing the pane text as fileContents;
 * isEditted compares that snapshot with the pane, and the result drives the title's edited mark
 * and the save prompt before opening, exiting or closing. Reading stops at a byte limit taken from
 * a system property, and OpenAction makes the editor read-only for files over it. Undo and redo
 * share one UndoManager whose history is cleared after each load.
 */
package com.zenlatix.ds.studio.fo.editor;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.InputMapUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.MimetypesUtil;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileChooser;
import com.zenlatix.ds.studio.fo.chooser.SelectionResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.text.DefaultEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class DataSpiderTextEditor extends StudioInternalFrame {
    
    /**
     * Appended after the file name and any edited mark in createTitleString, so it ends the title
     * text.
     */
    private static final String TITLE_PREFIX = Messages.getString("title.prefix",
            LocalSystem.getProductionAbbreviation());

    /**
     * Placed between the file name and TITLE_PREFIX while the pane text differs from the text of
     * the last load or save.
     */
    private static final String EDITTED_MARK = " * "; //$NON-NLS-1$

    /**
     * System property key read by getReadMaxSize; its value is a byte count parsed as a long.
     */
    private static final String PROP_READ_MAX_SIZE = "texteditor.read.max.size"; //$NON-NLS-1$

    /**
     * 1,048,576 bytes, used when the property is absent or is not a number.
     */
    private static final int DEFAULT_READ_MAX_SIZE = 1024 * 1024;

    /**
     * SAVED to NOT_SHOWN are the results of saveChangeIfNeeded; every caller tests only for
     * CANCELED and treats the other three alike as leave to go on.
     */
    private static final int SAVED = 0;

    private static final int NOT_SAVED = 1;

    private static final int CANCELED = 2;

    private static final int NOT_SHOWN = 3;

    /**
     * Keys under which createActionMap registers the actions; the menu builders and setEditable
     * fetch the actions back by these same keys.
     */
    static final String NEW_ACTION = "new"; //$NON-NLS-1$

    static final String OPEN_ACTION = "open"; //$NON-NLS-1$

    static final String SAVE_ACTION = "save"; //$NON-NLS-1$

    static final String SAVE_AS_ACTION = "saveAs"; //$NON-NLS-1$

    static final String RELOAD_ACTION = "realod"; //$NON-NLS-1$

    static final String EXIT_ACTION = "exit"; //$NON-NLS-1$

    static final String COPY_ACTION = "copy"; //$NON-NLS-1$

    static final String CUT_ACTION = "cut"; //$NON-NLS-1$

    static final String PASTE_ACTION = "paste"; //$NON-NLS-1$

    static final String SELECT_ALL_ACTION = "selectAll"; //$NON-NLS-1$

    static final String UNDO_ACTION = "undo"; //$NON-NLS-1$

    static final String REDO_ACTION = "redo"; //$NON-NLS-1$

    /**
     * Source of every input and output stream and of file sizes; the constructor rejects null
     * through Assert.
     */
    private final FileManager fileManager;

    /**
     * Whether the pane accepts typing and the save actions work; save and saveAs throw
     * IllegalStateException while it is false.
     */
    private boolean editable;
    
    /**
     * Path given to the last open or save, or the localized untitled label when there was none;
     * hasActualFile tells the two apart.
     */
    private String filePath;
    
    /**
     * Baseline for isEditted. It starts empty, so a new untitled editor with an empty pane counts
     * as unedited.
     */
    private String fileContents = ""; //$NON-NLS-1$

    /**
     * Used to decode in open and to encode in save; it is set from the server default in the
     * constructor and later by a chooser, an XML declaration or the View menu.
     */
    private String charsetName = null;

    /**
     * True only while filePath holds a real path; it decides between saving in place and prompting
     * with saveAs, and reload and charset rereads do nothing while it is false.
     */
    private boolean hasActualFile;

    private JTextPane textPane;

    private StatusBar statusBar;

    /**
     * One radio item per charset name from CharsetUtil, created in createViewMenu, so
     * setCharsetName cannot run before initGUI.
     */
    private ButtonGroup charsetButtonGroup;

    private final UndoManager undoManager = new UndoManager();

    private final UndoAction undoAction = new UndoAction();

    private final RedoAction redoAction = new RedoAction();

    /**
     * Text component actions keyed by their Action.NAME value, so the edit menu actions can hand
     * work to the pane's own copy, cut, paste and select-all.
     */
    private final Map textActionMap = new HashMap();

    /**
     * Opens an untitled, editable editor.
     */
    public DataSpiderTextEditor(StudioManager studioManager, FileManager fileManager) {
        this(studioManager, fileManager, null, true);
    }

    public DataSpiderTextEditor(StudioManager studioManager, FileManager fileManager, String filePath) {
        this(studioManager, fileManager, filePath, true);
    }

    public DataSpiderTextEditor(StudioManager studioManager, FileManager fileManager, String filePath, boolean editable) {
        // The empty title does not last, because open always ends by calling setTitle.
        super(studioManager, "", true, true, true, true); //$NON-NLS-1$
        Assert.notNull(fileManager, "FileManager"); //$NON-NLS-1$
        this.fileManager = fileManager;
        // Assigned straight to the field rather than through setCharsetName, because the status
        // bar and button group that setCharsetName updates do not exist until initGUI.
        this.charsetName = getDefaultCharsetName();
        // Set before open so the document listener, which builds the title from filePath while the
        // text loads, never sees null; a null or empty path becomes the untitled label here.
        setFilePath(filePath);
        // Must come before initGUI, which passes it to the text pane and whose StatusBar reads it
        // for the read-only label.
        this.editable = editable;
        initGUI();
        addListeners();
        open(filePath);
        // open clears the history on every path it finishes, but returns early after a read error
        // without doing so; clearing again here covers that case.
        undoManager.discardAllEdits();
        undoAction.update();
        redoAction.update();
    }

    protected Component getRequestFocusComponent() {
        return textPane;
    }
    
    public boolean isEditable() {
        return editable;
    }

    /**
     * Read on each call, so a changed property applies to the next open. For example "2048" gives
     * 2048, while "2k" falls back to 1,048,576. A value of 0 makes open load no text.
     */
    static long getReadMaxSize() {
        Properties props = System.getProperties();
        String maxSizeString = props.getProperty(PROP_READ_MAX_SIZE);
        if(maxSizeString == null) {
            return DEFAULT_READ_MAX_SIZE;
        } else {
            try {
                long maxSize = Long.parseLong(maxSizeString);
                return maxSize;
            } catch(NumberFormatException nfe) {
                return DEFAULT_READ_MAX_SIZE;
            }
        }
    }

    /**
     * Loads path into the pane. For XML it first takes the charset from the file's declaration,
     * then copies at most getReadMaxSize bytes into memory and decodes them with charsetName. A
     * null or empty path reads nothing and only resets the state to untitled with whatever text
     * the pane holds. After a read failure it shows an error dialog and returns, leaving filePath,
     * fileContents, the title and the undo history unchanged.
     */
    void open(String path) {
        if(path != null && !path.equals("")) { //$NON-NLS-1$
            InputStream in = null;
            ByteArrayOutputStream baos = null;
            BufferedReader br = null;
            try {
                // Runs before the main read so the declared encoding replaces the charset chosen
                // in the chooser or menu; through setCharsetName it also updates the status bar
                // and View menu.
                if(canRecognizeAsXml(path)) {
                    setCharsetName(getDeclaredEncoding(path));
                }
                in = getInputStream(path);
                byte[] bBuff = new byte[1024];
                long totalByte = 0;
                final long max = getReadMaxSize();
                baos = new ByteArrayOutputStream(1024);
                int byteCount;
                while((byteCount = in.read(bBuff, 0, bBuff.length)) != -1) {
                    totalByte += byteCount;
                    // stop reading once the size limit is reached, keeping only the bytes up to it
                    if(totalByte > max) {
                        // With the default limit and 1,048,000 bytes kept so far, a full 1024-byte
                        // read brings totalByte to 1,049,024; diff is 448, so 576 bytes are
                        // written and the kept total equals the limit exactly.
                        int diff = (int) (totalByte - max);
                        baos.write(bBuff, 0, byteCount - diff);
                        break;
                    } else {
                        baos.write(bBuff, 0, byteCount);
                    }
                }
                // Bytes are decoded only after the whole capped range is collected, so a
                // multi-byte character split across two 1024-byte reads still decodes in one
                // piece.
                byte[] bytes = baos.toByteArray();
                InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(bytes), charsetName);
                br = new BufferedReader(isr);
                char[] cBuff = new char[1024];
                StringBuilder stBuffer = new StringBuilder(1024);
                int charCount;
                while((charCount = br.read(cBuff, 0, cBuff.length)) != -1) {
                    stBuffer.append(cBuff, 0, charCount);
                }
                // setText replaces the whole document and fires document and undoable-edit events;
                // the caret then goes back to the top of the text.
                textPane.setText(stBuffer.toString());
                textPane.setCaretPosition(0);
            } catch(Exception e) {
                new ErrorDialog( this,
                                 Messages.getString("error.read.title"), //$NON-NLS-1$
                                 Messages.getString("error.read.message", getFileName(path)), //$NON-NLS-1$
                                 e,
                                 true).setVisible(true);
                // Returning here skips the state updates below, so the previous file stays
                // current.
                return;
            } finally {
                // Each stream is closed in its own try and a failure is only logged, so one
                // failing close neither stops the others nor changes the read result.
                if(in != null) {
                    try {
                        in.close();
                    } catch(Exception e) {
                        Res.studio().finfo("Failed in closing InputStream.", e); //$NON-NLS-1$
                    }
                }
                if(baos != null) {
                    try {
                        baos.close();
                    } catch(Exception e) {
                        Res.studio().finfo("Failed in closing ByteArrayOutputStream.", e); //$NON-NLS-1$
                    }
                }
                if(br != null) {
                    try {
                        br.close();
                    } catch(Exception e) {
                        Res.studio().finfo("Failed in closing Reader.", e); //$NON-NLS-1$
                    }
                }
            }
        }
        // Reached after a successful read and for an empty path. The pane text becomes the new
        // baseline before the title is rebuilt, so the title shows no edited mark.
        setFilePath(path);
        setFileContents(textPane.getText());
        setTitle(createTitleString(filePath));
        // Drops the edits recorded while setText replaced the document, so undo cannot bring back
        // the previous file's text.
        undoManager.discardAllEdits();
        undoAction.update();
        redoAction.update();
    }

    /**
     * Writes the whole pane text to path, encoded with charsetName, through FileManager's output
     * stream. A null or empty path writes nothing but still makes the editor untitled and treats
     * the text as unedited. On failure it shows an error dialog and keeps the old path and
     * baseline, so the title keeps its edited mark.
     */
    void save(String path) {
        // A read-only editor rejects saving with an unchecked exception; in normal use its save
        // actions already report themselves disabled through isEnabled.
        if(!editable) {
            throw new IllegalStateException("save(String path) is not supported when not editable."); //$NON-NLS-1$
        }

        if(path != null && !path.equals("")) { //$NON-NLS-1$
            BufferedWriter bw = null;
            try {
                OutputStreamWriter osw = new OutputStreamWriter(getOutputStream(path), charsetName);
                bw = new BufferedWriter(osw);
                // Unlike open, saving leaves the undo history in place.
                bw.write(textPane.getText(), 0, textPane.getText().length());
                bw.close();
            } catch(Exception e) {
                new ErrorDialog( this,
                                 Messages.getString("error.write.title"), //$NON-NLS-1$
                                 Messages.getString("error.write.message", getFileName(path)), //$NON-NLS-1$
                                 e,
                                 true).setVisible(true);
                return;
            } finally {
                if(bw != null) {
                    try {
                        bw.close();
                    } catch(Exception e) {
                        Res.studio().finfo("Failed in closing output stream.", e); //$NON-NLS-1$
                    }
                }
            }
        }
        // The saved path and text become the new baseline before the title is rebuilt, so the
        // edited mark goes away.
        setFilePath(path);
        setFileContents(textPane.getText());
        setTitle(createTitleString(filePath));
    }

    /**
     * Asks for a target with the file chooser in save mode, starting in the current file's
     * directory and offering the current charset. Only an approve result changes anything; the
     * return value is read once launch returns.
     */
    void saveAs() {
        if(!editable) {
            throw new IllegalStateException("saveAs() is not supported when not editable."); //$NON-NLS-1$
        }

        DataSpiderFileChooser chooser = new DataSpiderFileChooser(
                studioManager,
                fileManager,
                getCurrentDirectoryPath(),
                false,
                true,
                charsetName);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        studioManager.launch("DSFileChooser", chooser); //$NON-NLS-1$
        int option = chooser.getReturnValue();
        if(option == JFileChooser.APPROVE_OPTION) {
            SelectionResult result = chooser.getResult();
            // Applied before save so the charset picked in the chooser is the one used to encode
            // the bytes written.
            setCharsetName(result.getSelectedCharsetName());
            save(result.getSelectedFileAbsolutePath());
        }
    }

    /**
     * Asks the server's SystemManager for its os.name property, lowercased, and lets CharsetUtil
     * map it to a charset name. Any failure, including a missing os.name, falls back to
     * CharsetUtil's local default and is logged.
     */
    private String getDefaultCharsetName() {
        String defaultCharsetName = null;
        DataSpiderShell shell = studioManager.getStudioContext().getShell();
        try {
            SystemManager systemManager = shell.getProxy(SystemManager.class);
            Properties props = systemManager.getProperties();
            String osName = props.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
            defaultCharsetName = CharsetUtil.getDefaultCharsetName(osName);
        } catch(Exception e) {
            Res.studio().finfo("Exception occurred while checking server properties.", e); //$NON-NLS-1$
            defaultCharsetName = CharsetUtil.getDefaultCharsetName();
        }
        return defaultCharsetName;
    }

    /**
     * Updates the field, the status bar label and the View menu selection together; it needs
     * initGUI to have run.
     */
    private void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
        statusBar.charsetNameChanged();
        setCharsetRadioButtonMenuItemSelected();
    }

    private String getCharsetName() {
        return this.charsetName;
    }

    private void setFilePath(String filePath) {
        if(filePath == null || filePath.equals("")) { //$NON-NLS-1$
            this.filePath = Messages.getString("title.untitled"); //$NON-NLS-1$
            this.hasActualFile = false;
        } else {
            this.filePath = filePath;
            this.hasActualFile = true;
        }
    }

    private String getFilePath() {
        return this.filePath;
    }

    private void setFileContents(String fileContents) {
        this.fileContents = fileContents;
    }

    private String getFileContents() {
        return this.fileContents;
    }

    /**
     * An item counts as a match when its label equals charsetName exactly, case included; the
     * labels are the charset names the items were built with.
     */
    private void setCharsetRadioButtonMenuItemSelected() {
        for(Enumeration enumeration = charsetButtonGroup.getElements(); enumeration.hasMoreElements();) {
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) enumeration.nextElement();
            item.setSelected(item.getText().equals(charsetName));
        }
    }

    /**
     * Compares whole strings, so typing a character and deleting it again counts as unedited.
     */
    private boolean isEditted() {
        return !fileContents.equals(textPane.getText());
    }

    /**
     * The pane sits in a BorderLayout panel inside the scroll pane rather than in the viewport
     * directly, so it takes the panel's size and long lines are not fitted to the viewport width;
     * the panel copies the pane's background so no gap shows around it.
     */
    private void initGUI() {
        setName("DataSpiderTextEditor");//$NON-NLS-1$
        textPane = new JTextPane();
        textPane.setName(getName() + ".textPane");//$NON-NLS-1$
        textPane.setEditable(editable);
        JPanel noWrapPane = new JPanel(new BorderLayout());
        noWrapPane.add(textPane, BorderLayout.CENTER);
        noWrapPane.setBackground(textPane.getBackground());
        JScrollPane scrollPane = new JScrollPane(noWrapPane);
        statusBar = new StatusBar();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(statusBar, BorderLayout.SOUTH);
        // Closing goes through DataSpiderTextEditorListener, which can stop it after the save
        // prompt and otherwise disposes the frame itself.
        setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        // The action map must be in place before createMenuBar, whose menu builders read the
        // actions back through getActionMap.
        setActionMap(createActionMap());
        // Key bindings come from that same action map and apply while focus is anywhere inside
        // this frame.
        setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, InputMapUtil.createInputMap(getActionMap()));
        setJMenuBar(createMenuBar());
        setSize(600, 450);
    }

    private void addListeners() {
        addInternalFrameListener(new DataSpiderTextEditorListener());
        textPane.getDocument().addDocumentListener(new DataSpiderTextEditorDocumentListener());
        textPane.getDocument().addUndoableEditListener(new DataSpiderTextEditorUndoableEditListener());
    }

    /**
     * Rejects a null or blank path before it reaches FileManager.
     */
    private InputStream getInputStream(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path"); //$NON-NLS-1$
        return fileManager.getInputStream(path);
    }

    private OutputStream getOutputStream(String path) throws Exception {
        Assert.notNullNorBlank(path, "Path"); //$NON-NLS-1$
        return fileManager.getOutputStream(path);
    }

    /**
     * Paths with an XML mime type count as XML by type alone; generic binary types are opened and
     * their first bytes checked for an XML declaration; every other type counts as not XML. Each
     * check opens its own stream, so such a binary-typed XML file is opened three times during one
     * open.
     */
    private boolean canRecognizeAsXml(String path) throws Exception {
        if(MimetypesUtil.isTextXml(path)) {
            return true;
        } else if(MimetypesUtil.isApplicationOctetStream(path)) {
            InputStream in = null;
            try {
                in = fileManager.getInputStream(path);
                byte[] header = new byte[1024];
                // Only one read is made, so the declaration must lie within the bytes this read
                // returns.
                in.read(header);
                String declaration = XMLUtil.getXMLDeclaration(header);
                return declaration != null;
            } finally {
                if(in != null) {
                    in.close();
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Opens a new stream on the file, reads its head and returns whatever encoding XMLUtil finds
     * in the declaration.
     */
    private String getDeclaredEncoding(String xmlFilePath) throws Exception {
        InputStream in = null;
        try {
            in = fileManager.getInputStream(xmlFilePath);
            byte[] header = new byte[1024];
            in.read(header);
            return XMLUtil.getDeclaredEncoding(header);
        } finally {
            if(in != null) {
                in.close();
            }
        }
    }

    private ActionMap createActionMap() {
        // Must run first, because the copy, cut, paste and select-all constructors look up the
        // pane's actions as they are built.
        initTextActionMap();

        ActionMap am = new ActionMapUIResource();
        am.put(NEW_ACTION, new NewAction());
        am.put(OPEN_ACTION, new OpenAction());
        am.put(SAVE_ACTION, new SaveAction());
        am.put(SAVE_AS_ACTION, new SaveAsAction());
        am.put(RELOAD_ACTION, new ReloadAction());
        am.put(EXIT_ACTION, new ExitAction());
        am.put(COPY_ACTION, new CopyAction());
        am.put(CUT_ACTION, new CutAction());
        am.put(PASTE_ACTION, new PasteAction());
        am.put(SELECT_ALL_ACTION, new SelectAllAction());
        // The shared field instances are stored, so updates made by the undo listener reach the
        // menu items and key bindings that use these keys.
        am.put(UNDO_ACTION, undoAction);
        am.put(REDO_ACTION, redoAction);
        
        return am;
    }

    private void initTextActionMap() {
        Action[] actions = textPane.getActions();
        for(int i = 0, length = actions.length; i < length; i++) {
            Action action = actions[i];
            // A later action with the same name replaces an earlier one in the map.
            textActionMap.put(action.getValue(Action.NAME), action);
        }
    }

    private Action getTextActionByName(String name) {
        return (Action) textActionMap.get(name);
    }

    private JMenuBar createMenuBar() {
        JMenu fileMenu = createFileMenu();
        JMenu editMenu = createEditMenu();
        JMenu viewMenu = createViewMenu();

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(viewMenu);
        return menuBar;
    }

    /**
     * Each menu item wraps a shared action, so enabling or disabling that action also changes its
     * menu item.
     */
    private JMenu createFileMenu() {
        ActionMap am = getActionMap();
        JMenu fileMenu = new JMenu(Messages.getString("menu.file")); //$NON-NLS-1$
        // The mnemonic is the first character of the localized string; the other menus use the
        // same pattern.
        fileMenu.setMnemonic(Messages.getString("menu.file.mnemonic").charAt(0)); //$NON-NLS-1$
        fileMenu.add(new JMenuItem(am.get(NEW_ACTION)));
        fileMenu.add(new JMenuItem(am.get(OPEN_ACTION)));
        fileMenu.add(new JMenuItem(am.get(SAVE_ACTION)));
        fileMenu.add(new JMenuItem(am.get(SAVE_AS_ACTION)));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(am.get(RELOAD_ACTION)));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(am.get(EXIT_ACTION)));
        return fileMenu;
    }

    private JMenu createEditMenu() {
        ActionMap am = getActionMap();
        JMenu editMenu = new JMenu(Messages.getString("menu.edit")); //$NON-NLS-1$
        editMenu.setMnemonic(Messages.getString("menu.edit.mnemonic").charAt(0)); //$NON-NLS-1$
        editMenu.add(new JMenuItem(am.get(UNDO_ACTION)));
        editMenu.add(new JMenuItem(am.get(REDO_ACTION)));
        editMenu.addSeparator();
        editMenu.add(new JMenuItem(am.get(CUT_ACTION)));
        editMenu.add(new JMenuItem(am.get(COPY_ACTION)));
        editMenu.add(new JMenuItem(am.get(PASTE_ACTION)));
        editMenu.addSeparator();
        editMenu.add(new JMenuItem(am.get(SELECT_ALL_ACTION)));
        return editMenu;
    }

    /**
     * Each charset gets a radio item whose action rereads the file in that charset; the item that
     * matches the current charsetName starts selected.
     */
    private JMenu createViewMenu() {
        JMenu viewMenu = new JMenu(Messages.getString("menu.view")); //$NON-NLS-1$
        viewMenu.setMnemonic(Messages.getString("menu.view.mnemonic").charAt(0)); //$NON-NLS-1$

        JMenu charsetMenu = new JMenu(Messages.getString("menu.view.charset")); //$NON-NLS-1$
        charsetMenu.setMnemonic(Messages.getString("menu.view.charset.mnemonic").charAt(0)); //$NON-NLS-1$
        charsetButtonGroup = new ButtonGroup();
        String[] names = CharsetUtil.getCharsetNames();
        for(int i = 0; i < names.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(new CharsetChangeAction(names[i]));
            item.setSelected(charsetName.equals(names[i]));
            charsetMenu.add(item);
            charsetButtonGroup.add(item);
        }
        viewMenu.add(charsetMenu);

        return viewMenu;
    }

    /**
     * For "/home/a/notes.txt" this gives "notes.txt * " followed by TITLE_PREFIX while edited, and
     * "notes.txt" followed by TITLE_PREFIX otherwise.
     */
    private String createTitleString(String path) {
        String fileName = getFileName(path);
        if(isEditted()) {
            return fileName + EDITTED_MARK + TITLE_PREFIX;
        } else {
            return fileName + TITLE_PREFIX;
        }
    }

    /**
     * Keeps the text after the last '/': "/home/a/notes.txt" gives "notes.txt", a path with no
     * slash comes back whole, and a path ending in a slash gives an empty name. No other separator
     * is recognized.
     */
    private String getFileName(String path) {
        String fileName = path;
        int index = path.lastIndexOf("/"); //$NON-NLS-1$
        if(index >= 0 && index < path.length()) {
            fileName = path.substring(index + 1);
        }
        return fileName;
    }

    /**
     * Prompts only when there are unsaved edits. YES saves in place, or through saveAs while
     * untitled; NO keeps the edits unsaved; a null answer cancels; any other value throws
     * IllegalStateException.
     */
    private int saveChangeIfNeeded() {
        if(isEditted()) {
            Integer ret = showChangeSaveConfDialog();
            if(ret == null) {
                return CANCELED;
            } else if(ChangeSaveConfDialog.YES.equals(ret)) {
                if(hasActualFile) {
                    save(filePath);
                } else {
                    saveAs();
                }
                return SAVED;
            } else if(ChangeSaveConfDialog.NO.equals(ret)) {
                return NOT_SAVED;
            } else {
                throw new IllegalStateException("undefined return code: " + ret);
            }
        } else {
            return NOT_SHOWN;
        }
    }

    private Integer showChangeSaveConfDialog() {
        String fileName = getFileName(filePath);
        String message = Messages.getString("dialog.change.save.conf.message", fileName); //$NON-NLS-1$
        // The dialog gets a null parent, and its answer is cast to Integer so it can be compared
        // with ChangeSaveConfDialog.YES and NO.
        return (Integer) new ChangeSaveConfDialog(null, message).showDialog();
    }

    /**
     * Gives the chooser its starting folder; when FilePath throws for filePath, "~" is used
     * instead.
     */
    private String getCurrentDirectoryPath() {
        try {
            return new FilePath(filePath).getParentAbsolutePath();
        } catch(Exception e) {
            return "~"; //$NON-NLS-1$
        }
    }

    /**
     * OpenAction calls this before loading, so a file over the read limit opens read-only and a
     * normal file brings editing back. The save actions answer isEnabled from the editable field
     * as well; setEnabled here sends the change on to the components bound to them.
     */
    private void setEditable(boolean editable) {
        this.editable = editable;
        textPane.setEditable(editable);

        ActionMap am = getActionMap();
        am.get(SAVE_ACTION).setEnabled(editable);
        am.get(SAVE_AS_ACTION).setEnabled(editable);
        statusBar.editabilityChanged();
    }

    /**
     * Right-aligned strip with a read-only marker and the current charset. It reads the outer
     * editable and charsetName fields, so the outer class calls charsetNameChanged and
     * editabilityChanged after changing them.
     */
    private class StatusBar extends JPanel {

        private final JLabel charsetNameLabel;

        private final JLabel readOnlyLabel;

        StatusBar() {
            this.charsetNameLabel = createCharsetNameLabel();
            this.readOnlyLabel = createReadOnlyLabel();
            setBorder(new EmptyBorder(3, 3, 3, 3));
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            // The glue comes first so the labels are pushed to the right edge.
            add(Box.createHorizontalGlue());
            add(readOnlyLabel);
            add(createSeparator());
            add(charsetNameLabel);
            // Sets the first read-only text from the editable field, which the constructor assigns
            // before initGUI builds this bar.
            editabilityChanged();
        }

        void charsetNameChanged() {
            charsetNameLabel.setText(charsetName);
        }

        void editabilityChanged() {
            // An editable editor shows an empty label, so only read-only editors show any text
            // here.
            String text = editable ? "" : Messages.getString("label.read.only"); //$NON-NLS-1$ //$NON-NLS-2$
            readOnlyLabel.setText(text);
        }

        private JLabel createCharsetNameLabel() {
            JLabel label = new JLabel(charsetName, SwingConstants.CENTER);
            label.setPreferredSize(new Dimension(100, 15));
            return label;
        }

        private JSeparator createSeparator() {
            JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
            separator.setMaximumSize(new Dimension(3, 15));
            return separator;
        }

        private JLabel createReadOnlyLabel() {
            JLabel label = new JLabel("", SwingConstants.CENTER); //$NON-NLS-1$
            label.setPreferredSize(new Dimension(100, 15));
            return label;
        }

    }

    private class DataSpiderTextEditorListener implements InternalFrameListener {

        /**
         * Cancelling the save prompt leaves the frame open; any other answer disposes it here,
         * because the frame's close operation is set to do nothing.
         */
        public void internalFrameClosing(InternalFrameEvent event) {
            int ret = saveChangeIfNeeded();
            if(ret == CANCELED) {
                return;
            } else {
                dispose();
            }
        }

        public void internalFrameOpened(InternalFrameEvent event) {
        }

        public void internalFrameActivated(InternalFrameEvent event) {
        }

        public void internalFrameClosed(InternalFrameEvent event) {
        }

        public void internalFrameDeactivated(InternalFrameEvent event) {
        }

        public void internalFrameDeiconified(InternalFrameEvent event) {
        }

        public void internalFrameIconified(InternalFrameEvent event) {
        }
    }

    /**
     * Rebuilds the title on each insert and removal so the edited mark follows the text;
     * attribute-only changes are ignored.
     */
    private class DataSpiderTextEditorDocumentListener implements DocumentListener {

        public void insertUpdate(DocumentEvent event) {
            setTitle(createTitleString(filePath));
        }

        public void removeUpdate(DocumentEvent event) {
            setTitle(createTitleString(filePath));
        }

        public void changedUpdate(DocumentEvent event) {
        }
    }
    
    private class DataSpiderTextEditorUndoableEditListener implements UndoableEditListener {
        
        /**
         * Every document edit, including text replaced by open, is recorded. This is why open
         * discards the edits from each load.
         */
        public void undoableEditHappened(UndoableEditEvent event) {
            undoManager.addEdit(event.getEdit());
            // Both actions are refreshed because UndoManager drops any redo history when a new
            // edit arrives after an undo.
            undoAction.update();
            redoAction.update();
        }
    }

    class NewAction extends AbstractAction {

        NewAction() {
            super(Messages.getString("menu.file.new")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.file.new.mnemonic").charAt(0)); //$NON-NLS-1$
            // The accelerator is Ctrl plus the first character of the localized accelerator
            // string; every action with a shortcut is built this way.
            putValue(
                    Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(
                            Messages.getString("menu.file.new.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
        }

        /**
         * This editor is left untouched, so no save prompt runs here.
         */
        public void actionPerformed(ActionEvent event) {
            studioManager.launch("TextEditor", null);//$NON-NLS-1$
        }
    }

    class OpenAction extends AbstractAction {

        OpenAction() {
            super(Messages.getString("menu.file.open")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.file.open.mnemonic").charAt(0)); //$NON-NLS-1$
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    Messages.getString("menu.file.open.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
        }

        /**
         * Runs the save prompt, the chooser, a size check, then sets the charset and loads. The
         * size comes from FileManager's file record before any bytes are read. With the default
         * limit, a 3,000,000-byte file brings up the oversize dialog; accepting gives a truncated
         * read-only view, and declining keeps the current file open. Any failure during the size
         * check shows a read error and stops.
         */
        public void actionPerformed(ActionEvent event) {
            int ret = saveChangeIfNeeded();

            if(ret == CANCELED) {
                return;
            }

            DataSpiderFileChooser chooser = new DataSpiderFileChooser(
                    studioManager,
                    fileManager,
                    getCurrentDirectoryPath(),
                    false,
                    true);
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            studioManager.launch("DSFileChooser", chooser); //$NON-NLS-1$
            int option = chooser.getReturnValue();
            if(option == JFileChooser.APPROVE_OPTION) {
                SelectionResult result = chooser.getResult();
                String path = result.getSelectedFileAbsolutePath();
                try {
                    long fileSize = fileManager.getFileFor(path).getSize();
                    long maxSize = getReadMaxSize();
                    if(fileSize > maxSize) {
                        OpenOversizedFileConfDialog dialog = new OpenOversizedFileConfDialog(fileSize, maxSize);
                        Object retValue = dialog.showDialog();
                        if(retValue == OpenOversizedFileConfDialog.YES) {
                            setEditable(false);
                        } else {
                            return;
                        }
                    } else {
                        // Brings editing back when an earlier oversized file had made this editor
                        // read-only.
                        setEditable(true);
                    }
                } catch(Exception e) {
                    new ErrorDialog( DataSpiderTextEditor.this,
                                     Messages.getString("error.read.title"), //$NON-NLS-1$
                                     Messages.getString("error.read.message", getFileName(path)), //$NON-NLS-1$
                                     e,
                                     true).setVisible(true);
                    return;
                }
                // Set before open, although open replaces it for files recognized as XML.
                setCharsetName(result.getSelectedCharsetName());
                open(path);
            }
        }
    }

    class SaveAction extends AbstractAction {

        SaveAction() {
            super(Messages.getString("menu.file.save")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.file.save.mnemonic").charAt(0)); //$NON-NLS-1$
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    Messages.getString("menu.file.save.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent event) {
            if(hasActualFile) {
                save(filePath);
            } else {
                saveAs();
            }
        }

        /**
         * Enablement follows the editable field whenever it is asked, so a read-only editor cannot
         * save from the menu or by shortcut.
         */
        public boolean isEnabled() {
            return editable;
        }
    }

    class SaveAsAction extends AbstractAction {

        SaveAsAction() {
            super(Messages.getString("menu.file.save.as")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.file.save.as.mnemonic").charAt(0)); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent event) {
            saveAs();
        }

        public boolean isEnabled() {
            return editable;
        }
    }

    class ExitAction extends AbstractAction {

        ExitAction() {
            super(Messages.getString("menu.file.exit")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.file.exit.mnemonic").charAt(0)); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent event) {
            int ret = saveChangeIfNeeded();
            if(ret == CANCELED) {
                return;
            } else {
                dispose();
            }
        }
    }

    /**
     * Rereads the current file from storage and drops unsaved edits without a prompt; it does
     * nothing while the editor is untitled.
     */
    class ReloadAction extends AbstractAction {

        ReloadAction() {
            super(Messages.getString("menu.file.reload")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.file.reload.mnemonic").charAt(0)); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent event) {
            if(hasActualFile) {
                open(filePath);
            }
        }
    }

    /**
     * The charset name is also the menu label, which setCharsetRadioButtonMenuItemSelected
     * compares with charsetName. Choosing one rereads the current file in that charset and drops
     * unsaved edits, though open still prefers an XML file's declared encoding. For untitled text
     * the pane is left as it is and the charset applies only to its next save.
     */
    class CharsetChangeAction extends AbstractAction {

        private final String charset;

        CharsetChangeAction(String charset) {
            super(charset);
            this.charset = charset;
        }

        public void actionPerformed(ActionEvent event) {
            setCharsetName(charset);
            if(hasActualFile) {
                open(filePath);
            }
        }
    }

    /**
     * Wraps the pane's own copy action so the menu item gets localized text, a mnemonic and a
     * shortcut while the text component does the work.
     */
    class CopyAction extends AbstractAction {

        private final Action action;

        CopyAction() {
            super(Messages.getString("menu.edit.copy")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.edit.copy.mnemonic").charAt(0)); //$NON-NLS-1$
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    Messages.getString("menu.edit.copy.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
            // Looked up during construction, so initTextActionMap must already have filled the
            // map.
            action = getTextActionByName(DefaultEditorKit.copyAction);
        }

        public void actionPerformed(ActionEvent event) {
            action.actionPerformed(event);
        }
    }

    /**
     * Same handoff as CopyAction, for the pane's cut action.
     */
    class CutAction extends AbstractAction {

        private final Action action;

        CutAction() {
            super(Messages.getString("menu.edit.cut")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.edit.cut.mnemonic").charAt(0)); //$NON-NLS-1$
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    Messages.getString("menu.edit.cut.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
            action = getTextActionByName(DefaultEditorKit.cutAction);
        }

        public void actionPerformed(ActionEvent event) {
            action.actionPerformed(event);
        }
    }

    /**
     * Same handoff as CopyAction, for the pane's paste action.
     */
    class PasteAction extends AbstractAction {

        private final Action action;

        PasteAction() {
            super(Messages.getString("menu.edit.paste")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.edit.paste.mnemonic").charAt(0)); //$NON-NLS-1$
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    Messages.getString("menu.edit.paste.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
            action = getTextActionByName(DefaultEditorKit.pasteAction);
        }

        public void actionPerformed(ActionEvent event) {
            action.actionPerformed(event);
        }
    }

    /**
     * Same handoff as CopyAction, for the pane's select-all action.
     */
    class SelectAllAction extends AbstractAction {

        private final Action action;

        SelectAllAction() {
            super(Messages.getString("menu.edit.selectall")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.edit.selectall.mnemonic").charAt(0)); //$NON-NLS-1$
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    Messages.getString("menu.edit.selectall.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
            action = getTextActionByName(DefaultEditorKit.selectAllAction);
        }

        public void actionPerformed(ActionEvent event) {
            action.actionPerformed(event);
        }
    }
    
    /**
     * Undoes one edit and refreshes both actions; an undo that UndoManager refuses is logged and
     * leaves the enabled states as they were.
     */
    class UndoAction extends AbstractAction {

        UndoAction() {
            super(Messages.getString("menu.edit.undo")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.edit.undo.mnemonic").charAt(0)); //$NON-NLS-1$
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    Messages.getString("menu.edit.undo.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
        }
        
        public void actionPerformed(ActionEvent e) {
            try {
                undoManager.undo();
            } catch(CannotUndoException cue) {
                Res.studio().finfo("failed to undo.", cue);//$NON-NLS-1$
                return;
            }
            update();
            redoAction.update();
        }
        
        /**
         * Called from the edit listener, open, the constructor and both actions whenever the
         * history changes.
         */
        protected void update() {
            setEnabled(undoManager.canUndo());
        }
    }
    
    /**
     * Redoes one undone edit and refreshes both actions; a refused redo is logged and leaves the
     * enabled states as they were.
     */
    class RedoAction extends AbstractAction {

        RedoAction() {
            super(Messages.getString("menu.edit.redo")); //$NON-NLS-1$
            putValue(Action.MNEMONIC_KEY, (int) Messages.getString("menu.edit.redo.mnemonic").charAt(0)); //$NON-NLS-1$
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                    Messages.getString("menu.edit.redo.accelerator").charAt(0), ActionEvent.CTRL_MASK)); //$NON-NLS-1$
        }
        
        public void actionPerformed(ActionEvent e) {
            try {
                undoManager.redo();
            } catch(CannotRedoException cre) {
                Res.studio().finfo("failed to redo.", cre);//$NON-NLS-1$
                return;
            }
            update();
            undoAction.update();
        }
        
        protected void update() {
            setEnabled(undoManager.canRedo());
        }
    }
}
