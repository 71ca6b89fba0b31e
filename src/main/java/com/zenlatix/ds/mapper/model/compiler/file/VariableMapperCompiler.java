/*
 * Compiles a variable mapper into a single variables(...) expression, with one setVariable item
 * for each output variable whose link 0 yields an expression. The mapping XML comes from the
 * MAPPING_DOCUMENT_2 property; it is parsed and its ids are registered with the base compiler
 * before the outputVariables element is read. Element and attribute inputs become document(...)
 * references built from the context's adapter name, the document property name and a simple path
 * to the input.
 */
package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Compiler from a mapper ({@link IMapperCompileModel}) into a variable mapping expression.
 */
public final class VariableMapperCompiler
		extends MapperCompiler {

	private static final String EMPTY_EXPRESSION = "variables()";

	/**
	 * Constructs a expression compiler.
	 */
	public VariableMapperCompiler() {
		super("variable");
	}

	@Override
	protected boolean canCompile(IMapperCompileModel source, Type type) {

		// Any model qualifies when the requested type is VARIABLE_MAPPER; unlike the table
		// compiler, the mapping XML is not inspected first.
		return type == Type.VARIABLE_MAPPER;
	}

	@Override
	protected String compileImpl(IMapperCompileModel source, Type type) {

		return compile(toMappingString(source));
	}

	private String toMappingString(IMapperCompileModel source) {

		return source.getProperty("MAPPING_DOCUMENT_2");
	}

	/**
	 * Compiles a document string of mapping data into a expression.
	 * @param mappingString a document string of mapping data
	 * @return a variable mapping expression
	 */
	public String compile(String mappingString) {

		try {
			Document document = XMLUtil.parse(new InputSource(new StringReader(mappingString)));
			mappingString = XMLUtil.toString(XMLUtil.parseString(mappingString), true);

			Element mappingElement = document.getDocumentElement();
			registerId(mappingElement);
			return getVariableExpression(mappingElement);

		} catch (Exception e) {
			// Parse and compile failures are rethrown as IllegalStateException with the original
			// cause.
			throw new IllegalStateException("Compiling mapping failed.", e);
		}
	}

	private String getVariableExpression(Element mappingElement) {

		// Without an outputVariables element the result is "variables()", the same text produced
		// when no variable has a usable link.
		Element outputVariablesElement = XMLUtil.getChildElementByTagName(mappingElement, "outputVariables");
		if (outputVariablesElement == null) {
			return EMPTY_EXPRESSION;
		}

		StringBuilder r = new StringBuilder("variables(");
		boolean isFirst = true;

		for (Element outputVariableElement : XMLUtil.getChildElementsByTagName(outputVariablesElement, "outputVariable")) {
			if (getLinkElement(outputVariableElement, 0) != null &&
					canGetExpression(outputVariableElement, 0)) {

				// The flag puts commas only between written items, so skipped variables leave no
				// gaps. Example: variables a, b and c with b unlinked give
				// "variables(setVariable(ta,a,Ea),setVariable(tc,c,Ec))".
				if (isFirst == false) {
					r.append(',');
				}
				r.append("setVariable(" + outputVariableElement.getAttribute("type") + "," +
						outputVariableElement.getAttribute("name") + "," +
						getExpression(outputVariableElement, 0) + ")");
				isFirst = false;
			}
		}

		r.append(')');

		return r.toString();
	}

	@Override
	String getExpressionForInputElement(MapperCompilerContext compilerContext, Element inputElement) {

		String inputTag = inputElement.getTagName();

		if (inputTag.equals("element")) {
			String type = inputElement.getAttribute("type");
			String adapterName = compilerContext.getAdapterNameByInputElement(inputElement);
			String propertyName = compilerContext.getDocumentPropertyNameByInputElement(inputElement);
			// Element inputs read their text node and carry a type, giving for example
			// document(A,P,path/text(),type); attribute inputs use the path alone and have no
			// type.
			return "document(" + adapterName + "," + propertyName + "," + InputElementUtil.toSimplePath(inputElement) + "/text()," + type + ")";

		} else if (inputTag.equals("attribute")) {
			String adapterName = compilerContext.getAdapterNameByInputElement(inputElement);
			String propertyName = compilerContext.getDocumentPropertyNameByInputElement(inputElement);
			return "document(" + adapterName + "," + propertyName + "," + InputElementUtil.toSimplePath(inputElement) + ")";

		} else {
			throw new IllegalStateException("Compiling input element failed. (inputTag = " + inputTag + ")");
		}
	}

	@Override
	String getPathForInputElement(MapperCompilerContext compilerContext, Element inputElement) {

		String inputTag = inputElement.getTagName();

		if (inputTag.equals("element")) {
			return InputElementUtil.toSimplePath(inputElement);

		} else if (inputTag.equals("attribute")) {
			Element parent = (Element) inputElement.getParentNode();
			// An attribute's path is its parent element's path plus the attribute's own step,
			// joined with "/".
			return InputElementUtil.toSimplePath(parent) + "/" + InputElementUtil.toStep(inputElement);

		} else {
			throw new IllegalStateException("Compiling input element failed. (inputTag = " + inputTag + ")");
		}
	}
}
