/*
 * Presents a MapperModel through the IMapperCompileModel interface, reading the model on every
 * call rather than storing derived values. Names come from the model's input data flow, and custom
 * logic definitions are resolved through a palette built from the model.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.CustomLogicPalette;
import com.zenlatix.ds.mapper.model.compiler.file.IMapperCompileModel;

public class MapperCopileModelWrapper implements IMapperCompileModel {

	private final MapperModel	model;

	public MapperCopileModelWrapper(MapperModel model) {
		this.model = model;
	}

	public String getAdapterName()
	{
		// A StartModel source makes its output key the adapter name with an empty document
		// property; any other source supplies its name, and the key becomes the property.
		if (model.getInputDataFlow().getSource() instanceof StartModel)
		{
			return model.getInputDataFlow().getSourceOutputKey();
		}
		else
		{
			return model.getInputDataFlow().getSource().getName();
		}
	}

	public String getDocumentPropertyName()
	{
		if (model.getInputDataFlow().getSource() instanceof StartModel)
		{
			return "";
		}
		else
		{
			return model.getInputDataFlow().getSourceOutputKey();
		}
	}

	public CustomLogicDefinition getDefinition(final String id) {
		// The palette is built anew for each lookup, so nothing is cached between calls.
		CustomLogicPalette palette = CustomLogicPaletteFactory.create(model);
		return palette.getDefinitionById(id);
	}

	public String getProperty(final String key) {
		return model.getProperty(key);
	}

	public boolean isDataMapperModel() {
		return model instanceof DataMapperModel;
	}
}
