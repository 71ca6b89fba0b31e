/*
 * Renders a loop icon as an XSLT for-each over its source element and, when a sort key can be
 * computed, adds an xsl:sort inside the loop. Input 0 is the LOOP link to the source, and input 1
 * is the STRING sort key. The sort key must not come from a template expression; canSetInputLink
 * refuses that link. Sort type and order are kept in two IntFields and checked against their
 * ranges in the setters. getExpressionForXML2XMLOptimizer gives the same choices as a
 * sort(path,key,type,order) info string.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.IntField;

/**
 * SortLoopIcon mapping.
 */
public final class SortLoopIcon extends LoopIcon {

    public static final String FIELD_SORT_TYPE = "sortType";
    public static final String FIELD_SORT_ORDER = "sortOrder";

    /**
     * Sort type codes; each value is also the index of its label in TYPE_LABELS.
     */
    public static final int TYPE_TEXT_LOWER_FIRST = 0;
    public static final int TYPE_TEXT_UPPER_FIRST = 1;
    public static final int TYPE_NUMBER = 2;

    /**
     * Sort order codes; each value is also the index of its label in ORDER_LABELS.
     */
    public static final int ORDER_ASCENDING = 0;
    public static final int ORDER_DESCENDING = 1;

    /**
     * Index order must match the TYPE_ constants, since the optimizer looks labels up by type
     * code, so 2 gives "number".
     */
    public static final String[] TYPE_LABELS =
        new String[] {                                //
                      "lower first", "upper first", //
                      "number"                      //
        } ;
    public static final String[] ORDER_LABELS =
        new String[] {                       //
                      "ascending", "descending" //
        };

    private IntField sortType;

    private IntField order;

    public SortLoopIcon() {

        // Input 1, the STRING handler, is the sort key that the optimizer reads from
        // getInputLinks()[1].
        super(new HandlerType[] { HandlerType.LOOP, HandlerType.STRING });

        // A new icon defaults to lower-first text sorting in ascending order.
        this.sortType = addField(new IntField(FIELD_SORT_TYPE, TYPE_TEXT_LOWER_FIRST));
        this.order = addField(new IntField(FIELD_SORT_ORDER, ORDER_ASCENDING));
    }

    public void setSortType(final int type) {

        // Only 0 to 2 are accepted, so TYPE_LABELS lookups stay in bounds.
        Assert.isTrue(TYPE_TEXT_LOWER_FIRST <= type && type <= TYPE_NUMBER, "type");
        this.sortType.setValue(type);
    }

    public int getSortType() {

        return this.sortType.getValue();
    }

    public void setOrder(final int order) {

        // Only 0 and 1 are accepted, so ORDER_LABELS lookups stay in bounds.
        Assert.isTrue(ORDER_ASCENDING <= order && order <= ORDER_DESCENDING, "sortOrder");
        this.order.setValue(order);
    }

    public int getOrder() {

        return this.order.getValue();
    }

    @Override
    void generateContent(final XSLTCompiler generator, final XSLTCompiler.Content content, final ElementInputIcon current, final ElementOutputIcon element) throws MappingException {

        //
        // check if the source of the loop exists or not
        //

        final ElementInputIcon inputElement = getInputElement(); // [1] source element
        // With no source element there is no loop to sort, so the content is generated once
        // against the current context.
        if (inputElement == null) {
            element.generateContent(content, generator, current, element);
        } else {
            final String path = inputElement.toSimplePath(current); // [1] path

            //
            // output the content with a condition
            //
            if (canGetConditionExpression()) {
                if (conditionIsTemplateExpression()) {
                    throw new IllegalStateException("not implemented.");
                }
                // The condition is the sort key expression, computed relative to the source
                // element.
                final String condition =
                    this.toConditionExpression(inputElement, generator, element); // [2] condition

                // Trace: with the number type and descending order, option becomes
                // data-type="number" order="descending"; with a text type and ascending order it
                // holds only the case-order attribute. Case order is set only for the two text
                // types.
                String option = "";
                // The type goes through getSortType here, as in the optimizer path.
                if (getSortType() == TYPE_NUMBER) {
                    option += "data-type=\"number\" ";
                }
                if (getOrder() == ORDER_DESCENDING) {
                    option += "order=\"descending\" ";
                }
                if (getSortType() == TYPE_TEXT_LOWER_FIRST) {
                    option += "case-order=\"lower-first\" ";
                } else if (getSortType() == TYPE_TEXT_UPPER_FIRST) {
                    option += "case-order=\"upper-first\" ";
                }
                // The leading space separates the added attributes from the select attribute's
                // closing quote.
                if (!"".equals(option)) option = " " + option;
                content.println("<xsl:for-each select=\"" + path + "\">");
                content.incrementIndent();
                {
                    // xsl:sort is written as the first child of xsl:for-each, before any generated
                    // content.
                    content.println("<xsl:sort select=\"" + condition + "\"" + option + "/>");
                    element.generateContent(content, generator, inputElement, element);
                }
                content.decrementIndent();
                content.println("</xsl:for-each>"); // [1]
            }

            //
            // output the content without a condition
            //
            else {
                // Without a usable sort key, the loop is written as a plain for-each over the
                // source path.
                content.println("<xsl:for-each select=\"" + path + "\">"); // [1]
                content.incrementIndent();
                {
                    element.generateContent(content, generator, inputElement, element);
                }
                content.decrementIndent();
                content.println("</xsl:for-each>"); // [1]
            }
        }
    }

    @Override
    public Status canSetInputLink(final IMapperIcon fromIcon, final int toIndex) {

        // Input 1 is the sort key, and a template expression there is rejected with an error;
        // every other link falls through to the LoopIcon check.
        if (toIndex == 1 && fromIcon instanceof ExpressionIcon
            && ((ExpressionIcon) fromIcon).isTemplateExpression()) {
            return new Status(Status.ERROR, Res.getString(LocalKeys.ERROR_LOGIC_CAN_NOT_BE_USED_AS_SORT_KEY));
        }
        return super.canSetInputLink(fromIcon, toIndex);
    }

    @Override
    public String getExpressionForXML2XMLOptimizer (ElementInputIcon current,
                                                         ElementOutputIcon outputElement) {
        final ElementInputIcon inputElement = getInputElement(); // source element
        // With no source element, the output element's own optimizer expression is returned, with
        // no loop info.
        if (inputElement == null) {
            return outputElement.getExpressionForXML2XMLOptimizer(current, outputElement);
        }

        if (canGetConditionExpression()) {
            final StringBuffer r = new StringBuffer();
            r.append("<element name=\""  + outputElement.getQName() + "\">");

            final String path = inputElement.toSimplePath(current); // [1] path
            // The key expression comes from the source of input 1, evaluated relative to the
            // source element.
            final String key =
                getInputLinks()[1].getSource().getExpressionForXML2XMLOptimizer(inputElement, outputElement);
            // Example: sort type 2 and order 1 give sort(path,key,number,descending).
            final String sortType = TYPE_LABELS[getSortType()];
            final String sortOrder = ORDER_LABELS[getOrder()];
            r.append("<loop info=\"sort(" + path + "," + key +  "," + sortType + "," + sortOrder + ")\"/>");
            r.append(ElementOutputIconUtil.getLoopContentExpressionForXML2XMLOptimizer(this, getInputElement(), outputElement));
            r.append("</element>");
            return r.toString();
        }

        // With no usable sort key, the plain loop form from the helper is used.
        return ElementOutputIconUtil.getSimpleLoopExpresionForXML2XMLOptimizer(this, current, outputElement);
    }
}
