/*
 * Models a loop that repeats over an input element and sorts the repetitions by a primary key and
 * a secondary key, storing each key's data type and direction as integer fields. generateContent
 * writes an xsl:for-each over the input element's path, adds an xsl:sort for the primary key and
 * then for the secondary key when each is available, and lets the output element write the loop
 * body. getExpressionForXML2XMLOptimizer describes the same loop as a doubleSort(...) string built
 * from the label arrays. canSetInputLink rejects template expressions on the two key links. The
 * setters check their ranges, which keeps the stored values valid as indexes into the label
 * arrays.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.IntField;

public final class DoubleSortLoopIcon extends LoopIcon {
	public static final String FIELD_SORT_TYPE = "sortType";// NON-NLS-1
	public static final String FIELD_SORT_ORDER = "order";// NON-NLS-1
	public static final String FIELD_SUB_SORT_TYPE = "subSortType";// NON-NLS-1
	public static final String FIELD_SUB_SORT_ORDER = "subOrder";// NON-NLS-1

	public static final int TYPE_TEXT_LOWER_FIRST = 0;
	public static final int TYPE_TEXT_UPPER_FIRST = 1;
	public static final int TYPE_NUMBER = 2;
	public static final int ORDER_ASCENDING = 0;
	public static final int ORDER_DESCENDING = 1;

	/**
	 * Indexed directly by the TYPE_ constants (0 to 2), so the order of the entries must match
	 * them; ORDER_LABELS is indexed the same way by the ORDER_ constants.
	 */
	public static final String[] TYPE_LABELS = { "lower first", // NON-NLS-1
			"upper first", // NON-NLS-1
			"number" // NON-NLS-1
	};
	public static final String[] ORDER_LABELS = { "ascending", // NON-NLS-1
			"descending" // NON-NLS-1
	};

	private IntField sortType = addField(new IntField(FIELD_SORT_TYPE, TYPE_TEXT_LOWER_FIRST));
	private IntField order = addField(new IntField(FIELD_SORT_ORDER, ORDER_ASCENDING)); // 0:asc
																									// 1:desc
	private IntField subSortType = addField(new IntField(FIELD_SUB_SORT_TYPE, TYPE_TEXT_LOWER_FIRST));
	private IntField subOrder = addField(new IntField(FIELD_SUB_SORT_ORDER, ORDER_ASCENDING)); // 0:asc
																											// 1:desc

	public DoubleSortLoopIcon() {
		// Link 0 carries the loop source and links 1 and 2 carry the primary and secondary keys,
		// which is why getExpressionForXML2XMLOptimizer reads getInputLinks()[1] and [2] and
		// canSetInputLink checks those indexes.
		super(new HandlerType[] { HandlerType.LOOP, HandlerType.STRING, HandlerType.STRING });
	}

	/**
	 * change sort type.
	 */
	public void setSortType(final int type) {
		// Accepts only 0 to 2, so TYPE_LABELS[getSortType()] cannot go out of bounds.
		Assert.isTrue(TYPE_TEXT_LOWER_FIRST <= type && type <= TYPE_NUMBER, "type");

		this.sortType.setValue(type);
	}

	/**
	 * @returns current sort type.
	 */
	public int getSortType() {
		return sortType.getValue();
	}

	/**
	 * change sort order.
	 */
	public void setOrder(final int order) {
		Assert.isTrue(ORDER_ASCENDING <= order && order <= ORDER_DESCENDING, "order");
		this.order.setValue(order);
	}

	/**
	 * @returns current sort order.
	 */
	public int getOrder() {
		return order.getValue();
	}

	/**
	 * change sort type for sub key.
	 */
	public void setSubSortType(final int type) {
		Assert.isTrue(TYPE_TEXT_LOWER_FIRST <= type && type <= TYPE_NUMBER, "type");

		this.subSortType.setValue(type);
	}

	/**
	 * @returns current sort type for sub key.
	 */
	public int getSubSortType() {
		return subSortType.getValue();
	}

	/**
	 * change sort order for sub key.
	 */
	public void setSubOrder(final int order) {
		Assert.isTrue(ORDER_ASCENDING <= order && order <= ORDER_DESCENDING, "order");
		this.subOrder.setValue(order);
	}

	/**
	 * @returns current sort order for sub key.
	 */
	public int getSubOrder() {
		return subOrder.getValue();
	}

	@Override
	void generateContent(XSLTCompiler generator, XSLTCompiler.Content content, ElementInputIcon current,
			ElementOutputIcon element) throws MappingException {

		ElementInputIcon inputElement = getInputElement();
		// Without a linked input element no loop is written, and the output element writes its
		// content once in the current context.
		if (inputElement == null) {
			element.generateContent(content, generator, current, element);
		} else {
			String path = inputElement.toSimplePath(current);

			if (canGetConditionExpression()) {
				if (conditionIsTemplateExpression()) {
					throw new IllegalStateException("not implemented.");
				}

				String condition = toConditionExpression(inputElement, generator, element);
				String opt = "";
				// Example: a number key sorted descending gives opt = data-type="number"
				// order="descending" with a trailing space. A case-order attribute is added only
				// for the two text types.
				if (getSortType() == TYPE_NUMBER) {
					opt += "data-type=\"number\" ";
				}
				if (getOrder() == ORDER_DESCENDING) {
					opt += "order=\"descending\" ";
				}
				if (getSortType() == TYPE_TEXT_LOWER_FIRST) {
					opt += "case-order=\"lower-first\" ";
				} else if (getSortType() == TYPE_TEXT_UPPER_FIRST) {
					opt += "case-order=\"upper-first\" ";
				}

				if (!"".equals(opt)) {
					// The leading space separates the attributes from the closing quote of select;
					// the trailing space stays, giving for example <xsl:sort select="k"
					// order="descending" case-order="lower-first" />.
					opt = " " + opt;
				}

				content.println("<xsl:for-each select=\"" + path + "\">");
				content.incrementIndent();
				// XSLT requires xsl:sort to come first inside xsl:for-each, so both sorts are
				// printed before any body content.
				content.println("<xsl:sort select=\"" + condition + "\"" + opt + "/>");

				if (canGetSubConditionExpression()) {
					if (subConditionIsTemplateExpression()) {
						throw new IllegalStateException("not implemented.");
					}

					String subCondition = toSubConditionExpression(inputElement, generator, element);
					String subOpt = "";
					if (getSubSortType() == TYPE_NUMBER) {
						subOpt += "data-type=\"number\" ";
					}
					if (getSubOrder() == ORDER_DESCENDING) {
						subOpt += "order=\"descending\" ";
					}
					if (getSubSortType() == TYPE_TEXT_LOWER_FIRST) {
						subOpt += "case-order=\"lower-first\" ";
					} else if (getSubSortType() == TYPE_TEXT_UPPER_FIRST) {
						subOpt += "case-order=\"upper-first\" ";
					}

					if (!"".equals(subOpt)) {
						subOpt = " " + subOpt;
					}

					content.println("<xsl:sort select=\"" + subCondition + "\"" + subOpt + "/>");
				}

				// The body is generated with inputElement as its context, because inside the
				// for-each the context is each matched input node.
				element.generateContent(content, generator, inputElement, element);

				content.decrementIndent();
				content.println("</xsl:for-each>");

			} else {

				// Without a primary key the loop is left unsorted, and any secondary key is
				// ignored.
				content.println("<xsl:for-each select=\"" + path + "\">");
				content.incrementIndent();

				element.generateContent(content, generator, inputElement, element);

				content.decrementIndent();
				content.println("</xsl:for-each>");
			}
		}
	}

	@Override
	public Status canSetInputLink(final IMapperIcon fromIcon, final int toIndex) {
		// Key links must not come from template expressions; blocking them here matches the
		// not-implemented exceptions in generateContent.
		if (((toIndex == 1) || (toIndex == 2)) && (fromIcon instanceof ExpressionIcon)
				&& (((ExpressionIcon) fromIcon).isTemplateExpression())) {
			return new Status(Status.ERROR, Res.getString(LocalKeys.ERROR_LOGIC_CAN_NOT_BE_USED_AS_SORT_KEY));
		} else {
			return super.canSetInputLink(fromIcon, toIndex);
		}
	}

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		ElementInputIcon inputElement = getInputElement();
		if (inputElement == null) {
			return outputElement.getExpressionForXML2XMLOptimizer(current, outputElement);
		}

		// The doubleSort form is used only when both keys can be read; otherwise the loop is
		// described as a simple loop.
		if (!(canGetConditionExpression() && canGetSubConditionExpression())) {
			return ElementOutputIconUtil.getSimpleLoopExpresionForXML2XMLOptimizer(this, current, outputElement);
		}

		StringBuffer r = new StringBuffer();

		r.append("<element name=\"" + outputElement.getQName() + "\">");

		String path = inputElement.toSimplePath(current);
		String key = getInputLinks()[1].getSource().getExpressionForXML2XMLOptimizer(inputElement, outputElement);
		// Depends on the setter range checks to keep this and the other label lookups in bounds.
		String sortType = TYPE_LABELS[getSortType()];
		String sortOrder = ORDER_LABELS[getOrder()];
		String subKey = getInputLinks()[2].getSource().getExpressionForXML2XMLOptimizer(inputElement, outputElement);
		String subSortType = TYPE_LABELS[getSubSortType()];
		String subSortOrder = ORDER_LABELS[getSubOrder()];

		// Example: doubleSort(/a/b,k1,k2,number,descending,lower first,ascending), with path, key,
		// sub key, then type and order for each key.
		r.append("<loop info=\"doubleSort(" + path + "," + key + "," + subKey + "," + sortType + "," + sortOrder + ","
				+ subSortType + "," + subSortOrder + ")\"/>");

		r.append(ElementOutputIconUtil.getLoopContentExpressionForXML2XMLOptimizer(this, getInputElement(),
				outputElement));
		r.append("</element>");
		return r.toString();
	}
}
