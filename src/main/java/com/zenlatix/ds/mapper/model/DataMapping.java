/*
 * Base for mappings that keep one input and one output data category, each under its own data
 * root. The data argument on each side is read as the first category of that category icon, and
 * setOutputData disposes any current one before adding the new one. getAllLinks puts the links
 * from the subclass's trees before the inherited links.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.designer.UndoRedoListenerContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DataMapping extends Mapping implements IInputDataCategory, IOutputDataCategory
{
    private DataCategoryIcon inputDataCategory;
    private DataCategoryIcon outputDataCategory;
    
    DataMapping()
    {
        this(null);
    }
    
    DataMapping(UndoRedoListenerContainer undoRedoListenerContainer)
    {
        super(undoRedoListenerContainer);
        
        // input data
        this.inputDataCategory = new DataCategoryIcon(Messages.getString("DataMapping.InputDataCategory.Name")); //$NON-NLS-1$
        // Each category goes under its own root, with a display name looked up in Messages.
        getInputDataRoot().add(this.inputDataCategory);
        
        // output data
        this.outputDataCategory = new DataCategoryIcon(Messages.getString("DataMapping.OutputDataCategory.Name")); //$NON-NLS-1$
        getOutputDataRoot().add(outputDataCategory);
    }
    
    public final DataCategoryIcon getInputDataCategory()
    {
        return this.inputDataCategory;
    }
    
    public final DataCategoryIcon getOutputDataCategory()
    {
        return this.outputDataCategory;
    }
    
    /**
     * Null when the category has no children; otherwise the first category, cast to DataIcon.
     */
    public DataIcon getInputData()
    {
        if (getInputDataCategory().getChildren().length == 0)
        {
            return null;
        }
        return (DataIcon)getInputDataCategory().getCategories()[0];
    }

    public DataIcon getOutputData()
    {
        if (getOutputDataCategory().getChildren().length == 0)
        {
            return null;
        }
        else
        {
            return (DataIcon)getOutputDataCategory().getCategories()[0];
        }
    }
    
    /**
     * The current output data is disposed before the new one is added, so passing null just
     * removes it; a failed dispose becomes an IllegalStateException.
     */
    public void setOutputData(DataIcon outputData)
    {
        if (this.getOutputData() != null)
        {
            try
            {
                this.getOutputData().dispose();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("can't set output data", e); //$NON-NLS-1$
            }
        }
        
        if (outputData != null)
        {
            this.getOutputDataCategory().add(outputData);
        }
    }
    
    public boolean hasOutputData()
    {
        return getOutputData() != null;
    }
    
    /**
     * True only when there is an output DataIcon and that icon has a root element.
     */
    public boolean hasOutputDataRoot()
    {
        return hasOutputData() && getOutputData().getRoot() != null;
    }
    
    @Override
    public Link[] getAllLinks()
    {
        List<Link> links = new ArrayList<Link>();
        // Tree links come first, then the links collected by Mapping.
        links.addAll(Arrays.asList(getAllTreeLinks()));
        links.addAll(Arrays.asList(super.getAllLinks()));
        return links.toArray(new Link[0]);
    }
    
    /**
     * Each subclass supplies the links found in its own trees.
     */
    abstract Link[] getAllTreeLinks();
    
}
