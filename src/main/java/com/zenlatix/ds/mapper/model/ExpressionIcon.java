/*
 * Base for logic icons whose expression is printed into an xsl:value-of select. Custom
 * serialization writes the non-empty input links with their slot indices, then the output links.
 * It skips links from input XML icons and links to output XML icons. readObject reads them back in
 * the same order, and both steps are bypassed while copyStarted is set. Input-link checks reject
 * loop sources, and reject template expressions when this icon feeds a sort loop. getExpression
 * must be overridden by any subclass whose canGetExpression can be true.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ExpressionIcon extends LogicIcon {

	private int type = -1;

	ExpressionIcon(HandlerType[] inputHandlerTypes, HandlerType outputHandlerType) {
		super(inputHandlerTypes, outputHandlerType);
		init();
	}

	private void init() {
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();

		// readObject tests the same flag, so writer and reader must agree on it or the stream
		// falls out of step; readObject clears it afterwards.
		if (!copyStarted) {
			// Keep it at the END of writeObject(ObjectOutputStream) method.
			Link[] links = getInputLinks();
			{ // #get expressionCount
				// The count must equal the number of links written below, so both loops apply the
				// same skip rules; a mismatch makes readObject misread the stream.
				int count = 0;
				for (Link link : links) {
					if (link == null) {
						continue;
					}
					if (link.getSource() instanceof IInputXMLIcon) {
						// ignore
						continue;
					}
					count++;
				}
				out.writeInt(count);
			}
			{ // #write each Link
				for (int i = 0, length = links.length; i < length; i++) {
					Link link = links[i];
					if (link == null) {
						continue;
					}
					if (link.getSource() instanceof IInputXMLIcon) {
						// ignore
						continue;
					}
					// The slot index precedes each link so it returns to the same slot. For
					// example, slots [null, X, Y] where Y comes from an input XML icon write count
					// 1, then 1 and X.
					out.writeInt(i);
					out.writeObject(link);
				}
			}
			Link[] outputLinks = getOutputLinks();
			{ // #get outputCount
				int count = 0;
				for (Link link : outputLinks) {
					if (link == null) {
						continue;
					}
					if (link.getTarget() instanceof IOutputXMLIcon) {
						// ignore
						continue;
					}
					count++;
				}
				out.writeInt(count);
			}
			{ // #write each Link
				for (Link link : outputLinks) {
					if (link == null) {
						continue;
					}
					if (link.getTarget() instanceof IOutputXMLIcon) {
						// ignore
						continue;
					}
					out.writeObject(link);
				}
			}
		}
	}

	/**
	 * Reads in exactly the written order: the input count, then index-and-link pairs put back with
	 * setInputLink, then the output count and links appended with addOutputLink. copyStarted is
	 * cleared whichever branch runs.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();

		init();

		if (!copyStarted) {
			{
				// Keep it at the START of readObject(ObjectInputStream) method.
				int length = in.readInt();
				for (int i = 0; i < length; i++) {
					int index = in.readInt();
					Link link = (Link) in.readObject();
					setInputLink(index, link);
				}
			}
			{ // #for each Link
				int length = in.readInt();
				for (int i = 0; i < length; i++) {
					Link link = (Link) in.readObject();
					addOutputLink(link);
				}
			}
		}
		copyStarted = false;
	}

	@Override
	public Status canSetInputLink(IMapperIcon fromIcon, int toIndex) {
		// A template-expression source is refused only when this icon leads to a sort loop through
		// a chain of expressions. Loop sources are refused in every case, and anything else goes
		// to the superclass check.
		if (isUsedAsSortKey()
				&& fromIcon instanceof ExpressionIcon
				&& ((ExpressionIcon) fromIcon).isTemplateExpression()) {
			// 当該LogicがソートキーとなるLogicの接続に含まれる場合、直結できないインタフェースを
			// つなぐことを禁止する。
			return new Status(Status.ERROR, Res
					.getString(LocalKeys.ERROR_LINK_DO_NOT_CONTAIN_INVALID_SORT_KEY_LOGIC));
		}
		if (fromIcon instanceof LoopIcon) {
			return new Status(Status.ERROR, Res
					.getString(LocalKeys.ERROR_LOGIC_CAN_NOT_BE_LINKED_FROM_LOOP_LOGIC));
		}
		return super.canSetInputLink(fromIcon, toIndex);
	}

	private boolean isUsedAsSortKey() {
		return isUsedAsSortKey(this);
	}

	/**
	 * Recurses only through ExpressionIcon targets. A sort loop target is reached only through its
	 * key inputs and returns true; any other target ends that branch and returns false.
	 */
	private boolean isUsedAsSortKey(IMapperIcon icon) {
		if (icon instanceof SortLoopIcon || icon instanceof DoubleSortLoopIcon) {
			return true;
		}
		if (icon instanceof ExpressionIcon) {
			ExpressionIcon expression = (ExpressionIcon) icon;
			for (Link link : expression.getOutputLinks()) {
				if (link.getTarget() != null
						&& isUsedAsSortKey(link.getTarget())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * これを含むExpressionから辿るときにElementInputIconを直接行き来することがあるか否か （接続においてCurrentNode-⇔I/Oであればtrue、CurrentNode-〇-⇔I/Oであれば false）
	 */
	boolean isTemplateExpression() {
		// In this class a true result only propagates: it is returned when some non-empty slot's
		// source is an ExpressionIcon reporting true, so true must originate in an override.
		for (Link link : getInputLinks()) {
			if (link == null) {
				continue;
			}
			IMapperIcon source = link.getSource();
			if (source instanceof ExpressionIcon
					&& ((ExpressionIcon) source).isTemplateExpression()) {
				return true;
			}
		}
		return false;
	}

	@Override
	boolean canGenerateContent() {
		return canGetExpression();
	}

	@Override
	void generateContent(XSLTCompiler generator, final XSLTCompiler.Content content,
			ElementInputIcon current, ElementOutputIcon element)
			throws MappingException {
		// The comment is printed before the value-of line, and the expression goes unescaped
		// between the select attribute's double quotes.
		content
				.println("<xsl:value-of select=\""
						+ getExpressionWithGeneratingComment(generator,
								current, element) + "\"/>");
	}

	final void generateComment(XSLTCompiler.Content content) {
		content.printXmlComment(this);
	}

	public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return canGetExpression();
	}	
	
	final String getExpressionWithGeneratingComment(XSLTCompiler generator,
			ElementInputIcon current, ElementOutputIcon element)
			throws MappingException {
		generateComment(generator.getContent());
		return getExpression(generator, current, element);
	}

	String getExpression(XSLTCompiler generator, ElementInputIcon current,
			ElementOutputIcon element) throws MappingException {
		// canGetExpression が true であるときは、 このメソッドが オーバライドされていないと
		// 論理不整合があることを意味する。
		throw new CompilerException(this);
	}

	final boolean canGenerateContentByInputLink(int inputLinkIndex) {
		return canGetExpressionByInputLink(inputLinkIndex);
	}

	final void generateContentByInputLink(XSLTCompiler generator,
			final XSLTCompiler.Content content, ElementInputIcon current,
			ElementOutputIcon element, int inputLinkIndex)
			throws MappingException {
		// The index must lie within the input link array, and an empty slot produces nothing.
		// Expression sources write content only if they can, while element and attribute inputs
		// always write theirs. Any other source type throws IllegalStateException.
		Link link = getInputLinks()[inputLinkIndex];
		if (link == null) {
			return;
		}
		IMapperIcon source = link.getSource();
		if (source instanceof ExpressionIcon) {
			ExpressionIcon expressionIcon = (ExpressionIcon) source;
			if (expressionIcon.canGenerateContent()) {
				// シンボルなどから接続が連続している場合
				expressionIcon.generateContent(generator, content, current,
						element);
			}
		} else if (source instanceof ElementInputIcon) {
			ElementInputIcon elementInputIcon = (ElementInputIcon) source;
			elementInputIcon
					.generateContent(generator, content, current, element);
		} else if (source instanceof AttributeInputIcon) {
			AttributeInputIcon attributeInputIcon = (AttributeInputIcon) source;
			attributeInputIcon
					.generateContent(generator, content, current, element);
		} else {
			throw new IllegalStateException("not implemented.");
		}
	}

}
