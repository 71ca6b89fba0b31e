/*
 * Builds the palette of the HTML builder editor afresh on each call from the builder model reached
 * through the mediator, and turns a dragged item into a text drag of its reference. Each item
 * carries the reference text as its name, label and tool tip, so the drag just copies the name.
 * After a successful drop, the same mediator supplies the template area, whose commit writes the
 * edited text to the template property.
 */
package com.zenlatix.ds.designer.gui.html;

import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.gui.view.palette.PaletteElement;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItem;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemCategories;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemCategory;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemSubCategory;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Palette of the HTML builder editor: the references a template may hold ($component.name or
 * $start.name for the input data, $script.name for the script variables). An item dragged into
 * the template area inserts its reference there.
 */
public class HTMLBuilderPaletteContentProvider implements PaletteContentProvider {

    private final Mediator mediator;

    public HTMLBuilderPaletteContentProvider(Mediator mediator) {
        this.mediator = mediator;
    }

    public PaletteItemCategories getPaletteItemCategories() {
        // The cast relies on the mediator's mapping information being the HTMLBuilding made by
        // BuildingFactory. Reading the model on every call keeps the items in step with the
        // current flows and variables.
        HTMLBuilderModel model = ((HTMLBuilding) mediator.getMappingInformation()).getBuilderModel();

        PaletteItemSubCategory inputData = new PaletteItemSubCategory("inputData", //$NON-NLS-1$
                Messages.getString("HTMLBuilderPaletteContentProvider.InputData")); //$NON-NLS-1$
        for (DataFlowModel dataFlow : model.getInputDataFlows()) {
            // This uses the same naming as the input data: a start flow with output key order
            // gives $start.order, and a flow from component Lookup gives $component.Lookup.
            if (dataFlow.getSource() instanceof StartModel) {
                inputData.addItem(createItem("$start." + dataFlow.getSourceOutputKey())); //$NON-NLS-1$
            } else {
                inputData.addItem(createItem("$component." + dataFlow.getSource().getName())); //$NON-NLS-1$
            }
        }

        PaletteItemSubCategory variables = new PaletteItemSubCategory("scriptVariables", //$NON-NLS-1$
                Messages.getString("HTMLBuilderPaletteContentProvider.ScriptVariables")); //$NON-NLS-1$
        for (VariableModel variable : model.getParentScript().getVariables()) {
            variables.addItem(createItem("$script." + variable.getName())); //$NON-NLS-1$
        }

        PaletteItemCategory category = new PaletteItemCategory("htmlbuilder"); //$NON-NLS-1$
        category.setLabel(Messages.getString("HTMLBuilderPaletteContentProvider.Category")); //$NON-NLS-1$
        category.addModule(inputData);
        category.addModule(variables);

        PaletteItemCategories categories = new PaletteItemCategories();
        categories.addCategory(category);
        // Empty sub categories are removed here, so a builder with no script variables shows only
        // the input data group.
        categories.normalize();
        return categories;
    }

    private static PaletteItem createItem(String reference) {
        PaletteItem item = new PaletteItem();
        item.setName(reference);
        item.setLabel(reference);
        item.setToolTip(reference);
        return item;
    }

    public PaletteElement createPaletteElement(PaletteItem item) {
        return new ReferenceElement(item);
    }

    /**
     * Drags the reference as text; the template area inserts it where it is dropped.
     */
    private final class ReferenceElement extends PaletteElement {

        ReferenceElement(PaletteItem item) {
            super(item);
        }

        protected void dragged(DragGestureEvent e) {
            e.startDrag(DragSource.DefaultCopyDrop, new StringSelection(getModel().getName()), new DragSourceAdapter() {
                public void dragDropEnd(DragSourceDropEvent dsde) {
                    // The drop changes the text without a setText call or a focus loss, so this
                    // commit writes it to the property at once. The null check covers the time
                    // before the design panel registers the area.
                    if (dsde.getDropSuccess() && mediator.getTemplateArea() != null) {
                        mediator.getTemplateArea().commit();
                    }
                }
            });
        }
    }
}
