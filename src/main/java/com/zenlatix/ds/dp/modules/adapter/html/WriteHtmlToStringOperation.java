/*
 * Renders the configured compiled template into a string on each execution and returns it under
 * the html_data key. The constructor keeps the compiled template and the three reference tables
 * and sets up Velocity through HtmlAdapterUtil. execute hands the input map, these values and a
 * fresh StringWriter to HtmlAdapterUtil.writeHtml, then reads the writer's text.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

class WriteHtmlToStringOperation implements Operation {
	private final OperationContext context;

	private final String compiledTemplate;
	private final Configuration.Table scriptTable;
	private final Configuration.Table propertyTable;
	private final Configuration.Table dataTable;

	WriteHtmlToStringOperation(String compiledTemplate, Configuration.Table scriptTable, Configuration.Table propertyTable, Configuration.Table dataTable, OperationContext context) {
		Assert.notNull(context, "OperationContext");
		this.context = context;

		this.compiledTemplate = compiledTemplate;
		this.scriptTable = scriptTable;
		this.propertyTable = propertyTable;
		this.dataTable = dataTable;

		HtmlAdapterUtil.initVelocity(context);
	}

	@Override
	public Map execute(Map inputData) throws Exception {
		// A new result map and writer on each call keep repeated executions from sharing output.
		Map<String, Object> result = new HashMap<String, Object>();
		Writer writer = null;
		try {
			writer = new StringWriter();
			HtmlAdapterUtil.writeHtml(inputData, compiledTemplate, scriptTable, propertyTable, dataTable, writer);
			writer.flush();
			result.put(WriteHtmlToStringOperationFactory.KEY_HTML_DATA, writer.toString());
			return result;

		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	@Override
	public void destroy() {
	}
}
