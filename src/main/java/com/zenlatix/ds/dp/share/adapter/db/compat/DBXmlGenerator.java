/*
 * Writes database table structure and row data as XML through an XmlBuilder, stepping through a
 * small state machine held in the context field. The expected sequence is beginConstruction, then
 * for each table startTable, buildStructure and/or buildData, endTable, and finally
 * endConstruction. Most steps assert the current context before changing it. The schema type fixed
 * at the start decides whether columns become generic "column" elements or elements named after
 * the column, mapped through columnNameArrays or converted by ColumnNameConverter. Names computed
 * while writing the structure are kept in columnNameArray so that the data rows reuse the same
 * element names.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import org.xml.sax.helpers.AttributesImpl;

public class DBXmlGenerator implements DBXml {

	/**
	 * States of the construction sequence; the code only compares them for equality, so their
	 * numeric values imply no order.
	 */
	private static final int CONTEXT_INIT = 0;
	private static final int CONTEXT_TABLES = 1;
	private static final int CONTEXT_TABLE = 2;
	private static final int CONTEXT_STRUCTURE = 10;
	private static final int CONTEXT_ROWS = 20;
	private static final int CONTEXT_ROW = 21;
	private static final int CONTEXT_END = -1;

	private final XmlBuilder builder;

	/**
	 * Current state, checked by Assert.equals at each transition so that calls made out of order
	 * fail instead of producing badly nested XML.
	 */
	private int context;

	/**
	 * One of the three SCHEMA_TYPE_ constants; any other value makes getSchemaTypeString and
	 * buildData throw IllegalStateException.
	 */
	private int schemaType;

	/**
	 * Substituted for null attribute values so that every attribute is always written.
	 */
	private final String EMPTY_STRING = "";

	/**
	 * Attribute type passed to SAX AttributesImpl for every attribute.
	 */
	private static final String DEFAULT_ATTRIBUTE_TYPE = "CDATA";


	/**
	 * Rename pairs read by toColumnName, with element 0 as the name to match and element 1 as the
	 * replacement; null disables renaming.
	 */
	private String[][] columnNameArrays = (String[][])null;

	/**
	 * Element names per column, set by buildStructureColumns and reused by buildData for types 1
	 * and 2. It is reset when a table starts and built lazily when still null. buildData only
	 * checks that its length matches the column count.
	 */
	private String[] columnNameArray;

	/**
	 * The builder is required up front because every method writes through it; the context starts
	 * at INIT, so beginConstruction must come first.
	 */
	public DBXmlGenerator(XmlBuilder builder) {
		Assert.notNull(builder, "XMLBuilder");

		this.builder = builder;

		this.context = CONTEXT_INIT;
	}

	/**
	 * Both fields are stored before start runs, because getSchemaTypeString is evaluated as an
	 * argument; an invalid schema type therefore throws before the document is started.
	 */
	public void beginConstruction(String dbType,
								int schemaType,
								String[][] columnNameArrays)
									throws Exception {
		this.columnNameArrays = columnNameArrays;

		this.schemaType = schemaType;

		start(dbType, getSchemaTypeString());
	}

	private String getSchemaTypeString() {
		switch (this.schemaType) {
			case SCHEMA_TYPE_DEFAULT_VALUE :
				return "DEFAULT";
			case SCHEMA_TYPE_COLUMN_NAME_VALUE :
				return "COLUMN_NAME";
			case SCHEMA_TYPE_COLUMN_NAME_AUTO_VALUE :
				return "COLUMN_NAME_AUTO";
			default :
				throw new IllegalStateException("Invalid schema type is set: " + this.schemaType);
		}
	}

	/**
	 * Closes the tables root and then the document; end() does not check the context.
	 */
	public void endConstruction() throws Exception {
		end();

		this.builder.endDocument();
	}


	/**
	 * Passes null to each key, constraint and index builder, so those sections are emitted as
	 * empty container elements. The resulting order is columns, keys (primary, foreign, unique),
	 * constraints, indexes. startTableStructure requires that startTable was called first.
	 */
	public void buildStructure(DBResult result) throws Exception {
		startTableStructure();

		buildStructureColumns(result);

		startStructureKeys();

		buildStructurePrimaryKeys(null);
		buildStructureForeignKeys(null);
		buildStructureUniqueKeys(null);
		
		endStructureKeys();

		buildStructureConstraints(null);
		buildStructureIndices(null);


		endTableStructure();
	}

	/**
	 * Columns are numbered from 1, and attrs is reused and cleared after each column. In
	 * COLUMN_NAME mode the element name carries the mapped name and no name attribute is written.
	 * In COLUMN_NAME_AUTO mode the original name is written as an attribute only when conversion
	 * changed it.
	 */
	public void buildStructureColumns(DBResult result) throws Exception {
		this.builder.startElement("columns");

		int colCount = result.getColumnCount();
		AttributesImpl attrs = new AttributesImpl();

		switch (this.schemaType) {
			case SCHEMA_TYPE_DEFAULT_VALUE : {
				for (int i=1; i <= colCount; i++) {
					stuffAttributes(attrs, "name", result.getName(i));
					stuffAttributes(attrs, "sqltype", result.getSQLType(i));
					stuffAttributes(attrs, "nativetype", result.getNativeType(i));
					stuffAttributes(attrs, "length", result.getLength(i));
					stuffAttributes(attrs, "precision", result.getPrecisionString(i));
					stuffAttributes(attrs, "scale", result.getScaleString(i));
					stuffAttributes(attrs, "nullable", result.getNullableString(i));

					this.builder.startElement("column", attrs);
					this.builder.endElement("column");

					// Without clearing, each column would inherit the previous column's attributes
					// and repeat them.
					attrs.clear();
				}
				break;
			}

			case SCHEMA_TYPE_COLUMN_NAME_VALUE : {
				// Filling the array here means buildData skips its own lazy construction and uses
				// exactly these element names.
				this.columnNameArray = new String[colCount];

				for (int i=1; i <= colCount; i++) {

					stuffAttributes(attrs, "sqltype", result.getSQLType(i));
					stuffAttributes(attrs, "nativetype", result.getNativeType(i));
					stuffAttributes(attrs, "length", result.getLength(i));
					stuffAttributes(attrs, "precision", result.getPrecisionString(i));
					stuffAttributes(attrs, "scale", result.getScaleString(i));
					stuffAttributes(attrs, "nullable", result.getNullableString(i));

					String columnName = toColumnName(result.getName(i));

					this.columnNameArray[i - 1] = columnName;

					this.builder.startElement(columnName, attrs);
					this.builder.endElement(columnName);

					attrs.clear();
				}
				break;
			}

			case SCHEMA_TYPE_COLUMN_NAME_AUTO_VALUE : {
				this.columnNameArray = new String[colCount];

				for (int i=1; i <= colCount; i++) {

					String originalColumnName = result.getName(i);
					String convertedColumnName
						= toConvertedColumnName(originalColumnName);

					this.columnNameArray[i - 1] = convertedColumnName;

					if (!originalColumnName.equals(convertedColumnName)) {
						stuffAttributes(attrs, "name", originalColumnName);
					}
					
					stuffAttributes(attrs, "sqltype", result.getSQLType(i));
					stuffAttributes(attrs, "nativetype", result.getNativeType(i));
					stuffAttributes(attrs, "length", result.getLength(i));
					stuffAttributes(attrs, "precision", result.getPrecisionString(i));
					stuffAttributes(attrs, "scale", result.getScaleString(i));
					stuffAttributes(attrs, "nullable", result.getNullableString(i));

					this.builder.startElement(convertedColumnName, attrs);
					this.builder.endElement(convertedColumnName);

					attrs.clear();
				}
				break;
			}
		}

		this.builder.endElement("columns");
	}

	public void startStructureKeys() throws Exception {
		this.builder.startElement("keys");
	}

	public void endStructureKeys() throws Exception {
		this.builder.endElement("keys");
	}
	
	/**
	 * A null argument, as buildStructure passes, still writes an empty primarykeys element;
	 * otherwise each next() row becomes one primarykey element.
	 */
	public void buildStructurePrimaryKeys(PrimaryKeys pks) throws Exception {
		Assert.notNull(this.builder, "XmlBuilder");

		this.builder.startElement("primarykeys");

		AttributesImpl attrs = new AttributesImpl();

		while (pks != null && pks.next()) {

			stuffAttributes(attrs, "name", pks.getPrimaryKeyName());
			stuffAttributes(attrs, "columnlinkname", pks.getColumnName());
			this.builder.startElement("primarykey", attrs);
			this.builder.endElement("primarykey");
			attrs.clear();
		}

		this.builder.endElement("primarykeys");
	}
	
	
	/**
	 * Same pattern as the primary keys: six attributes per row, and an empty element for null
	 * input.
	 */
	public void buildStructureForeignKeys(ForeignKeys fks) throws Exception {
		Assert.notNull(this.builder, "XmlBuilder");

		this.builder.startElement("foreignkeys");

		AttributesImpl attrs = new AttributesImpl();

		while (fks != null && fks.next()) {
			stuffAttributes(attrs, "fkname", fks.getName());
			stuffAttributes(attrs, "fkcolumnname", fks.getColumnName());
			stuffAttributes(attrs, "fktablename", fks.getTableName());
			stuffAttributes(attrs, "pkname", fks.getPKName());
			stuffAttributes(attrs, "pkcolumnname", fks.getPKColumnName());
			stuffAttributes(attrs, "pktablename", fks.getPKTableName());

			this.builder.startElement("foreignkey", attrs);
			this.builder.endElement("foreignkey");
			attrs.clear();
		}

		this.builder.endElement("foreignkeys");
	}
	
	
	
	public void buildStructureUniqueKeys(UniqueKeys uks) throws Exception {
		Assert.notNull(this.builder, "XmlBuilder");

		this.builder.startElement("uniquekeys");

		AttributesImpl attrs = new AttributesImpl();

		while (uks != null && uks.next()) {
			
			stuffAttributes(attrs, "columnname", uks.getColumnName());
			stuffAttributes(attrs, "constraintname", uks.getConstraintName());
			stuffAttributes(attrs, "status", uks.getStatus());
			stuffAttributes(attrs, "tablename", uks.getTableName());

			this.builder.startElement("uniquekey", attrs);
			this.builder.endElement("uniquekey");
			attrs.clear();
		}

		this.builder.endElement("uniquekeys");
	}
	

	/**
	 * Check constraints are nested one level deeper, inside both constraints and checkconstraints.
	 */
	public void buildStructureConstraints(CheckConstraints consts) throws Exception {
		Assert.notNull(this.builder, "XmlBuilder");

		this.builder.startElement("constraints");

		this.builder.startElement("checkconstraints");

		AttributesImpl attrs = new AttributesImpl();

		while (consts != null && consts.next()) {
			stuffAttributes(attrs, "constraintname", consts.getName());
			stuffAttributes(attrs, "searchcondition", consts.getCondition());
			stuffAttributes(attrs, "status", consts.getStatus());
			stuffAttributes(attrs, "tablename", consts.getTableName());

			this.builder.startElement("checkconstraint", attrs);
			this.builder.endElement("checkconstraint");
			attrs.clear();
		}

		this.builder.endElement("checkconstraints");
		this.builder.endElement("constraints");
	}


	public void buildStructureIndices(NormalIndices indices) throws Exception {
		Assert.notNull(this.builder, "XmlBuilder");

		this.builder.startElement("indexes");

		AttributesImpl attrs = new AttributesImpl();

		while (indices != null && indices.next()) {
			stuffAttributes(attrs, "indexname", indices.getName());
			stuffAttributes(attrs, "columnname", indices.getColumnName());
			stuffAttributes(attrs, "nonunique", indices.getNonunique());
			stuffAttributes(attrs, "type", indices.getType());
			stuffAttributes(attrs, "tablename", indices.getTableName());

			this.builder.startElement("normalindex", attrs);
			this.builder.endElement("normalindex");
			attrs.clear();
		}

		this.builder.endElement("indexes");
	}


	/**
	 * Returns the number of rows written. A null result writes an empty tabledata element without
	 * a rows child and returns 0. A null column value leaves its element without CDATA content,
	 * while a non-null value, even an empty one, is written through cdata.
	 */
	public int buildData(DBResult result) throws Exception {
		if (result == null) {
			startTableData();

			endTableData();

			return 0;
		}

		int rowCount = 0;
		int colCount = result.getColumnCount();
		startTableData();
		startTableDataRows();

		AttributesImpl attrs = new AttributesImpl();

		switch (this.schemaType) {
			case SCHEMA_TYPE_DEFAULT_VALUE : {

				// Rows are counted only inside the result.next() loop, so an empty result returns
				// 0 after writing an empty rows element.
				rowCount = 0;

				while (result.next()) {

					attrs.clear();

					stuffAttributes(attrs, "rowid", result.getRowID());

					this.builder.startElement("row", attrs);

					for (int i=1; i <= colCount; i++) {

						attrs.clear();

						stuffAttributes(attrs, "name", result.getName(i));
						stuffAttributes(attrs, "sqltype", result.getSQLType(i));
						stuffAttributes(attrs, "nativetype", result.getNativeType(i));

						this.builder.startElement("column", attrs);

						String resultValue = result.getValue(i);

						if (resultValue != null) {
							this.builder.cdata(resultValue);
						}

						this.builder.endElement("column");
					}

					this.builder.endElement("row");

					rowCount++;
				}

				break;
			}

			case SCHEMA_TYPE_COLUMN_NAME_VALUE : {

				// Taken when buildStructure was not called for this table, since startTable reset
				// the array to null.
				if (this.columnNameArray == null) {

					this.columnNameArray = new String[colCount];

					for (int i=1; i <= colCount; i++) {

						this.columnNameArray[i - 1] = toColumnName(result.getName(i));
					}
				}

				// Guards against a name array whose column count differs from this result.
				// Arrays of equal length are not detected.
				Assert.equals(
					colCount, this.columnNameArray.length, "columnNameArray.length");

				rowCount = 0;

				while (result.next()) {

					attrs.clear();

					stuffAttributes(attrs, "rowid", result.getRowID());

					this.builder.startElement("row", attrs);

					for (int i=1; i <= colCount; i++) {
						String columnName = this.columnNameArray[i - 1];

						attrs.clear();

						stuffAttributes(attrs, "sqltype", result.getSQLType(i));
						stuffAttributes(attrs, "nativetype", result.getNativeType(i));

						this.builder.startElement(columnName, attrs);

						String resultValue = result.getValue(i);

						if (resultValue != null) {
							this.builder.cdata(resultValue);
						}

						this.builder.endElement(columnName);
					}

					this.builder.endElement("row");

					rowCount++;
				}

				break;
			}

			case SCHEMA_TYPE_COLUMN_NAME_AUTO_VALUE : {

				if (this.columnNameArray == null) {

					this.columnNameArray = new String[colCount];

					for (int i=1; i <= colCount; i++) {

						this.columnNameArray[i - 1] = toConvertedColumnName(result.getName(i));
					}
				}

				Assert.equals(
					colCount, this.columnNameArray.length, "columnNameArray.length");

				rowCount = 0;

				while (result.next()) {

					attrs.clear();

					stuffAttributes(attrs, "rowid", result.getRowID());

					this.builder.startElement("row", attrs);

					for (int i=1; i <= colCount; i++) {
						String columnName = this.columnNameArray[i - 1];

						attrs.clear();

						// Unlike the structure section, row columns in this mode always carry the
						// original name attribute, whether or not conversion changed it.
						stuffAttributes(attrs, "name", result.getName(i));
						stuffAttributes(attrs, "sqltype", result.getSQLType(i));
						stuffAttributes(attrs, "nativetype", result.getNativeType(i));

						this.builder.startElement(columnName, attrs);

						String resultValue = result.getValue(i);

						if (resultValue != null) {
							this.builder.cdata(resultValue);
						}

						this.builder.endElement(columnName);
					}

					this.builder.endElement("row");

					rowCount++;
				}

				break;
			}

			// Unknown schema types throw after tabledata and rows have been opened.
			default :
				throw new IllegalStateException("Invalid schema type: " + this.schemaType);
		}

		// Rows must close while the context is still ROWS; endTableData then restores TABLE so
		// that endTable can follow.
		endTableDataRows();
		endTableData();

		return rowCount;
	}


	// Maps the column name case-insensitively through columnNameArrays ({from, to} pairs).
	private String toColumnName(String name) {

		// An unmatched name keeps its original case; only mapped names are upper-cased.
		String columnName = name;

		if (this.columnNameArrays != null) {
			
			// Matching compares upper-case forms: "id" matches an entry {"Id", "custId"} and
			// yields "CUSTID".
			String upperCaseName = name.toUpperCase();
			
			for (int i = 0; i < this.columnNameArrays.length; i++) {

				String columnNameTo = this.columnNameArrays[i][0];

				// Entries with a null or blank match name are skipped. When the replacement is
				// blank, the loop goes on, so a later entry can still match.
				if (columnNameTo != null && !columnNameTo.trim().equals("") && columnNameTo.toUpperCase().equals(upperCaseName)) {

					String columnNameMapTo = this.columnNameArrays[i][1];

					if (columnNameMapTo != null && !columnNameMapTo.trim().equals("")) {

						columnName = columnNameMapTo.toUpperCase();

						// The first usable match wins, even if later entries would also match.
						break;
					}
				}
			}
		}

		// Every result, mapped or not, goes through XmlDataUtil.validateName, because it is used
		// as an element name.
		XmlDataUtil.validateName(columnName);

		return columnName;
	}

	private String toConvertedColumnName(String name) {
		return ColumnNameConverter.toConvertedColumnName(name);
	}

	/**
	 * The key is used as both local and qualified name with an empty namespace URI.
	 */
	private void stuffAttributes(AttributesImpl attrs, String key, String value) {


		attrs.addAttribute("", key, key, DEFAULT_ATTRIBUTE_TYPE,
							(value != null ? value : EMPTY_STRING));
	}

	/**
	 * Asserting INIT limits a generator to one document, since end() later sets END. The tables
	 * root carries dbtype and the schema type string.
	 */
	private void start(String dbType, String schemaType)
														throws Exception {
		Assert.equals(this.context, CONTEXT_INIT, "Context");
		Assert.notNullNorBlank(dbType, "dbType");

		this.builder.startDocument();


		AttributesImpl attrs = new AttributesImpl();

		stuffAttributes(attrs, "dbtype", dbType);
		stuffAttributes(attrs, "schematype", schemaType);

		this.builder.startElement("tables", attrs);

		this.context = CONTEXT_TABLES;
	}

	/**
	 * Requires TABLES, so tables cannot nest. Clearing columnNameArray stops element names from
	 * the previous table being reused for this one.
	 */
	public void startTable(String tableName) throws Exception {
		Assert.equals(this.context, CONTEXT_TABLES, "Context");
		Assert.notNullNorBlank(tableName, "tableName");

		AttributesImpl attrs = new AttributesImpl();
		stuffAttributes(attrs, "name", tableName);

		this.builder.startElement("table", attrs);

		this.columnNameArray = null;

		this.context = CONTEXT_TABLE;
	}

	/**
	 * Moves from TABLE to STRUCTURE; endTableStructure returns to TABLE so that buildData can
	 * follow.
	 */
	public void startTableStructure() throws Exception {
		Assert.equals(this.context, CONTEXT_TABLE, "Context");

		this.builder.startElement("tablestructure");

		this.context = CONTEXT_STRUCTURE;
	}

	public void endTableStructure() throws Exception {
		Assert.equals(this.context, CONTEXT_STRUCTURE, "Context");

		this.builder.endElement("tablestructure");

		this.context = CONTEXT_TABLE;
	}

	/**
	 * Moves to ROWS; both the null path and the normal path of buildData go through here.
	 */
	private void startTableData() throws Exception {
		Assert.equals(this.context, CONTEXT_TABLE, "Context");

		this.builder.startElement("tabledata");

		this.context = CONTEXT_ROWS;
	}

	/**
	 * Only opens the rows element; the context stays ROWS until endTableData.
	 */
	private void startTableDataRows() throws Exception {
		Assert.equals(this.context, CONTEXT_ROWS, "Rows");

		this.builder.startElement("rows");
	}

	private void endTableDataRows() throws Exception {
		Assert.equals(this.context, CONTEXT_ROWS, "Context");

		this.builder.endElement("rows");
	}

	/**
	 * Restores TABLE so that endTable can be called after buildData.
	 */
	private void endTableData() throws Exception {
		this.builder.endElement("tabledata");

		this.context = CONTEXT_TABLE;
	}

	/**
	 * Back to TABLES, so the next startTable passes its assertion.
	 */
	public void endTable() throws Exception {
		Assert.equals(this.context, CONTEXT_TABLE, "Context");

		this.builder.endElement("table");

		this.context = CONTEXT_TABLES;
	}

	/**
	 * Setting END makes any later start or startTable fail its context assertion.
	 */
	private void end() throws Exception {
		this.builder.endElement("tables");

		this.context = CONTEXT_END;
	}
}
