/*
 * Shows one ScriptModel as an editable canvas of component icons, memo icons and link lines, and
 * turns gestures on that canvas into model changes. init stores the services, registers listeners
 * on the script, the selection, the script runner and the undo history, builds the actions and
 * popup menus unless the context mode is 2, and then creates one icon per component and one line
 * per link. Model events come back through the container and field listeners, which create icons
 * and lines on the Swing event thread, while runner events mark executing icons and lines. Actions
 * share editor state set by the last popup or drop, mainly popupInvoker and dropTargetIcon, so
 * each action acts on whatever was last right-clicked or dropped on.
 */
package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayer;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayerAdapter;
import com.zenlatix.ds.designer.gui.TransactionalAction;
import com.zenlatix.ds.designer.gui.dialog.AbstractOpenScriptAction;
import com.zenlatix.ds.designer.gui.dialog.ConditionConfigDialog;
import com.zenlatix.ds.designer.gui.dialog.FlowDeleteDialog;
import com.zenlatix.ds.designer.gui.dialog.MessageGroupDialog;
import com.zenlatix.ds.designer.gui.dialog.RegisterGlobalSchemaDialogPane;
import com.zenlatix.ds.designer.gui.dialog.ScriptRunResultDialog;
import com.zenlatix.ds.designer.gui.editor.Editor;
import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.gui.view.palette.script.ProcessComponentPaletteItem;
import com.zenlatix.ds.designer.gui.view.palette.script.ScriptPaletteContentProvider;
import com.zenlatix.ds.designer.model.BranchStartModel;
import com.zenlatix.ds.designer.model.CatchModel;
import com.zenlatix.ds.designer.model.ComponentInput;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ComponentOutput;
import com.zenlatix.ds.designer.model.ConditionModel;
import com.zenlatix.ds.designer.model.ConditionalLoopStartModel;
import com.zenlatix.ds.designer.model.ControlComponentEndModel;
import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.model.Cuttable;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.ForeachLoopStartModel;
import com.zenlatix.ds.designer.model.GroupStartModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.MessageGroup;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.NumberedControlLogicModel;
import com.zenlatix.ds.designer.model.OperationHistoryList;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ProcessFlowModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.SimpleLoopStartModel;
import com.zenlatix.ds.designer.model.TryCatchStartModel;
import com.zenlatix.ds.designer.model.TryModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.model.XSLTMapperModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ContextServiceListener;
import com.zenlatix.ds.designer.service.ContextServiceListenerAdapter;
import com.zenlatix.ds.designer.service.DesignerService;
import com.zenlatix.ds.designer.service.ScriptRunService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.designer.service.SimpleScriptRunnerListener;
import com.zenlatix.ds.gui.comp.AbstractPopupListener;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.Scroller;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectModel;
import com.zenlatix.ds.gui.comp.dnd.DraggingObjectPool;
import com.zenlatix.ds.gui.comp.icon.JIcon;
import com.zenlatix.ds.gui.comp.icon.JIconSelection;
import com.zenlatix.ds.gui.comp.icon.JRootIconContainer;
import com.zenlatix.ds.gui.comp.movabletree.TreePathsSelection;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionListener;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.xmlgraphics.image.codec.png.PNGEncodeParam;
import org.apache.xmlgraphics.image.codec.png.PNGImageEncoder;
import org.pushingpixels.trident.Timeline;

/**
 * Icon selection, drag distance, grid drawing and the content pane come from JRootIconContainer;
 * this class binds them to one script model and implements Editor so the designer can host it as a
 * tab with its own title, icon, palette and action delegates.
 */
public class ScriptEditor extends JRootIconContainer implements Editor {

    /**
     * Reacts to name, locked and gridSize changes of the script; added in addListeners and removed
     * in removeListeners in every mode.
     */
    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
    private final ClientContainerListener containerListener = new ClientContainerListenerImpl();
    private final SelectionListener selectionListener = new SelectionListenerImpl();
    /**
     * Both runner listeners send run start and end to the same handlers; the event player also
     * reports per-component, loop, branch and try starts and ends. Both are registered in init
     * only outside mode 2, and removeListeners uses the same mode check.
     */
    private final SimpleScriptRunnerListener simpleScriptRunnerListener = new SimpleScriptRunnerListenerImpl();
    private final DesignerScriptRunnerEventPlayer eventPlayer = new DesignerScriptRunnerEventPlayerImpl();
    /**
     * Keeps undo and redo enabled in step with the script's operation history; added only outside
     * mode 2, where the two actions exist.
     */
    private final OperationHistoryList.OperationHistoryChangeListener operationHistoryChangeListener = new OperationHistoryList.OperationHistoryChangeListener() {

        public void changed(OperationHistoryList list) {
            undoAction.setEnabled(script.isUndoEnabled());
            redoAction.setEnabled(script.isRedoEnabled());
        }

    };
    /**
     * Paste depends only on the clipboard, not on the canvas selection, so it is re-evaluated here
     * whenever the shared clipboard content changes rather than on SELECTION events.
     */
    private final ContextServiceListener contextServiceListener = new ContextServiceListenerAdapter() {

        @Override
        public void clipboardContentChanged(ClientModel[] clipboardContent) {
            pasteAction.setEnabled(isPasteEnabled());
        }
    };
    /**
     * Maps a process component's server model ID to its icon. createComponentIcon fills it, and
     * the event player looks icons up by the component ID that the runner reports; a missing entry
     * is simply skipped.
     */
    private final Map<String, ComponentIcon> componentIconMap = new HashMap<>();
    /**
     * The single script this editor shows; fixed at construction and never null, as the
     * constructor asserts.
     */
    private final ScriptModel script;
    /**
     * Set once by init. Every service lookup goes through it, so any method that calls find before
     * init throws NullPointerException.
     */
    private Services services;
    private PaletteContentProvider paletteContentProvider;
    /**
     * The popup menus are built once by initPopupMenus and reused for every right-click; they stay
     * null in mode 2 because that method is skipped there.
     */
    private CanvasPopup canvasPopup;
    private CreateMapperFromMappingAction createMapperFromMappingAction;
    private JPopupMenu canvasDropPopup;
    private JPopupMenu processComponentDropPopup;
    /**
     * Typed as its own class rather than JPopupMenu because getDnDPopupMenu rebuilds its data flow
     * submenus for every drop.
     */
    private MultipleDataFlowProcessComponentIconDropPopup mdfProcessComponentDropPopup;
    private JPopupMenu processFlowPopup;
    private JPopupMenu dataFlowPopup;
    private JPopupMenu linkLinePopup;
    private JPopupMenu componentIconPopup;
    /**
     * The process component menu variants share one class so getPopupMenu can call
     * setBreakPointSupported on whichever variant it picks.
     */
    private ProcessComponentIconPopup processComponentIconPopup;
    private ProcessComponentIconPopup processComponentIconWithEditorPopup;
    private ProcessComponentIconPopup scriptCallPopup;
    private ProcessComponentIconPopup groupPopup;
    private ProcessComponentIconPopup loopPopup;
    private ProcessComponentIconPopup branchPopup;
    /**
     * Conditions and catches get a ControlLogicPopup so their move up and move down items can be
     * enabled per item before showing.
     */
    private ControlLogicPopup conditionPopup;
    private JPopupMenu controlComponentEndIconPopup;
    private ProcessComponentIconPopup tryCatchPopup;
    private JPopupMenu tryPopup;
    private ControlLogicPopup catchPopup;
    /**
     * Created by DataFlowLinePopup only when the context mode is 0, so
     * refreshTogglePSPDataFlowMenuState needs that popup to have been built in mode 0.
     */
    private JCheckBoxMenuItem togglePSPDataFlowMenuItem;
    /**
     * The actions are created by initPopupMenus, bound to the ActionService under fixed names in
     * setupActionDelegates, and have their enabled state refreshed on each SELECTION property
     * change by initActionEnabler.
     */
    private Action openAction;
    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    private Action deleteAction;
    private Action propertyAction;
    private Action selectAllAction;
    private Action undoAction;
    private Action redoAction;
    private Action showProcessFlowAction;
    private Action showPSPDataFlowAction;
    private Action hideGridAction;
    private Action show8x8GridAction;
    private Action show16x16GridAction;
    private Action show32x32GridAction;
    private Action alignLeftAction;
    private Action alignRightAction;
    private Action alignTopAction;
    private Action alignBottomAction;
    private Action adjustHorizontalAction;
    private Action adjustVerticalAction;
    private Action toggleBreakPointAction;
    private Action resetAllBreakPointAction;
    private Action togglePSPDataFlowAction;
    private Action registerInputSchemaAction;
    private Action registerOutputSchemaAction;
    /**
     * The invoker which popups the context menu.
     */
    private Object popupInvoker;
    /**
     * {@link #getDnDPopupMenu(com.zenlatix.ds.designer.gui.editor.script.ComponentIcon, com.zenlatix.ds.designer.gui.editor.script.ComponentIcon)}
     * stores the target icon that is dropped on the source icon. This target
     * icon is used when menu item is clicked.
     */
    private ComponentIcon dropTargetIcon;
    /**
     * Whether process flow lines are shown; setProcessFlowVisible updates it together with the
     * lines, and isShowing reports it for ProcessFlowModel links.
     */
    private boolean processFlowVisible = true;
    /**
     * Read from the configuration in init, passed to every new LinkLine, and checked by
     * drawIconEffect and the animation manager before PSP block outlines are drawn or animated.
     */
    private boolean pspDataFlowVisible;
    /**
     * Set as the last step of init, so a failing init leaves it false and dispose and
     * removeListeners do nothing; it also makes a second init call throw.
     */
    private boolean initialized = false;
    /**
     * Context mode captured once in init. In mode 2 the actions, popups, PSP animation, F1 help
     * and the selection, runner, history and clipboard listeners are all skipped.
     */
    private int mode;
    /**
     * Created with the editor, before init, because its Timeline is built against this editor and
     * its pSPBlockColor property.
     */
    private final PSPBlockAnimationManager pspBlockAnimationManager = new PSPBlockAnimationManager();
    /**
     * Current PS(P) block color. This value is updated from
     * {@link PSPBlockAnimationManager}.
     */
    private Color pspBlockColor = PSPBlockUtil.COLOR_PSP_BLOCK_DEFAULT;

    /**
     * Stores the script only; listeners, icons, actions and menus are created in init, which
     * receives the Services this constructor does not have.
     */
    public ScriptEditor(ScriptModel script) {
        Assert.notNull(script, "ScriptModel");
        this.script = script;
        setName("ScriptEditor");
    }

    /**
     * Detaches listeners, clears the editing script in the ContextService and disposes the PSP
     * animation manager. Returns at once if init never completed, because services and the
     * listeners were never set up then.
     */
    public void dispose() throws Exception {
        if (!initialized) {
            return;
        }
        removeListeners();
        ContextService contextService = services.find(ContextService.class);
        contextService.setEditingScript(null);

        pspBlockAnimationManager.dispose();
    }

    /**
     * Mirrors init: the script field and container listeners are removed in every mode, and the
     * selection, runner, history and clipboard listeners only outside mode 2, which is the only
     * case where init and initActionEnabler added them.
     */
    public void removeListeners() {
        if (!initialized) {
            return;
        }
        script.removeFieldValueChangeListener(fieldValueChangeListener);
        script.removeContainerListener(containerListener);
        if (mode != 2) {
            SelectionService selectionService = services.find(SelectionService.class);
            selectionService.removeListener(selectionListener);
            ScriptRunService runService = services.find(ScriptRunService.class);
            runService.removeSimpleScriptRunnerListener(simpleScriptRunnerListener);
            runService.removeScriptRunnerEventPlayer(eventPlayer);
            script.getOperationHistoryList().removeListener(operationHistoryChangeListener);
            ContextService contextService = getServices().find(ContextService.class);
            contextService.removeListener(contextServiceListener);
        }
    }

    /**
     * The order of steps matters: services is stored first because every later step looks up a
     * service, the actions exist before initActionEnabler's listener can touch them, and
     * initialized is set last so a failure part way leaves dispose a no-op.
     */
    public void init(Services services) throws Exception {
        if (initialized) {
            throw new IllegalStateException("This editor is already initialized.");
        }
        Assert.notNull(services, "Services");
        this.services = services;
        ConfigurationService configurationService = services.find(ConfigurationService.class);
        // The configured value is cast and unboxed directly, so the configuration must hold a
        // Boolean under pspDataFlowVisible or this line throws.
        pspDataFlowVisible = (Boolean) configurationService.getValue("pspDataFlowVisible");

        // A script that is still loading is requested from its project with high priority before
        // the canvas is built from its components and links.
        if (script.isLoading()) {
            script.getParentProject().requestHighPriorityScriptLoading(script);
        }
        addListeners();
        ContextService contextService = services.find(ContextService.class);
        // The mode is read after addListeners, so the script, mouse, content container and drop
        // listeners are registered in every mode, including 2.
        mode = contextService.getMode();
        if (mode != 2) {
            initPopupMenus();
            initActionEnabler();
            initPSPBlockAnimation();
            initHelpAction();
        }
        // Runs in all modes; it clears the content and rebuilds icons before lines because
        // createLinkLine looks up the icons at both ends.
        initScriptCanvas();
        if (mode != 2) {
            SelectionService selectionService = services.find(SelectionService.class);
            selectionService.addListener(selectionListener);
            ScriptRunService runService = services.find(ScriptRunService.class);
            runService.addSimpleScriptRunnerListener(simpleScriptRunnerListener);
            runService.addScriptRunnerEventPlayer(eventPlayer);
        }
        // Applies the script's stored grid size once; later changes reach updateGrid through the
        // gridSize field event.
        updateGrid();
        if (mode != 2) {
            script.getOperationHistoryList().addListener(operationHistoryChangeListener);
        }

        initialized = true;
    }

    /**
     * Draws a rounded outline around each in-block component icon whose model is visible, 2 pixels
     * outside its bounds: an icon at (100, 50) of size 32x32 gets an outline at (98, 48) sized
     * 36x36 with corner arcs of 5. Icons in the animated set use the current animated colour, all
     * others the default colour, and nothing is drawn while PSP data flows are hidden.
     */
    @Override
    protected void drawIconEffect(Graphics g) {
        if (!pspDataFlowVisible) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        Stroke stroke = g2d.getStroke();
        g2d.setStroke(PSPBlockUtil.STROKE_PSP_BLOCK);
        for (JIcon icon : getJIcons()) {
            if (isInPSPBlock(icon) && isVisible(icon)) {
                Color color = pspBlockAnimationManager.isAnimationIcon(icon) ? getPSPBlockColor()
                        : PSPBlockUtil.COLOR_PSP_BLOCK_DEFAULT;
                g2d.setColor(color);

                Rectangle rec = icon.getIconBounds();
                Point loc = icon.getIconLocation();
                RoundRectangle2D roundRectangle = new RoundRectangle2D.Float(loc.x - 2, loc.y - 2, rec.width + 4, rec.height + 4, 5, 5);
                g2d.draw(roundRectangle);
            }
        }
        // Restores the caller's stroke so later painting on the same Graphics does not use the PSP
        // block stroke.
        g2d.setStroke(stroke);
    }

