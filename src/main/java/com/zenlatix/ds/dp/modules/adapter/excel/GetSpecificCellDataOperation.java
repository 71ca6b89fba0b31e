/*
 * Reads selected cells from an Excel workbook with jxl and returns the table under "main_data"
 * along with the file path. One ExcelAdapterProperties entry is passed per output column, and
 * SpecificCellXMLGenerator uses them all to fill a single table builder.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jxl.Workbook;
import jxl.read.biff.BiffException;

public class GetSpecificCellDataOperation extends ExcelAdapterOperation {

    /**
     * Its length sets the number of columns in the table; each element is handed on to the
     * generator unchanged.
     */
    private final ExcelAdapterProperties[] props;

    public GetSpecificCellDataOperation(FileConnection con, OperationContext context, ExcelAdapterProperties[] props) throws Exception {
        super(con, context);
        this.props = props;
    }

    @Override
    public Map execute(Map inputData) throws Exception {

        Map<String, Object> ret = new HashMap<String, Object>();
        String filePath = getFilePath();
        ret.put("filePath", filePath);

        OperationContext context = getContext();
        context.log().finfo(Messages.getString("read.start", filePath));

        int[] columnTypes = new int[props.length];
		// Every column gets the same builder type code, whatever kind of cell it is read from.
		Arrays.fill(columnTypes, 9);

		// try-with-resources closes the stream when the method ends. The inner finally closes the
		// workbook first, while its stream is still open.
		try (InputStream in = getInputStream()) {
            Workbook book = null;
            try {
                book = getWorkbook(in);
                TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes);

                SpecificCellXMLGenerator generator = new SpecificCellXMLGenerator(builder, book, context);
                generator.buildXml(props);

                ret.put("main_data", builder.getResult());

                return ret;
            } finally {
                if (book != null) {
                    book.close();
                }
            }
        }
    }

	/**
	 * Wraps the stream in a buffer and uses the shared read settings inherited as
	 * WORKBOOK_SETTINGS_FOR_READ. A file jxl cannot parse surfaces as BiffException.
	 */
	private static Workbook getWorkbook(InputStream in) throws BiffException, IOException {

		return Workbook.getWorkbook(new BufferedInputStream(in), WORKBOOK_SETTINGS_FOR_READ);

	}

}
