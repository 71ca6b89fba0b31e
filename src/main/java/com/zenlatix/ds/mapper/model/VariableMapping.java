/*
 * Mapping whose output side is a set of variables. The constructor adds data, component and
 * variable categories under the input root, and one variable category under the output root.
 * Before building, saving or cloning, compile steps run with undo/redo switched off. Every compile
 * step compiles the output variables into variable-mapper information; saving and cloning also
 * regenerate the mapping document and, once testing has started, the test data. getAllLinks
 * gathers links from all input categories plus those the base Mapping reports.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.optimizer.MemoryVariableMappingCompiler;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class VariableMapping extends Mapping implements IInputDataCategory, IInputVariableCategory,
        IOutputVariableCategory, IInputComponentCategory{

    public static final String FIELD_VARIABLES_MAPPER_INFORMATION = "variablesMapperInformation";	//$NON-NLS-1$

    private DataCategoryIcon inputDataCategory;
    private ComponentCategoryIcon inputComponentCategory;
    private VariableCategoryIcon inputVariableCategory;
    private VariableCategoryIcon outputVariableCategory;
    /**
     * Set only by generateVariableMapperData, from the text that MemoryVariableMappingCompiler
     * returns.
     */
    private StringField variablesMapperInformation;	// compile time only field

    {
        // The instance initializer runs after the superclass constructor and before either
        // constructor body, so the field exists before the categories are built.
        variablesMapperInformation = addField(new StringField(FIELD_VARIABLES_MAPPER_INFORMATION));
    }

    public VariableMapping() {
        // With a null container, no undo/redo listener is attached.
        this(null);
    }

    public VariableMapping(UndoRedoListenerContainer undoRedoListenerContainer) {
        super(undoRedoListenerContainer);

        // Override input/output model root
        inputDataCategory = new DataCategoryIcon(Messages.getString("VariableMapping.InputDataCategory.Name"));
        // The order of these adds fixes the order of the categories under the input root: data,
        // then components, then variables.
        getInputDataRoot().add(inputDataCategory);

        inputComponentCategory = new ComponentCategoryIcon();
        getInputDataRoot().add(inputComponentCategory);

        inputVariableCategory = new VariableCategoryIcon();
        getInputDataRoot().add(inputVariableCategory);

        outputVariableCategory = new VariableCategoryIcon();
        getOutputDataRoot().add(outputVariableCategory);

        // Only the input data category is registered with the undo/redo container.
        if (undoRedoListenerContainer != null)
            undoRedoListenerContainer.addListenerToModel(inputDataCategory);
    }

    public String getLogicHelpKeyword() {
        return "mapper.variable";
    }	//$NON-NLS-1$

    public String getMappingHelpKeyword() {
        return "mapper.variable";
    }	//$NON-NLS-1$

    public final DataCategoryIcon getInputDataCategory() {
        return this.inputDataCategory;
    }

    protected void doCompileBeforeBuilding() {
        // Switches recording off around the compile. Any Exception is caught and logged as a
        // warning instead of propagating, so on() is reached afterwards.
        UndoRedoManager.getInstance().off();
        try {
            generateVariableMapperData();
        } catch (Exception e) {
            Res.studio().warn("can't compile before building", e);	//$NON-NLS-1$
        }
        UndoRedoManager.getInstance().on();
    }

    protected void doCompileBeforeSaving() {
        UndoRedoManager.getInstance().off();
        try {
            // The steps run in this order; if an earlier step throws, the later ones are skipped.
            generateVariableMapperData();
            generateMappingData();
            generateTestData();
        } catch (Exception e) {
            Res.studio().warn("can't compile before saving", e);	//$NON-NLS-1$
        }
        UndoRedoManager.getInstance().on();
    }

    protected void doCompileBeforeCloneCreating() {
        UndoRedoManager.getInstance().off();
        try {
            generateVariableMapperData();
            generateMappingData();
            generateTestData();
        } catch (Exception e) {
            Res.studio().warn("can't compile before copying", e);	//$NON-NLS-1$
        }
        UndoRedoManager.getInstance().on();
    }

    private void generateVariableMapperData() {
        this.setVariablesMapperInformation(MemoryVariableMappingCompiler.compile(getOutputVariableCategory()));
    }

    private void generateMappingData() throws XMLException {
        this.setMappingDocument2(MappingFileWriter2.toString(this));
    }

    private void generateTestData() throws XMLException {
        // Test data is regenerated only after testing has started; otherwise the stored test data
        // is left as it is.
        if (this.getTestDataConfiguration().isStartedToTest()) this.setTestData(XMLUtil.toString(TestDataHandler.convertToTestData(this)));
    }

    public final ComponentCategoryIcon getInputComponentCategory() {
        return this.inputComponentCategory;
    }

    public final VariableCategoryIcon getInputVariableCategory() {
        return this.inputVariableCategory;
    }

    public final VariableCategoryIcon getOutputVariableCategory() {
        return this.outputVariableCategory;
    }

    public void setVariablesMapperInformation(String s) {
        this.variablesMapperInformation.setValue(s);
    }

    public String getVariablesMapperInformation() {
        return this.variablesMapperInformation.getValue();
    }

    public Link[] getAllLinks() {
        List<Link> links = new ArrayList<Link>();

        // Data icons without a root element add no input links.
        DataIcon[] datas = getInputDataCategory().getDatas();
        for (DataIcon data : datas) {
            ElementIcon root = data.getRoot();
            if (root != null)
                MappingBridge.addInputDataLinks(links, root);
        }
        MappingBridge.addComponentPropertyLinks(links, getInputComponentCategory());
        MappingBridge.addVariableLinks(links, getInputVariableCategory());

        // Links reported by the base Mapping are appended after the input-side links.
        links.addAll(Arrays.asList(super.getAllLinks()));

        return links.toArray(new Link[0]);
    }

    public DataIcon getInputData(String name) {
        DataIcon[] datas = getInputDataCategory().getDatas();
        for (DataIcon dataIcon : datas) {
            // Matches on the adapter name; the first match wins, and the result is null when
            // nothing matches.
            if (dataIcon.getAdapterName().equals(name))
                return dataIcon;
        }
        return null;
    }

}
