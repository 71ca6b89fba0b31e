/*
 * Writes rows of cell data into a sheet's row XML, either as new rows or by overwriting cells of
 * existing rows. Subclasses hold the current row in currentRowData and move on in next(), and a
 * null currentRowData ends the loops in insertRow and writeAll. For each cell, a style index is
 * taken from the target row, the cached start row or the column options. The number format behind
 * that index then sets the cell type before build() produces the new c element. startRowIndex plus
 * rowCount gives the row number of each created row and the position checked by cursorIsHere.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SAXElement;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SheetRowElement;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.XMLWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

abstract class XlRowWriter {
	protected final Xl xl;
	protected final XlStyles xlStyles;
	protected final XlMergedCells xlMergedCells;
	protected final String startPosition;
	protected final boolean insert;
	
	private final int startRowIndex;
	/**
	 * Column-wide style options, filled through addWriteColOption and consulted only after a row's
	 * own cells when a style index is resolved.
	 */
	private final List<Excel2007WriteColOption> writeColOptions = new ArrayList<Excel2007WriteColOption>();
	private final String sheetName;
	
	/**
	 * Cells of the row being written; null means no row is left, which is what isAvailable tests.
	 */
	protected XlWriteCellBuilder[] currentRowData = null;
	protected int rowCount = 0;
	
	/**
	 * Column number, as a string, mapped to style index; built once from the first row given to
	 * overwriteRow and reused for every later USE_STARTROW cell.
	 */
	private Map<String, String> startRowStyleMap;
	
	
	protected XlRowWriter(Xl xl, String sheetName, String startPosition) {
		this(xl, sheetName, startPosition, false);
	}
	
	protected XlRowWriter(Xl xl, String sheetName, String startPosition, boolean insert) {
		this.xl = xl;
		this.xlStyles = xl.getXlStyles();
		this.xlMergedCells = xl.createXlMergedCells(sheetName);
		this.startPosition = startPosition;
		this.insert = insert;
		this.startRowIndex = XlUtils.getRow(startPosition);
		this.sheetName = sheetName;
	}
	
	abstract void next();
	
	abstract boolean containsAnyCommentToWrite();
	
	abstract void applyFormat(XlWriteCellBuilder cellBuilder);
	
	abstract void setFormatsOfMergedCells(SheetRowElement targetRow) throws SAXException;
	
	
	/**
	 * With startRowIndex 5 and rowCount 2, the new row element gets r="7"; it starts with no
	 * cells.
	 */
	private SheetRowElement createNewRow() {
		int index = startRowIndex + rowCount;
		AttributesImpl attr = new AttributesImpl();
		attr.addAttribute("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "r", "r", "CDATA", String.valueOf(index));
		return new SheetRowElement("row", "row", attr);
	}

	/**
	 * Loops until currentRowData becomes null, calling next() after each row is written. Cells
	 * inside a merged area other than its upper-left cell are skipped, so each merged area yields
	 * one c element. Without insertStartRow the style index stays null, so the number format comes
	 * from getXlStylesNumFmt(null).
	 */
	void insertRow(XMLWriter writer, SheetRowElement insertStartRow) throws SAXException {
		while (isAvailable()) {
			SheetRowElement row = createNewRow();

			xl.getLog().insertStart(rowCount);

			for (int x = 0; x < currentRowData.length; x++) {
				XlWriteCellBuilder cell = currentRowData[x];

				if (!cell.isNotMergedOrUpperLeft()) {
					continue;
				}

				String styleIndex = null;
				if (insertStartRow != null) {
					styleIndex = setStyleIndex(cell, insertStartRow);
				}
				applyFormat(cell);
				
				XlStylesNumFmt numFmt = getXlStylesNumFmt(styleIndex);
				Excel2007WriteOption.Type type = getType(numFmt);
				// The index is set again after applyFormat, so the type and number format stored
				// next belong to the same index as the style.
				cell.setStyleIndex(styleIndex);
				cell.setType(type);
				cell.setXlStylesNumFmt(numFmt);
				
				cell.build();
				xl.getLog().insert(rowCount, x, cell);

				row.getChildren().add(cell.getNewC());
			}

			row.writeTo(writer);
			next();
		}
	}

	/**
	 * Matches by column number of each cell's r attribute; the first match wins and its s value is
	 * set on the builder as well as returned. Null when that column has no cell in the row.
	 */
	private String setStyleIndex(XlWriteCellBuilder builder, SheetRowElement insertStartRow) {
		
		int writingColumn = XlUtils.getColumn(builder.getPosition());
		Collection children = insertStartRow.getChildren();
		for(Iterator i = children.iterator(); i.hasNext();){
			SAXElement c = (SAXElement) i.next();
			int targetColumn = XlUtils.getColumn( c.getAttributeValue("r") );
			if(writingColumn == targetColumn){
				String styleIndex = c.getAttributeValue("s");
				builder.setStyleIndex(styleIndex);
				return styleIndex;
			}
		}
		return null;
	}
	
	void overwriteRow(XMLWriter writer) throws SAXException {
		overwriteRow(writer, createNewRow());
	}

	/**
	 * Void cells and merged cells other than the upper-left are left as they are in the row. In
	 * OVERWRITE mode the type and number format are not derived from the existing style, leaving
	 * them to applyFormat.
	 */
	void overwriteRow(XMLWriter writer, SheetRowElement row) throws SAXException {
		cacheStartRowStyles(row);

		xl.getLog().overwriteStart(rowCount);

		for (int i = 0; i < currentRowData.length; i++) {
			XlWriteCellBuilder cell = currentRowData[i];
			
			if( cell instanceof XlVoidWriteCellBuilder){
				continue;
			}
			
			if (!cell.isNotMergedOrUpperLeft()) {
				continue;
			}
			
			String styleIndex = getStyleIndex(row, cell);
			cell.setStyleIndex(styleIndex);
			applyFormat(cell);
			
			if (cell.getWriteFormatMode() != WriteFormatMode.OVERWRITE) {
				XlStylesNumFmt numFmt = getXlStylesNumFmt(styleIndex);
				Excel2007WriteOption.Type type = getType(numFmt);
				cell.setStyleIndex(styleIndex);
				cell.setType(type);
				cell.setXlStylesNumFmt(numFmt);
			}
			
			cell.build();

			SAXElement newC = cell.getNewC();
			
			// A null-valued cell goes through updateChildEmptyValue, gets no log entry and no
			// formula handling; other cells replace the matching child and may drop or record its
			// formula.
			if (!cell.hasNullValue()) {
				xl.getLog().overwrite(rowCount, i, cell);

				row.updateChild(newC);
				processFormula(row, newC);
			} else {
				row.updateChildEmptyValue(newC);
			}
		}

		// Runs after all cells are updated and before the row is serialized, so merged-cell
		// formats end up in the written output.
		setFormatsOfMergedCells(row);

		row.writeTo(writer);
		
		next();
	}
	
	/**
	 * Cells of the row win over column options because option columns already in the map are
	 * skipped. An option with min 2 and max 4 fills keys "1", "2" and "3".
	 */
	private void cacheStartRowStyles(SheetRowElement row) {
		if (startRowStyleMap != null) {
			return;
		}

		startRowStyleMap = new HashMap<String, String>();
		Collection children = row.getChildren();
		for(Iterator i = children.iterator();i.hasNext();) {
			SAXElement c = (SAXElement) i.next();
			
			String r = c.getAttributeValue("r");
			String styleIndex = c.getAttributeValue("s");
			String columnIndex = Integer.toString(XlUtils.getColumn(r));
			startRowStyleMap.put(columnIndex, styleIndex);
		}

		for (Excel2007WriteColOption colOption : writeColOptions) {
			int min = colOption.getMin();
			int max = colOption.getMax();
			for (int i = min - 1; i < max; i++) {
				String columnIndex = String.valueOf(i);
				if (startRowStyleMap.containsKey(columnIndex)) {
					continue;
				}

				startRowStyleMap.put(columnIndex, colOption.getStyleIndex());
			}
		}
	}
	
	
	
	/**
	 * USE_STARTROW reads the cache. USE_TARGETCELL and OVERWRITE take the s attribute of the cell
	 * at the same position in the row, otherwise the first applicable column option. Any other
	 * mode, or no match, gives null.
	 */
	String getStyleIndex(SheetRowElement row, XlWriteCellBuilder cell) {
		if (cell.getWriteFormatMode() == WriteFormatMode.USE_STARTROW) {
			return getStartRowStyleIndex(cell.getPosition());

		} else if (cell.getWriteFormatMode() == WriteFormatMode.USE_TARGETCELL ||
				cell.getWriteFormatMode() == WriteFormatMode.OVERWRITE) {
			
			String position = cell.getPosition();
			Collection children = row.getChildren();
			for(Iterator i = children.iterator(); i.hasNext();){
				SAXElement c = (SAXElement) i.next();
				String r = c.getAttributeValue("r");
				if (XlUtils.compareCellPosition(position, r) == 0) {
					return c.getAttributeValue("s");
				}
			}
			
			for (Excel2007WriteColOption colOption : writeColOptions) {
				if (colOption.isApplicableTo(position)) {
					return colOption.getStyleIndex();
				}
			}

			return null;
		}
		
		return null;
	}

	/**
	 * Null until overwriteRow has cached a start row.
	 */
	private String getStartRowStyleIndex(String position) {
		if (startRowStyleMap == null) {
			return null;
		}
		
		String columnIndex = Integer.toString(XlUtils.getColumn(position));
		return startRowStyleMap.get(columnIndex);
	}

	/**
	 * A true result tells Xl that this sheet holds a formula. A non-empty ref means newC was the
	 * master of a shared formula. Its position and range are stored so the cells sharing it can be
	 * updated later.
	 */
	private void processFormula(SheetRowElement row, SAXElement newC) {
		StringBuilder refContainer = new StringBuilder();
		if (row.removeFormulaOrGetRefOfMasterSharedFormula(newC, refContainer)) {
			xl.informFormulaFound(sheetName);
		}
		String ref = refContainer.toString();
		if (!ref.isEmpty()) {
			String master = newC.getAttributeValue("r");
			xl.storeSharedFormulaCellsToBeUpdated(master, ref);
		}
	}
	
	
	boolean isAvailable() {
		return currentRowData != null;
	}

	void writeAll(XMLWriter writer) throws SAXException {
		while (isAvailable()) {
			overwriteRow(writer);
		}
	}

	int getStartRowIndex() {
		return startRowIndex;
	}

	int getRowCount() {
		return rowCount;
	}

	
	/**
	 * True only when pos is greater than the start row: with startRowIndex 5, pos 6 gives true and
	 * pos 5 gives false.
	 */
	boolean isBeforeFromStartCursol(int pos) {
		return startRowIndex <= pos - 1;
	}

	/**
	 * True when pos is the row number the next written row would get.
	 */
	boolean cursorIsHere(int pos) {
		return ((startRowIndex + rowCount) == pos);
	}

	void addWriteColOption(Excel2007WriteColOption writeColOption) {
		writeColOptions.add(writeColOption);
	}

	
	/**
	 * The checks run in order: string formats first, then date-time, time and date, all mapped to
	 * DATE. Any other non-blank code is NUMERIC, and a null or blank one is STANDARD.
	 */
	private Excel2007WriteOption.Type getType(XlStylesNumFmt numFmt) {
		
		if(numFmt == null){
			return Excel2007WriteOption.Type.STANDARD;
		}
		
		String format = numFmt.getFormatCode();
		if(StringUtils.isBlank(format)){
			return Excel2007WriteOption.Type.STANDARD;
		}
		
		if(ExcelData.isStringFormat(format)){
			return Excel2007WriteOption.Type.STRING;
		}
		if (ExcelData.isDateTimeFormat(format)) {
			return Excel2007WriteOption.Type.DATE;
		}
		if (ExcelData.isTimeFormat(format)) {
			return Excel2007WriteOption.Type.DATE;
		}
		if (ExcelData.isDateFormat(format)) {
			return Excel2007WriteOption.Type.DATE;
		}
		return Excel2007WriteOption.Type.NUMERIC;
	}
	
	/**
	 * A null index or an index with no xf gives EMPTY. An xf whose numFmtId is absent from the
	 * collected map gives null, which getType turns into STANDARD. A non-numeric index throws
	 * NumberFormatException.
	 */
	private XlStylesNumFmt getXlStylesNumFmt(String styleIndex){
		XlStylesXf xf = (styleIndex==null) ? null : xlStyles.findXf( Integer.valueOf(Integer.parseInt(styleIndex)));
		return (xf == null) ? XlStylesNumFmt.EMPTY : xlStyles.collectNumFmts().get(Integer.valueOf(xf.getNumFmtId()));
	}
	
	
	
	/**
	 * Same lookup as for number formats, but over fonts by fontId, with EMPTY when no xf is found.
	 */
	XlStylesFont getXlStylesFont(String styleIndex){
		XlStylesXf xf = (styleIndex==null) ? null : xlStyles.findXf( Integer.valueOf(Integer.parseInt(styleIndex)));
		return (xf == null) ? XlStylesFont.EMPTY : xlStyles.collectFonts().get(xf.getFontId());
	}


	/**
	 * Same lookup over borders by borderId.
	 */
	XlStylesBorder getXlStylesBorder(String styleIndex){
		XlStylesXf xf = (styleIndex==null) ? null : xlStyles.findXf( Integer.valueOf(Integer.parseInt(styleIndex)));
		return (xf == null) ? XlStylesBorder.EMPTY : xlStyles.collectBorders().get(xf.getBorderId());
	}
	
	
	/**
	 * Only OVERWRITE mode yields a real format. Its code is looked up in the styles and appended
	 * there when missing.
	 */
	protected XlStylesNumFmt getXlStylesNumFmt(Excel2007WriteOption option) {
		if (option.getWriteFormatMode() != WriteFormatMode.OVERWRITE) {
			return XlStylesNumFmt.EMPTY;
		}
		
		String format = option.getFormat();
		XlStylesNumFmt numFmt = xlStyles.findNumFmt(format);
		if (numFmt == null) {
			numFmt = xlStyles.appendNumFmt(format);
		}

		return numFmt;
	}
}
