/*
 * Holds the per-compilation state that a MapperCompiler and its expression builders share: the
 * compiler, the model being compiled, two optional maps of input-handler results keyed by link id,
 * and a mutable compile mode that starts as NORMAL. Its lookups start from an icon element's
 * "links" child and take the link at a given position among that child's element children. From
 * there a lookup either answers from the input-handler maps or hands the link back to the compiler
 * for an expression or path. For adapter and property names, a link's id is resolved to a node
 * element through the compiler, and the code climbs to the nearest adapter, argument or input
 * element to read names from its attributes or from the model. Both maps stay null until their
 * setters run, and lookups then fall back to the compiler or to tag checks.
 */
package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.mapper.model.CompileMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Maintains context for {@link MapperCompiler}.
 */
public final class MapperCompilerContext {

	private final MapperCompiler compiler;
	private final IMapperCompileModel mapper;
	/**
	 * Maps a link id to whether an expression exists for it. It is null until
	 * setInputHandlerExpressionExistences runs, and while null every ref link is judged by its tag
	 * alone.
	 */
	private Map<String, Boolean> inputHandlerExpressionExistences;
	/**
	 * Maps a link id to a ready expression string. It is null until setInputHandlerExpressions
	 * runs, and while null every expression comes from the compiler.
	 */
	private Map<String, String> inputHandlerExpressions;
	/**
	 * Starts as NORMAL and keeps whatever was last set, so a caller that switches it for one
	 * expression has to restore it afterwards.
	 */
	private CompileMode compileMode = CompileMode.NORMAL;

	MapperCompilerContext(MapperCompiler compiler, IMapperCompileModel mapper) {

		this.compiler = compiler;
		this.mapper = mapper;
	}

	public MapperCompiler getCompiler() {

		return compiler;
	}

	public IMapperCompileModel getModel() {

		return mapper;
	}

	/**
	 * Returns false when the icon has no links child. A ref whose id is in the existences map
	 * returns the mapped flag, and any other link returns true unless its tag is "null". Example:
	 * with links holding ref id "a" and then a null element, and existences {a=false}, index 0
	 * gives false and index 1 gives false; with no map set, index 0 gives true.
	 */
	public boolean canGetExpressionByInputLink(Element iconElement, int inputLinkIndex) {

		Element linksElement = XMLUtil.getChildElementByTagName(iconElement, "links");
		if (linksElement == null) {
			return false;
		}

		// The index counts only element children, so whitespace text between links is skipped; an
		// index past the last link throws ArrayIndexOutOfBoundsException.
		Element element = getChildren(linksElement)[inputLinkIndex];
		if (isInputHanlderExpressionExistence(element)) {
			return this.inputHandlerExpressionExistences.get(element.getAttribute("id"));
		}

		return !element.getTagName().equals("null");
	}

	private boolean isInputHanlderExpressionExistence(Element element) {

		return element.getTagName().equals("ref") && this.inputHandlerExpressionExistences != null &&
				this.inputHandlerExpressionExistences.containsKey(element.getAttribute("id"));
	}

	/**
	 * A ref whose id is in the expressions map returns the stored string, and any other link is
	 * compiled by the compiler with this context. The icon must have a links child here.
	 */
	public String getExpressionForFileOptimizerByInputLink(Element iconElement, int inputLinkIndex) {

		Element element = getChildren(XMLUtil.getChildElementByTagName(iconElement, "links"))[inputLinkIndex];
		if (isInputHanlderExpression(element)) {
			return this.inputHandlerExpressions.get(element.getAttribute("id"));
		} else {
			return this.compiler.getExpression(this, element);
		}
	}

	private boolean isInputHanlderExpression(Element element) {

		return element.getTagName().equals("ref") && this.inputHandlerExpressions != null &&
				this.inputHandlerExpressions.containsKey(element.getAttribute("id"));
	}

	public String getAdapterNameByInputLink(Element iconElement, int inputLinkIndex) {

		Element dataElement = getDataElementByInputLink(iconElement, inputLinkIndex);
		return getAdapternameByDataElement(dataElement);
	}

	public String getAdapterNameByInputElement(Element inputElement) {

		Element dataElement = getDataElementByInputElement(inputElement);
		return getAdapternameByDataElement(dataElement);
	}

