/*
 * Defines the HTML-to-string operation: its name and metadata, its configurable parameters, its
 * inputs and outputs, and how a configured instance is built. createOperationConfigurator
 * registers the template, its compiled form, two information entries and three reference tables.
 * It attaches a TemplateObserver, so editing the template refills the tables and the compiled
 * template. createOperation later reads those stored values back and passes them to
 * WriteHtmlToStringOperation, which returns the HTML under KEY_HTML_DATA.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public class WriteHtmlToStringOperationFactory extends PutDataOperationFactory {
	/**
	 * WriteHtmlToStringOperation stores its result under this key and getOutput declares the
	 * output under it, so both refer to this one constant.
	 */
	static final String KEY_HTML_DATA = "html_data";

	public static final String OPERATION_NAME = "write_html_string_data";

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(Messages.getString("WriteHtmlToStringOperationFactory.OperationMetaData.Label"));
		metaData.setBaseName("html_data_generate");
		return metaData;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addSimpleParameter("TEMPLATE", HtmlAdapterUtil.createTemplateConstraint());
		configurator.addSimpleParameter("TEMPLATE_COMPILED", HtmlAdapterUtil.createTemplateCompiledConstraint());
		configurator.addInformationParameter("INFORMATION_HTML_DATA", HtmlAdapterUtil.createHtmlBuildInformationConstraint());
		configurator.addInformationParameter("INFORMATION_HTML_DATA_GET", HtmlAdapterUtil.createHtmlGetInformationConstraint());

		configurator.addTableParameter(HtmlAdapterUtil.createUsedScriptVariableParameter());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedComponentPropertyParameter());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedDataComponentParameter());

		// TEMPLATE and TEMPLATE_COMPILED are the names TemplateObserver and createOperation look
		// up, so a rename must be made in all three places.
		configurator.setObserver("TEMPLATE", new TemplateObserver());
		return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// HtmlAdapterUtil derives the inputs from the configuration, while the output is a single
		// fixed string.
		io.addInput(getInput(conf));
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {

		conf.getValue("TEMPLATE").toString();
		String compiledTemplate = conf.getValue("TEMPLATE_COMPILED").toString();

		// These table names match the ones TemplateObserver writes, so the operation gets the same
		// rows the compiled template was built from.
		Configuration.Table scriptTable = conf.getTable("USED_SCRIPT_VARIABLE");
		Configuration.Table propertyTable = conf.getTable("USED_COMPONENT_PROPERTY");
		Configuration.Table dataTable = conf.getTable("KEY_USED_DATA_COMPONENT");

		return new WriteHtmlToStringOperation(compiledTemplate, scriptTable, propertyTable, dataTable, context);
	}

	private static InputValueConstraint[] getInput(OperationConfiguration conf) {
		return HtmlAdapterUtil.getInputValueConstraints(conf);
	}

	private static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] { new StringOutput(KEY_HTML_DATA) };
	}
}
