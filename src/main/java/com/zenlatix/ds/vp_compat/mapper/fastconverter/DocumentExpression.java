/*
 * Reads a value from a named adapter's document property in the processor context and extracts a
 * string from it by XPath. Paths of the form /table/row[n]/column[m] are recognised in the
 * constructor and answered by reading one table cell directly; any other path is evaluated with
 * XPathAPI against the whole data converted to a DOM document. The reported type comes from the
 * fourth argument when it is used.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.script.variable.Value;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;

public class DocumentExpression extends StringContentExpression {

	private final VariablesConverterContext context;
	private final String adapterName;
	private final String documentPropertyName;
	private String xpath;
	private final int type;
	private boolean simpleTableData;
	private int rowIndex;
	private int columnIndex;

	/**
	 * Matches e.g. "/table/row[3]/column[2]/text()"; group 2 holds the row number and group 4 the
	 * column number, both optional, and a trailing "/" or "/text()" is allowed.
	 */
	private static final Pattern SIMPLE_TABLE_DATA_PATTERN = Pattern.compile("^/table/row(\\[(\\d+)\\])?/column(\\[(\\d+)\\])?(/|/text\\(\\))?$");

	public DocumentExpression(Context context, String[] arguments) {
		
		this.context = (VariablesConverterContext) context;
		adapterName = arguments[0];
		documentPropertyName = arguments[1];
		String xpath = arguments[2];
		
		Matcher m = SIMPLE_TABLE_DATA_PATTERN.matcher(xpath);
		if (m.matches()) {
			simpleTableData = true;
			
			// rowIndex
			String rowIndexString = m.group(2);
			if (rowIndexString == null) {
				rowIndex = 0;
			} else {
				// XPath positions start at 1, so row[3] becomes rowIndex 2; a missing row
				// predicate means the first row.
				rowIndex = Integer.parseInt(rowIndexString) - 1;
			}
			
			// columnIndex
			String columnIndexString = m.group(4);
			if (columnIndexString == null) {
				columnIndex = 0;
			} else {
				columnIndex = Integer.parseInt(columnIndexString) - 1;
			}
			
		} else {
			
			// Stored only for non-table paths; for simple table paths xpath stays null and the
			// indices are used instead.
			this.xpath = xpath;
			
		}
		
		// With three arguments, or with exactly five, the fixed type 9 is used; with four or with
		// six or more, the type name is read from the fourth argument.
		if (arguments.length < 4 || arguments.length == 5) {
			type = 9;
		} else {
			type = TableDataTypeUtil.parseType(arguments[3]);
		}
		
	}

	@Override 
	public int getType() {
		return type;
	}

	@Override
	public boolean isNull() {
		Value input = getValue();
		if (input.isNull()) {
			return true;
		}
		try {
			// For non-table paths rowIndex and columnIndex stay 0, so table data is then checked
			// at its first cell.
			return DataUtils.checkNull(input.xmlValue(), rowIndex, columnIndex);
		} catch (Exception e) {
			throw new IllegalStateException("can't check null :" + xpath, e); 
		}
		
	}

	private Value getValue() {
		Value input = null;
		// An empty property name reads the adapter's own value instead of one of its properties.
		if ("".equals(documentPropertyName)) {
			input = context.getProcessorContext().getValue(adapterName);								
		} else {
			input = context.getProcessorContext().getValue(adapterName, documentPropertyName);			
		}
		return input;
	}

	@Override
	public String getStringValue() {

		Object input = getValue().xmlValue();
		
		if (simpleTableData) {
					
			try {
				return DataUtils.getTableDataColumnValue(input, rowIndex, columnIndex);
			} catch (Exception e) {
				throw new IllegalArgumentException("can't get value", e);
			}
			
		} else {
			
			Document document = null;
			try {
				// convertAll is true, so table data becomes its whole document and rowIndex is not
				// used.
				document = DataUtils.toDocument(input, rowIndex, true);
			} catch (Exception e) {
				throw new IllegalStateException("can't get value", e);
			}
			if (document == null) {
				throw new IllegalStateException("can't get value");
			}
	
			try {
				// eval returns an XObject, whose string form is returned.
				return XPathAPI.eval(document, xpath).toString();
			} catch (TransformerException e) {
				throw new IllegalStateException(e);
			}
			
		}

	}

}
