/*
 * Hosts editors as tabs in a document pane keyed by editor id, and registers a DesignerService so
 * other components can open editors and repaint all of them. Editors arrive through that service,
 * through a selection activation whose items adapt to Editor, or by dropping tree paths that end
 * in ScriptModel nodes. Each route reaches openEditor, which either initializes and opens a new
 * editor or activates the already open editor with the same id and disposes the duplicate. Three
 * maps keyed by that id hold the open editors, their palette providers and their dispose
 * listeners; they are filled when an editor opens and cleared when its tab closes. Activating a
 * tab synchronizes the editor, swaps the palette and rebuilds action delegates. Opening an editor
 * from a selection and closing a non-script editor are recorded as undoable operations on the
 * parent script.
 */
package com.zenlatix.ds.designer.gui.editor;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.DesignerService;
import com.zenlatix.ds.designer.service.PaletteService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;
import com.zenlatix.ds.gui.comp.movabletree.TreePathsSelection;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.client.common.Adaptable;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ServiceRegister;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentGroup;
import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This Component provides container for displaying editors. This component has
 * 1) closing editors, 2) maximizing panel depending on current editor, 3)
 * opening editor(delegating method)
 *
 */
public class EditorContainer extends JPanel {

    private final Services services;

    /**
     * Open editors keyed by getId; an entry is added in openNewEditor and removed by the tab's
     * closing handler.
     */
    private final Map<String, Editor> editorMap = new HashMap<String, Editor>();

    /**
     * Palette provider captured once when the editor opens, so activateEditor never sees later
     * changes to it; the value may be null.
     */
    private final Map<String, PaletteContentProvider> paletteContentProviderMap =
            new HashMap<String, PaletteContentProvider>();

    /**
     * Kept so the closing handler can detach from the parent script the same listener instance
     * that was attached to it.
     */
    private final Map<String, DisposeListener> disposeListenerMap =
            new HashMap<String, DisposeListener>();

    private DocumentPane editorPane;
    /**
     * Editor whose tab was last opened or activated; null before any opens and after the current
     * one's tab closes.
     */
    private Editor currentEditor;
    // DockingManager is for enabling maximizing center panel.
    private final DockingManager dockingManager;
    /**
     * Static, so the maximized flag and the saved layout are shared by every EditorContainer
     * instance; maximizeEditor toggles it.
     */
    private static boolean autohideAll = false;
    /**
     * Layout data saved just before the frames are hidden and applied again on the next toggle.
     */
    private static String fullScreenLayout;

    /**
     * Instantiates EditorContainer.
     *
     * @param services The service that provides all Service (e.g.
     * ActionService, SelectionService is)
     * @param dockingManager The dockingManager that provides method for
     * maximizing center panel.
     */
    public EditorContainer(Services services, DockingManager dockingManager) {
        super();
        Assert.notNull(dockingManager, "DockingManager");
        Assert.notNull(services, "Services");
        this.dockingManager = dockingManager;
        this.services = services;
        // Registers the DesignerService before editorPane exists; its methods use editorPane only
        // when they are called.
        initServices();
        initializeComponents();
        SelectionService selectionService =
                services.find(SelectionService.class);
        selectionService.addListener(new SelectionListenerImpl());
        // Only drops whose pooled object is a TreePathsSelection are handled; everything else
        // returns at once.
        new DropTarget(this, new DropTargetListener() {

            @Override
            public void drop(DropTargetDropEvent dtde) {
                // The dragged object is read from the shared pool rather than from the drop
                // event's transferable.
                DraggingObjectModel selection = DraggingObjectPool.get();
                if (!(selection instanceof TreePathsSelection)) {
                    return;
                }
                SelectionService selectionService =
                        services.find(SelectionService.class);
                TreePathsSelection treePathsSelection = (TreePathsSelection) selection;
                TreePath[] paths =
                        (TreePath[]) selection.getTransferData(TreePath[].class);
                // Nodes other than ScriptModel are ignored; each ScriptModel is passed to the
                // selection service as an activation.
                for (TreePath path : paths) {
                    Object selected = path.getLastPathComponent();
                    if (selected instanceof ScriptModel) {
                        selectionService.activate(new Selection(selected));
                    }
                }
            }
            
            // The remaining drag callbacks need no handling.
            @Override
            public void dragExit(DropTargetEvent dte) {
                
            }

            @Override
            public void dropActionChanged(DropTargetDragEvent dtde) {
                
            }

            @Override
            public void dragOver(DropTargetDragEvent dtde) {
                
            }

            @Override
            public void dragEnter(DropTargetDragEvent dtde) {
                
            }

        }
                
        );
    }

