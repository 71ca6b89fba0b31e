/*
 * Reads one sheet of an Excel workbook with jxl and returns the table built from it under
 * "main_data", plus the file path. Column types come from the COLUMN_TYPE array property, and
 * every column gets the same builder type code. When the context runs parallel stream processing,
 * a streaming builder and parallelStreamProcessingBuildXml are used. Otherwise buildXml fills an
 * ordinary builder. The generator may also put its own entries into the returned map, since ret is
 * passed to it.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jxl.Workbook;

public class GetSheetDataOperation extends GetExcelDataOperation {

	/**
	 * Passed to DataBuilderFactory for either kind of builder; it is not otherwise used here.
	 */
	private final boolean largeData;

	public GetSheetDataOperation(FileConnection con, OperationContext context, boolean largeData, ExcelAdapterProperties props) {
		super(con, context, props);
		this.largeData = largeData;
	}

	@Override
	public Map execute(Map inputData) throws Exception {

		Map ret = new HashMap();
		String filePath = getFilePath();
		ret.put("filePath", getFilePath());

		InputStream in = null;
		// the input stream and workbook are left open when parallel stream processing takes them over
		boolean closeInputStream = true;
		try {

			OperationContext context = getContext();
			context.log().finfo(Messages.getString("read.start", filePath));
			in = this.getInputStream();
			
			Workbook book = null;
			try {
				book = Workbook.getWorkbook(new BufferedInputStream(in), WORKBOOK_SETTINGS_FOR_READ);

				ExcelAdapterProperties props = this.getProps();
				String[] types = (String[]) props.getArrayProperty("COLUMN_TYPE");

				// One type slot per configured column. An empty COLUMN_TYPE array gives a
				// zero-length array.
				int[] columnTypes = new int[types.length];
				Arrays.fill(columnTypes, 9);

				TableDataBuilder builder = null;
				SheetXMLGenerator generator = null;
				if (context.isParallelStreamProcessing()) {
					builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, largeData);
					generator = new SheetXMLGenerator(builder, book, context);
					generator.parallelStreamProcessingBuildXml(getProps(), book, this.getFileConnection(),
							ret);
					// Cleared only after parallelStreamProcessingBuildXml returns. If that call
					// throws, the flag is still true, and both finally blocks close the workbook
					// and the stream.
					closeInputStream = false;
				} else {
					builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
					generator = new SheetXMLGenerator(builder, book, context);
					generator.buildXml(getProps(), ret);

				}

				ret.put("main_data", builder.getResult());

				return ret;
			} finally {
				// The workbook closes before the outer finally closes the stream it reads from.
				if(book!=null && closeInputStream) {
					book.close();
				}
			}
		} finally {
			if (in != null && closeInputStream) {
				in.close();
			}
		}

	}

}
