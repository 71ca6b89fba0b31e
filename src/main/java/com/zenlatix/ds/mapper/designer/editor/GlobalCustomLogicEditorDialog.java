/*
 * Modal dialog that edits one global custom logic definition, with a logic editor on the left, a
 * tool palette on the right and OK, Cancel and Apply buttons below. init must run after
 * construction: it registers a selection muter, builds the panels and starts tracking additions
 * and removals of the logic's input handlers. Edits enable Apply and mark the current internal
 * frame as modified. save sends the optimizer expressions and the content to the server service
 * and, when the input handler count changed, notifies listeners and may recompile the outer
 * mapping. Every close goes through dispose, which offers to save unsaved edits before doDispose
 * releases listeners and the muter.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.designer.gui.view.palette.PalettePaneCreator;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.mapper.designer.property.LogicIconPropertySource;
import com.zenlatix.ds.mapper.model.GlobalCustomLogicDefinition;
import com.zenlatix.ds.mapper.model.GlobalCustomLogicIcon;
import com.zenlatix.ds.mapper.model.HandlerIcon;
import com.zenlatix.ds.mapper.model.LogicMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingFileWriter2;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Dialog to edit {@link GlobalCustomLogicDefinition}.
 *
 */
public class GlobalCustomLogicEditorDialog extends XDialog {

    private static final int DIALOG_WIDTH = 900;

    private static final int DIALOG_HEIGHT = 600;

    private static final int TOOL_PALETTE_WIDTH = 200;

    private static final int DIVIDER_SIZE = 3;

    private static final int EDITOR_HEIGHT = 500;

    private static final int EDITOR_WIDTH = 700;

    private static final int BUTTON_PANEL_HEIGHT = 45;

    private static final int BUTTON_WIDTH = 78;

    private static final int BUTTON_HEIGHT = 27;

    private final GlobalCustomLogicDefinition logic;

    private final Mapping outerMapping;

    /**
     * A single static instance, so the object passed to addAdapterMuter in registerMuter is the
     * same one removeAdapterMuter gets later.
     */
    private static final SelectionService.AdapterMuter muter = a -> {
        // We must't unselect LogicIcon on GlogalCustomLogicEditor
        return LogicIconPropertySource.isGlobalLogicIconPropertySource(a);
    };

    /**
     * Starts as a no-op so doDispose can run before registerMuter has replaced it.
     */
    private Runnable disposer = () -> {
        // nothing here
    };

    private Services services;

    /**
     * Its enabled state is the dialog's unsaved-changes flag: updateModificationStatus sets it and
     * dispose reads it, so dispose needs init to have created it.
     */
    private JButton applyButton;

    // Whether or not the current input handler category is modified since the
    // contents of it should be persisted
    private boolean handlerUpdated = false;

    // Listener to dispose added handlers later. We need it if we cancel
    // handler removing
    private final DisposeListener handlerDisposeListener =
            new DisposeListener() {
                public void disposed(DisposeEvent e) {
                    // Any handler disposal, including a removal, marks the handlers as changed for
                    // the next save.
                    handlerUpdated = true;
                }
            };

    // Listener to listen handler adding and add dispose listener to added
    // handler
    private final ClientContainerListener handlerAddListener =
            new ClientContainerListener() {
                public void added(ClientContainerEvent e) {
                    // A newly added handler also gets the dispose listener, so removing it later
                    // sets the flag too.
                    handlerUpdated = true;
                    e.getAdded().addDisposeListener(handlerDisposeListener);
                }
            };

    // Number of input handlers to notify "broken link"
    private int oldHandlerCount;

    /**
     * Constructor.
     *
     * @param owner the owner of the dialog.
     * @param logic the logic to edit.
     * @param outerMapping within which the logic to edit is placed.
     */
    public GlobalCustomLogicEditorDialog(
            Component owner, GlobalCustomLogicDefinition logic, Mapping outerMapping) {
        // The logic name becomes the dialog title, which updateModificationStatus also copies into
        // the internal frame's title.
        super(owner, logic.getName());
        this.logic = logic;
        this.outerMapping = outerMapping;
    }

    /**
     * Initialize.
     *
     * @param services the services for this dialog.
     */
    public void init(Services services) {
        this.services = services;

        // Needs the services field set on the line above, since registerMuter looks up
        // SelectionService through it.
        registerMuter();

        setLayout(new BorderLayout());

        JSplitPane splitPane = createEditorPanel();
        add(splitPane, BorderLayout.CENTER);

        add(createButtonPanel(), BorderLayout.SOUTH);

        setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        setModal(true);

        // Also captures the handler count that save compares against.
        addInputHandlerUpdateListeners();

        pack();
    }