    /**
     * The cast requires the Services given to the constructor to also be a ServiceRegister,
     * otherwise a ClassCastException is thrown during construction.
     */
    private void initServices() {
        ((ServiceRegister) services).register(DesignerService.class,
                new DesignerService() {

                    @Override
                    public Editor openEditor(Editor editor) {
                        try {
                            // A null editor is ignored; open failures, including from init, are
                            // shown in an error dialog instead of being thrown to the caller (and
                            // null is returned).
                            if (editor != null) {
                                EditorContainer.this.openEditor(editor);
                                // Returns currentEditor rather than the argument, so when the id
                                // was already open the caller receives the existing editor and the
                                // argument has been disposed.
                                return currentEditor;
                            }
                        } catch (Exception e) {
                            ErrorDialogUtil
                                    .showDialog(
                                    EditorContainer.this,
                                    Messages
                                    .getString("EditorContainer.Error.CannotInitEditor.Title"),
                                    Messages
                                    .getString("EditorContainer.Error.CannotInitEditor.Message"),
                                    e);
                        }
                        return null;
                    }

                    @Override
                    public void repaintAllEditor() {
                        // Each editor repaints itself before the pane is validated, repainted and
                        // revalidated.
                        for (Editor editor : editorMap.values()) {
                            editor.repaintEditor();
                        }
                        editorPane.validate();
                        editorPane.repaint();
                        editorPane.revalidate();

                    }
                });
    }

    /**
     * Documents are closed while the pane still exists, then the pane itself is disposed.
     */
    public void dispose() {
        closeAllEditor();
        editorPane.dispose();
    }

    public void closeCurrentEditor() {
        if (editorPane.getActiveDocument() == null) {
            return;
        }
        // The active document's name is the editor id passed to its DocumentComponent.
        editorPane.closeDocument(editorPane.getActiveDocument().getName());
    }

    public void closeAllEditor() {
        editorPane.closeAll();
    }

    public void showEditorContentInProjectExplorer() {
        if (currentEditor != null) {
            synchronizeEditor(currentEditor);
        }

    }

    public void activateCurrentEditor() {
        if (currentEditor != null) {
            activateEditor(currentEditor);
        }
    }

    /**
     * Check whether the editor is opening.
     *
     * @return Return true if the editor pane has one or more Editor. Return
     * false if there is no editor.
     */
    public boolean isEditorOpening() {
        // Counts open documents, which is one per open editor id.
        return editorPane.getDocumentCount() > 0;
    }

    public boolean isMultipleEditorOpening() {
        return editorPane.getDocumentCount() > 1;
    }

    /**
     * This method move to the next editor in the the tab of editor pane. There
     * can be multiple editors opened on the tab. This method calculate the
     * current editor and move to the next editor in the tab. If it is not on
     * the last editor, move to the next editor. If it is on the last editor,
     * active the first editor.
     *
     */
    public void moveToNextEditor() {
        // Example: names [a, b, c] with c active gives activeIndex 2, the last index, so a becomes
        // active; with b active, c does.
        String[] names = editorPane.getDocumentNames();
        String activeName = editorPane.getActiveDocumentName();
        int activeIndex = -1;
        if (activeName != null) {
            for (int i = 0, length = names.length; i < length; i++) {
                if (names[i].equals(activeName)) {
                    activeIndex = i;
                    break;
                }
            }
        }

        // No active document, or an active name missing from the list, leaves the active tab
        // unchanged.
        if (activeIndex == -1) {
            return;
        }

        if (activeIndex != names.length - 1) {
            editorPane.setActiveDocument(names[activeIndex + 1]);
        } else {
            editorPane.setActiveDocument(names[0]);
        }
    }

