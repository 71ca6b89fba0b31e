/*
 * Declares the HTML generation put-data operation to the host. Its metadata carries a label and
 * the base name html_generate. Its configurator holds the file path, encoding, template, hidden
 * compiled template, an information note, three hidden tables and a transaction-support parameter,
 * with a TemplateObserver attached to the template. Its IO has one input per template component
 * input and no outputs. createOperation builds the operation from the stored compiled template and
 * tables, so these must be present in the configuration first.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public class PutHtmlDataOperationFactory extends PutDataOperationFactory {

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		// Starts from the superclass metadata and overrides only the label and base name.
		OperationMetaData metaData = super.getOperationMetaData(context);
		metaData.setLabel(Messages.getString("PutHtmlDataOperationFactory.OperationMetaData.Label"));
		metaData.setBaseName("html_generate");
		return metaData;
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);
		configurator.addSimpleParameter(HtmlAdapterUtil.KEY_FILE_PATH,
				HtmlAdapterUtil.createFilePathConstraint());
		configurator.addSimpleParameter(HtmlAdapterUtil.KEY_ENCODE,
				HtmlAdapterUtil.createEncodeConstraint());
		configurator.addSimpleParameter(HtmlAdapterUtil.KEY_TEMPLATE,
				HtmlAdapterUtil.createTemplateConstraint());
		configurator.addSimpleParameter(HtmlAdapterUtil.KEY_TEMPLATE_COMPILED,
				HtmlAdapterUtil.createTemplateCompiledConstraint());
		configurator.addInformationParameter(HtmlAdapterUtil.KEY_INFORMATION_FOR_HTML_BUILDER,
				HtmlAdapterUtil.createInformationConstraint());
		// These three tables use the keys that createOperation later reads back with getTable.
		configurator.addTableParameter(HtmlAdapterUtil.createUsedScriptVariableParameter());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedComponentPropertyParameter());
		configurator.addTableParameter(HtmlAdapterUtil.createUsedDataComponentParameter());

		// The observer is registered for the template parameter only.
		configurator.setObserver(HtmlAdapterUtil.KEY_TEMPLATE,
				new TemplateObserver());

		SupportsTXConstraint.addSupportsTXParameter(configurator);

		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// Inputs come from the component input names found in the stored template text, so the IO
		// changes whenever the template does.
		io.addInput(getInput(conf));
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// The file connection is resolved from the configured path together with the context and
		// the configuration.
		FileConnection con = FileAdapterUtil.getConnection(conf.getValue(
				HtmlAdapterUtil.KEY_FILE_PATH).toString(), context,
				conf);
		String encode = conf.getValue(HtmlAdapterUtil.KEY_ENCODE).toString();
		conf.getValue(HtmlAdapterUtil.KEY_TEMPLATE).toString();
		// The operation receives the compiled template, never the raw text; a missing value makes
		// toString throw NullPointerException.
		String compiledTemplate = conf.getValue(HtmlAdapterUtil.KEY_TEMPLATE_COMPILED)
				.toString();
		Configuration.Table scriptTable = conf.getTable(HtmlAdapterUtil.KEY_USED_SCRIPT_VARIABLE);
		Configuration.Table propertyTable = conf.getTable(HtmlAdapterUtil.KEY_USED_COMPONENT_PROPERTY);
		Configuration.Table dataTable = conf.getTable(HtmlAdapterUtil.KEY_USED_DATA_COMPONENT);
		return new PutHtmlDataOperation(con, encode, compiledTemplate, scriptTable, propertyTable, dataTable, context);
	}

	private static InputValueConstraint[] getInput(OperationConfiguration conf) {
		return HtmlAdapterUtil.getInputValueConstraints(conf);
	}

	private static OutputValueConstraint[] getOutput() {
		// The operation only writes a file, so it declares no output values.
		return new OutputValueConstraint[0];
	}
}
