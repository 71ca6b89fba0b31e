/*
 * Describes the "retrieve_list" operation to the editor and creates it. createOperation turns off
 * the local path, status and type attributes in the schema configuration, so the listing XML
 * leaves them out. The configuration screen gets one "GET_LABEL" group, a required server resource
 * and path table, the directory and date options, and a TIME_OUT parameter only when the timeout
 * is not taken from the resource.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * RetrieveListOperation を実行するための設定情報を提供する
 * OperationFactoryクラスです。
 * 
 *
 */
public class RetrieveListOperationFactory extends GetFTPDataOperationFactory {

	/** オペレーションの名前です。 */
	public static final String OPERATION_NAME = "retrieve_list"; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 */
	public String getOperationName() {
		return OPERATION_NAME;
	}

	/**
	 * {@inheritDoc}
	 */
	public Operation createOperation(
		OperationConfiguration conf, OperationContext context) throws Exception {

		FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();
		// The with-data factory leaves these three attributes at the FTPSchemaConfiguration
		// defaults; only the list-only operation switches them off.
		schemaConfiguration.setLocalPathAttributeEnabled(false);
		schemaConfiguration.setStatusAttributeEnabled(false);
		schemaConfiguration.setTypeAttributeEnabled(false);

		return new RetrieveListOperation(context, conf, schemaConfiguration);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void addGroup(OperationConfigurator configurator) {
		configurator.addGroup(
            new ParameterGroup(
				"GET_LABEL",
				Res.getString(LocalKeys.GET_TAB_LABEL)));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void createRequiredConstraintTab(
		OperationConfigurator configurator,
		OperationConfiguration conf) {

		configurator.addResourceParameter("SERVER",
			FTPAdapterResourceFactory.createResourceParameter());
		// The with-data factory passes false here instead of true.
		configurator.addTableParameter(
				FTPAdapterOperationFactoryUtil.createPathConfigTableParameter(true));
			
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void createOptionalConstraintTab(
		OperationConfigurator configurator, OperationConfiguration conf) {

		// The default directory option here is SPECIFIED_ONLY, while the with-data factory
		// defaults to IGNORE and passes different flag arguments.
		configurator.addSimpleParameter("GET_LABEL", new SimpleParameter(
				"DIR_OPTION",
				FTPAdapterOperationFactoryUtil.createDirectoryOptionConstraint(false, true, true, DirectoryOption.SPECIFIED_ONLY, PropertyConstants.DESC_DIR_OPTION_WITH_DATA)));

		configurator.addSimpleParameter("GET_LABEL", new SimpleParameter(
				"DATE_OPTION",
				FTPAdapterOperationFactoryUtil.createDateOptionConstraint()));

		// With the flag at its default false, no TIME_OUT parameter is offered and the timeout
		// comes from the server resource.
		if (isDisableTimeoutByResource()) {
			configurator.addSimpleParameter(
				"GET_LABEL",
				new SimpleParameter(
					"TIME_OUT",
					FTPAdapterOperationFactoryUtil.createTimeOutConstraint()));
		}

	}

	@Override
	protected final String getBaseName() {
		// This base name differs from the with-data factory's "ftp_get_data".
		return "ftp_get";
	}

	@Override
	protected final String getLabel() {
		return Res.getString(LocalKeys.LIST_LABEL);
	}
}