    /**
     * 1) This method hides all docking frames to maximize the center panel
     * (also triggered by double clicking a tab of the editor pane), storing
     * the current layout of this docking frame. 2) When called again, it
     * restores the stored layout.
     *
     */
    public void maximizeEditor() {
        // First call saves the layout and hides every frame; the next call restores the saved
        // layout, so calls alternate.
        if (!autohideAll) {
            fullScreenLayout = dockingManager.getLayoutData();
            for (Object frameName : dockingManager.getAllFrameNames()) {
                dockingManager.hideFrame((String) frameName);
            }
            autohideAll = true;
        } else {
            dockingManager.setUseFrameBounds(false);
            dockingManager.setUseFrameState(false);
            // Null only when no layout data was saved, in which case only the flag is reset and
            // the frames stay hidden.
            if (fullScreenLayout != null) {
                dockingManager.setLayoutData(fullScreenLayout);
            }
            autohideAll = false;
        }
    }

    private void initializeComponents() {
        // The anonymous DocumentPane adds a double-click handler to each tab group it creates, so
        // a double left click on a tab toggles maximizeEditor.
        editorPane = new DocumentPane() {
            @Override
            protected IDocumentGroup createDocumentGroup() {
                IDocumentGroup group = super.createDocumentGroup();
                // Groups that are not tabbed panes get no double-click handler.
                if (group instanceof JideTabbedPane) {
                    ((JideTabbedPaneUI) ((JideTabbedPane) group).getUI())
                            .getTabPanel().addMouseListener(
                            new MouseAdapter() {
                                @Override
                                public void mouseClicked(MouseEvent e) {
                                    if (SwingUtilities
                                            .isLeftMouseButton(e)
                                            && e.getClickCount() == 2) {
                                        maximizeEditor();
                                    }
                                }
                            });
                }
                return group;
            }
        };

        // Close buttons on every tab give the user a direct way to trigger the closing handler.
        editorPane
                .setTabbedPaneCustomizer(new DocumentPane.TabbedPaneCustomizer() {

                    public void customize(JideTabbedPane tabbedPane) {
                        tabbedPane.setShowCloseButton(true);
                        tabbedPane.setShowCloseButtonOnTab(true);
                    }
                });
        setLayout(new BorderLayout());
        add(editorPane, BorderLayout.CENTER);
    }

    /**
     * An id already open means a duplicate request: the existing editor is activated and the new
     * instance is disposed without ever being initialized. Otherwise the new editor is initialized
     * and opened.
     */
    private void openEditor(Editor newEditor) throws Exception {
        Assert.notNull(newEditor, "Editor");
        String editorID = newEditor.getId();
        if (!editorPane.isDocumentOpened(editorID)) {
            openNewEditor(newEditor);
            currentEditor = newEditor;
        } else {
            try {
                Editor existingEditor = editorMap.get(editorID);
                openExistingEditor(existingEditor);
                currentEditor = existingEditor;
                newEditor.dispose();
            } catch (Exception e) {
                StudioService studioService =
                        services.find(StudioService.class);
                studioService.showErrorMessageDialog(
                        Messages.getString("EditorContainer.Error.CannotOpenEditor.Title"), //$NON-NLS-1$
                        Messages.getString("EditorContainer.Error.CannotOpenEditor.Message"), e); //$NON-NLS-1$
            }
        }
    }

    private void openExistingEditor(Editor editor) {
        editorPane.setActiveDocument(editor.getId());
    }

    /**
     * init runs first, so the editor has its services before its content, icon, palette provider
     * or model is requested; if init throws, nothing is registered and no tab opens.
     */
    private void openNewEditor(Editor editor) throws Exception {
        editor.init(services);
        DocumentComponent comp = createDocumentComponentForEditor(editor);
        if (editor.getIcon() != null) {
            comp.setIcon(editor.getIcon());
        }
        String id = editor.getId();
        paletteContentProviderMap
                .put(id, editor.getPaletteContentProvider());
        editorMap.put(id, editor);

        // The same listener goes on the edited model and, for a non-script model, on its ancestor
        // script, so disposing either one closes this tab.
        DisposeListener disposeListener = new DisposeListenerImpl(id);
        disposeListenerMap.put(id, disposeListener);
        ClientModel model = editor.getModel();
        if (!(model instanceof ScriptModel)) {
            ScriptModel script = ClientModelUtil
                    .getAncestorOfClass(model, ScriptModel.class);
            if (script != null) {
                script.addDisposeListener(disposeListener);
            }
        }
        model.addDisposeListener(disposeListener);

        // The maps are filled before the document is opened and made active, so activation
        // callbacks can already look up the palette provider by id.
        editorPane.openDocument(comp);

        editorPane.setActiveDocument(id);
        currentEditor = editor;
    }

