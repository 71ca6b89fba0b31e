/*
 * Presents a format column tree that keeps a wizard mediator in step with its selection and sends
 * mouse gestures to popup menus defined by subclasses. The constructor registers the tree with the
 * mediator and then adds selection and mouse listeners. Each new lead selection is pushed to the
 * mediator as table contents, format text field state and the node's index under the root. Double
 * clicks activate the property selection, and clipboard key bindings are installed only for format
 * trees.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.studio.StudioContext;

import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public abstract class AbstractFormatColumnTree extends StructuredDefTree {

    private static final Object PERFORMANCE_VISIBLE = "PERFORMANCE_VISIBLE";

    protected final FieldPopupMenu fieldPopupMenu = new FieldPopupMenu();

    private final WizardMediator mediator;

    public AbstractFormatColumnTree(FormatColumnTreeModel model, WizardMediator mediator, StudioContext context, ComponentOrientation cOrientation, String textType) {
        super(model, mediator, context, textType, cOrientation, true);
        this.mediator = mediator;
        // Registration happens before any listener is attached, so the mediator already holds this
        // tree when the first selection event arrives.
        this.mediator.registerFormatColumnTree(this);

        addTreeSelectionListener(new TreeSelectionListenerImpl());

        putClientProperty(PERFORMANCE_VISIBLE, Boolean.FALSE);
        addTreeSelectionListener(new TreeSelectionListenerImpl());
        addMouseListener(new StructuredDefinitionTreeListener());
    }

    /**
     * Actions are bound only when isFormat is true. The delete key fires on release because the
     * third argument is true, while the ctrl strokes, parsed from strings with no press or release
     * word, fire on press.
     */
    @Override
    void initActioMap(boolean isFormat) {
        if (isFormat) {
            ActionMap actionMap = getActionMap();

            actionMap.put("paste", paste);
            actionMap.put("delete", delete);
            actionMap.put("copy", copy);
            actionMap.put("cut", cut);

            InputMap inputMap = getInputMap();

            inputMap.put(KeyStroke.getKeyStroke("ctrl V"), "paste");
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), "delete");
            inputMap.put(KeyStroke.getKeyStroke("ctrl C"), "copy");
            inputMap.put(KeyStroke.getKeyStroke("ctrl X"), "cut");
        }
    }

    // show popup menu
    protected abstract void showPopup(MouseEvent e);

    protected abstract Rectangle getLinkFieldRect(StructuredFieldModel structuredModel);

    public void init(Services services) {
        Assert.notNull(services, "IServices");
        super.init(services, true);
    }

    /**
     * Null is returned both when nothing is selected and when the selection is not a ClientModel,
     * since instanceof is false for null.
     */
    ClientModel getCurrentModel() {
        Object currentSelected = getSelectedObject();
        if (!(currentSelected instanceof ClientModel)) {
            return null;
        }
        return (ClientModel) currentSelected;
    }

    void setSelectMovedTreePath(TreePath[] moved) {
        setSelectionPaths(moved);
    }

    private class TreeSelectionListenerImpl implements TreeSelectionListener {

        public TreeSelectionListenerImpl() {
        }

        public void valueChanged(TreeSelectionEvent e) {
            TreePath treePath = e.getNewLeadSelectionPath();
            // A cleared selection has no lead path, so the mediator is left untouched.
            if (treePath == null) {
                return;
            }
            // These casts assume every selected node is a ClientModel and the root is a
            // ClientContainerModel; any other type throws ClassCastException.
            ClientModel selectedModel = (ClientModel) treePath.getLastPathComponent();
            ClientContainerModel root = (ClientContainerModel) getModel().getRoot();

            // field table
            mediator.updateTable(selectedModel);
            // set format combobox, text field, data component
            mediator.changeFormatTextField(selectedModel);

            // to index
            mediator.setToIndex(root.indexOf(selectedModel));
        }
    }

    // listener for button1, button3
    private class StructuredDefinitionTreeListener extends MouseAdapter {

        /**
         * Press, release and single clicks all reach showPopup, so an implementation must inspect
         * the event itself before opening a menu.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // The property selection is built from the object already selected, before the clicked
            // row is added; addSelectionPath extends the selection rather than replacing it.
            if (e.getClickCount() == 2) {
                // double click - active property sheet only(not clear
                // selection)
                SelectionService selectionService = getServices().find(SelectionService.class);
                selectionService.activate(new Selection(getSelectedObject()));
                TreePath path = getClosestPathForLocation(e.getX(), e.getY());
                if (path == null) {
                    return;
                }
                addSelectionPath(path);
            } else {
                // Any click count other than two, including triple clicks, goes to the popup
                // handler.
                showPopup(e);
                return;
            }
        }
    }

    // add an item (selectable) for linking field in popup menu
    // show popup menu
    protected void showFieldMenu(MouseEvent e) {
        // Clearing first stops items from earlier calls piling up; the menu then opens at the
        // mouse position relative to this tree.
        fieldPopupMenu.removeAll();
        fieldPopupMenu.addFieldMenuAction(true); // select field
        fieldPopupMenu.show(this, e.getX(), e.getY());
    }
}