    private void addInputHandlerUpdateListeners() {
        LogicMapping mapping = logic.getMapping();

        // Future additions are caught by the container listener; handlers that already exist are
        // covered one by one below.
        mapping.getInputHandlerCategory().addContainerListener(
                handlerAddListener);

        for (HandlerIcon icon :
                mapping.getInputHandlerCategory().getAllHandlers()) {
            icon.addDisposeListener(handlerDisposeListener);
        }

        // Baseline for save: a lower count later means handlers were removed since this point or
        // the last save that changed the count.
        oldHandlerCount = mapping.getInputHandlerCategory().size();
    }

    private void removeInputHandlerUpdateListener() {
        logic.getMapping().getInputHandlerCategory().removeContainerListener(
                handlerAddListener);
    }

    private void registerMuter() {
        SelectionService selectionService =
            services.find(SelectionService.class);
        selectionService.addAdapterMuter(muter);
        // After the first run, the runnable replaces itself with a no-op, so a repeated doDispose
        // removes the muter only once.
        disposer = () -> {
            selectionService.removeAdapterMuter(muter);
            disposer = () -> {
                // 1 time only
            };
        };
    }

    private JSplitPane createEditorPanel() {
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setDividerLocation(EDITOR_WIDTH);
        splitPane.setDividerSize(DIVIDER_SIZE);
        // A weight of 1.0 gives all extra width on resize to the editor on the left, so the
        // palette keeps its width.
        splitPane.setResizeWeight(1.0D);

        // The edit callback defers updateModificationStatus to the event dispatch thread with
        // invokeLater instead of running it inside the editor's notification.
        LogicEditor editor = new LogicEditor(logic, ()->{
            // edited
            SwingUtilities.invokeLater(()->{
                updateModificationStatus(true);
            });
        });
        editor.init(services);
        JComponent content = editor.createContent();
        content.setPreferredSize(new Dimension(EDITOR_WIDTH, EDITOR_HEIGHT));
        splitPane.setLeftComponent(content);

        splitPane.setRightComponent(createPalettePanel());

        return splitPane;
    }

    private JPanel createPalettePanel() {
        try {
            MapperPaletteContentProvider provider =
                    new MapperPaletteContentProvider(
                            logic.getMapping(), services, false);
            JPanel palette = PalettePaneCreator.createPalettePane(
                    services, provider);
            palette.setPreferredSize(
                    new Dimension(TOOL_PALETTE_WIDTH, EDITOR_HEIGHT));
            // Though the width 100 doesn't reflect actual minimum width, 0 is
            // assumed to indicate the minimum width is not limited.
            palette.setMinimumSize(new Dimension(100, 0));

            return palette;
        } catch (Exception e) {
            // Wraps the checked exception so that init and createEditorPanel need not declare it.
            throw new IllegalStateException("can't create palette", e);
        }
    }

    private JPanel createButtonPanel() {
        // Columns 2, 4 and 6 hold the OK, Cancel and Apply buttons after a growing left gap, which
        // pushes them to the right; row 1 holds the separator and row 3 the buttons.
        FormLayout layout = new FormLayout(
                PlatformEncodedSpecs.translateColumn(
                        "20dlu:grow, pref, 5dlu, pref, 5dlu, pref, 5dlu"),
                PlatformEncodedSpecs.translateRow("pref, 5dlu, pref, 5dlu"));
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addSeparator("");

        builder.add(createButton(createOKAction()), cc.xyw(2, 3, 1));
        builder.add(createButton(createCancelAction()), cc.xyw(4, 3, 1));
        applyButton = createButton(createApplyAction());
        // Starts disabled because nothing is edited yet; only updateModificationStatus(true)
        // enables it.
        applyButton.setEnabled(false);
        builder.add(applyButton, cc.xyw(6, 3, 1));

        JPanel buttonPanel = builder.getPanel();
        buttonPanel.setPreferredSize(
                new Dimension(DIALOG_WIDTH, BUTTON_PANEL_HEIGHT));

        return buttonPanel;
    }

