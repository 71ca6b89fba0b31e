/*
 * Writes one HTML file. The constructor checks and stores the encoding, compiled template and
 * three configuration tables, then initializes Velocity. execute opens the connection's output
 * stream in that encoding, renders through HtmlAdapterUtil.writeHtml and closes the writer, always
 * returning an empty result map.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

class PutHtmlDataOperation extends HtmlAdapterOperation {

	private final String encode;

	private final String compiledTemplate;

	private final Configuration.Table scriptTable;

	private final Configuration.Table propertyTable;

	private final Configuration.Table dataTable;

	PutHtmlDataOperation(FileConnection con, String encode,
			String compiledTemplate, Configuration.Table scriptTable,
			Configuration.Table propertyTable,
			Configuration.Table dataTable, OperationContext context) {
		super(con, context);
		// The encoding must be non-blank and the template non-null; the tables are not checked, so
		// a null table fails only at its first getRowCount during execute.
		Assert.notNullNorBlank(encode, "Encode");
		Assert.notNull(compiledTemplate, "Compiled Template");
		this.encode = encode;
		this.compiledTemplate = compiledTemplate;
		this.scriptTable = scriptTable;
		this.propertyTable = propertyTable;
		this.dataTable = dataTable;

		HtmlAdapterUtil.initVelocity(context);
	}

	public Map execute(Map inputData) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		Writer writer = null;
		try {
			OperationContext context = getContext();
			context.log().finfo(
					Messages.getString("log.write.start", getFilePath()));

			// An unsupported encoding name throws here before writer is assigned, so the finally
			// block then has nothing to close.
			writer = new BufferedWriter(new OutputStreamWriter(
					this.getOutputStream(), encode));
			HtmlAdapterUtil.writeHtml(inputData, compiledTemplate, scriptTable, propertyTable, dataTable, writer);
		} finally {
			// Closing flushes the BufferedWriter and closes the stream beneath it; this runs even
			// when rendering throws, and the exception still propagates.
			if (writer != null) {
				writer.close();
			}
		}
		return result;
	}
}
