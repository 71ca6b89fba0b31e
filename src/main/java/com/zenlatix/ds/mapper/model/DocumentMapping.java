/*
 * Document mapping that adds an input component category, input and output variable categories,
 * and string fields holding generated data: an XSLT document, a fast converter name and
 * information, and variable mapper information. The doCompileBefore hooks regenerate that data
 * with the UndoRedoManager switched off, so generated values are not recorded as user edits.
 * Saving and cloning also regenerate the mapping document and the test data. updatePSPSupported
 * caches a flag that isPSPSupported returns. getAllTreeLinks gathers links from the input data
 * tree, the component properties and the input variables.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.mapper.gui.PSPLogicIconType;
import com.zenlatix.ds.mapper.model.checker.Checker;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.checker.Checker;
import com.zenlatix.ds.mapper.model.optimizer.IOptimizer;
import com.zenlatix.ds.mapper.model.optimizer.MemoryVariableMappingCompiler;
import com.zenlatix.ds.mapper.model.optimizer.OptimizerManager;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;

import java.util.ArrayList;
import java.util.List;

public final class DocumentMapping extends DataMapping 
    implements IInputVariableCategory, IOutputVariableCategory, IInputComponentCategory
{
    public static final String FIELD_XSLT_DOCUMENT = "xsltDocument"; //$NON-NLS-1$
    public static final String FIELD_FAST_CONVERTER_NAME = "fastConverterName"; //$NON-NLS-1$
    public static final String FIELD_FAST_CONVERTER_INFORMATION = "fastConverterInformation"; //$NON-NLS-1$
    public static final String FIELD_VARIABLES_MAPPER_INFORMATION = "variablesMapperInformation"; //$NON-NLS-1$
    
    private ComponentCategoryIcon inputComponentCategory;
    private VariableCategoryIcon inputVariableCategory;
    private VariableCategoryIcon outputVariableCategory;
    
    private StringField xsltDocument;
    private StringField fastConverterName;
    private StringField fastConverterInformation;
    private StringField variablesMapperInformation;

    /** Set by {@link #updatePSPSupported()}. */
    private transient boolean pspSupported;
    
    public DocumentMapping()
    {
        this(null);
    }
    
    public DocumentMapping(UndoRedoListenerContainer undoRedoListenerContainer)
    {
        super(undoRedoListenerContainer);
        
        // create field
        xsltDocument = addField(new StringField(FIELD_XSLT_DOCUMENT));
        fastConverterName = addField(new StringField(FIELD_FAST_CONVERTER_NAME));
        fastConverterInformation = addField(new StringField(FIELD_FAST_CONVERTER_INFORMATION));
        variablesMapperInformation = addField(new StringField(FIELD_VARIABLES_MAPPER_INFORMATION));

        // add listener
        if (undoRedoListenerContainer != null)
        {
            // The input data category was created by the DataMapping constructor and only now gets
            // the undo-redo listener.
            undoRedoListenerContainer.addListenerToModel(getInputDataCategory());
        }
        
        // input component
        this.inputComponentCategory = new ComponentCategoryIcon(); 
        getInputDataRoot().add(this.inputComponentCategory);
        
        // add listener
        if (undoRedoListenerContainer != null)
        {
            undoRedoListenerContainer.addListenerToModel(inputComponentCategory);
        }
        
        // input variable
        this.inputVariableCategory = new VariableCategoryIcon(); 
        getInputDataRoot().add(this.inputVariableCategory);
        
        // output variable
        this.outputVariableCategory = new VariableCategoryIcon();
        getOutputDataRoot().add(this.outputVariableCategory);
    }
    
    public String getLogicHelpKeyword()
    {
        return "mapper.document"; //$NON-NLS-1$
    }
    
    public String getMappingHelpKeyword()
    {
        return "mapper.document"; //$NON-NLS-1$
    }
    
    /**
     * Fast converter data, then variable mapper data. A failure is only logged as a warning, and
     * undo-redo recording is switched back on afterwards.
     */
    protected void doCompileBeforeBuilding()
    {
        // off UndoRedoManager
        UndoRedoManager.getInstance().off();
        try
        {
            // fast converter
            generateFastConverterData();
            
            // variable mapping
            generateVariableMapperData();
        }
        catch (Exception e)
        {
            Res.studio().warn("can't compile before building", e); //$NON-NLS-1$
        }
        // on UndoRedoManager
        UndoRedoManager.getInstance().on();
    }
    
    /**
     * Same steps as before building, plus the mapping document and, once testing has started, the
     * test data.
     */
    protected void doCompileBeforeSaving()
    {
        // off UndoRedoManager
        UndoRedoManager.getInstance().off();
        try
        {
            // fast converter
            generateFastConverterData();

            // variable mapping
            generateVariableMapperData();
            
            // mapping document and test data
            generateMappingData();
            generateTestData();
        }
        catch (Exception e)
        {
            Res.studio().warn("can't compile before saving", e); //$NON-NLS-1$
        }
        // on UndoRedoManager
        UndoRedoManager.getInstance().on();
    }
    
    /**
     * Same steps as before saving, so a clone carries freshly generated data.
     */
    protected void doCompileBeforeCloneCreating()
    {
        // off UndoRedoManager
        UndoRedoManager.getInstance().off();
        try
        {
            // fast converter
            generateFastConverterData();
            
            // variable mapping
            generateVariableMapperData();

            // mapping document and test data
            generateMappingData();
            generateTestData();
        }
        catch (Exception e)
        {
            Res.studio().warn("can't compile before copying", e); //$NON-NLS-1$
        }
        // on UndoRedoManager
        UndoRedoManager.getInstance().on();
    }
    
    /**
     * Works out whether this mapping can run in parallel stream processing: its input and output
     * schemas are table schemas and it has no logic icon of a PSPLogicIconType (an icon that
     * cannot run there). Read the answer with {@link #isPSPSupported()}.
     */
    public void updatePSPSupported()
    {
        // The has-checks come first so getRoot is never called on a missing DataIcon. The logic
        // scan runs last, only once both schemas pass.
        pspSupported = hasInputData() && hasOutputData()
                && Checker.isTableSchemaInMemory(getInputData().getRoot())
                && Checker.isTableSchemaInMemory(getOutputData().getRoot())
                && !hasPSPRestrictedLogic();
    }

    /**
     * Walks every descendant model and stops at the first LogicIcon whose type is a
     * PSPLogicIconType.
     */
    private boolean hasPSPRestrictedLogic()
    {
        for (ClientModel model : ClientModelUtil.getAllChildren(this))
        {
            if (model instanceof LogicIcon)
            {
                try
                {
                    if (((LogicIcon)model).getLogicIconType() instanceof PSPLogicIconType)
                    {
                        return true;
                    }
                }
                catch (IllegalArgumentException e)
                {
                    // not a palette icon (e.g. a custom logic): no PSP restriction of its own
                }
            }
        }
        return false;
    }

    /**
     * @return the answer of the last {@link #updatePSPSupported()}
     */
    public boolean isPSPSupported()
    {
        return pspSupported;
    }

    private void generateVariableMapperData()
    {
        // Compiles only the output variable category.
        setVariablesMapperInformation(MemoryVariableMappingCompiler.compile(getOutputVariableCategory()));
    }
    
    private void generateMappingData() throws XMLException
    {
        // The serialized form of this whole mapping is stored as the mapping document.
        setMappingDocument2(MappingFileWriter2.toString(this));
    }
    
    private void generateTestData() throws XMLException
    {
        // Test data is written only after testing has started; otherwise the stored value is left
        // as is.
        if (getTestDataConfiguration().isStartedToTest())
        {
            setTestData(XMLUtil.toString(TestDataHandler.convertToTestData(this)));
        }
    }
    
    /**
     * Without an output root both fields stay unchanged. Without an optimizer both become "", and
     * otherwise both come from the optimizer.
     */
    private void generateFastConverterData()
    {
        if (hasOutputDataRoot())
        {
            IOptimizer optimizer = OptimizerManager.getOptimizer(this);
            if (optimizer == null)
            {
                setFastConverterName(""); //$NON-NLS-1$
                setFastConverterInformation(""); //$NON-NLS-1$
            }
            else
            {
                setFastConverterName(optimizer.getFastConverterName());
                setFastConverterInformation(optimizer.createFastConverterInformation(this));
            }
        }
    }
    
    public final ComponentCategoryIcon getInputComponentCategory()
    {
        return this.inputComponentCategory;
    }
    
    public final VariableCategoryIcon getInputVariableCategory()
    {
        return this.inputVariableCategory;
    }
    
    public final VariableCategoryIcon getOutputVariableCategory()
    {
        return this.outputVariableCategory;
    }
    
    /**
     * Null when the input category has no children, else its first category as a DataIcon.
     */
    public DataIcon getInputData()
    {
        if (getInputDataCategory().getChildren().length == 0)
        {
            return null;
        }
        else
        {
            return (DataIcon)getInputDataCategory().getCategories()[0];
        }
    }
    
    /**
     * Disposes the current input data before adding the new one, so passing null just removes it.
     */
    public void setInputData(DataIcon inputData)
    {
        if (this.getInputData() != null)
        {
            try
            {
                this.getInputData().dispose();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("can't set input data", e); //$NON-NLS-1$
            }
        }
        
        if (inputData != null)
        {
            this.getInputDataCategory().add(inputData);
        }
    }
    
    public boolean hasInputData()
    {
        return getInputData() != null;
    }
    
    public boolean hasInputDataRoot()
    {
        return hasInputData() && getInputData().getRoot() != null;
    }
    
    public void setXSLTDocument(String document)
    {
        xsltDocument.setValue(document);
    }
    
    public String getXSLTDocument()
    {
        return xsltDocument.getValue();
    }
    
    public void setVariablesMapperInformation(String newValue) 
    {
        variablesMapperInformation.setValue(newValue);
    }
    
    public String getVariablesMapperInformation()
    {
        return variablesMapperInformation.getValue();
    }
    
    private void setFastConverterName(String newValue)
    {
        Assert.notNull(newValue, "newValue"); //$NON-NLS-1$
        fastConverterName.setValue(newValue);
    }
    
    public String getFastConverterName() 
    {
        return fastConverterName.getValue();
    }
    
    private void setFastConverterInformation(String newValue) 
    {
        Assert.notNull(newValue, "newValue"); //$NON-NLS-1$
        fastConverterInformation.setValue(newValue);
    }
    
    public String getFastConverterInformation()
    {
        return fastConverterInformation.getValue();
    }
    
    /**
     * Both sides need a root element, and each root must pass the table-schema check.
     */
    public boolean isTable2TableMapping()
    {
        return (hasInputDataRoot() && hasOutputDataRoot() &&
                Checker.isTableSchemaInMemory(getInputData().getRoot()) &&
                Checker.isTableSchemaInMemory(getOutputData().getRoot()));
    }
    
    /**
     * Checks only the output side: an output root that is a table schema.
     */
    public boolean is2TableMapping()
    {
        return (hasOutputDataRoot() &&
                Checker.isTableSchemaInMemory(getOutputData().getRoot()));
    }

    /**
     * Input data links are gathered only when an input root exists; component property and input
     * variable links are always gathered.
     */
    Link[] getAllTreeLinks()
    {
        List<Link> links = new ArrayList<Link>();
        if (hasInputData() && getInputData().getRoot() != null)
        {
            MappingBridge.addInputDataLinks(links, getInputData().getRoot());
        }
        MappingBridge.addComponentPropertyLinks(links, getInputComponentCategory());
        MappingBridge.addVariableLinks(links, getInputVariableCategory());
        return links.toArray(new Link[links.size()]);
    }
    
}
