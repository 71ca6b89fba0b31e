/*
 * Reacts to an edit of the template parameter by rebuilding everything derived from it: three
 * reference tables and the compiled template. valueChanged reads the new template text and asks
 * TemplateUtil to scan it for script variables, component properties and data components. It
 * writes each result into its table parameter, then compiles the template against those same
 * arrays and stores it. It returns the names of the four parameters it changed.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

class TemplateObserver implements ParameterObserver {

	@Override
	public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
		OperationConfigurator conf = (OperationConfigurator) configurator;
		conf.getConfiguration();
		SimpleParameter templateParam = (SimpleParameter) parameter;
		String template = templateParam.getCurrentValue();

		TableParameter table = (TableParameter) configurator.getParameter("USED_SCRIPT_VARIABLE");
		String[][] scriptTable = TemplateUtil.parseTemplateForScriptVariable(template);
		table.setNewValues(scriptTable);

		table = (TableParameter) configurator.getParameter("USED_COMPONENT_PROPERTY");
		String[][] propertyTable = TemplateUtil.parseTemplateForComponentProperty(template);
		table.setNewValues(propertyTable);

		table = (TableParameter) configurator.getParameter("KEY_USED_DATA_COMPONENT");
		String[][] dataTable = TemplateUtil.parseTemplateForDataComponent(template);
		table.setNewValues(dataTable);

		// Compiling uses the arrays just stored, so the generated names inside the compiled
		// template match the table rows exactly.
		String compiledTemplate = TemplateUtil.compileTemplate(template, scriptTable, propertyTable, dataTable);
		SimpleParameter compiledParameter = (SimpleParameter) configurator.getParameter("TEMPLATE_COMPILED");
		compiledParameter.setNewValue(compiledTemplate);
		return new String[] { "USED_SCRIPT_VARIABLE", "USED_COMPONENT_PROPERTY", "KEY_USED_DATA_COMPONENT", "TEMPLATE_COMPILED" };
	}
}
