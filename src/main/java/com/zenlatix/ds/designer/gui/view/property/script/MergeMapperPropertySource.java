/*
 * Specializes the mapper property source for merge mappers by supplying a
 * MultipleInputDataProperty as the input-data row.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.jidesoft.grid.Property;

public class MergeMapperPropertySource extends MapperPropertySource {
    private MergeMapperModel model;

    public MergeMapperPropertySource(MergeMapperModel model) throws Exception {
        super(model);
        Assert.notNull(model, "Model"); //$NON-NLS-1$
        this.model = model;
    }

    /**
     * The row is built over the shared input field and this model. It is never null, so merge
     * mappers always show an input-data row.
     */
    Property createInputDataProperty(Field inputDataField) {
        MultipleInputDataProperty inputDataProperty = new MultipleInputDataProperty(BASIC, Messages.getString("MergeMapperPropertySource.InputData"), Messages.getString("MergeMapperPropertySource.InputData.Description"), inputDataField, model, getServices()); //$NON-NLS-1$ //$NON-NLS-2$
        return inputDataProperty;
    }
}
