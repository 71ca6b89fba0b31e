package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.VariableProcessingComponent;

import java.lang.reflect.Method;

/**
 * MapperModel for XSLT.
 *
 */
public class XSLTMapperModel extends MapperModel {

	public static final String LABEL = Messages.getString("XSLTMapperModel.Label"); //$NON-NLS-1$
	public static final String BASE_NAME = Messages.getString("XSLTMapperModel.BaseName"); //$NON-NLS-1$
	public static final String HELP_CONTENT_ID = "adapter.convert.xslt"; //$NON-NLS-1$

	/**
	 * Constructor.
	 * @param serverModel {@link VariableProcessingComponent}.
	 * @throws Exception if the model cannot be created.
	 */
	XSLTMapperModel(VariableProcessingComponent serverModel) throws Exception {
		super(serverModel, "xsltMapper");

		// The XSLT mapper has exactly one XML input and one XML output, both under the key
		// main_data.
		ComponentIO in = new ComponentInput();
		in.setKey("main_data");
		in.setType(Type.XML);

		setComponentInput(new ComponentIO[]{in});

		ComponentIO out = new ComponentOutput();
		out.setKey("main_data");
		out.setType(Type.XML);

		setComponentOutput(new ComponentIO[]{out});

	}

	/**
	 * {@inheritDoc}
	 * @return the component name for {@link XSLTMapperModel}.
	 */
	@Override
	public String getLabel() {
		return LABEL;
	}

	/**
	 * {@inheritDoc}
	 * @return the base name for {@link XSLTMapperModel}.
	 */
	@Override
	public String getBaseName() {
		return BASE_NAME;
	}

	/**
	 * {@inheritDoc}
	 * Creates the mapping {@link ClientModel} through the XSLT mapping factory.
	 * @throws Exception if {@link ClientModel} cannot be created.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setup() throws Exception {
		super.setup();

		// The factory is looked up by name at run time, so this module does not depend on the
		// mapper module at compile time. If the class is missing, setup fails with
		// ClassNotFoundException.
		Class c = Class.forName("com.zenlatix.ds.mapper.designer.factory.XSLTMappingFactory");
		Method method = c.getMethod("create", new Class[] { MapperModel.class });
		// The create method is static, so invoke gets null as the target; its result must be a
		// ClientModel or the cast throws.
		setMapping((ClientModel) method.invoke(null, this));
	}

	/**
	 * {@inheritDoc}
	 * @return the help context id for {@link XSLTMapperModel}.
	 */
	@Override
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

}