	/**
	 * Chooses by the data element's tag: adapter gives its adapterName attribute, argument gives
	 * its argumentName attribute, and input gives the model's adapter name; any other tag throws
	 * IllegalStateException.
	 */
	private String getAdapternameByDataElement(Element dataElement) {

		if ("adapter".equals(dataElement.getTagName())) {
			return dataElement.getAttribute("adapterName");

		} else if ("argument".equals(dataElement.getTagName())) {
			return dataElement.getAttribute("argumentName");

		} else if ("input".equals(dataElement.getTagName())) {
			// The model names the source of its input data flow (a Start argument by its output
			// key, any other source by itself).
			return this.mapper.getAdapterName();

		} else {
			throw new IllegalStateException("dataElement name is illegal. (dataElement = " + dataElement.getTagName() + ")");
		}
	}

	public String getDocumentPropertyNameByInputLink(Element iconElement, int inputLinkIndex) {

		Element dataElement = getDataElementByInputLink(iconElement, inputLinkIndex);
		return getDocumentPropertyNameByDataElement(dataElement);
	}

	public String getDocumentPropertyNameByInputElement(Element iconElement) {

		Element dataElement = getDataElementByInputElement(iconElement);
		return getDocumentPropertyNameByDataElement(dataElement);
	}

	/**
	 * Mirrors the adapter-name choice: adapter gives documentPropertyName, argument always gives
	 * an empty string, and input defers to the model.
	 */
	private String getDocumentPropertyNameByDataElement(Element dataElement) {

		if ("adapter".equals(dataElement.getTagName())) {
			return dataElement.getAttribute("documentPropertyName");

		} else if ("argument".equals(dataElement.getTagName())) {
			return "";

		} else if ("input".equals(dataElement.getTagName())) {
			// "" for a Start argument, else the output key of the input data flow's source.
			return this.mapper.getDocumentPropertyName();
		} else {
			throw new IllegalStateException("dataElement name is illegal. (dataElement = " + dataElement.getTagName() + ")");
		}
	}

	/**
	 * The compiler resolves the link's id to an icon element and then builds the path from that
	 * element with this context.
	 */
	public String getPathForFileOptimizerByInputLink(Element iconElement, int inputLinkIndex) {

		Element element = getChildren(XMLUtil.getChildElementByTagName(iconElement, "links"))[inputLinkIndex];
		Element inputElement = this.compiler.getIconElement(element.getAttribute("id"));
		return this.compiler.getPathForInputElement(this, inputElement);
	}

	private Element getDataElementByInputLink(Element iconElement, int inputLinkIndex) {

		Element refElement = getChildren(XMLUtil.getChildElementByTagName(iconElement, "links"))[inputLinkIndex];
		Element nodeElement = this.compiler.getIconElement(refElement.getAttribute("id"));
		return getDataElementByInputElement(nodeElement);
	}

	/**
	 * Checks the element itself before its ancestors, so a data element passed in is returned
	 * unchanged; a null argument returns null.
	 */
	private Element getDataElementByInputElement(Element inputElement) {

		while (inputElement != null && !isDataElement(inputElement)) {
			inputElement = (Element) inputElement.getParentNode();
		}
		return inputElement;
	}

	private boolean isDataElement(Element nodeElement) {

		return nodeElement.getTagName().equals("adapter") ||
				nodeElement.getTagName().equals("argument") ||
				nodeElement.getTagName().equals("input");
	}

	/**
	 * Collects only element children, in document order; text, comment and other node kinds are
	 * dropped.
	 */
	private Element[] getChildren(Element element) {

		java.util.List<Element> r = new ArrayList<Element>();

		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
			if (node.getNodeType() == Node.ELEMENT_NODE)
				r.add((Element) node);

		return r.toArray(new Element[0]);
	}

	public void setInputHandlerExpressionExistences(Map<String, Boolean> existences) {

		// Null is rejected, so once set, the map cannot be cleared through this setter.
		Assert.notNull(existences, "existences");
		this.inputHandlerExpressionExistences = existences;
	}

	public void setInputHandlerExpressions(Map<String, String> expressions) {

		Assert.notNull(expressions, "expressions");
		this.inputHandlerExpressions = expressions;
	}

	public CompileMode getCompileMode() {

		return this.compileMode;
	}

	public void setCompileMode(CompileMode compileMode) {

		this.compileMode = compileMode;
	}
}
