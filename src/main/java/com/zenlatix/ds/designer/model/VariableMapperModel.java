/*
 * Mapper model for a variable-processing component. Setup, mapping creation and compilation are
 * handed to static methods of VariableMappingFactory, which is loaded by name through reflection
 * at each call. The useSnapshot flag, false unless given, is passed on to mapping creation. Before
 * building and before saving, the mapping is compiled if it has changed, and only then does the
 * superclass handle the event.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.event.BuildingEvent;
import com.zenlatix.ds.designer.model.event.SavingEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.VariableProcessingComponent;

import java.lang.reflect.Method;

import javax.swing.Icon;

public class VariableMapperModel extends MapperModel {

	public static final String LABEL = Messages.getString("VariableMapperModel.Label"); //$NON-NLS-1$

	public static final String BASE_NAME = Messages.getString("VariableMapperModel.BaseName"); //$NON-NLS-1$

	public static final String HELP_CONTENT_ID = "adapter.basic.variable";

	private final boolean useSnapshot;

	VariableMapperModel(VariableProcessingComponent serverModel)
			throws Exception {
		// Without the flag, mappings are created without a snapshot.
		this(serverModel, false);
	}

	VariableMapperModel(VariableProcessingComponent serverModel,
			boolean useSnapshot) throws Exception {
		super(serverModel, "variableMapper"); //$NON-NLS-1$
		this.useSnapshot = useSnapshot;
	}

	@Override
	public Icon getIcon() {
		// The compat210 mode selects a different icon image.
		if (!isCompat210()){
			return ResourceManager.getImageIcon("VariableMapperModel.png");
		} else {
			return ResourceManager.getImageIcon("VariableMapperModel_compat210.png");
		}
	}

	public String getLabel() {
		return LABEL;
	}

	public void setup() throws Exception {
		@SuppressWarnings("rawtypes")
		Class factoryClass = Class.forName("com.zenlatix.ds.mapper.designer.factory2.VariableMappingFactory"); //$NON-NLS-1$
		@SuppressWarnings("unchecked")
		Method method = factoryClass.getMethod("setup", new Class[] { MapperModel.class });
		// The null receiver invokes a static method. Exceptions thrown by the factory arrive
		// wrapped in InvocationTargetException.
		method.invoke(null, new Object[] { this });
	}

	protected ClientModel initMapping() throws Exception {
		// project modification is disabled while the mapping is created.
		getParentProject().setModificationDisabled(true);
		// The finally block turns project modification back on even if creation throws.
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = Class.forName("com.zenlatix.ds.mapper.designer.factory2.VariableMappingFactory"); //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			Method method = clazz.getMethod("create", new Class[] { MapperModel.class, boolean.class });
			// The flag is boxed to match the primitive boolean parameter that was looked up above.
			return (ClientModel) method.invoke(null, new Object[] { this, Boolean.valueOf(this.useSnapshot) });
		} finally {
			getParentProject().setModificationDisabled(false);
		}
	}

	@SuppressWarnings("unchecked")
	protected void compile() throws Exception {
		@SuppressWarnings("rawtypes")
		Class clazz = Class.forName("com.zenlatix.ds.mapper.designer.factory2.VariableMappingFactory"); //$NON-NLS-1$
		Method method = clazz.getMethod("compile", new Class[] { MapperModel.class });
		method.invoke(null, new Object[] { this });

	}

	void handleBeforeBuildingEvent(BuildingEvent event) throws Exception {
		// Compiling first lets the superclass's building step see the up-to-date mapping.
		compileIfChanged();
		super.handleBeforeBuildingEvent(event);
	}

	void handleBeforeSavingEvent(SavingEvent event) throws Exception {
		// The same compile-first order applies before saving.
		compileIfChanged();
		super.handleBeforeSavingEvent(event);
	}
	
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}
	
}
