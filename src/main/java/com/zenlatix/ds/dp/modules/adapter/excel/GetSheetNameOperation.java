/*
 * Lists the sheet names of an Excel workbook with jxl. It returns the XML built by
 * SheetNameGenerator under "main_data", the sheet count as a string under "count", and the file
 * path.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jxl.Workbook;

public class GetSheetNameOperation extends GetExcelDataOperation {

	public GetSheetNameOperation(FileConnection con, OperationContext context) {
		// No adapter properties are passed, since listing sheet names needs only the file.
		super(con, context, null);
	}

	@Override
	public Map execute(Map inputData) throws Exception {

		Map<String, Object> ret = new HashMap<String, Object>();
		String filePath = getFilePath();
		ret.put("filePath", getFilePath());

		InputStream in = null;
		try {

			OperationContext context = getContext();
			context.log().finfo(Messages.getString("read.start", filePath));

			// Opens the file through the context's FileManager proxy by path, not through this
			// operation's own input-stream helper.
			FileManager fm = context.getProxy(FileManager.class);
			in = fm.getInputStream(filePath);

			Workbook book = Workbook.getWorkbook(new BufferedInputStream(in), WORKBOOK_SETTINGS_FOR_READ);

			XmlBuilder builder = DataBuilderFactory.newXmlBuilder(false);

			SheetNameGenerator generator = new SheetNameGenerator(book, builder, context);
			// createSheetNames must run before getSheetCount, because the count comes from the
			// generator after it has walked the workbook.
			generator.createSheetNames();

			int count = generator.getSheetCount();
			context.log().info(Messages.getString("read.end", String.valueOf(count)));
			ret.put("count", String.valueOf(count));

			ret.put("main_data", builder.getResult());
			return ret;

		} finally {

			if (in != null) {
				in.close();
			}

		}

	}

}
