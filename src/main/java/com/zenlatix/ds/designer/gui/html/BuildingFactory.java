package com.zenlatix.ds.designer.gui.html;

import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.designer.factory.MappingFactoryUtils;
import com.zenlatix.ds.mapper.model.DataIcon;

/**
 * Builds the {@link HTMLBuilding} of an HTML builder component (called by name from
 * HTMLBuilderModel.setup) and keeps its input data in step with the input data flows.
 */
public final class BuildingFactory {

    private BuildingFactory() {
    }

    /**
     * @return the building of the component, with one input data per input data flow
     */
    public static HTMLBuilding create(final HTMLBuilderModel model) throws Exception {
        // Inputs are built before the listener is attached, so the building already has them on
        // return.
        final HTMLBuilding building = new HTMLBuilding(model);
        initInputDatas(building);

        model.getField(ComponentModel.FIELD_INPUT_DATAFLOW).addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    // Inputs are rebuilt from scratch on every change of the input data flow
                    // field, not updated one by one.
                    building.clearInputDatas();
                    initInputDatas(building);
                } catch (Exception ex) {
                    // Any failure is rethrown unchecked, and fireDataFlowChanged is then not
                    // called.
                    throw new IllegalStateException("can't update the input data of the HTML builder", ex); //$NON-NLS-1$
                }
                // Fired only after the inputs are rebuilt, so listeners see the new set.
                building.fireDataFlowChanged();
            }
        });
        return building;
    }

    /**
     * A flow from the start is named by its output key (a script variable), any other flow by its
     * source component, as the template refers to them ($start.name, $component.name).
     */
    private static void initInputDatas(HTMLBuilding building) {
        // Input data order follows the order of the input data flows.
        for (DataFlowModel dataFlow : building.getBuilderModel().getInputDataFlows()) {
            ComponentModel source = dataFlow.getSource();
            DataIcon inputData;
            if (source instanceof StartModel) {
                // Inputs from the start always get an empty second argument and true. Inputs from
                // other flows take both from the source component.
                inputData = new DataIcon(dataFlow.getSourceOutputKey(), "", //$NON-NLS-1$
                        MappingFactoryUtils.parseInput(source.getDefaultOutputSchema()), true);
            } else {
                inputData = new DataIcon(source.getName(), source.getDefaultOutputKey(),
                        MappingFactoryUtils.parseInput(source.getDefaultOutputSchema()),
                        MappingFactoryUtils.hasEditableSchema(source));
            }
            building.addInputData(inputData);
        }
    }
}
