/*
 * Converts the main_data input from SJIS code points to their CP932 counterparts, either cell by
 * cell through a TableData builder or by streaming it through an XML parser into Cp932XmlHandler.
 * execute picks the path, and each path builds a fresh result of the same kind, returning it under
 * main_data with the number of replaced characters under count. The direction is fixed to
 * SJIS-to-CP932 by passing false to both Converter and Cp932XmlHandler.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link Operation}インタフェースを実装した文字コード変換クラスです。
 *
 */
class SJISToCP932Operation implements Operation, PropertyKey {
	
	private static final String START_CONVERT = Res.getString(LocalKeys.START_CONVERT, new String[]{"SJIS", "CP932"});
	
	//== Fields
	private final OperationConfiguration configuration;
	private final OperationContext context;
	/**
	 * When true, execute sends TableData input down the XML path as well, so the table route is
	 * taken only when this is false and the input is a TableData.
	 */
	private final boolean forceXmlDataConversion;
	
	//== Constructors
	SJISToCP932Operation(OperationConfiguration conf, OperationContext context, boolean forceXmlDataConversion) throws Exception {
		Assert.notNull(conf, "Configuration");
		Assert.notNull(context, "Context");
		
		this.configuration = conf;
		this.context = context;
		this.forceXmlDataConversion = forceXmlDataConversion;
	}
	
	//== Function
	/**
	 * 文字コード変換を実行します。
	 *
	 * @param inputData 入力データ
	 * @return 文字コード変換後の出力データ
	 * @throws Exception 文字コード変換に失敗した場合
	 */
	public Map execute(Map inputData) throws Exception {
		Assert.notNull(inputData, "inputData");
		
		Object data = inputData.get("main_data");
		// A missing main_data key and a null value both end here, before any builder or parser is
		// created.
		if (data == null) throw new InputDataNotFoundException();
		
		if (forceXmlDataConversion || !(data instanceof TableData)) {
			return executeForXmlData(data);
		}
		else {
			TableData tableData = (TableData)data;
			return executeForTableData(tableData);
		}
	}
	
	/**
	 * {@link TableData}を用いた文字コード変換を実行します。
	 */
	private Map executeForTableData(TableData table) throws Exception {
		// The column types are read once and indexed by column position for every row; the builder
		// is created with the same types so the output columns match the input.
		int[] columnTypes = table.getColumnTypes();
		boolean isLargeData = DataBuilderFactory.isLargeData(table);
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, isLargeData);
		// One Converter serves the whole table, so its count accumulates over every string cell; a
		// cell holding U+301C and U+2212 adds 2. A null cell value passes through as null.
		Converter converter = new Converter(false, context.log());
		
		TableRowIterator iterator = null;
		try {
			builder.startConstruction();
			
			iterator = DataParserFactory.newTableRowIterator(table);
			while (iterator.hasNext()) {
				builder.startRow();
				Row row = iterator.next();
				int length = row.getColumnCount();
				for (int i = 0; i < length; ++i) {
					Column column = row.getColumn(i);
					// 文字列型の列のみ変換する
					if (9 == columnTypes[i]) {
						String value = column.getStringValue();
						builder.column(converter.convert(value));
					}
					else {
						// Cells of any other type are copied through unchanged via getData.
						builder.column(column.getData());
					}
				}
				builder.endRow();
			}
			
			// endConstruction must follow the last endRow and come before getResult below.
			builder.endConstruction();
			
			int count = converter.getCount();
			context.log().info(Res.getString(LocalKeys.MSG_CONVERT_NUM, new String[]{String.valueOf(count)}));
			
			Map ret = new HashMap();
			ret.put("main_data", builder.getResult());
			// The count is stored as a String, not as an Integer.
			ret.put("count", String.valueOf(count));
			return ret;
		}
		finally {
			if (iterator != null) {
				try {
					iterator.close();
				}
				catch (Exception e) {
					context.log().warn("Could not close TableRowIterator.", e);
				}
			}
		}
	}
	
	/**
	 * XMLデータを用いた文字コード変換を実行します。
	 */
	private Map executeForXmlData(Object data) throws Exception {
		boolean largeData = DataBuilderFactory.isLargeData(data);
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, false);
		XmlParser parser = DataParserFactory.newXmlParser(data);
		// The handler writes into builder while the parser drives it, so builder.getResult is read
		// only after parse returns.
		Cp932XmlHandler handler = new Cp932XmlHandler(builder, false, context.log());
		
		if (context.log().isFinfoEnabled()) {
			context.log().finfo(START_CONVERT);
		}
		
		parser.parse(handler);
		
		int count = handler.getCount();
		context.log().info(Res.getString(LocalKeys.MSG_CONVERT_NUM, new String[]{String.valueOf(count)}));
		
		Map ret = new HashMap();
		ret.put("main_data", builder.getResult());
		ret.put("count", String.valueOf(count));
		return ret;
	}
	
	/**
	 * 後処理を実行します。
	 *
	 * @throws Exception 後処理に失敗した場合
	 */
	public void destroy() throws Exception {
	}
	
}