    /**
     * Lays a translucent light grey wash over the whole canvas when the context mode is 1 or the
     * script is protected. The mode is read fresh on every paint rather than taken from the cached
     * field, so a mode change shows on the next repaint.
     */
    @Override
    protected void drawFilter(Graphics g) {
        ContextService contextService = services.find(ContextService.class);
        int mode = contextService.getMode();
        if ((mode == 1) || (script.isProtected())) {
            g.setColor(new Color(200, 200, 200, 50));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Makes this script the ContextService's editing script; showResult compares against it to
     * decide whether this editor reports a finished run.
     */
    public void activate() {
        ContextService contextService = services.find(ContextService.class);
        contextService.setEditingScript(script);
    }

    /**
     * Publishes the whole script as the current selection in the SelectionService.
     */
    public void synchronize() {
        SelectionService selectionService = services.find(SelectionService.class);
        selectionService.select(new Selection(script));
    }

    /**
     * Refreshes each action's enabled state from the current selection, clipboard and history
     * before binding the actions as delegates, so shared menu items reflect this editor when it
     * becomes active. It relies on initPopupMenus having created the actions.
     */
    public void setupActionDelegates(ActionService actionService) {
        Assert.notNull(actionService, "ActionService");
        undoAction.setEnabled(script.isUndoEnabled());
        redoAction.setEnabled(script.isRedoEnabled());
        copyAction.setEnabled(isCopyEnabled());
        cutAction.setEnabled(isCutEnabled());
        deleteAction.setEnabled(isDeleteEnabled());
        pasteAction.setEnabled(isPasteEnabled());
        propertyAction.setEnabled(isPropertyEnabled());
        alignLeftAction.setEnabled(isAlignmentEnabled());
        alignRightAction.setEnabled(isAlignmentEnabled());
        alignTopAction.setEnabled(isAlignmentEnabled());
        alignBottomAction.setEnabled(isAlignmentEnabled());
        adjustHorizontalAction.setEnabled(isAdjustmentEnabled());
        adjustVerticalAction.setEnabled(isAdjustmentEnabled());
        toggleBreakPointAction.setEnabled(isToggleBreakPointEnabled());
        selectAllAction.setEnabled(true);
        hideGridAction.setEnabled(true);
        show8x8GridAction.setEnabled(true);
        show16x16GridAction.setEnabled(true);
        show32x32GridAction.setEnabled(true);
        showProcessFlowAction.setEnabled(true);
        showPSPDataFlowAction.setEnabled(true);
        resetAllBreakPointAction.setEnabled(true);
        // The two schema actions are enabled here but not delegated; ProcessComponentIconPopup
        // adds these instances directly to its Global Schema submenu.
        registerInputSchemaAction.setEnabled(isRegisterInputSchemaEnabled());
        registerOutputSchemaAction.setEnabled(isRegisterOutputSchemaEnabled());
        // The popups fetch actions from the ActionService by these same names, such as cut, copy,
        // delete and property.
        actionService.setDelegateAction("open", openAction);
        actionService.setDelegateAction("cut", cutAction);
        actionService.setDelegateAction("copy", copyAction);
        actionService.setDelegateAction("paste", pasteAction);
        actionService.setDelegateAction("delete", deleteAction);
        actionService.setDelegateAction("selectAll", selectAllAction);
        actionService.setDelegateAction("undo", undoAction);
        actionService.setDelegateAction("redo", redoAction);
        actionService.setDelegateAction("property", propertyAction);
        actionService.setDelegateAction("showProcessFlow", showProcessFlowAction);
        actionService.setDelegateAction("showPSPDataFlow", showPSPDataFlowAction);
        actionService.setDelegateAction("hideGrid", hideGridAction);
        actionService.setDelegateAction("show8x8Grid", show8x8GridAction);
        actionService.setDelegateAction("show16x16Grid", show16x16GridAction);
        actionService.setDelegateAction("show32x32Grid", show32x32GridAction);
        actionService.setDelegateAction("alignLeft", alignLeftAction);
        actionService.setDelegateAction("alignRight", alignRightAction);
        actionService.setDelegateAction("alignTop", alignTopAction);
        actionService.setDelegateAction("alignBottom", alignBottomAction);
        actionService.setDelegateAction("adjustHorizontal", adjustHorizontalAction);
        actionService.setDelegateAction("adjustVertical", adjustVerticalAction);
        actionService.setDelegateAction("setBreakPoint", toggleBreakPointAction);
        actionService.setDelegateAction("resetAllBreakPoint", resetAllBreakPointAction);
    }

    public void setupToolMenus(ActionService actionService) {
        // An empty array is passed, so no tool actions are shown while this editor is active.
        Assert.notNull(actionService, "ActionService");
        // Clear tool actions
        actionService.setToolActions(new Action[0]);
    }

    public JComponent createContent() {
        return this;
    }

    public ClientModel getModel() {
        return script;
    }

    /**
     * Builds the palette provider on the first call and caches it. A creation failure is printed
     * and rethrown as IllegalStateException carrying the cause's text.
     */
    public PaletteContentProvider getPaletteContentProvider() {
        try {
            if (paletteContentProvider == null) {
                paletteContentProvider = new ScriptPaletteContentProvider(script, services);
            }
            return paletteContentProvider;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Cannot create Palette.: " + e);
        }
    }

    public String getId() {
        return script.getID();
    }

    /**
     * Protected scripts get a [Locked] prefix; FieldValueChangeListenerImpl fires a title change
     * on both name and locked events so the shown title follows either field.
     */
    public String getTitle() {
        if (script.isProtected()) {
            return "[Locked]" + script.getName();
        }
        return script.getName();
    }

    public Icon getIcon() {
        return ResourceManager.getImageIcon("Script_small.png");
    }

    /**
     * Does nothing; the canvas repaints through its own repaint calls.
     */
    public void repaintEditor() {
        // do nothing
    }

    /**
     * Besides selecting, points the help view at the selected designer icon's help content without
     * opening it; updateHelp maps a null or empty ID to the default page.
     */
    public void addSelected(JIcon icon) {
        super.addSelected(icon);
        if (icon instanceof DesignerIcon) {
            String helpContentID = ((DesignerIcon) icon).getModel().getHelpContentID();
            updateHelp(helpContentID, false);
        }
    }

    /**
     * Sets current PS(P) block color.
     *
     * @param pspBlockColor The color to set.
     */
    public void setPSPBlockColor(Color pspBlockColor) {
        // Repaints on every change so drawIconEffect picks up the new colour; the animation
        // manager's Timeline is created against this editor with the property name pSPBlockColor.
        this.pspBlockColor = pspBlockColor;
        repaint();
    }

    /**
     * Returns current PS(P) block color.
     *
     * @return The PS(P) block color.
     */
    public Color getPSPBlockColor() {
        // Read by drawIconEffect for icons in the animated set; other in-block icons use the
        // default colour.
        return pspBlockColor;
    }

    /**
     * Notifies this editor to change the animation renderer of PS(P) block.
     */
    void changePSPBlockAnimationState() {
        // Deferred to the event thread so the recomputation runs after the events already queued,
        // such as the selection change that triggered it, and touches Swing state only there.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                pspBlockAnimationManager.changeAnimationState();
            }
        });
    }

    /**
     * Refresh the state of PS(P) data flow menu every time the selection is
     * changed.
     *
     * @param selectedLink the selected link line
     */
    void refreshTogglePSPDataFlowMenuState(LinkModel selectedLink) {
        // Non-data links disable the item. For a data flow the check state is set first, so it
        // shows whether the flow is in a PSP block even when disabled; it is then disabled in
        // parallel-streaming scripts.
        if (!(selectedLink instanceof DataFlowModel)) {
            togglePSPDataFlowMenuItem.setEnabled(false);
            return;
        }

        DataFlowModel dataFlow = (DataFlowModel) selectedLink;
        togglePSPDataFlowMenuItem.setSelected(dataFlow.isInPSPBlock());

        if (dataFlow.getParentScript().isParallelStreaming()) {
            togglePSPDataFlowMenuItem.setEnabled(false);
            return;
        }

        // Enabled when the flow is already in a block, so it can be taken out, or when its source
        // can create an in-block output data flow.
        boolean pspMenuEnabled = dataFlow.isInPSPBlock() || dataFlow.getSource().canCreateInPSPOutputDataFlow();
        togglePSPDataFlowMenuItem.setEnabled(pspMenuEnabled);
    }

    /* Private */
    /**
     * Returns boolean value if a component is in PSP block.
     *
     * @param icon The JIcon of a component.
     * @return true if a component is in PSP block, false otherwise.
     */
    private boolean isInPSPBlock(JIcon icon) {
        // Icons that are not ComponentIcon, such as memos, and null count as outside any block,
        // because instanceof is false for them.
        if (!(icon instanceof ComponentIcon)) {
            return false;
        }

        ComponentIcon compIcon = (ComponentIcon) icon;
        return compIcon.getModel().isInPSPBlock();
    }

    /**
     * Returns boolean value if a component is visible.
     *
     * @param icon The JIcon of a component.
     * @return true if a component is visible, otherwise false.
     */
    private boolean isVisible(JIcon icon) {
        // Reports the model's visibility, not Swing's; this overload takes a JIcon, so it does not
        // replace the component's own isVisible used in printCaptureImage and activated.
        if (!(icon instanceof ComponentIcon)) {
            return false;
        }

        ComponentIcon compIcon = (ComponentIcon) icon;
        return compIcon.getModel().isVisible();
    }

    /**
     * Nothing happens at run start; executing marks are set per component by the event player.
     */
    private void handleExecutionStart() {
        // do nothing
    }

    /**
     * Runs on the event thread; shows the outcome first, then queues clearing of executed line
     * marks and executing icon marks, so the run's highlighting stays until those queued tasks
     * run.
     */
    private void handleExecutionEnd(int exitStatus, FailureInfo failureInfo) {
        showResult(exitStatus, failureInfo);
        resetProcessFlowStatus();
        resetComponentExecStatus();
    }

    /**
     * Only the editor whose script is the current editing script reports. A status of 0 or more
     * shows the success message; the load-failed status rebuilds the editing script without any
     * dialog; every other negative status opens the result dialog with the failure details.
     */
    private void showResult(int exitStatus, FailureInfo failureInfo) {
        ContextService contextService = getServices().find(ContextService.class);
        if (contextService.getEditingScript() != script) {
            return;
        }
        StudioService studioService = getServices().find(StudioService.class);
        if (exitStatus >= 0) {
            studioService.showMessageDialog(Messages.getString("ScriptEditor.Message.ScriptRunSucceed.Title"), Messages.getString("ScriptEditor.Message.ScriptRunSucceed.Message"));
        } else if (exitStatus == ScriptRunnerResult.STATUS_SCRIPT_LOAD_FAILED) {
            // Rebuild the script when the run requests a redeploy.
            ScriptRunService runService = getServices().find(ScriptRunService.class);
            ScriptModel editingScript = contextService.getEditingScript();
            runService.build(editingScript, true);
        } else {
            DataSpiderInternalFrame currentFrame = studioService.getCurrentInternalFrame();
            ScriptRunResultDialog dialog = new ScriptRunResultDialog(getServices(), currentFrame, exitStatus, failureInfo);
            dialog.pack();
            dialog.setVisible(true);
        }
    }

    /**
     * Registers the listeners used in every mode: script field and container events, right-clicks
     * on the content for the canvas popup, content children being added or removed, and drops.
     */
    private void addListeners() {
        script.addFieldValueChangeListener(fieldValueChangeListener);
        script.addContainerListener(containerListener);
        getContent().addMouseListener(new PopupListenerImpl());
        getContent().addContainerListener(new ContainerListenerImpl());
        addDropTargetListener(new DropTargetListenerImpl());
    }

    private void initPopupMenus() {
        // init actions
        openAction = new OpenAction();
        // Actions are created before the popups because several popup constructors take these
        // fields directly, such as togglePSPDataFlowAction and the two schema actions.
        cutAction = new CutAction();
        copyAction = new CopyAction();
        pasteAction = new PasteAction();
        deleteAction = new DeleteAction();
        propertyAction = new PropertyAction();
        selectAllAction = new SelectAllAction();
        undoAction = new UndoAction();
        redoAction = new RedoAction();
        showProcessFlowAction = new ShowProcessFlowAction();
        showPSPDataFlowAction = new ShowPSPDataFlowAction();
        hideGridAction = new HideGridAction();
        show8x8GridAction = new Show8x8GridAction();
        show16x16GridAction = new Show16x16GridAction();
        show32x32GridAction = new Show32x32GridAction();
        alignLeftAction = new AlignLeftAction();
        alignRightAction = new AlignRightAction();
        alignTopAction = new AlignTopAction();
        alignBottomAction = new AlignBottomAction();
        adjustHorizontalAction = new AdjustHorizontalAction();
        adjustVerticalAction = new AdjustVerticalAction();
        toggleBreakPointAction = new ToggleBreakPointAction();
        resetAllBreakPointAction = new ResetAllBreakPointAction();
        togglePSPDataFlowAction = new TogglePSPDataFlowAction();
        registerInputSchemaAction = new RegisterInputSchemaAction();
        registerOutputSchemaAction = new RegisterOutputSchemaAction();
        // init popups
        canvasDropPopup = new CanvasDropPopup();
        processComponentDropPopup = new ProcessComponentIconDropPopup();
        mdfProcessComponentDropPopup = new MultipleDataFlowProcessComponentIconDropPopup();
        // Must exist before canvasPopup, whose constructor adds it to the migration submenu when
        // the migration kit is installed.
        createMapperFromMappingAction = new CreateMapperFromMappingAction();
        canvasPopup = new CanvasPopup();
        componentIconPopup = new ComponentIconPopup();
        processComponentIconPopup = new ProcessComponentIconPopup();
        processComponentIconWithEditorPopup = new ProcessComponentIconWithEditorPopup();
        scriptCallPopup = new ScriptCallPopup();
        groupPopup = new GroupStartIconPopup();
        loopPopup = new LoopStartIconPopup();
        branchPopup = new BranchStartPopup();
        tryCatchPopup = new TryCatchStartIconPopup();
        controlComponentEndIconPopup = new ControlComponentEndIconPopup();
        conditionPopup = new ControlLogicPopup();
        tryPopup = new UnremovableControlLogicPopup();
        catchPopup = new ControlLogicPopup();
        dataFlowPopup = new DataFlowLinePopup();
        processFlowPopup = new ProcessFlowLinePopup();
        linkLinePopup = new LinkLinePopup();
    }

    /**
     * Removes all children so a rebuild starts empty. Components are added before links since
     * createLinkLine resolves both end icons through getJIconFor; an end with no icon would give
     * the line a null icon.
     */
    private void initScriptCanvas() {
        getContent().removeAll();
        // create up components
        for (ComponentModel component : script.getComponents()) {
            createComponentIcon(component);
        }
        // create link lines
        for (LinkModel link : script.getLinks()) {
            createLinkLine(link);
        }
    }

    /**
     * Every SELECTION property change recomputes the selection-dependent actions. Paste is left
     * out because it depends on the clipboard, which contextServiceListener tracks.
     */
    private void initActionEnabler() {
        Assert.isTrue(mode != 2, "mode != Mode.DOCUMENT_GENERATOR");
        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("SELECTION".equals(evt.getPropertyName())) {
                    copyAction.setEnabled(isCopyEnabled());
                    cutAction.setEnabled(isCutEnabled());
                    deleteAction.setEnabled(isDeleteEnabled());
                    propertyAction.setEnabled(isPropertyEnabled());
                    toggleBreakPointAction.setEnabled(isToggleBreakPointEnabled());
                    alignLeftAction.setEnabled(isAlignmentEnabled());
                    alignRightAction.setEnabled(isAlignmentEnabled());
                    alignTopAction.setEnabled(isAlignmentEnabled());
                    alignBottomAction.setEnabled(isAlignmentEnabled());
                    adjustHorizontalAction.setEnabled(isAdjustmentEnabled());
                    adjustVerticalAction.setEnabled(isAdjustmentEnabled());
                    registerInputSchemaAction.setEnabled(isRegisterInputSchemaEnabled());
                    registerOutputSchemaAction.setEnabled(isRegisterOutputSchemaEnabled());
                }
            }
        });

        // Registered here rather than in addListeners so the clipboard listener follows the same
        // mode check removeListeners uses when removing it.
        ContextService contextService = getServices().find(ContextService.class);
        contextService.addListener(contextServiceListener);
    }

    /**
     * Inits PS(P) block color animation when selection changed.
     */
    private void initPSPBlockAnimation() {
        // A second SELECTION listener, separate from the action enabler, restarts the PSP
        // animation for the new selection through the event queue.
        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("SELECTION".equals(evt.getPropertyName())) {
                    changePSPBlockAnimationState();
                }
            }
        });
    }

    private void initHelpAction() {
        // F1 works while the window has focus: help for the first selected designer icon is
        // opened, otherwise updateHelp(null, true) opens the default page.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F1"), "help");
        getActionMap().put("help", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                JIcon[] icons = getSelectedIcons();
                if (icons.length > 0 && icons[0] instanceof DesignerIcon) {
                    String helpContentID = ((DesignerIcon) icons[0]).getModel().getHelpContentID();
                    updateHelp(helpContentID, true);
                } else {
                    updateHelp(null, true);
                }
            }
        });
    }

    /**
     * @return the services
     */
    Services getServices() {
        return services;
    }

    /**
     * Stores the invoker so later actions such as open, property and delete line act on what was
     * right-clicked, then picks a menu by model type. Loop, group, branch, try-catch starts and
     * script calls are tested before the generic editor check because they are also process
     * components. Returns null for a null invoker, for links whose target is a TryModel and for
     * any other invoker type.
     */
    JPopupMenu getPopupMenu(Object popupInvoker) {
        if (popupInvoker == null) {
            return null;
        }
        this.popupInvoker = popupInvoker;
        if (popupInvoker instanceof ComponentIcon) {
            ComponentIcon icon = (ComponentIcon) popupInvoker;
            ComponentModel model = icon.getModel();
            if (model instanceof ProcessComponentModel) {
                ProcessComponentIconPopup popup = null;
                if (model instanceof SimpleLoopStartModel
                        || model instanceof ConditionalLoopStartModel
                        || model instanceof ForeachLoopStartModel) {
                    popup = loopPopup;
                } else if (model instanceof GroupStartModel) {
                    popup = groupPopup;
                } else if (model instanceof BranchStartModel) {
                    popup = branchPopup;
                } else if (model instanceof TryCatchStartModel) {
                    popup = tryCatchPopup;
                } else if (model instanceof ScriptCallModel) {
                    ((ScriptCallPopup) scriptCallPopup).setOpenScriptActionEnabled();
                    popup = scriptCallPopup;
                } else if (model.hasAdapter(Editor.class)) {
                    popup = processComponentIconWithEditorPopup;
                } else {
                    popup = processComponentIconPopup;
                }
                ProcessComponentModel processComponentModel = (ProcessComponentModel) model;
                // The chosen menu is shared by many icons, so its break point item is enabled or
                // disabled for this particular component before every showing.
                popup.setBreakPointSupported(processComponentModel.isBreakpointSupported());
                return popup;
            } else if (model instanceof ControlComponentEndModel) {
                return controlComponentEndIconPopup;
            } else if (model instanceof ConditionModel) {
                ConditionModel condition = (ConditionModel) model;
                // Move up is disabled for the first condition and move down for the last, so the
                // numbered order cannot go past either end.
                conditionPopup.setMoveUpIndexActionEnabled(!condition.isFirstItem());
                conditionPopup.setMoveDownIndexActionEnabled(!condition.isLastItem());
                return conditionPopup;
            } else if (model instanceof TryModel) {
                return tryPopup;
            } else if (model instanceof CatchModel) {
                CatchModel c = (CatchModel) model;
                catchPopup.setMoveUpIndexActionEnabled(!c.isFirstItem());
                catchPopup.setMoveDownIndexActionEnabled(!c.isLastItem());
                return catchPopup;
            } else {
                return componentIconPopup;
            }
        } else if (popupInvoker instanceof LinkLine) {
            LinkLine line = (LinkLine) popupInvoker;
            // With more than one element selected and this line among them, the generic component
            // menu is shown so cut, copy and delete apply to the whole selection.
            if (getSelectedComponents().length > 1 && line.isSelected()) {
                return componentIconPopup;
            }
            LinkModel model = line.getModel();
            if (model instanceof ProcessFlowModel) {
                return processFlowPopup;
            } else if (model instanceof DataFlowModel) {
                return dataFlowPopup;
            } else if (model.getTarget() instanceof TryModel) {
                // Links into a try model get no menu at all.
                return null;
            } else {
                return linkLinePopup;
            }
        }
        return null;
    }

    /**
     * Return the popup menu for drag and drop.
     *
     * @param source The ComponentIcon whose DnD started
     * @param target The ComponentIcon on which DnD is executed
     * @return the JPopupMenu
     */
    JPopupMenu getDnDPopupMenu(ComponentIcon source, ComponentIcon target) {
        // Stores the target for the create-flow actions, which read dropTargetIcon when clicked.
        // When either end of a process-to-process drop offers several data flows, the
        // multiple-data-flow popup is rebuilt with one item per key pair; every other drop gets
        // the plain drop popup.
        dropTargetIcon = target;

        if (source.getModel() instanceof ProcessComponentModel && target.getModel() instanceof ProcessComponentModel) {
            ProcessComponentModel sourceModel = (ProcessComponentModel) source.getModel();
            ProcessComponentModel targetModel = (ProcessComponentModel) target.getModel();

            if (sourceModel.displayMultipleDataFlowMenu() || targetModel.displayMultipleDataFlowMenu()) {
                mdfProcessComponentDropPopup.refreshDataFlowMenu(sourceModel, targetModel);

                return mdfProcessComponentDropPopup;
            }
        }

        return processComponentDropPopup;
    }

    /**
     * Renders the content at its preferred size into an image and writes it as PNG to out. The
     * zero-size check applies only when not headless; visibility is required in both cases.
     */
    public void printCaptureImage(OutputStream out) throws Exception {
        if (!isVisible()) {
            throw new IllegalStateException("Component is not visible. You need to call setVisible(true) before creating capture image.");
        }
        if (!GraphicsEnvironment.isHeadless() && (getSize().width == 0 || getSize().height == 0)) {
            throw new IllegalStateException("Invalid size. Width of height is 0.: " + getSize());
        }
        // Memo children other than text areas are given a white opaque background so they paint
        // solid over the image, whose pixels start black.
        for (Component comp : getContent().getComponents()) {
            if (comp instanceof MemoIcon) {
                MemoIcon memoComp = (MemoIcon) comp;
                for (Component memoChild : SwingUtil.getAllChildren(memoComp)) {
                    if (memoChild instanceof JComponent) {
                        JComponent jcomp = (JComponent) memoChild;
                        if (!(jcomp instanceof JTextArea)) {
                            jcomp.setBackground(Color.WHITE);
                        }
                        jcomp.setOpaque(true);
                    }
                }
            }
        }
        // The content is resized to its preferred size so the painted area matches the image: a
        // preferred size of 800x600 gives an 800x600 image clipped to that rectangle.
        Dimension size = getContent().getPreferredSize();
        getContent().setSize(size);
        // TYPE_3BYTE_BGR has no alpha channel and starts with every pixel black, so only painted
        // areas get colour.
        BufferedImage buf = new BufferedImage(
                size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D bufg = buf.createGraphics();
        bufg.setClip(0, 0, size.width, size.height);
        getContent().paint(bufg);
        PNGImageEncoder encoder =
                new PNGImageEncoder(out, new PNGEncodeParam.RGB());
        encoder.encode(buf);
    }

    /**
     * Cut is allowed when at least one selected icon is removable; see canCutSelectedIcons.
     */
    private boolean isCutEnabled() {
        return canCutSelectedIcons();
    }

    /**
     * Delete also counts selected link lines, so it can be enabled when cut is not.
     */
    private boolean isDeleteEnabled() {
        return canRemoveSelectedComponents();
    }

    /**
     * True only for a single selected designer icon whose model offers a BasicWizardDialogPane
     * adapter, the same adapter showPropertyConfigDialog opens.
     */
    private boolean isPropertyEnabled() {
        if (!isSingleSelection()) {
            return false;
        }
        try {
            ComponentModel model = getFirstSelectionModel();
            if (getFirstSelectionModel() == null) {
                return false;
            }
            return model.hasAdapter(BasicWizardDialogPane.class);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to instantiate PropertyConfigDialog.: " + e);
        }
    }

    /**
     * Enabled with any selection, even without process components; ToggleBreakPointAction then
     * skips icons that do not support break points.
     */
    private boolean isToggleBreakPointEnabled() {
        return (getSelectedIcons().length > 0);
    }

    /**
     * True as soon as one selected designer icon has a model that can be copied; icons that are
     * not DesignerIcon do not count.
     */
    private boolean isCopyEnabled() {
        if (getSelectedIcons() == null || getSelectedIcons().length == 0) {
            return false;
        }
        for (JIcon selected : getSelectedIcons()) {
            if (selected instanceof DesignerIcon) {
                DesignerIcon icon = (DesignerIcon) selected;
                if (icon.getModel() != null && icon.getModel().canCopy()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Enabled only when the clipboard holds at least one item and every item is a ComponentModel;
     * one non-component item disables paste for the whole clipboard.
     */
    private boolean isPasteEnabled() {
        ContextService contextService = getServices().find(ContextService.class);
        ClientModel[] clipboardContent = contextService.getClipboardContent();
        if (clipboardContent == null || clipboardContent.length == 0) {
            return false;
        }
        for (ClientModel selected : clipboardContent) {
            if (!(selected instanceof ComponentModel)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Alignment needs at least two selected icons.
     */
    public boolean isAlignmentEnabled() {
        return getSelectedIcons().length >= 2;
    }

    /**
     * Even spacing needs at least three icons, because the first and last stay fixed and only
     * those between move.
     */
    public boolean isAdjustmentEnabled() {
        return getSelectedIcons().length >= 3;
    }

    /**
     * Both register checks share isRegisterSchemaEnabled and differ only in which default schema
     * they read.
     */
    private boolean isRegisterInputSchemaEnabled() {
        return isRegisterSchemaEnabled(c -> c.getDefaultInputSchema());
    }

    private boolean isRegisterOutputSchemaEnabled() {
        return isRegisterSchemaEnabled(c -> c.getDefaultOutputSchema());
    }

    /**
     * Enabled only for a single selected module operation whose schema is not editable and whose
     * default schema on the chosen side is non-null and non-empty.
     */
    private boolean isRegisterSchemaEnabled(Function<ComponentModel, String> getSchema) {
        ComponentModel model = getFirstSelectionModel();
        if (!(model instanceof ModuleOperationModel)) {
            return false;
        }
        if (model.canEditSchema()) {
            return false;
        }
        String schema = getSchema.apply(model);
        if ((schema == null) || schema.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Delete is allowed when any selected link line's model reports STATUS_OK from canDispose, or
     * when cut would be allowed for the selected icons.
     */
    private boolean canRemoveSelectedComponents() {
        boolean b = getSelectedComponents(LinkLine.class).stream().anyMatch(o -> o.getModel().canDispose() == Status.STATUS_OK);
        if (b) {
            return true;
        }
        return canCutSelectedIcons();
    }

    /**
     * Returns true if one or more icons selected are removable, false
     * otherwise. This check is performed in
     * {@link #isCutEnabled()}/{@link #isDeleteEnabled()}.
     *
     * @return True if one or more icons selected are removable, false
     * otherwise.
     */
    private boolean canCutSelectedIcons() {
        // Stops at the first designer icon whose model reports STATUS_OK from canDispose and true
        // from canDelete; copySelectedIcons and removeSelectedIcons apply the same test per icon.
        JIcon[] selectedIcons = getSelectedIcons();
        if (selectedIcons == null || selectedIcons.length == 0) {
            return false;
        }
        boolean removableIconFound = false;
        for (JIcon selectedIcon : selectedIcons) {
            if (selectedIcon instanceof DesignerIcon) {
                DesignerIcon componentIcon = (DesignerIcon) selectedIcon;
                ComponentModel componentModel = componentIcon.getModel();
                if (componentModel != null && componentModel.canDispose() == Status.STATUS_OK && componentModel.canDelete()) {
                    removableIconFound = true;
                    break;
                }
            }
        }
        return removableIconFound;
    }

    /**
     * Action performer for the menu item "Align > Align Left" of the pop-up
     * menu of ProcessComponentIcon.
     */
    private void alignLeft() {
        // Finds the smallest x among the selected icons and moves each one there, keeping its y:
        // icons at x 40, 10 and 25 all end at x 10. With no selection both loops are skipped.
        JIcon[] selectedIcons = getSelectedIcons();
        int x = Integer.MAX_VALUE;
        for (JIcon selectedIcon : selectedIcons) {
            x = Math.min(x, selectedIcon.getIconLocation().x);
        }
        for (JIcon selectedIcon : selectedIcons) {
            setIconAndModelLocation(selectedIcon, new Point(x, selectedIcon.getIconLocation().y));
        }
        repaint();
    }

    /**
     * Action performer for the menu item "Align > Align Right" of the pop-up
     * menu of ProcessComponentIcon.
     */
    private void alignRight() {
        // Same as alignLeft with the largest x: icons at x 40, 10 and 25 all end at x 40.
        JIcon[] selectedIcons = getSelectedIcons();
        int x = Integer.MIN_VALUE;
        for (JIcon selectedIcon : selectedIcons) {
            x = Math.max(x, selectedIcon.getIconLocation().x);
        }
        for (JIcon selectedIcon : selectedIcons) {
            setIconAndModelLocation(selectedIcon, new Point(x, selectedIcon.getIconLocation().y));
        }
        repaint();
    }

    /**
     * Action performer for the menu item "Align > Align Top" of the pop-up menu
     * of ProcessComponentIcon.
     */
    private void alignTop() {
        // Finds the smallest y and moves every selected icon there, keeping its x: y values 60, 20
        // and 45 all become 20.
        JIcon[] selectedIcons = getSelectedIcons();
        int y = Integer.MAX_VALUE;
        for (JIcon selectedIcon : selectedIcons) {
            y = Math.min(y, selectedIcon.getIconLocation().y);
        }
        for (JIcon selectedIcon : selectedIcons) {
            setIconAndModelLocation(selectedIcon, new Point(selectedIcon.getIconLocation().x, y));
        }
        repaint();
    }

    /**
     * Action performer for the menu item "Align > Align Bottom" of the pop-up
     * menu of ProcessComponentIcon.
     */
    private void alignBottom() {
        // Same as alignTop with the largest y: y values 60, 20 and 45 all become 60.
        JIcon[] selectedIcons = getSelectedIcons();
        int y = Integer.MIN_VALUE;
        for (JIcon selectedIcon : selectedIcons) {
            y = Math.max(y, selectedIcon.getIconLocation().y);
        }
        for (JIcon selectedIcon : selectedIcons) {
            setIconAndModelLocation(selectedIcon, new Point(selectedIcon.getIconLocation().x, y));
        }
        repaint();
    }

    /**
     * Action performer for the menu item "Align > Adjust Horizontal" of the
     * pop-up menu of ProcessComponentIcon.
     */
    private void adjustHorizontal() {
        // Sorts the selection by x, keeps the leftmost and rightmost icons where they are and
        // spaces those between at equal steps. Integer division truncates the step: for x 0, 10,
        // 25 and 100 the step is 100 / 3 = 33, so the middle two move to 33 and 66 while the last
        // stays at 100.
        JIcon[] selectedIcons = getSelectedIcons();
        if (selectedIcons.length < 3) {
            return;
        }
        // sort
        Arrays.sort(selectedIcons, new Comparator<JIcon>() {

            public int compare(JIcon icon1, JIcon icon2) {
                Integer x1 = icon1.getIconLocation().x;
                Integer x2 = icon2.getIconLocation().x;
                return x1.compareTo(x2);
            }
        });
        // arrange
        int startPoint = selectedIcons[0].getIconLocation().x;
        int endPoint = selectedIcons[selectedIcons.length - 1].getIconLocation().x;
        int totalGap = endPoint - startPoint;
        // Dividing by the count minus one gives the step between neighbours; the guard above keeps
        // the divisor at 2 or more.
        int gap = totalGap / (selectedIcons.length - 1);
        for (int i = 1, length = selectedIcons.length - 1; i < length; i++) {
            setIconAndModelLocation(selectedIcons[i], new Point(startPoint + (gap * i), selectedIcons[i].getIconLocation().y));
        }
        repaint();
    }

    /**
     * Action performer for the menu item "Align > Adjust Vertical" of the
     * pop-up menu of ProcessComponentIcon.
     */
    private void adjustVertical() {
        // Same as adjustHorizontal on the y axis: y values 0, 5, 70 and 90 give a step of 90 / 3 =
        // 30, so the middle two move to 30 and 60.
        JIcon[] selectedIcons = getSelectedIcons();
        if (selectedIcons.length < 3) {
            return;
        }
        // sort
        Arrays.sort(selectedIcons, new Comparator<JIcon>() {

            public int compare(JIcon icon1, JIcon icon2) {
                Integer y1 = icon1.getIconLocation().y;
                Integer y2 = icon2.getIconLocation().y;
                return y1.compareTo(y2);
            }
        });
        // arrange
        int startPoint = selectedIcons[0].getIconLocation().y;
        int endPoint = selectedIcons[selectedIcons.length - 1].getIconLocation().y;
        int totalGap = endPoint - startPoint;
        int gap = totalGap / (selectedIcons.length - 1);
        for (int i = 1, length = selectedIcons.length - 1; i < length; i++) {
            setIconAndModelLocation(selectedIcons[i], new Point(selectedIcons[i].getIconLocation().x, startPoint + (gap * i)));
        }
        repaint();
    }

    /**
     * Set icon and the corresponding model location, which is used in
     * "Align > Align Left", "Align > Align Right", "Align > Align Top",
     * "Align > Align Bottom", "Align > Adjust Horizontal", and
     * "Align > Adjust Vertical"
     */
    private void setIconAndModelLocation(JIcon icon, Point p) {
        // The location is read back from the icon after setting it, so whatever setIconLocation
        // actually applied is what the model stores. Icons other than component and memo icons
        // move on screen only.
        icon.setIconLocation(p);
        if (icon instanceof ComponentIcon) {
            ComponentIcon componentIcon = (ComponentIcon) icon;
            componentIcon.getModel().setLocation(icon.getIconLocation());
        } else if (icon instanceof MemoIcon) {
            MemoIcon memoIcon = (MemoIcon) icon;
            memoIcon.getModel().setLocation(icon.getIconLocation());
        }
    }

    /**
     * Creates component icon for the specified component model and adds it to
     * this container.
     *
     * @param model The parent model.
     */
    private void createComponentIcon(ComponentModel model) {
        // Memos get a MemoIcon on their own layer and skip the rest. Other models get the most
        // specific icon class, tested in the order numbered control logic, control start, process
        // component, then plain ComponentIcon, so a model matching several types takes the first.
        if (model instanceof MemoModel) {
            MemoModel memo = (MemoModel) model;
            MemoIcon comp = new MemoIcon(memo);
            getContent().add(comp, Integer.valueOf(memo.getLayer()));
            reshape();
            return;
        }
        // create component
        ComponentIcon componentIcon = null;
        if (model instanceof NumberedControlLogicModel) {
            componentIcon = new NumberedComponentIcon((NumberedControlLogicModel) model);
        } else if (model instanceof ControlComponentStartModel) {
            componentIcon = new ExpandableComponentIcon((ControlComponentStartModel) model);
        } else if (model instanceof ProcessComponentModel) {
            componentIcon = new ProcessComponentIcon((ProcessComponentModel) model);
        } else {
            componentIcon = new ComponentIcon(model);
        }
        componentIcon.setName(model.getName());
        // Added with the model's layer as constraint at position 0.
        getContent().add(componentIcon, Integer.valueOf(model.getLayer()), 0);
        // add it component model map
        if (model instanceof ProcessComponentModel) {
            // Process components are recorded by server model ID so runner events, which name
            // components by that ID, can find their icon.
            ProcessComponentModel processComponentModel = (ProcessComponentModel) model;
            componentIconMap.put(processComponentModel.getServerModelID(), componentIcon);
        }
        // if this model is a control component end, then create relation to its start.
        if (model instanceof ControlComponentEndModel) {
            // An end component gets a relation line on layer 1 to its start icon, found among the
            // icons already on the canvas; if the start has no icon yet, null is passed.
            ControlComponentEndModel endModel = (ControlComponentEndModel) model;
            ControlComponentStartModel startModel = endModel.getAssociatedStart();
            JIcon startIcon = getJIconFor(startModel);
            ExpandableComponentLine relationLine = new ExpandableComponentLine(endModel, startIcon, componentIcon);
            getContent().add(relationLine, Integer.valueOf(1));
        }

        reshape();
    }

    /**
     * Creates a link line for the specified link model and adds it to this
     * container.
     *
     * @param link The link model.
     */
    private void createLinkLine(LinkModel link) {
        // Both end icons are looked up on the canvas, and the current PSP visibility flag is
        // passed so new lines match the editor's setting.
        JIcon sourceIcon = getJIconFor(link.getSource());
        JIcon targetIcon = getJIconFor(link.getTarget());
        LinkLine linkLine = new LinkLine(link, sourceIcon, targetIcon, pspDataFlowVisible);
        getContent().add(linkLine, Integer.valueOf(link.getLayer()));
        linkLine.refreshLine();
    }

    /**
     * Creates copies of the selected components and moves them by the drag
     * distance.
     */
    private void createCopyOfSelectedIcons() {
        // Handles Copy Here after a drag: only copyable process components in the selection are
        // copied. Icons for the copies are created by tasks that ClientContainerListenerImpl
        // queues during createCopy, so the shift by the drag distance runs in a task queued after
        // them, and the modification bracket opened here is closed in that task or in the catch.
        script.notifyModelModificationStart("** createCopyOfSelectedIcons **");
        try {
            List<ComponentModel> copyTargetComponentList = new ArrayList<>();
            Dimension distance = getRootIconContainer().getDragMoveDistance();
            for (JIcon selected : getSelectedIcons()) {
                if (!(selected instanceof DesignerIcon)) {
                    continue;
                }
                DesignerIcon icon = (DesignerIcon) selected;
                ComponentModel model = icon.getModel();
                if (model instanceof ProcessComponentModel && model.canCopy()) {
                    copyTargetComponentList.add(model);
                }
            }
            final List<ComponentModel> copiedCompList = new ArrayList<>();
            for (ComponentModel comp : script.createCopy(copyTargetComponentList.toArray(new ComponentModel[]{}))) {
                copiedCompList.add(comp);
            }
            // update locations once the icons of the copies have been created.
            SwingUtilities.invokeLater(new Runnable() {

                // For a drag of (40, 16), each copy's icon moves 40 right and 16 down from where
                // createCopy placed it, and the model takes the new location.
                public void run() {
                    for (ComponentModel copied : copiedCompList) {
                        JIcon copiedIcon = getJIconFor(copied);
                        // A copy that still has no icon keeps the location createCopy gave it.
                        if (copiedIcon != null) {
                            copiedIcon.translateLocation(distance.width, distance.height);
                            copied.setLocation(copiedIcon.getIconLocation());
                        }
                    }
                    script.notifyModelModificationEnd("** createCopyOfSelectedIcons **");
                }
            });
        } catch (Exception e) {
            // On failure the bracket is closed here, because the queued task that would close it
            // was never posted.
            script.notifyModelModificationEnd("** createCopyOfSelectedIcons **");
            ErrorDialogUtil.showDialog(ScriptEditor.this, Messages.getString("ScriptEditor.Error.IconCopy.Title"),
                    Messages.getString("ScriptEditor.Error.IconCopy.Message"), e);
        }
    }

    /**
     * Collects content children of this type in container order; lines and memos are left out.
     */
    ComponentIcon[] getComponentIcons() {
        List<ComponentIcon> iconList = new ArrayList<>();
        for (Component comp : getContent().getComponents()) {
            if (comp instanceof ComponentIcon) {
                iconList.add((ComponentIcon) comp);
            }
        }
        return iconList.toArray(new ComponentIcon[]{});
    }

    /**
     * Collects the memo icons among the content children.
     */
    MemoIcon[] getMemos() {
        List<MemoIcon> memoList = new ArrayList<>();
        for (Component comp : getContent().getComponents()) {
            if (comp instanceof MemoIcon) {
                memoList.add((MemoIcon) comp);
            }
        }
        return memoList.toArray(new MemoIcon[]{});
    }

    /**
     * Collects the link lines among the content children; the animation manager uses this list to
     * cancel and sort every line.
     */
    LinkLine[] getLinkLines() {
        List<LinkLine> lineList = new ArrayList<>();
        for (Component comp : getContent().getComponents()) {
            if (comp instanceof LinkLine) {
                lineList.add((LinkLine) comp);
            }
        }
        return lineList.toArray(new LinkLine[]{});
    }

    /**
     * Returns the corresponding icon for specified component model .
     *
     * @param model The component model.
     * @return the icon of the specified model. If there's no such a icon,
     * returns null.
     */
    JIcon getJIconFor(ComponentModel model) {
        // Linear scan comparing models by identity, so an equal but distinct model instance is not
        // found; memo icons are matched as well as designer icons.
        for (Component comp : getContent().getComponents()) {
            if (comp instanceof DesignerIcon) {
                DesignerIcon componentIcon = (DesignerIcon) comp;
                if (componentIcon.getModel() == model) {
                    return (JIcon) componentIcon;
                }
            } else if (comp instanceof MemoIcon) {
                MemoIcon memoComponent = (MemoIcon) comp;
                if (memoComponent.getModel() == model) {
                    return (JIcon) memoComponent;
                }
            }
        }
        return null;
    }

    /**
     * Returns the corresponding line for the specified link.
     *
     * @param model The link model.
     * @return the line of the specified model. If there's no such a line,
     * return null.
     */
    LinkLine getLinkLineFor(LinkModel model) {
        // Linear scan by model identity over content children; null when the link has no line on
        // this canvas.
        for (Component comp : getContent().getComponents()) {
            if (comp instanceof LinkLine) {
                LinkLine linkLine = (LinkLine) comp;
                if (linkLine.getModel() == model) {
                    return linkLine;
                }
            }
        }
        return null;
    }

    /**
     * Copies selected icons.
     */
    private void copySelectedIcons(boolean cuttingFlag) throws Exception {
        // Cut flags are cleared in the whole workspace first so only the latest cut stays marked.
        // Only models that may be disposed and deleted reach the clipboard, flagged as cutting
        // when cutting; pasteCopiedIcons later disposes those originals. The clipboard is replaced
        // even when nothing qualifies, which leaves it empty.
        resetCutting();
        List<ClientModel> selectedModelList = new ArrayList<>();
        for (JIcon selected : getSelectedIcons()) {
            if (selected instanceof DesignerIcon) {
                DesignerIcon icon = (DesignerIcon) selected;
                ComponentModel model = icon.getModel();
                if (model != null && model.canDispose() == Status.STATUS_OK && model.canDelete()) {
                    // set cutting flag.
                    if (cuttingFlag) {
                        model.setCutting(true);
                    }
                    selectedModelList.add(model);
                }
            }
        }
        ContextService contextService = getServices().find(ContextService.class);
        contextService.setClipboardContent(selectedModelList.toArray(new ClientModel[]{}));
    }

    /**
     * Pastes copied icons.
     */
    private void pasteCopiedIcons(Point designatedLocation) {
        // Copies clipboard components into this script at designatedLocation, which is null unless
        // the paste came from the canvas popup. In a parallel-streaming script, components that
        // cannot take part are left out and listed as warnings. Originals flagged as cutting are
        // disposed after the copy, turning a cut into a move, and the clipboard is then emptied; a
        // plain copy leaves the clipboard for further pastes.
        try {
            ContextService contextService = getServices().find(ContextService.class);
            ClientModel[] clipboardContent = contextService.getClipboardContent();
            MessageGroup scriptMessageGroup = null;
            List<ComponentModel> copyTargetComponentList = new ArrayList<>();
            for (ClientModel content : clipboardContent) {
                if (content instanceof ComponentModel) {
                    ComponentModel component = (ComponentModel) content;
                    // The PSP check runs only for parallel-streaming target scripts; anything else
                    // accepts every clipboard component.
                    if (script.isParallelStreaming() && !isCopyToPSPSupported(component)) {
                        // If component does not support PS(P), then show a message.
                        if (scriptMessageGroup == null) {
                            scriptMessageGroup
                                    = new MessageGroup(script.getIcon(), script.getName());
                            // The group is stored per thread and collected by
                            // getAndClearThreadMessageGroups below, which also picks up groups
                            // other code on this thread added meanwhile.
                            MessageGroup.addThreadMessageGroup(scriptMessageGroup);
                        }
                        MessageGroup iconMessageGroup
                                = new MessageGroup(MessageGroup.Type.WARN, MessageFormat.format(Messages.getString("ScriptEditor.RemovedNonPSPComponent"), component.getLabel()));
                        scriptMessageGroup.addChild(iconMessageGroup);

                    } else {
                        copyTargetComponentList.add(component);
                    }
                }
            }
            ComponentModel[] copyTargetComponents = copyTargetComponentList.toArray(new ComponentModel[]{});
            // Originals are disposed only after createCopy returns, so a failing copy leaves the
            // cut components in place.
            script.createCopy(copyTargetComponents, designatedLocation);
            boolean cutting = false;
            // The cut bracket uses the parent script of the first pasted component, and disposes
            // every pasted component still flagged as cutting.
            if (0 < copyTargetComponents.length) {
                ScriptModel copyTargetParentScript = copyTargetComponents[0].getParentScript();
                copyTargetParentScript.notifyModelModificationStart("cut");
                for (ComponentModel copyTargetComponent : copyTargetComponentList) {
                    if (copyTargetComponent.isCutting()) {
                        cutting = true;
                        copyTargetComponent.dispose();
                    }
                }
                copyTargetParentScript.notifyModelModificationEnd("cut");
            }
            if (cutting) {
                contextService.setClipboardContent(new ClientModel[]{});
            }

            // Show messages when not supported component is detected.
            MessageGroup[] messageGroups = MessageGroup.getAndClearThreadMessageGroups();
            // Reading the groups also clears them for this thread, so the next paste starts with
            // no leftover warnings.
            if (messageGroups.length != 0) {
                StudioService studioService = getServices().find(StudioService.class);
                new MessageGroupDialog(studioService.getCurrentInternalFrame(),
                        Messages.getString("ScriptEditor.PasteToPSPScript.Title"),
                        Messages.getString("ScriptEditor.PasteToPSPScript.Message"),
                        messageGroups).setVisible(true);
            }
            // Runs only after a successful paste; when an exception is thrown the cut flags stay
            // set.
            resetCutting();
        } catch (Exception ex) {
            StudioService studioService = getServices().find(StudioService.class);
            studioService.showErrorMessageDialog(Messages.getString("ScriptEditor.Error.IconPaste.Title"), Messages.getString("ScriptEditor.Error.IconPaste.Message"), ex);
        }
    }

    /**
     * Returns true if the input/output schema of the specified component
     * supports PS(P).
     *
     * @param model Target component
     * @return True if the input/output schema of the specified component
     * supports PS(P), false otherwise
     */
    private boolean isCopyToPSPSupported(ComponentModel model) throws Exception {
        // A module operation qualifies when its input or its output supports PSP, as reported by
        // the ServerService; XSLT and merge mappers never qualify; every other component does.
        if (model instanceof ModuleOperationModel) {
            ModuleOperationModel moduleOperationModel = (ModuleOperationModel) model;
            String moduleName = moduleOperationModel.getModuleName();
            String operationName = moduleOperationModel.getOperationName();
            ServerService serverService = services.find(ServerService.class);
            if (!serverService.isInputPSPSupported(moduleName, operationName)
                    && !serverService.isOutputPSPSupported(moduleName, operationName)) {
                return false;
            }
        } else if (model instanceof XSLTMapperModel) {
            return false;
        } else if (model instanceof MergeMapperModel) {
            return false;
        }
        return true;
    }

    /**
     * Removes selected icons.
     */
    private void removeSelectedIcons() {
        // Disposes each removable designer model and every selected memo, then clears the
        // selection. An exception stops the loop with earlier disposals already done and shows one
        // error dialog.
        try {
            for (JIcon selected : getSelectedIcons()) {
                if (selected instanceof DesignerIcon) {
                    DesignerIcon icon = (DesignerIcon) selected;
                    ComponentModel model = icon.getModel();
                    if (model != null && model.canDispose() == Status.STATUS_OK && model.canDelete()) {
                        model.dispose();
                    }
                } else if (selected instanceof MemoIcon) {
                    MemoIcon memoComp = (MemoIcon) selected;
                    MemoModel memo = memoComp.getModel();
                    memo.dispose();
                }
            }
            setSelected(new JIcon[]{});
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(ScriptEditor.this, Messages.getString("ScriptEditor.Error.IconDelete.Title"),
                    Messages.getString("ScriptEditor.Error.IconDelete.Message"), e);
        }
    }

    /**
     * Moves selected icons.
     */
    private void moveSelectedIcons() {
        // Moves every selected icon by the drag distance and writes the new location to component
        // and memo models, all inside a single start and end bracket named move.
        Dimension distance = getRootIconContainer().getDragMoveDistance();
        script.notifyModelModificationStart("move");
        for (JIcon selected : getSelectedIcons()) {
            selected.translateLocation(distance.width, distance.height);
            if (selected instanceof ComponentIcon) {
                ComponentIcon icon = (ComponentIcon) selected;
                icon.getModel().setLocation(selected.getIconLocation());
            } else if (selected instanceof MemoIcon) {
                MemoIcon icon = (MemoIcon) selected;
                icon.getModel().setLocation(selected.getIconLocation());
            }
        }
        script.notifyModelModificationEnd("move");
    }

    /**
     * True only for exactly one selected icon; a null selection array counts as none.
     */
    private boolean isSingleSelection() {
        JIcon[] selected = getSelectedIcons();
        if (selected == null || selected.length != 1) {
            return false;
        }
        return true;
    }

    /**
     * @return the model of the only selected icon, or null.
     */
    private ComponentModel getFirstSelectionModel() {
        // Null unless exactly one icon is selected and it is a designer icon.
        if (!isSingleSelection()) {
            return null;
        }
        JIcon icon = getSelectedIcons()[0];
        if (!(icon instanceof DesignerIcon)) {
            return null;
        }
        DesignerIcon componentIcon = (DesignerIcon) icon;
        return componentIcon.getModel();
    }

    /**
     * Models without a wizard pane are ignored. If the pane's init returns false nothing is shown;
     * after the modal dialog closes, the model is published as the selection again.
     */
    private void showPropertyConfigDialog(ClientModel selected) {
        if (!selected.hasAdapter(BasicWizardDialogPane.class)) {
            return;
        }
        try {
            BasicWizardDialogPane dialog = (BasicWizardDialogPane) selected.getAdapter(BasicWizardDialogPane.class);
            boolean initResult = dialog.init(services);
            if (!initResult) {
                return;
            }
            StudioService desktopService = services.find(StudioService.class);
            desktopService.showModalInternalDialog(dialog);
            SelectionService selectionService = getServices().find(SelectionService.class);
            selectionService.select(new Selection(selected));
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(ScriptEditor.this,
                    Messages.getString("ScriptEditor.Error.ShowConfigDialog.Title"),
                    Messages.getString("ScriptEditor.Error.ShowConfigDialog.Message"), e);
        }
    }

    /**
     * Inserts a mapper model to the specified link. If mapper creation dialog
     * is not hidden, the confirmation dialog is shown.
     *
     * @param linkLine The link line to be inserted.
     */
    private void insertMapper(LinkLine linkLine, boolean showConfirmation) throws Exception {
        // Only data flows get a mapper. Confirmation is skipped while the script is migrating or
        // when showConfirmation is false. A stored false for showMapperCreationDialog returns
        // without inserting; true or absent shows the dialog, whose No answer also returns. The
        // insertion runs inside a bracket that is closed even if the factory throws.
        final LinkModel model = linkLine.getModel();
        if (!(model instanceof DataFlowModel)) {
            return;
        }
        DataFlowModel dataFlow = (DataFlowModel) model;
        ComponentModel source = dataFlow.getSource();
        ComponentModel target = dataFlow.getTarget();
        String outputKey = dataFlow.getSourceOutputKey();
        String inputKey = dataFlow.getTargetInputKey();
        if (!script.isMigrating() && showConfirmation) {
            StudioService desktopService = services.find(StudioService.class);
            ConfigurationService configurationService = services.find(ConfigurationService.class);

            // Whether the mapper creation confirmation is shown
            Boolean showMapperCreationDialog = (Boolean) configurationService.getValue("showMapperCreationDialog");
            // Only an explicit false stops here; a missing setting falls through to the dialog.
            if (showMapperCreationDialog != null && !showMapperCreationDialog) {
                return;
            }

            DataSpiderInternalFrame currentFrame = desktopService.getCurrentInternalFrame();
            String message = Messages.getString("ScriptEditor.Confirmation.AddMapping.Message");
            // If the configuration value is null, the check above lets execution reach this point,
            // and the value is then treated as true.
            ConfirmationDialog dialog = new ConfirmationDialog(currentFrame,
                    Messages.getString("ScriptEditor.Confirmation.AddMapping.Title"),
                    message, showMapperCreationDialog == null || showMapperCreationDialog.booleanValue());
            dialog.pack();
            desktopService.showInternalDialog(dialog, 1);
            configurationService.setValue("showMapperCreationDialog", dialog.isHideButtonChecked());
            if (dialog.getResult() == ConfirmationDialog.RESULT_NO) {
                return;
            }
        }
        script.notifyModelModificationStart("insertMapper");
        try {
            ComponentModelFactory.insertMapperBetweenComponents(script, source, target, outputKey, inputKey);
        } finally {
            script.notifyModelModificationEnd("insertMapper");
        }
    }

    /**
     * Null when the last popup was opened on anything other than a designer icon, such as a link
     * line, so icon actions then do nothing.
     */
    private ComponentModel getPopupInvokerComponentModel() {
        if (!(popupInvoker instanceof DesignerIcon)) {
            return null;
        }
        DesignerIcon icon = (DesignerIcon) popupInvoker;
        return icon.getModel();
    }

    /**
     * Queued on the event thread, so it runs after runner events already queued, and clears every
     * line's executed mark.
     */
    private void resetProcessFlowStatus() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (Component comp : getContent().getComponents()) {
                    if (comp instanceof LinkLine) {
                        LinkLine linkLine = (LinkLine) comp;
                        linkLine.setExecuted(false);
                    }
                }
            }
        });
    }

    /**
     * Clears the executing mark on every icon that still shows one, again through the event queue.
     */
    private void resetComponentExecStatus() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (ComponentIcon icon : getComponentIcons()) {
                    if (icon.isDrawingExecutingMark()) {
                        icon.setDrawExecutingMark(false);
                    }
                }
            }
        });
    }

    /**
     * Only links that are not data flows are touched. Showing respects each link's own visibility
     * flag, so a link its model hides stays hidden; hiding applies to all of them.
     */
    private void setProcessFlowVisible(boolean b) {
        processFlowVisible = b;
        for (LinkLine line : getLinkLines()) {
            LinkModel model = line.getModel();
            if (!(model instanceof DataFlowModel)) {
                if (b) {
                    if (model.isVisible()) {
                        line.setVisible(true);
                    }
                } else {
                    line.setVisible(false);
                }
            }
        }
    }

    /**
     * Sets boolean value if a PSP data flow is visible.
     *
     * @param b Set to true if visible, otherwise false.
     */
    public void setPSPDataFlowVisible(boolean b) {
        // Updates data flow lines, repaints so drawIconEffect adds or drops block outlines, and
        // restarts the animation, whose playAnimation only repaints while PSP flows are hidden.
        pspDataFlowVisible = b;
        for (LinkLine line : getLinkLines()) {
            LinkModel model = line.getModel();
            if (model instanceof DataFlowModel) {
                line.setPSPDataFlowVisible(pspDataFlowVisible);
            }
        }
        repaint();
        changePSPBlockAnimationState();
    }

    /**
     * Only process flows can be hidden by the editor; every other link type reports true.
     */
    boolean isShowing(LinkModel model) {
        if (model instanceof ProcessFlowModel) {
            return processFlowVisible;
        }
        return true;
    }

    /**
     * A size of 0 or less hides the grid; a size of 16 shows it with 16-pixel spacing.
     * HideGridAction stores 0 for that reason.
     */
    private void updateGrid() {
        int gridSize = script.getGridSize();
        if (gridSize <= 0) {
            setGridVisible(false);
        } else {
            setGridVisible(true);
            setGridInterval(gridSize);
        }
    }

    /**
     * Walks every model in the workspace rather than just this script, since the clipboard is
     * shared through the ContextService and a cut may come from another editor; then repaints this
     * canvas.
     */
    private void resetCutting() {
        ContextService contextService = getServices().find(ContextService.class);
        WorkspaceModel workspace = contextService.getWorkspace();
        for (ClientModel model : ClientModelUtil.getAllChildren(workspace)) {
            if (model instanceof Cuttable) {
                Cuttable cuttable = (Cuttable) model;
                cuttable.setCutting(false);
            }
        }
        repaint();
    }

    /**
     * Null or empty IDs fall back to designer; withOpen is passed on unchanged to choose between
     * opening help and only updating its content.
     */
    void updateHelp(String helpContentID, boolean withOpen) {
        if (helpContentID == null || helpContentID.length() == 0) {
            helpContentID = "designer";
        }
        // Open help content
        StudioService studioService = services.find(StudioService.class);
        studioService.updateHelpContent(helpContentID, withOpen);
    }

    /**
     * Shows the global schema register dialog.
     *
     * @param selected The selected model
     * @param input True if input schema needs to be registered, false for
     * output schema
     */
    private void showGlobalSchemaRegisterDialog(ComponentModel selected, boolean input) {
        // All projects must be saved first; if that helper or the pane's init returns false
        // nothing is shown, and any exception becomes an error dialog.
        try {
            ProjectModel project = selected.getParentProject();
            if (!RegisterGlobalSchemaDialogPane.makeSureAllTheProjectsSaved(services, project)) {
                return;
            }
            RegisterGlobalSchemaDialogPane dialog = RegisterGlobalSchemaDialogPane.createFromDesigner(selected, project, input);
            if (!dialog.init(services)) {
                return;
            }
            StudioService studioService = services.find(StudioService.class);
            studioService.showModalInternalDialog(dialog);
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, Messages.getString("ScriptEditor.Error.RegisterGlobalSchema.Title"),
                    Messages.getString("ScriptEditor.Error.RegisterGlobalSchema.Message"), e);
        }
    }

    /**
     * The canvas context menu. Paste appears only in mode 0 and the migration submenu only when
     * the migration kit is installed; the menu remembers where it opened so PasteAction can paste
     * there.
     */
    private class CanvasPopup extends JPopupMenu {

        private Point locationWherePoppedUp = null;

        CanvasPopup() {
            ActionService actionService = getServices().find(ActionService.class);
            ContextService contextService = getServices().find(ContextService.class);

            if (contextService.getMode() == 0) {
                add(actionService.getAction("paste")).setName("ScriptEditor.CanvasPopup.PASTE");
                addSeparator();
            }

            add(actionService.getAction("selectAll")).setName("ScriptEditor.CanvasPopup.SELECT_ALL");
            addSeparator();
            add(actionService.getAction("showInProjectExplorer")).setName("ScriptEditor.CanvasPopup.SHOW_IN_PROJECT_EXPLORER");
            // migration kit
            StudioService studioService = getServices().find(StudioService.class);
            // The migration submenu holds createMapperFromMappingAction, which PopupListenerImpl
            // updates with the click point each time this menu opens.
            if (studioService.isMigrationKitInstalled()) {
                addSeparator();
                JMenu migrationMenu = new JMenu(Messages.getString("ScriptEditor.Migration.Label"));
                migrationMenu.add(createMapperFromMappingAction);
                add(migrationMenu);
            }
        }

        void setLocationWherePoppedUp(int x, int y) {
            locationWherePoppedUp = new Point(x, y);
        }

        Point getLocationWherePoppedUp() {
            return locationWherePoppedUp;
        }
    }

    /**
     * Shown after a right-button drag of icons onto the canvas; move and copy appear only in mode
     * 0, cancel always.
     */
    private class CanvasDropPopup extends JPopupMenu {

        CanvasDropPopup() {

            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                add(new MoveToAction()).setName("CanvasDropPopup.MoveToAction");
                add(new CopyToAction()).setName("CanvasDropPopup.CopyToAction");
                addSeparator();
            }
            add(new CancelAction()).setName("CanvasDropPopup.CancelAction");
        }
    }

    /**
     * Menu for a drop of one process component on another when neither offers several data flows;
     * create, move and copy items appear only in mode 0.
     */
    private class ProcessComponentIconDropPopup extends JPopupMenu {

        ProcessComponentIconDropPopup() {

            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                add(new CreateProcessFlowAction()).setName("ProcessComponentIconDropPopup.CreateProcessFlowAction");
                add(new CreateDataFlowAction()).setName("ProcessComponentIconDropPopup.CreateDataFlowAction");
                add(new CreateProcessDataFlowAction()).setName("ProcessComponentIconDropPopup.CreateProcessDataFlowAction");
                addSeparator();
                add(new MoveToAction()).setName("ProcessComponentIconDropPopup.MoveToAction");
                add(new CopyToAction()).setName("ProcessComponentIconDropPopup.CopyToAction");
                addSeparator();
            }
            add(new CancelAction()).setName("ProcessComponentIconDropPopup.CancelAction");
        }
    }

    /**
     * The two submenus start empty and are filled for each drop by refreshDataFlowMenu.
     */
    private class MultipleDataFlowProcessComponentIconDropPopup extends JPopupMenu {

        private final JMenu createDataFlowMenu;
        private final JMenu createProcessDataFlowMenu;

        MultipleDataFlowProcessComponentIconDropPopup() {
            createDataFlowMenu = new JMenu(Messages.getString("ScriptEditor.CreateDataFlow.Label"));
            createProcessDataFlowMenu = new JMenu(Messages.getString("ScriptEditor.CreateProcessFlowAndDataFlow.Label"));
            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                add(new CreateProcessFlowAction()).setName("MultipleDataFlowProcessComponentIconDropPopup.CreateProcessFlowAction");
                add(createDataFlowMenu).setName("MultipleDataFlowProcessComponentIconDropPopup.createDataFlowMenu");
                add(createProcessDataFlowMenu).setName("MultipleDataFlowProcessComponentIconDropPopup.createProcessDataFlowMenu");
                addSeparator();
                add(new MoveToAction()).setName("MultipleDataFlowProcessComponentIconDropPopup.MoveToAction");
                add(new CopyToAction()).setName("MultipleDataFlowProcessComponentIconDropPopup.CopyToAction");
                addSeparator();
            }
            add(new CancelAction()).setName("MultipleDataFlowProcessComponentIconDropPopup.CancelAction");
        }

        /**
         * Clears both submenus and adds one item per source output and target input pair, so 2
         * outputs and 3 inputs give 6 items in each. Each item carries its keys, which override
         * the default keys in the create actions.
         */
        void refreshDataFlowMenu(ProcessComponentModel source, ProcessComponentModel target) {
            createDataFlowMenu.removeAll();
            createProcessDataFlowMenu.removeAll();

            for (ComponentOutput sourceOutput : source.getXmlOutput()) {
                for (ComponentInput targetInput : target.getXmlInput()) {
                    String sourceKey = sourceOutput.getKey();
                    String targetKey = targetInput.getKey();
                    String menuLabel = MessageFormat.format(
                            Messages.getString("ScriptEditor.CreateDataFlowWithKey.Label"), sourceKey, targetKey);

                    createDataFlowMenu.add(new CreateDataFlowAction(menuLabel, sourceKey, targetKey));
                    createProcessDataFlowMenu.add(new CreateProcessDataFlowAction(menuLabel, sourceKey, targetKey));
                }
            }
        }
    }

    /**
     * Adds Expand/Fold ahead of the shared process component items; initComponentSpecificMenu runs
     * from the superclass constructor, so these items come first.
     */
    private abstract class ControlComponentStartIconPopup extends ProcessComponentIconPopup {

        void initComponentSpecificMenu() {
            add(new ExpandFoldAction()).setName("ControlComponentStartIconPopup.ExpandFoldAction");
            addSeparator();
        }
    }

    /**
     * Holds no items; getPopupMenu returns it for control component end icons.
     */
    private class ControlComponentEndIconPopup extends JPopupMenu {
    }

    /**
     * Used for conditions and catches. The move actions are always constructed so the enable
     * setters work in every mode, but they are only added to the menu in mode 0.
     */
    private class ControlLogicPopup extends JPopupMenu {

        private final AbstractAction moveUpIndexAction;
        private final AbstractAction moveDownIndexAction;

        ControlLogicPopup() {
            ActionService actionService = getServices().find(ActionService.class);
            ContextService contextService = getServices().find(ContextService.class);
            // Own instances, not ActionService delegates, so each popup's move items can be
            // enabled separately.
            moveUpIndexAction = new MoveUpIndexAction();
            moveDownIndexAction = new MoveDownIndexAction();
            if (contextService.getMode() == 0) {
                add(moveUpIndexAction).setName("ControlLogicPopup.moveUpIndexAction");
                add(moveDownIndexAction).setName("ControlLogicPopup.moveDownIndexAction");
                addSeparator();
                add(new DuplicateIconAction()).setName("ControlLogicPopup.DuplicateIconAction");
                addSeparator();
                add(new DeleteAction()).setName("ControlLogicPopup.DeleteIconAction");
                addSeparator();
            }
            add(actionService.getAction("property")).setName("ControlLogicPopup.PROPERTY");
            addSeparator();
            add(new HelpAction()).setName("ControlLogicPopup.HelpAction");
        }

        void setMoveUpIndexActionEnabled(boolean b) {
            moveUpIndexAction.setEnabled(b);
        }

        void setMoveDownIndexActionEnabled(boolean b) {
            moveDownIndexAction.setEnabled(b);
        }
    }

    /**
     * Can not remove try model
     *
     */
    private class UnremovableControlLogicPopup extends JPopupMenu {
    }

    /**
     * Generic menu for components that are not process components, and for a multiple selection
     * that includes the right-clicked line.
     */
    private class ComponentIconPopup extends JPopupMenu {

        ComponentIconPopup() {
            ActionService actionService = services.find(ActionService.class);
            // Initialize icon specific menu items
            initComponentSpecificMenu();
            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                add(actionService.getAction("cut")).setName("ScriptEditor.ComponentIconPopup.CUT");
                add(actionService.getAction("copy")).setName("ScriptEditor.ComponentIconPopup.COPY");
                addSeparator();
                add(actionService.getAction("delete")).setName("ScriptEditor.ComponentIconPopup.DELETE");
                addSeparator();
            }
            add(actionService.getAction("property")).setName("ScriptEditor.ComponentIconPopup.PROPERTY");
        }

        /**
         * Override this method to initialize icon specific menu.
         */
        void initComponentSpecificMenu() {
        }
    }

    /**
     * Shared by plain process component icons; subclasses put their own items at the top through
     * initComponentSpecificMenu, called first in the constructor. breakPointMenuItem stays null
     * outside mode 0, which setBreakPointSupported checks.
     */
    private class ProcessComponentIconPopup extends JPopupMenu {

        private JMenuItem breakPointMenuItem;

        ProcessComponentIconPopup() {
            ActionService actionService = services.find(ActionService.class);
            // Initialize icon specific menu items
            initComponentSpecificMenu();
            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                // The break point item is wrapped in its own JMenuItem so it can be enabled per
                // component without changing the shared setBreakPoint action.
                breakPointMenuItem = new JMenuItem(actionService.getAction("setBreakPoint"));
                add(breakPointMenuItem).setName("ScriptEditor.ProcessComponentIconPopup.TOGGLE_BREAKPOINT");
                addSeparator();

                add(actionService.getAction("cut")).setName("ScriptEditor.ProcessComponentIconPopup.CUT");
                add(actionService.getAction("copy")).setName("ScriptEditor.ProcessComponentIconPopup.COPY");
                addSeparator();
                add(actionService.getAction("delete")).setName("ScriptEditor.ProcessComponentIconPopup.DELETE");
                addSeparator();
                // Create Alignment menu
                JMenu alignment = new JMenu(Messages.getString("ScriptEditor.Alignment.Label"));
                alignment.setName("ScriptEditor.ProcessComponentIconPopup.alignment");
                alignment.setMnemonic('A');
                alignment.add(actionService.getAction("alignLeft")).setName("ScriptEditor.ProcessComponentIconPopup.ALIGN_LEFT");
                alignment.add(actionService.getAction("alignRight")).setName("ScriptEditor.ProcessComponentIconPopup.ALIGN_RIGHT");
                alignment.add(actionService.getAction("alignTop")).setName("ScriptEditor.ProcessComponentIconPopup.ALIGN_TOP");
                alignment.add(actionService.getAction("alignBottom")).setName("ScriptEditor.ProcessComponentIconPopup.ALIGN_BOTTOM");
                alignment.addSeparator();
                alignment.add(actionService.getAction("adjustHorizontal")).setName("ScriptEditor.ProcessComponentIconPopup.ADJUST_HORIZONTAL");
                alignment.add(actionService.getAction("adjustVertical")).setName("ScriptEditor.ProcessComponentIconPopup.ADJUST_VERTICAL");
                add(alignment);
                addSeparator();
                JMenu globalSchema = new JMenu(Messages.getString("ScriptEditor.GlobalSchema.Label"));
                globalSchema.setMnemonic('S');
                // These are this editor's own schema actions, not delegates fetched from the
                // ActionService.
                globalSchema.add(registerInputSchemaAction);
                globalSchema.add(registerOutputSchemaAction);
                add(globalSchema);
                addSeparator();
            }
            add(actionService.getAction("property")).setName("ScriptEditor.ProcessComponentIconPopup.PROPERTY");
            addSeparator();
            add(new HelpAction()).setName("ScriptEditor.ProcessComponentIconPopup.HelpAction");
        }

        /**
         * Override this method to initialize icon specific menu.
         */
        void initComponentSpecificMenu() {
        }

        /**
         * Has no effect outside mode 0, where the break point item was never created.
         */
        void setBreakPointSupported(boolean b) {
            if (breakPointMenuItem != null) {
                breakPointMenuItem.setEnabled(b);
            }
        }
    }

    private class ProcessComponentIconWithEditorPopup extends ProcessComponentIconPopup {

        /**
         * This pop-up menu has the "Open Editor" menu which is used for
         * components that have an editor.
         */
        void initComponentSpecificMenu() {
            // Open Editor uses the ActionService's open delegate, which setupActionDelegates binds
            // to this editor's OpenAction.
            ActionService actionService = services.find(ActionService.class);
            add(actionService.getAction("open")).setName("ProcessComponentIconWithEditorPopup.OPEN_EDITOR");
            addSeparator();
        }
    }

    /**
     * openScriptAction is assigned while the superclass constructor runs; the field has no
     * initializer, so that assignment is not overwritten when this subclass finishes constructing.
     */
    private class ScriptCallPopup extends ProcessComponentIconPopup {

        private OpenScriptAction openScriptAction;

        /**
         * This pop-up menu has "Refresh" and "Open Script" menu which is unique
         * only to ScriptCall
         */
        void initComponentSpecificMenu() {
            // Refresh and Open Script come before the shared items.
            add(new RefreshScriptCallAction()).setName("ScriptCallPopup.RefreshScriptCallAction");
            openScriptAction = new OpenScriptAction(services);
            add(openScriptAction).setName("ScriptCallPopup.OpenScriptAction");
            addSeparator();
        }

        /**
         * Disabled with no selection or when the first selected icon's model is not a script call;
         * otherwise the base action decides for that model.
         */
        void setOpenScriptActionEnabled() {
            if (getSelectedIcons() == null || getSelectedIcons().length == 0) {
                openScriptAction.setEnabled(false);
                return;
            }
            ComponentIcon icon = (ComponentIcon) getSelectedIcons()[0];
            if (!(icon.getModel() instanceof ScriptCallModel)) {
                openScriptAction.setEnabled(false);
                return;
            }
            ScriptCallModel model = (ScriptCallModel) icon.getModel();
            openScriptAction.setEnabled(openScriptAction.isEnabled(model));
        }
    }

    private class GroupStartIconPopup extends ControlComponentStartIconPopup {
    }

    private class LoopStartIconPopup extends ControlComponentStartIconPopup {
    }

    private class BranchStartPopup extends ControlComponentStartIconPopup {

        /**
         * This pop-up menu has "Add Condition" menu which is unique only to
         * BranchStart
         */
        void initComponentSpecificMenu() {
            // super runs first to keep Expand/Fold at the top; the compat condition item is added
            // only with the migration kit installed.
            StudioService studioService = getServices().find(StudioService.class);

            super.initComponentSpecificMenu();
            add(new AddConditionAction()).setName("BranchStartPopup.AddConditionAction");
            if (studioService.isMigrationKitInstalled()) {
                add(new AddCompatConditionAction()).setName("BranchStartPopup.AddCompatConditionAction");
            }
            addSeparator();
        }

    }

    private class TryCatchStartIconPopup extends ControlComponentStartIconPopup {

        /**
         * This pop-up menu has "Add Catch" menu which is unique only to
         * TryCatchStart
         */
        void initComponentSpecificMenu() {
            // super keeps Expand/Fold first; Add Catch is added only in mode 0.
            super.initComponentSpecificMenu();
            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                add(new AddCatchAction()).setName("TryCatchStartIconPopup.AddCatchAction");
                addSeparator();
            }
        }
    }

    /**
     * Only a delete item, and only in mode 0.
     */
    private class ProcessFlowLinePopup extends JPopupMenu {

        public ProcessFlowLinePopup() {

            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                add(new DeleteLineAction()).setName("ProcessFlowLinePopup.DeleteLineAction");
            }
        }
    }

    /**
     * Creates the shared togglePSPDataFlowMenuItem as a side effect; it is a check box so it can
     * show whether the flow is in a PSP block.
     */
    private class DataFlowLinePopup extends JPopupMenu {

        public DataFlowLinePopup() {

            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                add(new MapperInsertAction()).setName("DataFlowLinePopup.MapperInsertAction");
                addSeparator();
                togglePSPDataFlowMenuItem = new JCheckBoxMenuItem(togglePSPDataFlowAction);
                add(togglePSPDataFlowMenuItem).setName("DataFlowLinePopup.TogglePSPDataFlowAction");
                addSeparator();
                add(new DeleteLineAction()).setName("DataFlowLinePopup.DeleteLineAction");
                add(new DeleteAllLineAction()).setName("DataFlowLinePopup.DeleteAllLineAction");
            }
        }
    }

    /**
     * Menu for links that are neither process nor data flows; delete only, and only in mode 0.
     */
    private class LinkLinePopup extends JPopupMenu {

        public LinkLinePopup() {

            ContextService contextService = getServices().find(ContextService.class);
            if (contextService.getMode() == 0) {
                add(new DeleteLineAction()).setName("LinkLinePopup.DeleteLineAction");
            }
        }
    }

    /**
     * Activates the right-clicked model in the SelectionService; does nothing when the popup was
     * not on a designer icon.
     */
    private class OpenAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            ComponentModel model = getPopupInvokerComponentModel();
            if (model == null) {
                return;
            }
            SelectionService selectionService = getServices().find(SelectionService.class);
            selectionService.activate(new Selection(model));
        }
    }

    /**
     * Puts the removable selected models on the clipboard flagged as cutting; the originals are
     * disposed when they are pasted.
     */
    private class CutAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                copySelectedIcons(true);
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.CutError.Title"),
                        Messages.getString("ScriptEditor.CutError.Message"), ex);
            }
        }
    }

    /**
     * Same selection rules as cut but without cutting flags, so the originals stay after a paste.
     */
    private class CopyAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                copySelectedIcons(false);
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.CopyError.Title"),
                        Messages.getString("ScriptEditor.CopyError.Message"), ex);
            }
        }
    }

    /**
     * From the canvas popup the menu item's parent is the CanvasPopup, so the paste goes to where
     * that menu opened; from anywhere else the location stays null.
     */
    private class PasteAction extends TransactionalAction {

        private PasteAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            try {
                Point location = null;
                Object source = e.getSource();
                if (source instanceof Component) {
                    Container container = ((Component) source).getParent();
                    if (container instanceof CanvasPopup) {
                        location = ((CanvasPopup) container).getLocationWherePoppedUp();
                    }
                }
                pasteCopiedIcons(location);
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.PasteError.Title"),
                        Messages.getString("ScriptEditor.PasteError.Message"), ex);
            }
        }
    }

    /**
     * Selects every icon on the canvas.
     */
    private class SelectAllAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            getRootIconContainer().selectAll();
        }
    }

    /**
     * With icons selected, asks for confirmation showing their count and deletes them, leaving
     * selected lines alone. With no icons selected it works on selected lines: when both process
     * and data flows are among them, a dialog asks which kind to delete. Lines whose model refuses
     * disposal are dropped, and the selection is cleared afterwards.
     */
    private class DeleteAction extends TransactionalAction {

        private DeleteAction() {
            super(script, Messages.getString("ScriptEditor.Delete.Label"));
            putValue(SMALL_ICON, getImageIcon());
            putValue(MNEMONIC_KEY, KeyEvent.VK_D);
        }

        private ImageIcon getImageIcon() {
            StudioService studioService = services.find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getDeleteSmallIcon();
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            StudioService studioService = getServices().find(StudioService.class);
            if (getSelectedIcons().length > 0) {
                String msg = MessageFormat.format(
                        Messages.getString("ScriptEditor.Confimation.MultipleIconDelete.Message"),
                        getSelectedIcons().length);
                int result = studioService.showConfirmationDialog(
                        Messages.getString("ScriptEditor.Confirmation.DeleteIcon.Title"), msg);
                if (result == ConfirmationDialog.RESULT_YES) {
                    removeSelectedIcons();
                }
                return;
            }

            List<LinkLine> selectedLinkLines = getSelectedComponents(LinkLine.class);

            // Process flows are recognised by isProcedureLink and data flows by type; a line that
            // is neither still counts under BOTH.
            List<LinkLine> processFlowLinks = selectedLinkLines.stream().filter(o -> {
                LinkModel model = o.getModel();
                return model.isProcedureLink();
            }).collect(Collectors.toList());

            List<LinkLine> dataFlowLinks = selectedLinkLines.stream().filter(o -> {
                LinkModel model = o.getModel();
                return model instanceof DataFlowModel;
            }).collect(Collectors.toList());

            // BOTH stays the choice when only one kind, or none, is selected, so the whole
            // selected line list is used without a dialog.
            FlowDeleteDialog.DeleteType type = FlowDeleteDialog.DeleteType.BOTH;
            if (!dataFlowLinks.isEmpty() && !processFlowLinks.isEmpty()) {
                FlowDeleteDialog dialog = new FlowDeleteDialog(studioService.getCurrentInternalFrame(), processFlowLinks.size(), dataFlowLinks.size());
                studioService.showInternalDialog(dialog, 1);
                type = dialog.getDeleteTargetFlow();
            }

            List<LinkLine> targetList = null;
            switch (type) {
                case NOTHING:
                    return;
                case PROCESS_FLOW:
                    targetList = processFlowLinks;
                    break;
                case DATA_FLOW:
                    targetList = dataFlowLinks;
                    break;
                case BOTH:
                    targetList = selectedLinkLines;
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            // Lines whose model does not report STATUS_OK from canDispose are removed before any
            // disposal starts.
            targetList = targetList.stream().filter(o -> o.getModel().canDispose() == Status.STATUS_OK).collect(Collectors.toList());
            try {
                for (LinkLine link : targetList) {
                    link.getModel().dispose();
                }
                setSelected(new JIcon[]{});
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.DeleteLink.Title"),
                        Messages.getString("ScriptEditor.Error.DeleteLink.Message"), ex);
            }
        }
    }

    /**
     * Deletes only the right-clicked line, regardless of the selection.
     */
    private class DeleteLineAction extends TransactionalAction {

        private DeleteLineAction() {
            super(script, Messages.getString("ScriptEditor.Delete.Label"));
            putValue(SMALL_ICON, getImageIcon());
            putValue(MNEMONIC_KEY, KeyEvent.VK_D);

        }

        private ImageIcon getImageIcon() {
            StudioService studioService = services.find(StudioService.class);
            return studioService.getStudioContext().getStudioResources().getDeleteSmallIcon();
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            if (!(popupInvoker instanceof LinkLine)) {
                return;
            }
            try {
                LinkLine link = (LinkLine) popupInvoker;
                if (link.getModel() != null) {
                    link.getModel().dispose();
                }
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.DeleteLink.Title"),
                        Messages.getString("ScriptEditor.Error.DeleteLink.Message"), ex);
            }
        }
    }

    /**
     * Removes every data flow and process flow that runs from the clicked line's source to its
     * target; flows in the opposite direction are kept.
     */
    private class DeleteAllLineAction extends TransactionalAction {

        private DeleteAllLineAction() {
            super(script, Messages.getString("ScriptEditor.RemoveAllFlow.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            if (!(popupInvoker instanceof LinkLine)) {
                return;
            }
            try {
                LinkLine link = (LinkLine) popupInvoker;
                LinkModel linkModel = link.getModel();
                ComponentModel source = linkModel.getSource();
                ComponentModel target = linkModel.getTarget();
                // Remove data flows from source model
                for (DataFlowModel dataFlow : source.getOutputDataFlows()) {

                    if (dataFlow.getTarget() == target) {
                        dataFlow.dispose();
                    }
                }
                // Remove process flows from source model
                for (ProcessFlowModel processFlow : source.getOutputProcessFlows()) {
                    if (processFlow.getTarget() == target) {
                        processFlow.dispose();
                    }
                }
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.DeleteLink.Title"),
                        Messages.getString("ScriptEditor.Error.DeleteLink.Message"), ex);
            }
        }
    }

    /**
     * Flips the right-clicked data flow into or out of its PSP block. The data flow menu is the
     * only menu holding this action, so the invoker is a data flow line when it fires.
     */
    private class TogglePSPDataFlowAction extends TransactionalAction {

        private TogglePSPDataFlowAction() {
            super(script, Messages.getString("ScriptEditor.TogglePSPDataFlow.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            if (!(popupInvoker instanceof LinkLine)) {
                return;
            }
            try {
                LinkLine link = (LinkLine) popupInvoker;
                if (link.getModel() != null) {
                    DataFlowModel dataFlow = (DataFlowModel) link.getModel();
                    dataFlow.setInPSPBlock(!dataFlow.isInPSPBlock());
                }
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.TogglePSPDataFlow.Title"),
                        Messages.getString("ScriptEditor.Error.TogglePSPDataFlow.Message"), ex);
            }
        }
    }

    /**
     * Acts on the right-clicked icon, while its enabled state comes from the single selected icon
     * in isRegisterInputSchemaEnabled.
     */
    private class RegisterInputSchemaAction extends TransactionalAction {

        RegisterInputSchemaAction() {
            super(script, Messages.getString("ScriptEditor.RegisterInputSchema.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_I);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            ComponentModel model = getPopupInvokerComponentModel();
            if (model != null) {
                showGlobalSchemaRegisterDialog(model, true);
            }
        }
    }

    /**
     * Output counterpart of RegisterInputSchemaAction; passes false to register the output schema.
     */
    private class RegisterOutputSchemaAction extends TransactionalAction {

        RegisterOutputSchemaAction() {
            super(script, Messages.getString("ScriptEditor.RegisterOutputSchema.Label"));
            putValue(MNEMONIC_KEY, KeyEvent.VK_O);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            ComponentModel model = getPopupInvokerComponentModel();
            if (model != null) {
                showGlobalSchemaRegisterDialog(model, false);
            }
        }
    }

    /**
     * Opens the property dialog of the right-clicked icon; nothing happens when no designer icon
     * was right-clicked.
     */
    private class PropertyAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            ComponentModel model = getPopupInvokerComponentModel();
            if (model != null) {
                showPropertyConfigDialog(model);
            }
        }
    }

    /**
     * Expects to be fired by a check box menu item and applies its new selected state.
     */
    private class ShowProcessFlowAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            JCheckBoxMenuItem checkBox = (JCheckBoxMenuItem) e.getSource();
            setProcessFlowVisible(checkBox.isSelected());
        }
    }

    /**
     * Stores the check box state in the field and persists it under pspDataFlowVisible, the key
     * init reads.
     */
    private class ShowPSPDataFlowAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            JCheckBoxMenuItem checkBox = (JCheckBoxMenuItem) e.getSource();
            pspDataFlowVisible = checkBox.isSelected();

            ConfigurationService configurationService = services.find(ConfigurationService.class);
            configurationService.setValue("pspDataFlowVisible",
                    pspDataFlowVisible);
        }
    }

    /**
     * The grid actions only write a size to the script; the gridSize field event then calls
     * updateGrid, so the canvas follows the model. Each sets its own selected value when the
     * script already uses its size and again when performed.
     */
    private class HideGridAction extends AbstractAction {

        private static final int GRID_SIZE = 0;

        HideGridAction() {
            if (script.getGridSize() == GRID_SIZE) {
                putValue("selected", Boolean.TRUE);
            }
        }

        public void actionPerformed(ActionEvent e) {
            script.setGridSize(GRID_SIZE);
            putValue("selected", Boolean.TRUE);
        }
    }

    /**
     * Same as HideGridAction with a size of 8.
     */
    private class Show8x8GridAction extends AbstractAction {

        private static final int GRID_SIZE = 8;

        Show8x8GridAction() {
            if (script.getGridSize() == GRID_SIZE) {
                putValue("selected", Boolean.TRUE);
            }
        }

        public void actionPerformed(ActionEvent e) {
            script.setGridSize(GRID_SIZE);
            putValue("selected", Boolean.TRUE);
        }
    }

    /**
     * Same as HideGridAction with a size of 16.
     */
    private class Show16x16GridAction extends AbstractAction {

        private static final int GRID_SIZE = 16;

        Show16x16GridAction() {
            if (script.getGridSize() == GRID_SIZE) {
                putValue("selected", Boolean.TRUE);
            }
        }

        public void actionPerformed(ActionEvent e) {
            script.setGridSize(GRID_SIZE);
            putValue("selected", Boolean.TRUE);
        }
    }

    /**
     * Same as HideGridAction with a size of 32.
     */
    private class Show32x32GridAction extends AbstractAction {

        private static final int GRID_SIZE = 32;

        Show32x32GridAction() {
            if (script.getGridSize() == GRID_SIZE) {
                putValue("selected", Boolean.TRUE);
            }
        }

        public void actionPerformed(ActionEvent e) {
            script.setGridSize(GRID_SIZE);
            putValue("selected", Boolean.TRUE);
        }
    }

    /**
     * The action performer for menu items in the "Align > Align Left" of the
     * pop-up menu.
     */
    private class AlignLeftAction extends TransactionalAction {

        /**
         * The alignment actions are TransactionalActions built on this script and delegate to the
         * matching private method.
         */
        private AlignLeftAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            alignLeft();
        }
    }

    /**
     * The action performer for menu items in the "Align > Align Right" of the
     * pop-up menu.
     */
    private class AlignRightAction extends TransactionalAction {

        /**
         * Delegates to alignRight.
         */
        private AlignRightAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            alignRight();
        }
    }

    /**
     * The action performer for menu items in the "Align > Align Top" of the
     * pop-up menu.
     */
    private class AlignTopAction extends TransactionalAction {

        /**
         * Delegates to alignTop.
         */
        private AlignTopAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            alignTop();
        }
    }

    /**
     * The action performer for menu items in the "Align > Align Bottom" of the
     * pop-up menu.
     */
    private class AlignBottomAction extends TransactionalAction {

        /**
         * Delegates to alignBottom.
         */
        private AlignBottomAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            alignBottom();
        }
    }

    /**
     * The action performer for menu items in the
     * "Align > Adjust Horizontal"of the pop-up menu.
     */
    private class AdjustHorizontalAction extends TransactionalAction {

        /**
         * Delegates to adjustHorizontal, which returns early for fewer than three icons.
         */
        private AdjustHorizontalAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            adjustHorizontal();
        }
    }

    /**
     * The action performer for menu items in the "Align > Adjust Vertical" of
     * the pop-up menu.
     */
    private class AdjustVerticalAction extends TransactionalAction {

        /**
         * Delegates to adjustVertical, which returns early for fewer than three icons.
         */
        private AdjustVerticalAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            adjustVertical();
        }
    }

    /**
     * The action performer for menu items in the "Toggle Break Point" of the
     * pop-up menu.
     */
    private class ToggleBreakPointAction extends TransactionalAction {

        /**
         * Flips each selected process component that supports break points on its own, so a mixed
         * selection stays mixed: enabled ones turn off and disabled ones turn on.
         */
        private ToggleBreakPointAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            for (JIcon icon : getSelectedIcons()) {
                if (icon instanceof DesignerIcon) {
                    DesignerIcon compIcon = (DesignerIcon) icon;
                    if (compIcon.getModel() instanceof ProcessComponentModel && !(compIcon.getModel() instanceof MemoModel)) {
                        ProcessComponentModel processComponent = (ProcessComponentModel) compIcon.getModel();
                        if (processComponent.isBreakpointSupported()) {
                            processComponent.setBreakpointEnabled(!processComponent.isBreakpointEnabled());
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns off break points on every process component of the script, regardless of selection.
     */
    private class ResetAllBreakPointAction extends TransactionalAction {

        private ResetAllBreakPointAction() {
            super(script);
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            for (ProcessComponentModel model : script.getProcessComponents()) {
                model.setBreakpointEnabled(false);
            }
        }
    }

    /**
     * Acts on the first selected icon. Collapsing is refused with an error dialog when the start
     * model says it cannot collapse; expanding is always attempted.
     */
    private class ExpandFoldAction extends TransactionalAction {

        private ExpandFoldAction() {
            super(script, Messages.getString("ScriptEditor.ExpandFoldAction.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            JIcon icon = getSelectedIcons()[0];
            if (icon instanceof DesignerIcon) {
                DesignerIcon componentIcon = (DesignerIcon) icon;
                ComponentModel model = componentIcon.getModel();
                if (model instanceof ControlComponentStartModel) {
                    ControlComponentStartModel controlStart = (ControlComponentStartModel) model;
                    if (controlStart.isExpanded() && !controlStart.canCollapse()) {
                        ErrorDialogUtil.showDialog(ScriptEditor.this,
                                Messages.getString("ExpandableComponentIcon.ErrorDialog.Collapse.Title"),
                                Messages.getString("ExpandableComponentIcon.ErrorDialog.Collapse.Message"));
                        return;
                    }
                    controlStart.setExpanded(!controlStart.isExpanded());
                }
            }
        }
    }

    /**
     * Moves the right-clicked condition or catch one place earlier in its numbered order;
     * getPopupMenu disables it for the first item.
     */
    private class MoveUpIndexAction extends TransactionalAction {

        MoveUpIndexAction() {
            super(script, Messages.getString("ScriptEditor.MoveUpIndex.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            ComponentModel model = getPopupInvokerComponentModel();
            if (model instanceof NumberedControlLogicModel) {
                NumberedControlLogicModel numbered = (NumberedControlLogicModel) model;
                numbered.moveUpIndex();
            }
        }
    }

    /**
     * Moves the right-clicked item one place later; getPopupMenu disables it for the last item.
     */
    private class MoveDownIndexAction extends TransactionalAction {

        MoveDownIndexAction() {
            super(script, Messages.getString("ScriptEditor.MoveDownIndex.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            ComponentModel model = getPopupInvokerComponentModel();
            if (model instanceof NumberedControlLogicModel) {
                NumberedControlLogicModel numbered = (NumberedControlLogicModel) model;
                numbered.moveDownIndex();
            }
        }
    }

    /**
     * Duplicates the right-clicked numbered item; failures are shown in an error dialog.
     */
    private class DuplicateIconAction extends TransactionalAction {

        DuplicateIconAction() {
            super(script, Messages.getString("ScriptEditor.Duplicate.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            ComponentModel model = getPopupInvokerComponentModel();
            if (model instanceof NumberedControlLogicModel) {
                NumberedControlLogicModel numbered = (NumberedControlLogicModel) model;
                try {
                    numbered.duplicate();
                } catch (Exception ex) {
                    ErrorDialogUtil.showDialog(ScriptEditor.this,
                            Messages.getString("ScriptEditor.Duplicate.Error.Title"),
                            Messages.getString("ScriptEditor.Duplicate.Error.Message"), ex);
                }
            }
        }
    }

    /**
     * Opens a creation dialog for a new condition under the first selected branch start; unlike
     * AddCatchAction it extends AbstractAction rather than TransactionalAction.
     */
    private class AddConditionAction extends AbstractAction {

        AddConditionAction() {
            super(Messages.getString("ScriptEditor.AddCondition.Label"));
        }

        public void actionPerformed(ActionEvent e) {
            try {
                ComponentIcon icon = (ComponentIcon) getSelectedIcons()[0];
                BranchStartModel branchStart = (BranchStartModel) icon.getModel();
                ConditionConfigDialog dialog = ConditionConfigDialog.createCreationDialog(script, branchStart);
                dialog.init(getServices());
                StudioService studioService = getServices().find(StudioService.class);
                studioService.showModalInternalDialog(dialog);
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.AddCondition.Title"),
                        Messages.getString("ScriptEditor.Error.AddCondition.Message"), ex);
            }
        }
    }

    /**
     * Same as AddConditionAction but passes true to createCreationDialog and takes its label from
     * the migration display name.
     */
    private class AddCompatConditionAction extends AbstractAction {

        AddCompatConditionAction() {
            super(MigrationUtil.toCompatOperationDisplayName(Messages.getString("ScriptEditor.AddCondition.Label")));
        }

        public void actionPerformed(ActionEvent e) {
            try {
                ComponentIcon icon = (ComponentIcon) getSelectedIcons()[0];
                BranchStartModel branchStart = (BranchStartModel) icon.getModel();
                ConditionConfigDialog dialog
                        = ConditionConfigDialog.createCreationDialog(script, branchStart, true);
                dialog.init(getServices());
                StudioService studioService = getServices().find(StudioService.class);
                studioService.showModalInternalDialog(dialog);
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.AddCondition.Title"),
                        Messages.getString("ScriptEditor.Error.AddCondition.Message"), ex);
            }
        }
    }

    /**
     * Adds a catch to the first selected try-catch start.
     */
    private class AddCatchAction extends TransactionalAction {

        AddCatchAction() {
            super(script, Messages.getString("ScriptEditor.AddCatch.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            try {
                ComponentIcon icon = (ComponentIcon) getSelectedIcons()[0];
                TryCatchStartModel tryCatchStart = (TryCatchStartModel) icon.getModel();
                tryCatchStart.createCatch();
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.AddCatch.Title"),
                        Messages.getString("ScriptEditor.Error.AddCatch.Message"), ex);
            }
        }
    }

    /**
     * Refreshes the inputs and outputs of the first selected script call.
     */
    private class RefreshScriptCallAction extends TransactionalAction {

        RefreshScriptCallAction() {
            super(script, Messages.getString("ScriptEditor.RefreshScriptCallIO.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            try {
                ComponentIcon icon = (ComponentIcon) getSelectedIcons()[0];
                ScriptCallModel scriptCall = (ScriptCallModel) icon.getModel();
                scriptCall.refreshIO();
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.RefreshScriptCallIO.Title"),
                        Messages.getString("ScriptEditor.Error.RefreshScriptCallIO.Message"), ex);
            }
        }
    }

    /**
     * Opens the script called by the first selected icon through the base class's openScript.
     */
    private class OpenScriptAction extends AbstractOpenScriptAction {

        public OpenScriptAction(Services services) {
            super(services, Messages.getString("ScriptEditor.OpenScriptMenu.Label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ComponentIcon icon = (ComponentIcon) getSelectedIcons()[0];
            openScript((ScriptCallModel) icon.getModel());
        }
    }

    // Drop menu action
    private class CreateProcessFlowAction extends AbstractAction {

        /**
         * Links the first selected icon, where the drag started, to the icon the drop landed on,
         * as stored by getDnDPopupMenu; a missing model at either end does nothing.
         */
        CreateProcessFlowAction() {
            super(Messages.getString("ScriptEditor.CreateProcessFlow.Label"));
        }

        public void actionPerformed(ActionEvent e) {
            ComponentIcon source = (ComponentIcon) getSelectedIcons()[0];
            if (source.getModel() == null || dropTargetIcon == null || dropTargetIcon.getModel() == null) {
                return;
            }
            try {
                source.getModel().createLink(dropTargetIcon.getModel());
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.CreateProcessFlow.Title"),
                        Messages.getString("ScriptEditor.Error.CreateProcessFlow.Message"), ex);
            }
        }
    }

    /**
     * Null keys mean the plain drop popup's item, which falls back to the source's default output
     * key and the target's default input key; keyed instances come from refreshDataFlowMenu.
     */
    private class CreateDataFlowAction extends TransactionalAction {

        private final String sourceOutputKey;
        private final String targetInputKey;

        CreateDataFlowAction() {
            super(script, Messages.getString("ScriptEditor.CreateDataFlow.Label"));
            this.sourceOutputKey = null;
            this.targetInputKey = null;
        }

        CreateDataFlowAction(String label, String sourceOutputKey, String targetInputKey) {
            super(script, label);
            this.sourceOutputKey = sourceOutputKey;
            this.targetInputKey = targetInputKey;
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            ComponentIcon sourceIcon = (ComponentIcon) getSelectedIcons()[0];
            ComponentIcon targetIcon = dropTargetIcon;
            if (!(sourceIcon.getModel() instanceof ProcessComponentModel)
                    || !(targetIcon.getModel() instanceof ProcessComponentModel)) {
                return;
            }
            try {
                ProcessComponentModel source = (ProcessComponentModel) sourceIcon.getModel();
                ProcessComponentModel target = (ProcessComponentModel) targetIcon.getModel();
                String outputKey = sourceOutputKey == null ? source.getDefaultOutputKey() : sourceOutputKey;
                String inputKey = targetInputKey == null ? target.getDefaultInputKey() : targetInputKey;
                source.createDataFlow(target, outputKey, inputKey);
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.CreateDataFlow.Title"),
                        Messages.getString("ScriptEditor.Error.CreateDataFlow.Message"), ex);
            }
        }
    }

    private class CreateProcessDataFlowAction extends TransactionalAction {

        private final String sourceOutputKey;
        private final String targetInputKey;

        private CreateProcessDataFlowAction() {
            super(script, Messages.getString("ScriptEditor.CreateProcessFlowAndDataFlow.Label"));
            this.sourceOutputKey = null;
            this.targetInputKey = null;
        }

        private CreateProcessDataFlowAction(String label, String sourceOutputKey, String targetInputKey) {
            super(script, label);
            this.sourceOutputKey = sourceOutputKey;
            this.targetInputKey = targetInputKey;
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            ComponentIcon sourceIcon = (ComponentIcon) getSelectedIcons()[0];
            ComponentIcon targetIcon = dropTargetIcon;
            if (!(sourceIcon.getModel() instanceof ProcessComponentModel)
                    || !(targetIcon.getModel() instanceof ProcessComponentModel)) {
                return;
            }
            try {
                ProcessComponentModel source = (ProcessComponentModel) sourceIcon.getModel();
                ProcessComponentModel target = (ProcessComponentModel) targetIcon.getModel();
                String outputKey = sourceOutputKey == null ? source.getDefaultOutputKey() : sourceOutputKey;
                String inputKey = targetInputKey == null ? target.getDefaultInputKey() : targetInputKey;
                // create the process flow first, then the data flow.
                source.createLink(target);
                // The process flow is created before the data flow, matching the label that names
                // both.
                source.createDataFlow(target, outputKey, inputKey);
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.CreateDataFlow.Title"),
                        Messages.getString("ScriptEditor.Error.CreateDataFlow.Message"), ex);
            }
        }
    }

    /**
     * Moves the dragged selection by the recorded drag distance.
     */
    private class MoveToAction extends AbstractAction {

        MoveToAction() {
            super(Messages.getString("ScriptEditor.MoveHere.Label"));
        }

        public void actionPerformed(ActionEvent e) {
            moveSelectedIcons();
        }
    }

    /**
     * Copies the dragged selection and offsets the copies by the drag distance.
     */
    private class CopyToAction extends AbstractAction {

        CopyToAction() {
            super(Messages.getString("ScriptEditor.CopyHere.Label"));
        }

        public void actionPerformed(ActionEvent e) {
            createCopyOfSelectedIcons();
        }
    }

    /**
     * Does nothing; choosing it only closes the menu.
     */
    private class CancelAction extends AbstractAction {

        CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent e) {
            // do nothing
        }
    }

    /**
     * Inserts a mapper into the right-clicked data flow with showConfirmation false, so no
     * confirmation dialog appears; errors use a null dialog parent.
     */
    private class MapperInsertAction extends TransactionalAction {

        private MapperInsertAction() {
            super(script, Messages.getString("ScriptEditor.AddMapping.Label"));
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            try {
                LinkLine linkLine = (LinkLine) popupInvoker;
                insertMapper(linkLine, false);
            } catch (Exception ex) {
                ErrorDialogUtil.showDialog(null,
                        Messages.getString("ScriptEditor.Error.AddMapping.Title"),
                        Messages.getString("ScriptEditor.Error.AddMapping.Message"), ex);
            }
        }
    }

    /**
     * Opens help for the right-clicked component; unlike the F1 binding it does nothing when no
     * designer icon was clicked.
     */
    private class HelpAction extends AbstractAction {

        HelpAction() {
            super(Messages.getString("ScriptEditor.Help.Label"));
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
            putValue(MNEMONIC_KEY, KeyEvent.VK_H);
        }

        public void actionPerformed(ActionEvent e) {
            ComponentModel model = getPopupInvokerComponentModel();
            if (model != null) {
                StudioService studioService = getServices().find(StudioService.class);
                studioService.updateHelpContent(model.getHelpContentID(), true);
            }
        }
    }

    /**
     * Asks for a mapping path, then loads the migrator class by name and calls its migrate method
     * through reflection, so this editor has no compile-time dependency on it. The action is only
     * added to a menu when the migration kit is installed.
     */
    private class CreateMapperFromMappingAction extends TransactionalAction {

        // location where the canvas popup was shown.
        private int x;
        /**
         * Canvas coordinates of the last canvas popup, passed to migrate as the new mapper's
         * position.
         */
        private int y;

        CreateMapperFromMappingAction() {
            super(script, Messages.getString("ScriptEditor.CreateXsltMappingFromMapping.Label"));
        }

        /**
         * Called by PopupListenerImpl each time the canvas popup opens.
         */
        private void init(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        protected void doActionPerformed(ActionEvent e) {
            String mappingPath = JOptionPane.showInputDialog(ScriptEditor.this,
                    Messages.getString("ScriptEditor.Input.SpecifyMapping.Message"));
            // A cancelled input dialog returns null; an empty entry is ignored too.
            if (mappingPath == null || mappingPath.equals("")) {
                return;
            }
            StudioService studioService = services.find(StudioService.class);
            try {
                FileManager fileManager = studioService.getShell().getProxy(FileManager.class);
                // Existence is checked through the shell's FileManager proxy, not the local file
                // system.
                if (!fileManager.exists(mappingPath)) {
                    JOptionPane.showMessageDialog(ScriptEditor.this,
                            MessageFormat.format(Messages.getString("ScriptEditor.MappingFileNotFound"), mappingPath));
                    return;
                }
                Class c = Class.forName("com.zenlatix.ds.migration.project.mapper.MapperMigrator");
                Object o = c.newInstance();
                Method m = c.getMethod("migrate", Services.class, ScriptModel.class, String.class, String.class, int.class, int.class);
                // The new mapper's name comes from the XSLT mapper base name, made unique among
                // every name already defined in the script.
                String newName = new NamingManager(script.getAllDefinedNames()).newName(XSLTMapperModel.BASE_NAME);
                m.invoke(o, getServices(), script, newName, mappingPath, x, y);
            } catch (Exception ex) {
                // Any failure, including a missing migrator class, shows only a generic message
                // without the exception detail.
                JOptionPane.showMessageDialog(ScriptEditor.this,
                        Messages.getString("ScriptEditor.Error.CreateXsltMapper.Message"));
            }
        }
    }

    /**
     * Field events are handled on the event thread. Name and locked changes both fire a title
     * property change because getTitle depends on both fields.
     */
    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

        public void fieldValueChanged(final FieldValueChangeEvent e) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    if ("name".equals(e.getId())) {
                        firePropertyChange("title", e.getOldValue(), e.getNewValue());
                    } else if ("locked".equals(e.getId())) {
                        firePropertyChange("title", e.getOldValue(), e.getNewValue());
                    } else if ("gridSize".equals(e.getId())) {
                        updateGrid();
                    }
                }
            });
        }
    }

    private class ClientContainerListenerImpl implements ClientContainerListener {

        /**
         * The PSP status of a new data flow is updated at once on the notifying thread, before
         * anything else reacts; icon and line creation is queued to the event thread.
         */
        public void added(final ClientContainerEvent event) throws Exception {
            // Update the in-PS(P) status right away, before the UI is updated.
            if (event.getAdded() instanceof DataFlowModel) {
                checkInPSPStatusForDataFlowCreation((DataFlowModel) event.getAdded());
            }

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    ClientModel model = event.getAdded();
                    if (model instanceof ComponentModel) {
                        componentAdded((ComponentModel) model);
                    } else if (model instanceof LinkModel) {
                        linkAdded((LinkModel) model);
                    }
                }
            });
        }

        /**
         * Check PS(P) block applicability when a dataflow is created.
         *
         * @param dataFlow The newly created data flow.
         */
        private void checkInPSPStatusForDataFlowCreation(DataFlowModel dataFlow) {
            // The in-PS(P) status of a recycle dataflow is not updated automatically.
            if (dataFlow.isRecycled()) {
                // Recycled data flows keep the in-PSP status they already have.
                return;
            }
            // The smart compiler setting is passed on as a Boolean and may be null when it is not
            // configured.
            ConfigurationService configurationService = services.find(ConfigurationService.class);
            Boolean smartCompilerEnabled
                    = (Boolean) configurationService.getValue("smartCompilerEnabled");
            dataFlow.getParentScript().updateInPSPStatusForDataFlowCreation(dataFlow, smartCompilerEnabled);
        }

        /**
         * Creates the icon and selects the new model, so a dropped or pasted component ends up
         * selected.
         */
        private void componentAdded(ComponentModel model) {
            createComponentIcon(model);
            SelectionService selectionService = getServices().find(SelectionService.class);
            selectionService.select(new Selection(model));
        }

        /**
         * After creating the line, a new data flow that is not recycled, between two components
         * that both support automatic mapper insertion, triggers insertMapper with confirmation
         * unless the context has mapper creation temporarily disabled.
         */
        private void linkAdded(LinkModel model) {
            createLinkLine(model);

            if (model instanceof DataFlowModel) {
                DataFlowModel dataFlow = (DataFlowModel) model;
                ComponentModel source = dataFlow.getSource();
                ComponentModel target = dataFlow.getTarget();
                // If the link is recycle, no mapper is inserted.
                if (dataFlow.isRecycled()) {
                    return;
                }

                ContextService contextService = services.find(ContextService.class);
                if (source.isMapperAutoInsertionSupported()
                        && target.isMapperAutoInsertionSupported()
                        && !contextService.isMapperCreationDialogTemporaryDisabled()) {
                    try {
                        insertMapper(getLinkLineFor(model), true);
                    } catch (Exception e) {
                        StudioService studioService = getServices().find(StudioService.class);
                        studioService.showErrorMessageDialog(Messages.getString("ScriptEditor.Error.CreateMapper.Title"),
                                Messages.getString("ScriptEditor.Error.CreateMapper.Message"), e);
                    }
                }
            }
        }
    }

    private class SelectionListenerImpl implements SelectionListener {

        /**
         * Opens the property dialog for an activated model only when this editor is visible and
         * the model is a child of this script that is not a variable and has no editor adapter.
         */
        public void activated(Selection selection) {
            if (!isVisible()) {
                return;
            }
            Object selected = selection.getSelection();
            if (!(selected instanceof ClientModel)) {
                return;
            }
            if (selected instanceof VariableModel) {
                return;
            }
            ClientModel selectedModel = (ClientModel) selected;
            if (selectedModel.hasAdapter(Editor.class)) {
                return;
            }
            if (!script.isChild(selectedModel)) {
                return;
            }
            showPropertyConfigDialog((ClientModel) selected);
        }

        /**
         * Mirrors a component selected elsewhere onto the canvas. When this editor's icon already
         * owns the selection it returns, so a selection this canvas made is not applied to it
         * again.
         */
        public void selected(Selection selection) {
            if (selection == null || selection.getSelection() == null) {
                return;
            }
            if (!(selection.getSelection() instanceof ComponentModel)) {
                return;
            }
            ComponentModel componentModel = (ComponentModel) selection.getSelection();
            JIcon icon = getJIconFor(componentModel);
            if (icon == selection.getOwner()) {
                return;
            }
            setSelected(new JIcon[]{icon});
        }
    }

    /**
     * Runner callbacks are queued to the event thread before any Swing state is touched.
     */
    private class SimpleScriptRunnerListenerImpl implements SimpleScriptRunnerListener {

        public void executionStarted(ScriptModel script) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleExecutionStart();
                }
            });
        }

        public void executionEnded(final int exitStatus, final FailureInfo f) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleExecutionEnd(exitStatus, f);
                }
            });
        }
    }

    /**
     * Replays runner events on the canvas: starts of components, loops, branches and tries mark
     * the icon and highlight the links the model names for its start; ends clear the mark and
     * highlight the links the model names for its end, which may depend on the failure info.
     */
    private class DesignerScriptRunnerEventPlayerImpl extends DesignerScriptRunnerEventPlayerAdapter {

        public void executionStarted(long timestamp) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleExecutionStart();
                }
            });
        }

        public void executionEnded(long timestamp, final int exitStatus, final FailureInfo f) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleExecutionEnd(exitStatus, f);
                }
            });
        }

        public void componentStarted(long timestamp, final String componentID, String name) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleComponentStart(componentID);
                }
            });
        }

        public void loopStarted(long timestamp, final String componentID, String name) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleComponentStart(componentID);
                }
            });
        }

        public void branchStarted(long timestamp, final String componentID, String name) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleComponentStart(componentID);
                }
            });
        }

        public void tryStarted(long timestamp, final String componentID, String name) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleComponentStart(componentID);
                }
            });
        }

        public void componentEnded(long timestamp, final String componentID, final FailureInfo f) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleComponentEnd(componentID, f);
                }
            });
        }

        public void loopEnded(long timestamp, final String componentID, int count, final FailureInfo f) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleComponentEnd(componentID, f);
                }
            });
        }

        public void branchEnded(long timestamp, final String componentID, final FailureInfo f) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleComponentEnd(componentID, f);
                }
            });
        }

        public void tryEnded(long timestamp, final String componentID, final FailureInfo f) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    handleComponentEnd(componentID, f);
                }
            });
        }

        /**
         * The ID is a server model ID, the key of componentIconMap; the model lookup is separate,
         * so links can be highlighted even when no icon is mapped.
         */
        private void handleComponentStart(String componentID) {
            ComponentIcon icon = componentIconMap.get(componentID);
            if (icon != null) {
                icon.setDrawExecutingMark(true);
                icon.repaint();
            }
            ComponentModel componentModel = script.getComponentByID(componentID);
            if (componentModel != null) {
                for (LinkModel relatedLink : componentModel.getExecutionHighlightLinks_componentStart()) {
                    LinkLine linkLine = getLinkLineFor(relatedLink);
                    if (linkLine != null) {
                        linkLine.setExecuted(true);
                    }
                }
            }
        }

        /**
         * The end counterpart of handleComponentStart; the links highlighted are chosen by the
         * model from the failure info.
         */
        private void handleComponentEnd(String componentID, FailureInfo f) {
            ComponentIcon icon = componentIconMap.get(componentID);
            if (icon != null) {
                //Clear an icon color
                icon.setDrawExecutingMark(false);
                icon.repaint();
            }
            ComponentModel componentModel = script.getComponentByID(componentID);
            if (componentModel != null) {
                for (LinkModel relatedLink : componentModel.getExecutionHighlightLinks_componentEnd(f)) {
                    LinkLine linkLine = getLinkLineFor(relatedLink);
                    if (linkLine != null) {
                        linkLine.setExecuted(true);
                    }
                }
            }
        }
    }

    /**
     * Keeps canvas-wide state in step with children: link lines are registered for SELECTION
     * property events when added and unregistered when removed, and the animation sets are rebuilt
     * since they hold line references.
     */
    private class ContainerListenerImpl extends ContainerAdapter {

        @Override
        public void componentRemoved(ContainerEvent e) {
            Component removed = e.getChild();
            if (removed instanceof LinkLine) {
                // update pspBlockAnimationManager if data flow is removed.
                pspBlockAnimationManager.init();
                // Stops the removed line from receiving SELECTION events.
                removePropertyChangeListener("SELECTION", (LinkLine) removed);
            }
            // remove componentLine
            Component removeTarget = null;
            // Finds the relation line whose start or end icon was just removed; only the first
            // match is removed.
            for (Component comp : getContent().getComponents()) {
                if (comp instanceof ExpandableComponentLine) {
                    ExpandableComponentLine line = (ExpandableComponentLine) comp;
                    if (line.getSource() == removed || line.getTarget() == removed) {
                        removeTarget = line;
                        break;
                    }
                }
            }
            // Removing the relation line calls this listener again for that line, which then
            // matches nothing and only reshapes.
            if (removeTarget != null) {
                getContent().remove(removeTarget);
            }
            reshape();
        }

        @Override
        public void componentAdded(ContainerEvent e) {
            Component added = e.getChild();
            if (added instanceof LinkLine) {
                // update pspBlockAnimationManager if data flow is added.
                pspBlockAnimationManager.init();
                addPropertyChangeListener("SELECTION", (LinkLine) added);
            }
        }
    }

    /**
     * Before showing the canvas menu, records the click point in both the migration action and the
     * popup, so paste and mapper creation use where the user right-clicked.
     */
    private class PopupListenerImpl extends AbstractPopupListener {

        public void showPopup(Component invoker, int x, int y) {
            createMapperFromMappingAction.init(x, y);
            canvasPopup.setLocationWherePoppedUp(x, y);
            canvasPopup.show(invoker, x, y);
        }
    }

    /**
     * Handles three kinds of drop: palette items create components, icons dragged within the
     * canvas are moved or offered a move/copy menu, and script tree paths become script calls. It
     * also scrolls the content while icons are dragged over it.
     */
    class DropTargetListenerImpl extends DropTargetAdapter {

        private final Scroller scroller;

        DropTargetListenerImpl() {
            scroller = new Scroller(getContent());
        }

        @Override
        public void dragOver(DropTargetDragEvent dtde) {
            // The dragged object is taken from the shared DraggingObjectPool rather than the drop
            // event, and scrolling only starts for icon selections.
            if (!dtde.isDataFlavorSupported(DraggingObjectModel.getDataFlavor(JIcon.class))) {
                return;
            }
            DraggingObjectModel transferable = DraggingObjectPool.get();
            if (!((Object) transferable instanceof JIconSelection)) {
                return;
            }

            scroller.startMoving(dtde.getLocation());
        }

        @Override
        public void dragExit(DropTargetEvent dte) {
            // Scrolling stops when the drag leaves, and drop stops it before handling the drop.
            scroller.endMoving();
        }

        /**
         * Flavors are tested in the order palette item, editor icon, tree paths; the first match
         * wins and unmatched drops are ignored.
         */
        public void drop(DropTargetDropEvent dtde) {
            scroller.endMoving();
            if (isPaletteItemDrop(dtde)) {
                dropPaletteItem(dtde);
            } else if (isScriptEditorIconDrop(dtde)) {
                dropScriptEditorIcon(dtde);
            } else if (isScriptDrop(dtde)) {
                dropScript(dtde);
            }
        }

        /**
         * A palette drop is recognised by the ProcessComponentPaletteItem flavor.
         */
        private boolean isPaletteItemDrop(DropTargetDropEvent dtde) {
            DataFlavor paletteItemFlavor = DraggingObjectModel.getDataFlavor(ProcessComponentPaletteItem.class);
            return dtde.isDataFlavorSupported(paletteItemFlavor);
        }

        /**
         * Creation failures are reported in an error dialog after the drop has already been
         * accepted.
         */
        private void dropPaletteItem(DropTargetDropEvent dtde) {
            try {
                ProcessComponentPaletteItem palette = (ProcessComponentPaletteItem) dtde.getTransferable().getTransferData(DraggingObjectModel.getDataFlavor(ProcessComponentPaletteItem.class));
                dtde.dropComplete(true);
                // Complete the drop before dropped() is called, since dropped() may open dialogs.
                Point point = new Point();
                point.x = getGridX(dtde.getLocation().x);
                point.y = getGridX(dtde.getLocation().y);
                palette.dropped(script, point);
            } catch (Exception e) {
                StudioService desktopService = getServices().find(StudioService.class);
                desktopService.showErrorMessageDialog(Messages.getString("ScriptEditor.Error.AddIcon.Title"),
                        Messages.getString("ScriptEditor.Error.AddIcon.Message"), e);
            }
        }

        private boolean isScriptEditorIconDrop(DropTargetDropEvent dtde) {
            DataFlavor editorIconFlavor = DraggingObjectModel.getDataFlavor(JIcon.class);
            return dtde.isDataFlavorSupported(editorIconFlavor);
        }

        /**
         * A drag started with the right button shows the move/copy menu at the drop point shifted
         * by the content's offset: a drop at (50, 30) with content at (0, 24) shows the menu at
         * (50, 54). Any other button moves the selection at once.
         */
        private void dropScriptEditorIcon(DropTargetDropEvent dtde) {
            DraggingObjectModel transferable = DraggingObjectPool.get();
            if (!((Object) transferable instanceof JIconSelection)) {
                return;
            }
            JIconSelection selection = (JIconSelection) (Object) transferable;
            int triggerEventModifiers = selection.getTriggerEventModifiers();
            // BUTTON3_MASK marks a drag started with the right mouse button.
            if ((triggerEventModifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                // Display DnD popup menu
                Point eventLocation = dtde.getLocation();
                Point contentLocation = getContent().getLocation();
                Point location = new Point(eventLocation.x + contentLocation.x,
                        eventLocation.y + contentLocation.y);
                showPopupMenu(location);
            } else {
                moveSelectedIcons();
            }
        }

        private boolean isScriptDrop(DropTargetDropEvent dtde) {
            DataFlavor dataFlavor = DraggingObjectModel.getDataFlavor(TreePath[].class);
            return dtde.isDataFlavorSupported(dataFlavor);
        }

        /**
         * All script calls created by one drop share one modification bracket, closed even if
         * creation throws.
         */
        private void dropScript(DropTargetDropEvent dtde) {
            script.notifyModelModificationStart("script dropped");
            try {
                doDropScript(dtde);
            } finally {
                script.notifyModelModificationEnd("script dropped");
            }
        }

        /**
         * Each dropped path ending in a ScriptModel becomes a script call at the same drop point;
         * a failure for one script shows a dialog and the loop carries on with the rest.
         */
        private void doDropScript(DropTargetDropEvent dtde) {
            DraggingObjectModel transferable = DraggingObjectPool.get();
            if (!((Object) transferable instanceof TreePathsSelection)) {
                return;
            }
            TreePathsSelection selection = (TreePathsSelection) (Object) transferable;
            TreePath[] paths = (TreePath[]) selection.getTransferData(TreePath[].class);
            for (TreePath path : paths) {
                Object selected = path.getLastPathComponent();
                if (selected instanceof ScriptModel) {
                    try {
                        doDropScript((ScriptModel) selected, dtde.getLocation());
                    } catch (Exception e) {
                        StudioService desktopService = getServices().find(StudioService.class);
                        desktopService.showErrorMessageDialog(Messages.getString("ScriptEditor.Error.AddScript.Title"),
                                Messages.getString("ScriptEditor.Error.AddScript.Message"), e);
                    }
                }
            }
        }

        /**
         * Chooses how the call refers to the dropped script: the same project needs neither name,
         * a test project records the other project's name, and any other project records the
         * dropped project's name as service name. The default name is the script's full path made
         * unique among the defined names.
         */
        ScriptCallModel doDropScript(ScriptModel droppedScript, Point p) throws Exception {
            ProjectModel droppedProject = droppedScript.getParentProject();
            String serviceName, otherProjectName;
            if (droppedProject == script.getParentProject()) {
                serviceName = otherProjectName = null;
            } else if (script.getParentProject().isTestProject()) {
                serviceName = null;
                otherProjectName = droppedProject.getName();
            } else {
                serviceName = droppedProject.getName();
                otherProjectName = null;
            }
            String scriptName = droppedScript.getScriptFullPath();
            String defaultName = new NamingManager(script.getAllDefinedNames()).newName(scriptName);
            return ComponentModelFactory.createScriptCall(script, p, defaultName, serviceName, droppedProject.isShared(),
                    droppedProject.getOwner(), otherProjectName, scriptName);
        }

        /**
         * The menu is shown relative to the editor itself, which is why dropScriptEditorIcon adds
         * the content offset first.
         */
        private void showPopupMenu(Point location) {
            canvasDropPopup.show(ScriptEditor.this, location.x, location.y);
        }
    }

    /**
     * After undo both history actions are refreshed here and every editor repaints. Any Throwable,
     * not just exceptions, is shown in an error dialog titled with the editor's component name.
     */
    private class UndoAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                script.undo();
                undoAction.setEnabled(script.isUndoEnabled());
                redoAction.setEnabled(script.isRedoEnabled());
                DesignerService service = getServices().find(DesignerService.class);
                service.repaintAllEditor();
            } catch (Throwable exception) {
                StudioService desktopService = getServices().find(StudioService.class);
                desktopService.showErrorMessageDialog(getName(),
                        Messages.getString("ScriptEditor.Undo.Error.Message"), exception);
            }
        }
    }

    /**
     * Mirror of UndoAction for redo, with the same refresh, repaint and error handling.
     */
    private class RedoAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            try {
                script.redo();
                undoAction.setEnabled(script.isUndoEnabled());
                redoAction.setEnabled(script.isRedoEnabled());
                DesignerService service = getServices().find(DesignerService.class);
                service.repaintAllEditor();
            } catch (Throwable exception) {
                StudioService desktopService = getServices().find(StudioService.class);
                desktopService.showErrorMessageDialog(getName(),
                        Messages.getString("ScriptEditor.Redo.Error.Message"), exception);
            }
        }
    }

    /**
     * PSPBlockAnimationManager manages the animation lighting of PS(P) block
     * definition.
     */
    private class PSPBlockAnimationManager implements Disposable {

        /**
         * The animation for PSP block definition.
         *
         */
        private Timeline timeline;
        /**
         * Icons to be animated.
         */
        private final Set<JIcon> animationIconSet = new HashSet<JIcon>();
        /**
         * LinkLines to be animated.
         */
        private final Set<LinkLine> animationLineSet = new HashSet<LinkLine>();
        /**
         * LinkLines not to be animated.
         */
        private Set<LinkLine> nonAnimationLineSet = new HashSet<LinkLine>();

        /**
         * Decides which icons and lines pulse when the selection touches a PSP block: the selected
         * in-block icons plus every icon and data flow line of the same blocks. The colour pulse
         * comes from a Timeline driving the editor's pSPBlockColor, while lines run their own
         * animations.
         */
        public PSPBlockAnimationManager() {
            timeline = PSPBlockUtil.createTimeline(ScriptEditor.this, "pSPBlockColor");
        }

        /**
         * Stops and clears everything, then aborts and drops the Timeline; the manager cannot be
         * used after this, since changeAnimationState would dereference the null timeline.
         */
        public void dispose() throws Exception {
            suspendAnimation();
            endAnimation();

            animationIconSet.clear();
            animationLineSet.clear();
            nonAnimationLineSet.clear();
            timeline.abort();
            timeline = null;
        }

        /**
         * Notifies this manager to change the state of animation.
         */
        public void changeAnimationState() {
            // The order is required: running animations are cancelled before the sets change,
            // lines outside the new animated set are ended from the fresh non-animated set, and
            // only then does the new set play.
            suspendAnimation();
            init();
            endAnimation();
            playAnimation();
        }

        /**
         * Returns boolean value if a icon is animation icon.
         *
         * @return true if a icon is animation icon, otherwise false.
         */
        public boolean isAnimationIcon(JIcon icon) {
            // drawIconEffect uses this to choose between the animated and the default outline
            // colour.
            return animationIconSet.contains(icon);
        }

        /**
         * Recomputes the icons and lines to be animated from the current
         * selection. Called when the state is changed or link lines are added
         * or removed.
         */
        private void init() {
            // Rebuilds the sets from scratch: selected in-block icons, widened to every icon
            // sharing a block with them, then every data flow line of those blocks; all other
            // lines go to the non-animated set. Selecting one icon of a block with three
            // components and two in-block flows gives three animated icons and two animated lines.
            animationIconSet.clear();
            animationLineSet.clear();
            nonAnimationLineSet.clear();
            // List up "selected" & "in PS(P) block" icons
            List<JIcon> selectedPSPIconList = getSelectedPSPIconList();
            // Add these icons to animationIconSet
            animationIconSet.addAll(selectedPSPIconList);
            // List up whole the related icons and add these icons to animationIconSet
            for (JIcon icon : selectedPSPIconList) {
                animationIconSet.addAll(getSamePSPBlockIconList(icon));
            }
            // List up whole the related PSP LinkLines and add these lines to animationLineSet
            for (JIcon icon : animationIconSet) {
                animationLineSet.addAll(getSamePSPBlockLineList(icon));
            }
            // List up whole LinkLines and add these to nonAnimationLineSet
            nonAnimationLineSet = new HashSet<LinkLine>(
                    Arrays.asList(getLinkLines()));
            // Remove animationLineSet from nonAnimationLineSet
            nonAnimationLineSet.removeAll(animationLineSet);
        }

        /**
         * Suspend animation.
         */
        private void suspendAnimation() {
            // Cancels the colour Timeline and every line's animation, not only the animated ones,
            // so nothing keeps running from the previous selection.
            timeline.cancel();
            for (LinkLine line : getLinkLines()) {
                line.cancelAnimation();
            }
        }

        /**
         * Cancels the animation of the non-animation PS(P) block.
         */
        private void endAnimation() {
            // Calls endAnimation on each line that is not part of the current animated set.
            for (LinkLine line : nonAnimationLineSet) {
                line.endAnimation();
            }
        }

        /**
         * Play the animation of the animation PS(P) block.
         */
        private void playAnimation() {
            // repaint if PS(P) data flows are not visible or there is no selected PS(P) icon.
            if (!pspDataFlowVisible || animationIconSet.isEmpty()) {
                // Nothing plays when PSP flows are hidden or no selected icon is in a block; the
                // repaint still refreshes the outlines, which drawIconEffect then draws in the
                // default colour or, when flows are hidden, not at all.
                repaint();
                return;
            }
            // REVERSE runs the colour forward and then back on each loop instead of jumping back
            // to the start.
            timeline.playLoop(Timeline.RepeatBehavior.REVERSE);
            for (LinkLine line : animationLineSet) {
                line.playAnimation();
            }
        }

        /**
         * List up "selected" & "in PS(P) block" icons, in the order of the
         * script's components.
         */
        private List<JIcon> getSelectedPSPIconList() {
            // Walks the script's component list rather than the selection, so the result follows
            // component order and ignores selected icons that are not in a block.
            List<JIcon> selectedPSPIconList = new ArrayList<JIcon>();

            List<JIcon> selectedList = Arrays.asList(getSelectedIcons());
            for (ComponentModel model : script.getComponents()) {
                JIcon icon = getJIconFor(model);
                if (isInPSPBlock(icon) && selectedList.contains(icon)) {
                    selectedPSPIconList.add(icon);
                }
            }
            return selectedPSPIconList;
        }

        /**
         * Returns list of all icons which exist in the PSP block of a specified
         * icon.
         */
        private List<JIcon> getSamePSPBlockIconList(JIcon icon) {
            // Returns an empty list for icons that are not ComponentIcon; each component sharing
            // the block is mapped to its canvas icon.
            List<JIcon> list = new ArrayList<JIcon>();
            if (icon instanceof ComponentIcon) {
                ComponentIcon compIcon = (ComponentIcon) icon;
                for (ComponentModel model : compIcon.getModel().getSamePSPBlockComponents()) {
                    list.add(getJIconFor(model));
                }
            }
            return list;
        }

        /**
         * Returns a list of all data flow lines which exist in the PSP block of
         * a specified icon.
         */
        private List<LinkLine> getSamePSPBlockLineList(JIcon icon) {
            // Maps each in-block data flow to its canvas line; flows without a line on this canvas
            // are skipped.
            List<LinkLine> list = new ArrayList<LinkLine>();
            if (icon instanceof ComponentIcon) {
                ComponentIcon compIcon = (ComponentIcon) icon;
                for (DataFlowModel model : compIcon.getModel().getSamePSPBlockDataFlows()) {
                    LinkLine line = getLinkLineFor(model);
                    if (line != null) {
                        list.add(getLinkLineFor(model));
                    }
                }
            }
            return list;
        }
    }
}