    private boolean save() throws Exception {
        LogicMapping mapping = logic.getMapping();
        StudioService studioService = services.find(StudioService.class);

        int newHandlerCount = mapping.getInputHandlerCategory().size();
        // Fewer handlers than the baseline means removed inputs whose links would break, so the
        // user must confirm; for example 3 before and 2 now prompts, while 3 before and 4 now does
        // not.
        if (newHandlerCount < oldHandlerCount) {
            // confirm
            int confirmationResult = studioService.showWarningConfirmationDialog(
            		Messages.getString(
            		"GlobalCustomLogicEditorDialog.BrokenMappingLink.Warning.Title"),
            		Messages.getString(
            		"GlobalCustomLogicEditorDialog.BrokenMappingLink.Warning.Message")
            		);

            if (ConfirmationDialog.RESULT_YES !=  confirmationResult){
                // Declining saves nothing and returns false, which keeps the dialog open for both
                // OK and the save prompt in dispose.
                return false;
            }
        }

        ServerService ss = services.find(ServerService.class);

        final String gclId = logic.getServerModelId();

        // A temporary icon built from the definition, used only to compute the three optimizer
        // expressions.
        GlobalCustomLogicIcon icon = new GlobalCustomLogicIcon(logic);

        Map<GlobalCustomLogicManager.ExpressionType,String> expressions =
                new EnumMap<>(GlobalCustomLogicManager.ExpressionType.class);
        expressions.put(GlobalCustomLogicManager.ExpressionType.TABLE2TABLE, icon.getGclSideExpressionForTable2TableOptimizer());
        expressions.put(GlobalCustomLogicManager.ExpressionType.XML2XML, icon.getGclSideExpressionForXML2XMLOptimizer());
        expressions.put(GlobalCustomLogicManager.ExpressionType.VARIABLES, icon.getGclSideExpressionForVariablesOptimizer());

        // Any exception here or in the content update goes to the caller's error dialog, and the
        // modified state and Apply stay as they were.
        ss.updateDefinitionExpressions(gclId,expressions);

        String s = MappingFileWriter2.toGclContent(mapping);

        ss.updateDefinitionContent(gclId,s);

        // notify input handler events. If there are handlers on designer to
        // input the global logic, we will be able to update them.
        if (handlerUpdated) {
            // Only a change in the count is reported; removing one handler and adding another, 3
            // to 3, just clears handlerUpdated below.
            if (newHandlerCount != oldHandlerCount) {
                GlobalCustomLogicIcon.fireInputHandlerUpdated(logic.getMapping(),
                        oldHandlerCount, newHandlerCount);

                // update handler list items on other mappers
                MapperModel mapper = (MapperModel) (Object) outerMapping.getContainer();
                ProjectModel project = mapper.getParentProject();
                project.fireGclUpdated(gclId, newHandlerCount);

                // the number of links for global logic is changed
                // and it should be reflected in compiled mapper
                // not every time but when handler size changes
                compileOuterMapping();

                // Moves the baseline so the next save compares against the count just stored on
                // the server.
                oldHandlerCount = newHandlerCount;
            }
            handlerUpdated = false;
        }

        // Clears the frame's modified suffix, makes the frame closable again and disables Apply.
        updateModificationStatus(false);

        return true;
    }

    private void compileOuterMapping() {
        // Compiles only when the outer mapping actually holds an icon that refers to this
        // definition id.
        if (containsLogicInMapping(outerMapping, logic.getServerModelId())) {
            outerMapping.compile();
        }
    }

    private static boolean containsLogicInMapping(
            Mapping mapping, String definitionId) {
        // Looks through the GlobalCustomLogicIcon children of every layer for a matching
        // definition id; a mapping with no layers or no such icons yields false.
        return Arrays.stream(mapping.getAllLayers())
                .flatMap(layer -> Arrays.stream(
                        layer.getChildren(GlobalCustomLogicIcon.class)))
                .anyMatch(c -> c.getDefinitionId().equals(definitionId));
    }