    private DocumentComponent createDocumentComponentForEditor(final
            Editor editor) {
        // Null content throws IllegalStateException after init has run but before any map entry is
        // made; openNewEditor passes it up.
        JComponent content = editor.createContent();
        if (content == null) {
            throw new IllegalStateException(
                    "Content of Editor is null.: editor=" + editor);
        }
        final DocumentComponent component =
                new DocumentComponent(content, editor.getId());
        component.setTitle(editor.getTitle());

        component.addDocumentComponentListener(new DocumentComponentAdapter() {
            @Override
            public void documentComponentActivated(DocumentComponentEvent e) {
                synchronizeEditor(editor);
                activateEditor(editor);
            }

            @Override
            public void documentComponentClosing(DocumentComponentEvent event) {
                // Clearing currentEditor means the next activateEditor call always reloads the
                // palette.
                if (editor == currentEditor) {
                    currentEditor = null;
                }
                DisposeListener disposeListener =
                        disposeListenerMap.get(editor.getId());
                ClientModel model = editor.getModel();
                // activate the editor of the parent script, if it is open
                if (!(model instanceof ScriptModel)) {
                    ScriptModel script = ClientModelUtil
                            .getAncestorOfClass(model, ScriptModel.class);
                    if (script != null) {
                        script.removeDisposeListener(disposeListener);
                    }
                    Iterator<String> keyIterator = editorMap.keySet()
                            .iterator();
                    // Scans the open editors and stops at the first one whose model is exactly the
                    // ancestor script.
                    for (Editor matchedEditor; keyIterator.hasNext(); matchedEditor =
                            null) {
                        String editorMapKey = keyIterator.next();
                        matchedEditor = editorMap.get(editorMapKey);
                        ClientModel editorModel =
                                matchedEditor.getModel();
                        if (editorModel == script) {
                            editorPane.setActiveDocument(matchedEditor.getId());
                            break;
                        }
                    }

                }

                // Recording happens only while the script fires modification events;
                // DisposeListenerImpl turns that off, so closes caused by model disposal add no
                // undo entry.
                ScriptModel script = ComponentModelUtil.getParentScript(model);
                if (script != null && !(model instanceof ScriptModel) &&
                        script.isFireModificationListener()) {

                    // The start notification is paired with the end notification in the finally
                    // block below, which runs even if dispose throws.
                    script.notifyModelModificationStart("editor close");
                    // undo recording close editor
                    script.getOperationHistoryList().addOperation(
                            new UndoableEditEvent(editor,
                            new AbstractUndoableEdit() {
                                // Undoing a close reopens this same editor instance through
                                // openEditor, which runs init on it again; a checked failure is
                                // wrapped because undo cannot throw it.
                                @Override
                                public void undo() throws
                                        CannotUndoException {
                                    super.undo();
                                    try {
                                        openEditor(editor);
                                    } catch (Exception e) {
                                        throw new IllegalStateException(e);
                                    }
                                }

                                @Override
                                public void redo() throws
                                        CannotRedoException {
                                    // Redo closes the tab again by id.
                                    super.redo();
                                    editorPane.closeSingleDocument(
                                            editor.getId());
                                }
                            }
                            ));
                }

                try {
                    // A failing dispose is reported in a dialog, and the map entries below are
                    // still removed.
                    editor.dispose();
                } catch (Exception ex) {
                    StudioService studioService =
                            services.find(StudioService.class);
                    studioService.showErrorMessageDialog(
                            Messages
                            .getString("EditorContainer.Error.CannotCloseEditor.Title"), //$NON-NLS-1$
                            Messages
                            .getString("EditorContainer.Error.CannotCloseEditor.Message"), //$NON-NLS-1$
                            ex);
                } finally {
                    if (script != null && !(model instanceof ScriptModel) &&
                            script.isFireModificationListener()) {
                        script.notifyModelModificationEnd("editor close");
                    }
                }
                // Removing the id from all three maps after dispose lets a later open with the
                // same id start fresh.
                disposeListenerMap.remove(editor.getId());
                editorMap.remove(editor.getId());
                paletteContentProviderMap.remove(editor.getId());
            }
        });

        editor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the title property updates the tab; other property changes are ignored.
                if (evt.getPropertyName().equals(Editor.PROPERTY_TITLE)) {
                    component.setTitle(editor.getTitle());
                }
            }
        });
        return component;
    }

    /**
     * A null editor is ignored.
     */
    private void synchronizeEditor(Editor editor) {
        if (editor == null) {
            return;
        }
        editor.synchronize();

    }

    private void activateEditor(Editor editor) {
        if (editor == null) {
            return;
        }
        // The palette is replaced only when switching to a different editor id, so reactivating
        // the current editor keeps its palette; delegates and tool menus are rebuilt on every
        // call.
        if (currentEditor == null ||
                !currentEditor.getId().equals(editor.getId())) {
            PaletteService paletteService =
                    services.find(PaletteService.class);

            PaletteContentProvider paletteContentProvider =
                    paletteContentProviderMap.get(editor.getId());

            paletteService.setPaletteContent(paletteContentProvider);
        }
        ActionService actionService =
                services.find(ActionService.class);

        // Delegates of the previously active editor are cleared before this editor installs its
        // own.
        actionService.resetActionDelegates();
        editor.setupActionDelegates(actionService);

        editor.setupToolMenus(actionService);

        editor.activate();
        currentEditor = editor;
        revalidate();
    }

    private class SelectionListenerImpl implements SelectionListener {

        @Override
        public void selected(Selection s) {
        }

        @Override
        public void activated(Selection selection) {
            // Items that adapt to Editor each open their editor; other items are skipped.
            final Object[] selections = selection.getSelections();
            for (Object selected : selections) {
                if (selected instanceof Adaptable) {
                    Adaptable adaptable = (Adaptable) selected;
                    if (adaptable.hasAdapter(Editor.class)) {
                        ScriptModel script = null;
                        try {
                            // For a model inside a script, the open is bracketed by start and end
                            // notifications on the parent script so it can be recorded for undo.
                            if (!(selected instanceof ScriptModel)) {
                                script = ComponentModelUtil
                                        .getParentScript((ClientModel) selected);
                                // undo record
                                script.notifyModelModificationStart(
                                        "editor open");
                            }

                            final Editor editor =
                                    (Editor) adaptable.getAdapter(Editor.class);
                            openEditor(editor);
                            // currentEditor equals this editor only when a new tab was opened; if
                            // the id was already open, the adapter's editor was disposed and no
                            // undo entry is added.
                            if (!(selected instanceof ScriptModel) && currentEditor == editor) {
                                script.getOperationHistoryList()
                                        .addOperation(
                                        new UndoableEditEvent(editor, new AbstractUndoableEdit() {
                                    // Undo closes the tab; redo reopens the same editor instance.
                                    @Override
                                    public void undo() throws CannotUndoException {
                                        super.undo();
                                        editorPane.closeSingleDocument(editor.getId());
                                    }

                                    @Override
                                    public void redo() throws
                                            CannotRedoException {
                                        super.redo();
                                        try {
                                            openEditor(editor);
                                        } catch (Exception e) {
                                            throw new IllegalStateException(
                                                    e);
                                        }
                                    }
                                }));

                            }
                        } catch (Exception e) {
                            // Any failure, including from init or a null content, is shown in a
                            // dialog, and the end notification in finally still runs when a script
                            // was found.
                            ErrorDialogUtil
                                    .showDialog(
                                    EditorContainer.this,
                                    Messages
                                    .getString("EditorContainer.Error.CannotInitEditor.Title"),
                                    Messages
                                    .getString("EditorContainer.Error.CannotInitEditor.Message"),
                                    e);
                        } finally {
                            if (script != null) {
                                // undo record
                                script.notifyModelModificationEnd(
                                        "editor open");
                            }

                        }
                    }
                }
            }
            
        }
    }

    /**
     * Bound to one editor id and attached to the edited model and its ancestor script, so
     * disposing either closes that tab.
     */
    private class DisposeListenerImpl implements DisposeListener {

        private final String id;

        DisposeListenerImpl(final String id) {
            this.id = id;
        }

        @Override
        public void disposed(DisposeEvent event) throws Exception {
            // The editor may already be missing from the map, in which case the document is closed
            // without touching any script.
            Editor editor = editorMap.get(id);
            ScriptModel script = editor != null ? ComponentModelUtil
                    .getParentScript(editor.getModel()) : null;
            if (script != null) {
                // Firing is switched off so the closing handler records no undo operation, and is
                // switched back on in finally even if closing throws.
                script.setFireModificationListener(false);
            }
            try {
                editorPane.closeDocument(id);
            } finally {
                if (script != null) {
                    script.setFireModificationListener(true);
                }
            }
        }
    }
}
