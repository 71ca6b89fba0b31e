/*
 * Shows an HTML builder model in a design panel and wires it to the parent script's operation
 * history. The constructor resolves the parent script. init creates the undo and redo actions and
 * registers a history listener that keeps their enabled state current. createContent builds the
 * Mediator and DesignPanel and installs the root-element, schema-loading and F1 help actions.
 * setupActionDelegates and getPaletteContentProvider read the mediator, so createContent must have
 * run before them, and dispose unregisters the listener that init added.
 */
package com.zenlatix.ds.designer.gui.html;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.gui.editor.AbstractEditor;
import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.designer.model.OperationHistoryList;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.DesignerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.mapper.designer.editor.SelectSchemaDialogPane;
import com.zenlatix.ds.mapper.gui.actions.AddRootElementAction;
import com.zenlatix.ds.mapper.gui.actions.LoadSchemaAction;
import com.zenlatix.ds.mapper.gui.actions.SetTemporarySchemaAction;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ModelException;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class HTMLBuilderEditor extends AbstractEditor {

    /**
     * Parent script of the edited model; undo, redo and the modification start/end notifications
     * all go through it.
     */
    private final ScriptModel script;
    private HTMLBuilding mapping;
    private Mediator mediator;
    private DesignPanel designPanel;

    /**
     * Refreshes both actions from the script after any history change; kept in a final field so
     * dispose removes the same instance that init added.
     */
    private final OperationHistoryList.OperationHistoryChangeListener operationHistoryChangeListener = new OperationHistoryList.OperationHistoryChangeListener() {

        public void changed(OperationHistoryList list) {
            undoAction.setEnabled(script.isUndoEnabled());
            redoAction.setEnabled(script.isRedoEnabled());
        }
    };

    private Action undoAction;

    private Action redoAction;

    public HTMLBuilderEditor(HTMLBuilderModel in) throws Exception {
        super(in);

        this.script = ComponentModelUtil.getParentScript(in);
    }

    public void init(Services services) {
        super.init(services);

        this.undoAction = new UndoAction();
        this.redoAction = new RedoAction();

        // Added only after both actions exist, because the listener dereferences undoAction and
        // redoAction.
        script.getOperationHistoryList().addListener(operationHistoryChangeListener);
    }

    public String getTitle() {
        return ((HTMLBuilderModel) getModel()).getName();
    }

    public Icon getIcon() {
        return ScaledIcon.createSmallIcon(((HTMLBuilderModel) getModel()).getIcon());
    }

    public void dispose() {
        if (designPanel != null) {
            designPanel.dispose();
        }

        // Disposing the panel is skipped when createContent never ran, but the listener is always
        // removed.
        script.getOperationHistoryList().removeListener(operationHistoryChangeListener);
    }

    public JComponent createContent() {
        HTMLBuilderModel builderModel = (HTMLBuilderModel) getModel();

        this.mapping = (HTMLBuilding) builderModel.getBuilding();

        builderModel.setTemplateProperty(builderModel.getTemplateProperty());

        mediator = new Mediator(getServices());
        mediator.setMappingInformation(mapping);
        // The script whose history drives undo and redo here is handed to the mediator as its
        // modification manager.
        mediator.setModelModificationManager(script);

        designPanel = new DesignPanel(mediator);

        mediator.setAddRootElementAction(new AddRootElementActionImpl());
        // Setting a temporary schema is accepted but does nothing in this editor.
        mediator.setSetTemporarySchemaAction(new SetTemporarySchemaAction() {
            public void actionPerformed(ActionEvent e) {
                // nothing to do
            }
        });
        mediator.setLoadSchemaAction(new LoadSchemaActionImpl());

        initHelpAction(designPanel);

        return designPanel;
    }

    private void initHelpAction(JComponent c) {
        // WHEN_IN_FOCUSED_WINDOW makes F1 fire whenever any component in the window has focus, not
        // only the panel itself.
        InputMap map = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        map.put(KeyStroke.getKeyStroke("F1"), "help");

        ActionMap actionMap = c.getActionMap();
        actionMap.put("help", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                StudioService studioService = getServices().find(StudioService.class);
                // The help keyword is read from the mapping at key-press time, after createContent
                // has assigned it.
                studioService.updateHelpContent(mapping.getMappingHelpKeyword(), true);
            }
        });

    }

    public void setupToolMenus(ActionService service) {
        super.setupToolMenus(service);

        // The load-HTML tool action is offered only when the input is an HTMLBuilderModel.
        if (getInput() instanceof HTMLBuilderModel) {
            service.setToolActions(new Action[] {
                new LoadDesignHTMLFileAction()
            });
        }
    }

    public void setupActionDelegates(ActionService service) {
        super.setupActionDelegates(service);

        // The template area registers its own delegates before undo and redo are set here.
        mediator.getTemplateArea().setupActionDelegates(service);

        // Unlike the listener and the undo/redo actions, this also enables undo while the history
        // list reports an edit in progress.
        undoAction.setEnabled(script.isUndoEnabled() || script.getOperationHistoryList().isEditingNow());
        redoAction.setEnabled(script.isRedoEnabled());

        service.setDelegateAction("undo", undoAction);
        service.setDelegateAction("redo", redoAction);
    }

    public PaletteContentProvider getPaletteContentProvider() {
        return new HTMLBuilderPaletteContentProvider(mediator);
    }

    /**
     * Opens a modal schema selection dialog for the current data icon, then reports a schema
     * change; any exception, including one from the dialog, ends in an error dialog.
     */
    private class LoadSchemaActionImpl extends LoadSchemaAction {

        public void actionPerformed(ActionEvent e) {
            StudioService desktopService = getServices().find(StudioService.class);

            try {
                SelectSchemaDialogPane dialog = new SelectSchemaDialogPane(
                        ((HTMLBuilderModel) getModel()).getParentScript(), getDataIcon());
                dialog.init(getServices());

                desktopService.showModalInternalDialog(dialog);

                // Called once the dialog call returns, without checking any result from it.
                getDataIcon().schemaChanged();

            } catch (Exception ex) {
                desktopService.showErrorMessageDialog(Messages.getString("HTMLBuilderEditor.0"), //$NON-NLS-1$
                        Messages.getString("HTMLBuilderEditor.1"), ex); //$NON-NLS-1$
            }

        }
    }

    private class AddRootElementActionImpl extends AddRootElementAction {

        public void actionPerformed(ActionEvent e) {

            // Start and end are paired under the same simple class name; the finally block sends
            // the end notice even if the work throws.
            script.notifyModelModificationStart(getClass().getSimpleName());

            try {
                doActionPerformed(e);
            } finally {
                script.notifyModelModificationEnd(getClass().getSimpleName());
            }
        }

        private void doActionPerformed(ActionEvent e) {

            StudioService desktopService = getServices().find(StudioService.class);

            try {
                DataIcon data = getDataIcon();
                // Replaces the data icon's root with a new element named "root" and then signals
                // the schema change.
                data.setRoot(ElementInputIcon.createRoot("root"));

                data.schemaChanged();

            } catch (ModelException ex) {
                desktopService.showErrorMessageDialog(
                        Messages.getString("HTMLBuilderEditor.AddRootElement.Error.Titile"), Messages.getString("HTMLBuilderEditor.AddRootElement.Error.Message"), ex); //$NON-NLS-1$
            }
        }
    }

    /**
     * Tool action, mnemonic O, that lets the user pick an .html file and replaces the template
     * area's text with its contents.
     */
    private final class LoadDesignHTMLFileAction extends AbstractAction {

        LoadDesignHTMLFileAction() {
            super(Messages.getString("HTMLBuilderEditor.2")); //$NON-NLS-1$
            putValue(AbstractAction.MNEMONIC_KEY, new Integer('O'));
        }

        public void actionPerformed(ActionEvent e) {
            StudioService service = mediator.getServices().find(StudioService.class);
            DataSpiderInternalFrame parent = service.getCurrentInternalFrame();
            String filePath = service.openFileChooser(parent, false, null, new String[] {
                "html"
            }, Messages.getString("HTMLBuilderEditor.4")); //$NON-NLS-1$

            // load returns null for a null or empty path or on a read error, and the template text
            // is left unchanged in those cases.
            String template = load(filePath);
            if (template != null) {
                mediator.getTemplateArea().setText(template);

            }

        }

        /**
         * The file is read through the shell's FileManager proxy rather than through java.io file
         * access.
         */
        private FileManager getFileManager() throws Exception {
            StudioService studioService = mediator.getServices().find(StudioService.class);
            DataSpiderShell shell = studioService.getShell();
            return shell.getProxy(FileManager.class);
        }

        String load(String path) {
            if (path == null || "".equals(path)) {
                return null;
            }

            BufferedReader br = null;
            try {
                // No charset is given, so bytes are decoded with the platform default charset.
                InputStreamReader isr = new InputStreamReader(getFileManager().getInputStream(path));
                br = new BufferedReader(isr);

                char[] buff = new char[1024];
                StringBuffer stBuffer = new StringBuffer(1024);
                int count = -1;
                // Appends only count characters, since a read can fill part of the buffer; a
                // 2500-character file is read as 1024, 1024 and 452, then -1 ends the loop.
                while ((count = br.read(buff, 0, buff.length)) != -1) {
                    stBuffer.append(buff, 0, count);
                }
                return stBuffer.toString();
            } catch (Exception e) {
                StudioService service = mediator.getServices().find(StudioService.class);
                service.showErrorMessageDialog(Messages.getString("HTMLBuilderEditor.6"), //$NON-NLS-1$
                        Messages.getString("HTMLBuilderEditor.7"), e); //$NON-NLS-1$
                return null;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Undoes one step on the script, refreshes both enabled states, and repaints every editor
     * through DesignerService; any exception is rethrown as an IllegalStateException.
     */
    private class UndoAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                script.undo();

                undoAction.setEnabled(script.isUndoEnabled());
                redoAction.setEnabled(script.isRedoEnabled());

                DesignerService service = getServices().find(DesignerService.class);
                service.repaintAllEditor();
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    /**
     * Mirror of UndoAction: redoes one step, refreshes both enabled states and repaints all
     * editors, wrapping failures the same way.
     */
    private class RedoAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                script.redo();

                undoAction.setEnabled(script.isUndoEnabled());
                redoAction.setEnabled(script.isRedoEnabled());

                DesignerService service = getServices().find(DesignerService.class);
                service.repaintAllEditor();
            } catch (Exception exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}