    private Action createOKAction() {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The owner check runs first; a non-owner who declines leaves the dialog open
                    // with nothing saved.
                    if (GlobalCustomLogicAccessHelper.confirmOwnerForSaving(
                            logic, services)) {
                        if (save()) {
                            // Closes only when save reports success, so a declined broken-link
                            // warning keeps the edits on screen.
                            doDispose();
                        }
                    }
                } catch (Exception ex) {
                    // Errors from the owner check or from save are shown and the dialog stays
                    // open.
                    showErrorMessageDialog(ex);
                }
            }
        };
        setupActionMnemonic(action, KeyEvent.VK_O,
                Messages.getString("GlobalCustomLogicEditorDialog.OK")); //$NON-NLS-1$
        return action;
    }

    private Action createCancelAction() {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Calls the overridden dispose, so pending edits lead to the save prompt instead
                // of being dropped silently.
                dispose();
            }
        };
        setupActionMnemonic(action, KeyEvent.VK_C,
                Messages.getString("GlobalCustomLogicEditorDialog.Cancel")); //$NON-NLS-1$
        return action;
    }

    private Action createApplyAction() {
        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (GlobalCustomLogicAccessHelper.confirmOwnerForSaving(
                            logic, services)) {
                        // The result of save is ignored because Apply keeps the dialog open in
                        // every case.
                        save();
                    }
                } catch (Exception ex) {
                    showErrorMessageDialog(ex);
                }
            }
        };
        setupActionMnemonic(action, KeyEvent.VK_A,
                Messages.getString("GlobalCustomLogicEditorDialog.Apply")); //$NON-NLS-1$
        return action;
    }

    private static JButton createButton(Action actionWithMnemonic) {
        JButton button = new JButton(actionWithMnemonic);
        button.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));
        return button;
    }

    private static void setupActionMnemonic(Action action, int mnemonicKey,
            String formattedButtonName) {
        action.putValue(Action.MNEMONIC_KEY, mnemonicKey);
        // The button name is a MessageFormat pattern, and the key text of the mnemonic key is
        // passed as its first argument.
        action.putValue(Action.NAME, MessageFormat.format(
                formattedButtonName, KeyEvent.getKeyText(mnemonicKey)));
    }

    @Override
    public void dispose() {
        // A disabled Apply button means no unsaved edits, so the dialog closes without asking.
        if (!applyButton.isEnabled()) {
            // no modification. dispose and exit
            doDispose();
            return;
        }

        // Yes saves and closes only if save succeeds, No discards and closes, and Cancel leaves
        // the dialog open.
        switch (confirmForSaving()) {
        case JOptionPane.YES_OPTION:
            try {
                if (save()) {
                    doDispose();
                }
            } catch (Exception e) {
                showErrorMessageDialog(e);
            }
            break;
        case JOptionPane.NO_OPTION:
            // The frame outlives the dialog, so its title suffix and closable flag are reset
            // before closing.
            updateModificationStatus(false);
            doDispose();
            break;
        case JOptionPane.CANCEL_OPTION:
            // just avoid dispose
            break;
        default:
            Assert.fail("Unexpected result");
            break;
        }
    }

    private void showErrorMessageDialog(Exception e) {
        StudioService shell = services.find(StudioService.class);
        shell.showErrorMessageDialog(
                Messages
                        .getString("GlobalCustomLogicEditorDialog.Save.Error.Title"), //$NON-NLS-1$
                Messages.getString(
                        "GlobalCustomLogicEditorDialog.Save.Error.Message", //$NON-NLS-1$
                        logic.getName()), e);
    }

    private void doDispose() {
        // Listeners are removed and the muter unregistered before the window itself is disposed.
        removeInputHandlerUpdateListener();

        disposer.run();

        super.dispose();
    }

    private int confirmForSaving() {
        StudioService studioService = services.find(StudioService.class);

        // the current frame is the owner (parent)
        DataSpiderInternalFrame parent = studioService.getCurrentInternalFrame();

        // A Yes/No/Cancel dialog with No as the default, whose result dispose compares against the
        // JOptionPane option constants.
        ConfirmationDialog dialog = ConfirmationDialog
                .createDialogWithDefaultFocus(parent,
                        Messages.getString(
                                "GlobalCustomLogicEditorDialog.Save.Title"), //$NON-NLS-1$
                        Messages.getString(
                                "GlobalCustomLogicEditorDialog.Save.Message", //$NON-NLS-1$
                                logic.getName()),
                        ConfirmationDialog.YES_NO_CANCEL_OPTION,
                        ConfirmationDialog.RESULT_NO);
        dialog.pack();
        studioService.showInternalDialog(dialog, 1);
        return dialog.getResult();
    }

    /**
     * Sets the modification status. This method modifies the status of the
     * parent frame of the dialog.
     *
     * @param modified if the model is modified.
     */
    private void updateModificationStatus(boolean modified) {
        StudioService studioService = services.find(StudioService.class);
        DataSpiderInternalFrame frame =
                studioService.getCurrentInternalFrame();
        // With changes, the frame title is the logic name followed by the modified suffix; without
        // changes, it is the logic name alone.
        frame.setTitle(getTitle()
                + (modified ? Messages.getString(
                        "GlobalCustomLogicEditorDialog.Modified.Suffix") : "")); //$NON-NLS-1$ //$NON-NLS-2$
        // The frame can't be closed while unsaved edits exist, so leaving has to go through this
        // dialog's own prompt.
        frame.setClosable(!modified);
        applyButton.setEnabled(modified);
    }
}
