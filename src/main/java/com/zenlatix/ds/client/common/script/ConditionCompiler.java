package com.zenlatix.ds.client.common.script;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A condition of a script (of a branch or a conditional loop) made of {@link SubConditionCompiler}s
 * in order, each joined to the one before by "and" or "or" and opened or closed by
 * parentheses. It gives the body of the evaluation method the script compiler generates
 * ({@link #getCompiledString()}, a "return" of a boolean expression) with the variables it
 * takes ({@link #getArgs()}), the text shown to the user, and its saved form
 * ({@link #serialize()}, the model of the script's Conditional).
 */
public class ConditionCompiler extends ClientContainerModel {

	/**
	 * The saved forms use these names, so renaming one stops earlier saved conditions from being
	 * read.
	 */
	private static final String ELEMENT_CONDITION = "condition"; //$NON-NLS-1$
	private static final String ELEMENT_SUB_CONDITION = "subCondition"; //$NON-NLS-1$

	private final VariableContainer variableContainer;

	/**
	 * @param variableContainer the variables of the script the condition belongs to
	 */
	public ConditionCompiler(VariableContainer variableContainer) {
		// Deserialized sub conditions are built on this container.
		Assert.notNull(variableContainer, "VariableContainer"); //$NON-NLS-1$
		this.variableContainer = variableContainer;
	}

	/**
	 * Adds a sub condition at the end.
	 */
	public SubConditionCompiler addSubCompiler(SubConditionCompiler subCompiler) throws Exception {
		// Appends after the children counted by size().
		return addSubCompiler(size(), subCompiler);
	}

	/**
	 * Inserts a sub condition at the index.
	 */
	public SubConditionCompiler addSubCompiler(int index, SubConditionCompiler subCompiler) throws Exception {
		Assert.notNull(subCompiler, "SubConditionCompiler"); //$NON-NLS-1$
		add(index, subCompiler);
		return subCompiler;
	}

	/**
	 * Returns the sub conditions in order.
	 */
	public SubConditionCompiler[] getSubConditionCompilers() {
		return getChildren(SubConditionCompiler.class);
	}

	/**
	 * Returns the sub condition at index, or null if index is past the last one.
	 */
	public SubConditionCompiler getSubConditionCompiler(int index) {
		SubConditionCompiler[] subCompilers = getSubConditionCompilers();
		// Only an index past the end gives null; a negative index throws
		// ArrayIndexOutOfBoundsException.
		return index < subCompilers.length ? subCompilers[index] : null;
	}

	/**
	 * Returns the variables the compiled expression takes: argument name to variable name (or
	 * "component:variable"), for all sub conditions.
	 */
	public Properties getArgs() throws Exception {
		Properties args = new Properties();
		for (SubConditionCompiler subCompiler : getSubConditionCompilers()) {
			// putAll overwrites, so when two sub conditions use the same argument name the later
			// one's variable wins.
			args.putAll(subCompiler.getArgs());
		}
		return args;
	}

	/**
	 * Returns the body of the evaluation method: "return" and the sub conditions' expressions
	 * joined by && and ||, with their parentheses; a condition without sub conditions returns
	 * false. The arguments are those of {@link #getArgs()}.
	 */
	public String getCompiledString() {
		SubConditionCompiler[] subCompilers = getSubConditionCompilers();
		if (subCompilers.length == 0) {
			return "return false;"; //$NON-NLS-1$
		}
		// getArgs names the variables of the XPaths that the expressions refer to
		try {
			getArgs();
		} catch (Exception e) {
			// Wrapped because this method declares no checked exception.
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder("return "); //$NON-NLS-1$
		for (int i = 0; i < subCompilers.length; i++) {
			SubConditionCompiler subCompiler = subCompilers[i];
			if (i > 0) {
				// The first sub condition's and flag is never used. Java binds && tighter than ||,
				// so without parentheses A || B && C means A || (B && C).
				sb.append(subCompiler.isAnd() ? " && " : " || "); //$NON-NLS-1$ //$NON-NLS-2$
			}
			sb.append(toParentheses(subCompiler.getLeftParenthesis(), '('));
			// Each expression gets its own parentheses so operators inside it cannot bind with the
			// joining && or ||. For example, A, B (and, left "(") and C (or, right ")") compile
			// to: return (A) && ((B) || (C));
			sb.append('(').append(subCompiler.getCompiledString()).append(')');
			sb.append(toParentheses(subCompiler.getRightParenthesis(), ')'));
		}
		sb.append(';');
		return sb.toString();
	}

	/**
	 * Keeps only the parenthesis characters of the field, so nothing else reaches the code.
	 */
	private static String toParentheses(String value, char parenthesis) {
		// For example, "( (x" with '(' gives "((". Null gives "".
		StringBuilder sb = new StringBuilder();
		if (value != null) {
			for (char c : value.toCharArray()) {
				if (c == parenthesis) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the condition as shown to the user.
	 */
	public String getDisplayString() {
		StringBuilder sb = new StringBuilder();
		SubConditionCompiler[] subCompilers = getSubConditionCompilers();
		for (int i = 0; i < subCompilers.length; i++) {
			SubConditionCompiler subCompiler = subCompilers[i];
			if (i > 0) {
				sb.append(Messages.getString(subCompiler.isAnd() ? "ConditionCompiler.And" : "ConditionCompiler.Or")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Unlike the compiled form, each sub condition is not wrapped in its own parentheses
			// here.
			sb.append(toParentheses(subCompiler.getLeftParenthesis(), '('));
			sb.append(subCompiler.getDisplayString());
			sb.append(toParentheses(subCompiler.getRightParenthesis(), ')'));
		}
		return sb.toString();
	}

	/**
	 * Tells whether the stored code differs from what this condition compiles to now.
	 */
	public boolean needToRecompile(String compiledCode) throws Exception {
		// A null stored code always counts as needing a recompile.
		return !getCompiledString().equals(compiledCode);
	}

	/**
	 * Returns the saved form: an XML element "condition" with one "subCondition" element per
	 * sub condition, its fields as attributes.
	 */
	public String serialize() throws Exception {
		Document doc = XMLUtil.createDocument();
		Element root = XMLUtil.appendNewElement(doc, ELEMENT_CONDITION);
		for (SubConditionCompiler subCompiler : getSubConditionCompilers()) {
			Element e = XMLUtil.appendNewElement(root, ELEMENT_SUB_CONDITION);
			e.setAttribute("method", subCompiler.getMethod()); //$NON-NLS-1$
			e.setAttribute("target", subCompiler.getTarget()); //$NON-NLS-1$
			e.setAttribute("xpath", subCompiler.getXPath()); //$NON-NLS-1$
			e.setAttribute("startIndex", String.valueOf(subCompiler.getStartIndex())); //$NON-NLS-1$
			e.setAttribute("endIndex", String.valueOf(subCompiler.getEndIndex())); //$NON-NLS-1$
			e.setAttribute("relationExpr", subCompiler.getRelationExpr()); //$NON-NLS-1$
			e.setAttribute("compareTo", subCompiler.getCompareTo()); //$NON-NLS-1$
			e.setAttribute("leftParenthesis", subCompiler.getLeftParenthesis()); //$NON-NLS-1$
			e.setAttribute("rightParenthesis", subCompiler.getRightParenthesis()); //$NON-NLS-1$
			// Written for every sub condition, the first included, even though the compiled form
			// ignores it there.
			e.setAttribute("and", String.valueOf(subCompiler.isAnd())); //$NON-NLS-1$
		}
		return XMLUtil.toString(doc, "UTF-8"); //$NON-NLS-1$
	}

	/**
	 * Adds the sub conditions of a saved form (see {@link #serialize()}) after the present ones;
	 * null or empty adds none.
	 */
	public void deserialize(String serialized) throws Exception {
		// The present sub conditions are kept, so reading a saved form into a non-empty condition
		// appends to them.
		if (serialized == null || serialized.trim().length() == 0) {
			return;
		}
		Document doc = XMLUtil.parseString(serialized);
		// Only direct children named subCondition are read; the root element's name is not
		// checked.
		for (Element e : XMLUtil.getChildElementsByTagName(doc.getDocumentElement(), ELEMENT_SUB_CONDITION)) {
			SubConditionCompiler subCompiler = new SubConditionCompiler(variableContainer);
			subCompiler.setMethod(e.getAttribute("method")); //$NON-NLS-1$
			subCompiler.setTarget(e.getAttribute("target")); //$NON-NLS-1$
			subCompiler.setXPath(e.getAttribute("xpath")); //$NON-NLS-1$
			// The DOM gives "" for a missing attribute, so missing indexes take these defaults; a
			// non-numeric value throws NumberFormatException.
			subCompiler.setStartIndex(toInt(e.getAttribute("startIndex"), SubConditionCompiler.START_INDEX_FROM_FIRST)); //$NON-NLS-1$
			subCompiler.setEndIndex(toInt(e.getAttribute("endIndex"), SubConditionCompiler.END_INDEX_TO_LAST)); //$NON-NLS-1$
			subCompiler.setRelationExpr(e.getAttribute("relationExpr")); //$NON-NLS-1$
			subCompiler.setCompareTo(e.getAttribute("compareTo")); //$NON-NLS-1$
			subCompiler.setLeftParenthesis(e.getAttribute("leftParenthesis")); //$NON-NLS-1$
			subCompiler.setRightParenthesis(e.getAttribute("rightParenthesis")); //$NON-NLS-1$
			// A missing or unrecognized value gives false, so the sub condition joins with "or".
			subCompiler.setAnd(Boolean.parseBoolean(e.getAttribute("and"))); //$NON-NLS-1$
			addSubCompiler(subCompiler);
		}
	}

	private static int toInt(String s, int def) {
		return s == null || s.length() == 0 ? def : Integer.parseInt(s);
	}
}
