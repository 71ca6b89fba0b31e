/*
 * Compiles a document mapper built from a data mapper into a table-to-table expression. It does so
 * only when the mapping XML, read from the MAPPING_DOCUMENT_2 property, has an input and an output
 * that each hold a table element with exactly one row whose children are all columns. Compilation
 * parses that XML, registers its ids with the base compiler, and writes one expression for the
 * output row. That expression holds a loop prefix chosen by the loop icon linked to the row, one
 * value or empty item per output column, and one collection item per linked virtual element. Input
 * elements become column references by type and zero-based position, and the shared context's
 * compile mode is VIRTUAL only while a virtual item's input expression is built.
 */
package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.mapper.model.CompileMode;
import com.zenlatix.ds.mapper.model.CompilerException;
import com.zenlatix.ds.mapper.model.DoubleSortLoopIcon;
import com.zenlatix.ds.mapper.model.IfLoopIcon;
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;
import com.zenlatix.ds.mapper.model.SortLoopIcon;

import java.io.StringReader;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Compiler from a data mapper ({@link IMapperCompileModel#isDataMapperModel()}) into an expression of table 2 table mapping.
 */
public final class Table2TableMapperCompiler
		extends MapperCompiler {

	/**
	 * Constructs a Table2Table compiler.
	 */
	public Table2TableMapperCompiler() {
		super("expressionInput");
	}

	@Override
	protected boolean canCompile(IMapperCompileModel source, Type type) {

		// The cheap type checks run first, so the mapping XML is parsed only for document mappers
		// built from a data mapper.
		return type == Type.DOCUMENT_MAPPER &&
			source.isDataMapperModel() &&
			isTable2TableMapping(toMappingString(source));
	}

	/**
	 * Returns false when the mapping element lacks an output or input child; any parse or lookup
	 * failure is rethrown as IllegalStateException instead of answering false.
	 */
	private boolean isTable2TableMapping(String mappingString) {

		try {
			Document document = XMLUtil.parse(new InputSource(new StringReader(mappingString)));
			Element mappingElement = document.getDocumentElement();

			Element outputElement = XMLUtil.getChildElementByTagName(mappingElement, "output");
			if (outputElement == null) {
				return false;
			}

			Element inputElement = XMLUtil.getChildElementByTagName(mappingElement, "input");
			if (inputElement == null) {
				return false;
			}

			return isTableElement(inputElement) && isTableElement(outputElement);

		} catch (Exception e) {
			throw new IllegalStateException("Checking mapping failed.", e);
		}
	}

	private boolean isTableElement(Element inputElement) {

		Element tableElement = XMLUtil.getChildElementByTagName(inputElement, "element");

		if (tableElement != null && "table".equals(tableElement.getAttribute("qName"))) {
			return isRowElement(tableElement);

		} else {
			return false;
		}
	}

	/**
	 * Exactly one row child is required; zero or several element children make the mapping
	 * unsupported.
	 */
	private boolean isRowElement(Element tableElement) {

		Element[] rowElements = XMLUtil.getChildElementsByTagName(tableElement, "element");

		if (rowElements.length != 1 || !"row".equals(rowElements[0].getAttribute("qName"))) {
			return false;
		}

		return isColumnElement(rowElements[0]);
	}

	/**
	 * A row with no element children passes, since the loop finds nothing to reject.
	 */
	private boolean isColumnElement(Element rowElement) {

		for (Element columnElement : XMLUtil.getChildElementsByTagName(rowElement, "element")) {
			if (!"column".equals(columnElement.getAttribute("qName"))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Both canCompile and compileImpl read this property, so the check and the compilation see the
	 * same text.
	 */
	private String toMappingString(IMapperCompileModel source) {

		return source.getProperty("MAPPING_DOCUMENT_2");
	}

	@Override
	protected String compileImpl(IMapperCompileModel source, Type type) {

		return compile(toMappingString(source));
	}

	/**
	 * Compiles a document string of Mapping 2 data into a table to table mapping expression.
	 * @param mappingString a document string of Mapping 2 data
	 * @return a table to table mapping expression
	 */
	public String compile(String mappingString) {

		try {
			// Any failure, including an unsupported loop class or a missing sort property, leaves
			// this method as an IllegalStateException wrapping the cause.
			Document document = XMLUtil.parse(new InputSource(new StringReader(mappingString)));
			Element mappingElement = document.getDocumentElement();
			registerId(mappingElement);
			return getTableExpression(mappingElement);

		} catch (Exception e) {
			throw new IllegalStateException("Compiling mapping failed.", e);
		}
	}

	/**
	 * Returns an empty string when there is no output or no table element under it; the row is
	 * taken as the table's first element child.
	 */
	private String getTableExpression(Element mappingElement) {

		Element outputElement = XMLUtil.getChildElementByTagName(mappingElement, "output");
		if (outputElement == null) {
			return "";
		}

		Element tableElement = XMLUtil.getChildElementByTagName(outputElement, "element");
		if (tableElement == null) {
			return "";
		}

		return getRowExpression(XMLUtil.getChildElementByTagName(tableElement, "element"));
	}

	/**
	 * The result is a loop prefix ending in "(" or ",", then the column items, then the virtual
	 * items, then ")". Example: with no loop link, and columns of type string (linked, input
	 * expression X) and int (unlinked), the result is "no(value(string,X),empty(int))".
	 */
	private String getRowExpression(Element rowElement) {

		StringBuilder r = new StringBuilder();

		if (!hasLoopLink(rowElement)) {
			r.append("no(");

		} else {
			Element loopElement = getLoopElement(rowElement);
			String loopClass = loopElement.getAttribute("class");

			if (SimpleLoopIcon.class.getName().equals(loopClass)) {
				r.append("simple(");

			} else if (IfLoopIcon.class.getName().equals(loopClass)) {
				// An if loop without a usable expression on link 1 falls back to the simple prefix
				// rather than failing.
				if (getLinkElement(loopElement, 1) != null &&
					canGetExpression(loopElement, 1)) {

					r.append("if(");
					String condition = getExpression(loopElement, 1);
					r.append(condition + ",");

				} else {
					r.append("simple("); // use the no link as the simple.
				}

			} else if (SortLoopIcon.class.getName().equals(loopClass)) {
				if (getLinkElement(loopElement, 1) != null &&
					canGetExpression(loopElement, 1)) {

					r.append("sort(");
					String key = getExpression(loopElement, 1);

					Map<String, String> properties = parseProperties(loopElement);
					// sortType and sortOrder are stored as integer indexes into the label arrays.
					// A missing property makes parseInt throw, and an out-of-range index throws
					// ArrayIndexOutOfBoundsException.
					String sortType = SortLoopIcon.TYPE_LABELS[Integer.parseInt(properties.get("sortType"))];
					String sortOrder = SortLoopIcon.ORDER_LABELS[Integer.parseInt(properties.get("sortOrder"))];
					r.append(key + "," + sortType + "," + sortOrder + ",");

				} else {
					r.append("simple("); // use the no link as the simple.
				}

			} else if (DoubleSortLoopIcon.class.getName().equals(loopClass)) {
				if (getLinkElement(loopElement, 1) != null &&
					canGetExpression(loopElement, 1) &&
					getLinkElement(loopElement, 2) != null &&
					canGetExpression(loopElement, 2)) {

					r.append("doubleSort(");
					// The double sort reads its orders from the "order" and "subOrder" properties,
					// not from "sortOrder".
					Map<String, String> properties = parseProperties(loopElement);

					String key = getExpression(loopElement, 1);
					String sortType = DoubleSortLoopIcon.TYPE_LABELS[Integer.parseInt(properties.get("sortType"))];
					String sortOrder = DoubleSortLoopIcon.ORDER_LABELS[Integer.parseInt(properties.get("order"))];

					String subKey = getExpression(loopElement, 2);
					String subSortType = DoubleSortLoopIcon.TYPE_LABELS[Integer.parseInt(properties.get("subSortType"))];
					String subSortOrder = DoubleSortLoopIcon.ORDER_LABELS[Integer.parseInt(properties.get("subOrder"))];

					// Both keys come first, then each key's type and order: for keys K and S this
					// writes "doubleSort(K,S,type,order,subType,subOrder,".
					r.append(key + "," + subKey + "," + sortType + "," + sortOrder + "," + subSortType + "," + subSortOrder + ",");

				} else {
					r.append("simple("); // use the no link as the simple.
				}

			} else {
				// Any loop class other than the four known ones stops compilation.
				throw new CompilerException("Not supported loop logic (logic = " + loopClass + ")");
			}
		}

		// The first column follows the prefix directly because every prefix already ends in "(" or
		// ",".
		Element[] columnElements = XMLUtil.getChildElementsByTagName(rowElement, "element");
		for (int i = 0; i < columnElements.length; i++) {
			Element columnElement = columnElements[i];
			if (i != 0) {
				r.append(',');
			}
			r.append(getColumnExpression(columnElement));
		}

		Element[] virtualElements = XMLUtil.getChildElementsByTagName(rowElement, "virtual");
		for (int i = 0; i < virtualElements.length; i++) {
			Element virtualElement = virtualElements[i];
			// Virtual items use link 0, while columns use link 1.
			Element inputElement = getLinkElement(virtualElement, 0);

			if (inputElement != null && canGetExpression(virtualElement, 0)) {
				// A comma is needed unless the text already ends with the opening parenthesis or a
				// separating comma, for example when there are no columns and this is the first virtual item.
				if (r.charAt(r.length() - 1) != '(' && r.charAt(r.length() - 1) != ',') {
					r.append(',');
				}
				// The mode is VIRTUAL only while the collection's input expression is built, so
				// expressions for columns and later items see NORMAL.
				getContext().setCompileMode(CompileMode.VIRTUAL);
					r.append("collection(");
					r.append(getExpression(getContext(), inputElement));
					r.append(")");
				getContext().setCompileMode(CompileMode.NORMAL);
			}
		}

		r.append(")");

		return r.toString();
	}

	/**
	 * A linked column with an expression gives value(type,expression); otherwise empty(type) keeps
	 * the column's place and type.
	 */
	private String getColumnExpression(Element columnElement) {

		Element inputElement = getLinkElement(columnElement, 1);

		if (inputElement != null && canGetExpression(columnElement, 1)) {
			StringBuilder builder = new StringBuilder("value(");
			builder.append(columnElement.getAttribute("type"));
			builder.append(",");
			builder.append(getExpression(getContext(), inputElement));
			builder.append(")");
			return builder.toString();

		} else {
			return "empty(" + columnElement.getAttribute("type") + ")";
		}
	}

	/**
	 * Only element inputs are accepted. The predicate is a one-based position and the output index
	 * is zero-based, so predicate "3" gives column(type,2) and an empty predicate gives
	 * column(type,0).
	 */
	@Override
	String getExpressionForInputElement(MapperCompilerContext compilerContext, Element inputElement) {

		String inputTag = inputElement.getTagName();

		if (inputTag.equals("element")) {
			String predicate = inputElement.getAttribute("predicate");
			if ("".equals(predicate)) {
				return "column(" + inputElement.getAttribute("type")
						+ ",0)";
			} else {
				return "column(" + inputElement.getAttribute("type")
						+ "," + (Integer.parseInt(predicate) - 1)
						+ ")";
			}

		} else {
			throw new IllegalStateException("Compiling input element failed. " +
					"(inputTag = " + inputTag + ")");
		}
	}
}
