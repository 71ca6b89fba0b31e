/*
 * Builds the text of an XSLT 1.0 stylesheet from a mapping's input and output trees. While the
 * output root generates content, icons call back into the compiler. They write lines into the
 * shared main Content buffer, request named Template buffers, register namespaces, xsl:param
 * values and XSLT parameters, and ask for fresh variable names or the $apos/$quot helpers. Once
 * content generation finishes, generateXSLTImpl assembles, in order, the header, namespace
 * declarations, helper variables, params, the main templates and the named templates.
 */
package com.zenlatix.ds.mapper.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XSLTCompiler {

	private static final String LINE_SEPARATOR = "\n";
	private static final String INDENT =  "  ";

	private String encoding = "UTF-8";

	private Content content = new Content();
	private List parameters = new ArrayList();
	private List templates = new ArrayList();
	private List namespaces = new ArrayList();
	private boolean useAposVariable = false;
	private boolean useQuotVariable = false;
	private int variableCount = 0;
	private int dataCount = 0;

	private List xsltParameters = new ArrayList();

	private boolean outputXSLTParameter;

	public XSLTCompiler() {
		super();
	}

	public final String generateXSLT(XSLTMapping mapping) throws MappingException {
		// The flag stays set after the call returns and changes only on the next generate call.
		outputXSLTParameter = false;
		return generateXSLTImpl(mapping);
	}

	public final String generateXSLTWithXSLTParameter(XSLTMapping mapping) throws MappingException {
		outputXSLTParameter = true;
		return generateXSLTImpl(mapping);
	}

	boolean isOutputXSLTParameter() {
		return outputXSLTParameter;
	}

	/**
	 * Namespace registration must happen before generateContent. Icons add namespaces, params and
	 * templates while generating, and everything registered is written into the header and trailer
	 * assembled afterwards.
	 */
	private String generateXSLTImpl(XSLTMapping mapping) throws MappingException {
		initialize();

		// Registered before content generation, so the zenlatix prefix is always the first
		// declaration and the first entry in exclude-result-prefixes.
		registerNamespaceDeclaration("zenlatix", XSLTConstants.ZENLATIX_EXTENSION_XMLNS);

		generateContent(mapping);

		StringBuffer result = new StringBuffer();

		result.append("<?xml version=" + "\"" + "1.0" + "\"" + " encoding=\"" + encoding + "\"" + "?>" + LINE_SEPARATOR);
		result.append("<xsl:stylesheet version=" + "\"" + "1.0" + "\"" + " ");
		result.append("xmlns:xsl=" + "\"" + "http://www.w3.org/1999/XSL/Transform" + "\"");
		// Each prefix is appended with a leading space; substring(1) below drops the first one,
		// e.g. " zenlatix x" becomes "zenlatix x".
		String excludeResultPrefixes = "";
		for (Iterator iterator = namespaces.iterator(); iterator.hasNext();) {
			NamespaceDeclaration namespaceDeclaration = (NamespaceDeclaration) iterator.next();
			result.append(" xmlns:" + namespaceDeclaration.getPrefix() + "=\"" + namespaceDeclaration.getURI() + "\"");
			excludeResultPrefixes += " " + namespaceDeclaration.getPrefix();
		}
		// The guard keeps substring(1) off an empty string, which would throw; with zenlatix
		// registered above, the list is non-empty here.
		if (0 < namespaces.size()) result.append(" exclude-result-prefixes=\"" + excludeResultPrefixes.substring(1) + "\"");
		result.append(">" + LINE_SEPARATOR);


		// These are emitted only if some icon called useAposVariable or useQuotVariable. XPath 1.0
		// string literals cannot contain their own delimiter, so these variables let expressions
		// refer to a lone quote character.
		if (useAposVariable) result.append("<xsl:variable name=\"apos\" select='\"&apos;\"'/>" + LINE_SEPARATOR);
		if (useQuotVariable) result.append("<xsl:variable name=\"quot\" select=\"'&quot;'\"/>" + LINE_SEPARATOR);

		for (Iterator p = parameters.iterator(); p.hasNext();) {
			Parameter parameter = (Parameter) p.next();
			// Each registered parameter becomes a top-level xsl:param whose default is element
			// text rather than a select expression, after passing through
			// Utilities.replaceStandardEntityReference.
			result.append("<xsl:param name=\""
					+ parameter.getName()
					+ "\">"
					+ Utilities.replaceStandardEntityReference(parameter.getDefaultValue())
					+ "</xsl:param>"
					+ LINE_SEPARATOR);
		}

		result.append("<xsl:output method=\"xml\"/>" + LINE_SEPARATOR);

		result.append(content.toString());

		// Named templates follow the main ones, in the order getTemplate first created them;
		// append(Object) joins each buffer through Content.toString.
		for (Iterator iterator = templates.iterator(); iterator.hasNext();) {
			Template template = (Template) iterator.next();
			result.append(template.getContent());
		}

		result.append("</xsl:stylesheet>" + LINE_SEPARATOR);

		return result.toString();
	}

	/**
	 * Writes a root template that applies templates to the input root's step, then a template
	 * matching that same step, inside which the output root generates its content one indent level
	 * deeper. Both roots must be non-null, and they must be an ElementInputIcon and an
	 * ElementOutputIcon, or the casts fail.
	 */
	private void generateContent(XSLTMapping mapping) throws MappingException {
		Content content = getContent();

		content.println("<xsl:template match=" + "\"" + "/" + "\"" + ">");
		content.incrementIndent();

		content.println("<xsl:apply-templates select=\"" + ((ElementInputIcon) mapping.getInputData().getRoot()).toStep() + "\"/>" );

		content.decrementIndent();
		content.println("</xsl:template>");

		content.println("<xsl:template match=\"" + ((ElementInputIcon) mapping.getInputData().getRoot()).toStep() + "\">");
		content.incrementIndent();

		((ElementOutputIcon) mapping.getOutputData().getRoot()).generateContent(
				content,
				this,
				(ElementInputIcon) mapping.getInputData().getRoot(),
				(ElementOutputIcon) mapping.getOutputData().getRoot());

		content.decrementIndent();
		content.println("</xsl:template>");
	}

	/**
	 * Resets only the main buffer and the three lists. The apos/quot flags, the variable and data
	 * counters and the collected XSLT parameters carry over into a later run on the same instance.
	 */
	private void initialize() {
		content.initialize();
		parameters.clear();
		templates.clear();
		namespaces.clear();
	}

	Content getContent() {
		return content;
	}

	boolean containsTemplate(String name) {
		for (Iterator iterator = templates.iterator(); iterator.hasNext();) {
			Template template = (Template) iterator.next();
			if (name.equals(template.getName())) return true;
		}
		return false;
	}

	/**
	 * Looks up a template by name with a linear search. An unknown name creates and appends an
	 * empty template, so later callers asking for the same name get the same buffer.
	 */
	Template getTemplate(String name) {
		for (Iterator iterator = templates.iterator(); iterator.hasNext();) {
			Template template = (Template) iterator.next();
			if (name.equals(template.getName())) return template;
		}
		Template template = new Template(name);
		templates.add(template);
		return template;
	}

	/**
	 * An entry is skipped only when both prefix and URI match an existing one; the same prefix
	 * with another URI is added as a second declaration.
	 */
	void registerNamespaceDeclaration(String prefix, String uri) {
		for (Iterator iterator = namespaces.iterator(); iterator.hasNext();) {
			final NamespaceDeclaration namespaceDeclaration = (NamespaceDeclaration) iterator.next();
			if (namespaceDeclaration.getURI().equals(uri) && namespaceDeclaration.getPrefix().equals(prefix)) return;
		}
		namespaces.add(new NamespaceDeclaration(prefix, uri));
	}

	/**
	 * Buffer of output fragments in which each list entry holds one line. An entry without a
	 * trailing newline is still open, and later prints join it.
	 */
	class Text {
		private String indent = "";
		private List content = new ArrayList();

		Text() {
		}

		void initialize() {
			indent = "";
			content = new ArrayList();
		}

		public void incrementIndent() {
			indent += INDENT;
		}

		public void decrementIndent() {
			// Removes one INDENT step; at zero indent it does nothing, so extra decrements cannot
			// go below empty.
			if (!"".equals(indent)) indent = indent.substring(INDENT.length());
		}

		public void println(String string) {
			printImpl(content, indent, string, LINE_SEPARATOR);
		}

		public void print(String string) {
			printImpl(content, indent, string, "");
		}

		/**
		 * Glues a string onto the last entry with no indent, first stripping that entry's newline
		 * so the line is reopened. For example, last entry "  <b>\n" and string "v" give "  <b>v",
		 * and the next println completes that line.
		 */
		public void printAsContent(String string) {
			if (content.isEmpty()) {
				content.add(string);
				return;
			}
			int lastIndex = content.size() - 1;
			String lastString = "" + content.get(lastIndex);
			if (lastString.endsWith(LINE_SEPARATOR)) {
				content.set(lastIndex, lastString.substring(0, lastString.length() - LINE_SEPARATOR.length()) + string);
			}else {
				content.set(lastIndex, lastString + string);
			}
		}

		/**
		 * Indent is applied only when a new entry starts, that is, when the buffer is empty or its
		 * last entry ended with a newline; otherwise the text joins the open line. For example,
		 * with indent "  ", print("<a>") followed by println("x") gives the single entry "
		 * <a>x\n".
		 */
		private void printImpl(List content, String indent, String string, String separator) {
			if (content.isEmpty()) {
				content.add(indent + string + separator);
				return;
			}
			int lastIndex = content.size() - 1;
			String lastString = "" + content.get(lastIndex);
			if (lastString.endsWith(LINE_SEPARATOR)) {
				content.add(indent + string + separator);
			}else {
				content.set(lastIndex, lastString + string + separator);
			}
		}

		@Override
		public final String toString() {
			StringBuffer result = new StringBuffer();
			for (Iterator iterator = content.iterator(); iterator.hasNext();) {
				result.append(iterator.next());
			}
			return result.toString();
		}

		public final void clear() {
			initialize();
		}

		public final boolean isEmpty() {
			return content.isEmpty();
		}

		public String getIndent() {
			return indent;
		}

		public void setIndent(String indent) {
			this.indent = indent;
		}
	}

	public final class Content extends Text {
		public Content() {
			super();
		}

		/**
		 * Writes the icon's comment as an XML comment line only when it is not the empty string.
		 */
		public void printXmlComment(IMapperIcon icon) {
			if (!"".equals(icon.getComment())) {
				super.println("<!-- " + icon.getComment() + " -->");
			}
		}
	}

	/**
	 * Named secondary output buffer that the compiler emits after the main templates.
	 */
	public final class Template {
		private String name;
		private Content content = new Content();

		Template(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Content getContent() {
			return content;
		}
	}

	private final class NamespaceDeclaration {
		private String prefix;
		private String uri;
		NamespaceDeclaration(String prefix, String uri) {
			this.prefix = prefix;
			this.uri = uri;
		}
		String getPrefix() {
			return this.prefix;
		}
		String getURI() {
			return this.uri;
		}
	}

	/**
	 * Registering the same name with an equal default does nothing; the same name with a different
	 * default throws IllegalStateException.
	 */
	void registerParameter(String name, String defaultValueValue) {
		for (Iterator p = parameters.iterator(); p.hasNext();) {
			Parameter parameter = (Parameter) p.next();
			if (parameter.getName().equals(name)) {
				if (parameter.getDefaultValue().equals(defaultValueValue)) {
					return;
				}else {
					throw new IllegalStateException("should not reach here.");
				}
			}
		}
		parameters.add(new Parameter(name, defaultValueValue));
	}

	private final class Parameter {
		private final String name;
		private final String defaultValue;

		private Parameter(String name, String defaultValue) {
			super();
			this.name = name;
			this.defaultValue = defaultValue;
		}

		private String getName() {
			return name;
		}

		private String getDefaultValue() {
			return defaultValue;
		}
	}

	/**
	 * Marks the $apos declaration for the header and returns the reference to insert into an XPath
	 * expression.
	 */
	String useAposVariable() {
		useAposVariable = true;
		return "$apos";
	}

	String useQuotVariable() {
		useQuotVariable = true;
		return "$quot";
	}

	/**
	 * Yields variable0, variable1 and so on per instance, so names stay unique within one
	 * stylesheet.
	 */
	String createNewVariableName() {
		return "variable" + variableCount++;
	}

	String createNewDataName() {
		return "data" + dataCount++;
	}

	/**
	 * The two arrays are parallel by index, so parameterDefaultValues must be at least as long as
	 * parameterNames. A name seen before, in this call or an earlier one, has the default appended
	 * to its existing XSLTParameter, duplicates included. A new name creates an entry at the end,
	 * which keeps first-registration order.
	 */
	void registerXSLTParameters(String[] parameterNames, String[] parameterDefaultValues) {
		nextName:
		for (int index = 0, length = parameterNames.length; index < length; index++) {
			String name = parameterNames[index];
			String defaultValue = parameterDefaultValues[index];

			for (int paramIndex = 0, paramLength = xsltParameters.size(); paramIndex < paramLength; paramIndex++) {
				XSLTParameter param = (XSLTParameter) xsltParameters.get(paramIndex);
				if (param.getName().equals(name)) {
					param.addDefaultValue(defaultValue);
					continue nextName;
				}
			}

			XSLTParameter param = new XSLTParameter(name);
			param.addDefaultValue(defaultValue);

			xsltParameters.add(param);
		}
	}

	/**
	 * Returns a new array in first-registration order.
	 */
	XSLTParameter[] getXSLTParameters() {
		return (XSLTParameter[]) xsltParameters.toArray(new XSLTParameter[0]);
	}

}
