package com.zenlatix.ds.designer.gui.html;

import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.mapper.model.DataCategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.Mapping;

/**
 * What the HTML builder editor shows: the data flowing into the builder, one DataIcon per input
 * data flow under the input tree, beside the template of the builder component. The input data
 * follows the data flows of the script (see {@link BuildingFactory}); the template itself stays in
 * the TEMPLATE property of the component, which the runtime compiles.
 */
public class HTMLBuilding extends Mapping {

    private final HTMLBuilderModel builderModel;

    private final DataCategoryIcon inputDataCategory;

    /**
     * Package-private, so buildings are created only from within this package.
     */
    HTMLBuilding(HTMLBuilderModel builderModel) {
        this.builderModel = builderModel;
        this.inputDataCategory = new DataCategoryIcon(Messages.getString("HTMLBuilding.InputDataCategory.Name")); //$NON-NLS-1$
        // The single input data category is attached once here. Every input data added later goes
        // under it.
        getInputDataRoot().add(this.inputDataCategory);
    }

    /**
     * @return the builder component whose template is edited
     */
    public HTMLBuilderModel getBuilderModel() {
        return builderModel;
    }

    public DataCategoryIcon getInputDataCategory() {
        return inputDataCategory;
    }

    /**
     * @return the input data, in the order of the data flows
     */
    public DataIcon[] getInputDatas() {
        return inputDataCategory.getDatas();
    }

    void addInputData(DataIcon inputData) {
        inputDataCategory.add(inputData);
    }

    /**
     * Disposes every input data, before the input is built again from the data flows.
     */
    void clearInputDatas() throws Exception {
        // Iterates over the array from getDatas. Disposing an entry does not change the loop.
        for (DataIcon inputData : getInputDatas()) {
            inputData.dispose();
        }
    }

    public String getLogicHelpKeyword() {
        return "htmlbuilder"; //$NON-NLS-1$
    }

    /**
     * This is the keyword the editor's F1 help passes to the help view.
     */
    public String getMappingHelpKeyword() {
        return "htmlbuilder"; //$NON-NLS-1$
    }
}
