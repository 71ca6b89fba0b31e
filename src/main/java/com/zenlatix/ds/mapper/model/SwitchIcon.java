/*
 * Builds a switch icon whose inputs are condition/value pairs followed by one otherwise value, and
 * renders it as XSLT or as a switch(...) string for several optimizers. A listener on the
 * conditionCount field rebuilds the handler types and adds or removes link points, so that pair i
 * sits at inputs 2i and 2i+1 and the otherwise sits at 2 times the count. Every rendering skips a
 * pair unless both of its inputs can give an expression, and it adds the otherwise only when that
 * input can. The nested GetExpression holds the shared string-building loop. InstanceGetExpression
 * binds it to this icon, and an anonymous subclass binds it to a compiler context.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Switch logic: pairs of condition and value inputs, followed by an otherwise value.
 */
public final class SwitchIcon extends ExpressionIcon {

    public static final String FIELD_CONDITION_COUNT = "conditionCount";

    private static HandlerType[] createHandlerTypes(final int conditionCount) {

        // Example: a count of 2 gives five types: CONDITION, STRING, CONDITION, STRING, then
        // STRING for the otherwise.
        final HandlerType[] types = new HandlerType[(conditionCount * 2) +1];
        for (int i = 0; i < conditionCount; i++) {
            types[i * 2] = HandlerType.CONDITION;
            types[(i * 2) + 1] = HandlerType.STRING;
        }
        types[types.length -1 ] = HandlerType.STRING; // for otherwise
        return types;
    }

    /** number of condition */
    private IntField conditionCount;

    public SwitchIcon() {

        // This initial layout is the same as createHandlerTypes(1), matching the field's default
        // count of 1.
        super(new HandlerType[] { HandlerType.CONDITION, HandlerType.STRING, HandlerType.STRING},
              HandlerType.STRING);

        this.conditionCount = addField(new IntField(FIELD_CONDITION_COUNT, 1));
        this.conditionCount.addFieldValueChangeListener(new FieldValueChangeListener () {
                public void fieldValueChanged(final FieldValueChangeEvent e) {
                    if (e.getId().equals(FIELD_CONDITION_COUNT)) {
                        // The field's event values are unboxed as Integers; the new count comes
                        // first, then the old count.
                        changeInputLinkPoint(((Integer) e.getNewValue()).intValue(),
                                             ((Integer) e.getOldValue()).intValue());
                    }
                }
            });
    }

    private void changeInputLinkPoint(final int conditionCount, final int oldConditionCount) {
        if (conditionCount == oldConditionCount) return;
        // When shrinking, pairs are removed from the highest down, value before condition; the
        // handler types are then reset. Example: going from 3 to 1 removes points 5, 4, 3 and 2 in
        // that order.
        if (conditionCount < oldConditionCount) {
            for (int i = oldConditionCount -1; conditionCount <= i; i--) {
                removeInputLinkPoint(i * 2 + 1);
                removeInputLinkPoint(i * 2);
            }
            setInputLinkHandlerTypes(createHandlerTypes(conditionCount));

        } else if (oldConditionCount < conditionCount) {
            // When growing, the handler types are widened first, then each new pair's points are
            // added. Example: going from 1 to 2 adds points 2 and 3.
            setInputLinkHandlerTypes(createHandlerTypes(conditionCount));
            for (int i = oldConditionCount; i < conditionCount; i++) {
                addInputLinkPoint(i * 2);
                addInputLinkPoint(i * 2 + 1);
            }
        }
    }

    public void canChangeConditionCountTo(final int conditionCount) throws FieldException {

        // Zero or a negative count is refused; setConditionCount does no check itself.
        if (conditionCount <= 0) {
            throw new FieldException(0, Res.getString(LocalKeys.HELP_MUST_BE_GREATER_THAN_0));
        }
    }

    public void setConditionCount(final int conditionCount) {

        this.conditionCount.setValue(conditionCount);
    }

    public int getConditionCount() {

        return this.conditionCount.getValue();
    }

    /**
     * at least one link can get a expression.
     */
    @Override
    public boolean canGetExpression() {
        // The loop does not stop early; the result is true when any complete pair, or the
        // otherwise alone, can give an expression.
        boolean result = false;
        for (int i = 0; i < getConditionCount(); i++) {
            if (canGetExpressionByInputLink(i * 2) && canGetExpressionByInputLink(i * 2 + 1))
                result = true;
        }
        if (canGetExpressionByInputLink(getConditionCount() * 2))
            result = true;

        return result;
    }

    @Override
    String getExpression(final XSLTCompiler generator, final ElementInputIcon current, final ElementOutputIcon element) throws MappingException {

        // The xsl:choose is wrapped in a fresh xsl:variable, and its $ reference is returned so
        // that callers can use the result as a single value.
        final String variableName = generator.createNewVariableName();
        final XSLTCompiler.Content content = generator.getContent();
        content.println("<xsl:variable name=\"" + variableName + "\">");
        content.incrementIndent();
        {
            generateContent(generator, content, current, element);
        }
        content.decrementIndent();
        content.println("</xsl:variable>");

        return "$" + variableName;
    }

    @Override
    void generateContent(final XSLTCompiler generator, final XSLTCompiler.Content content, final ElementInputIcon current, final ElementOutputIcon element) throws MappingException {

        generateComment(content);

        content.println("<xsl:choose>");
        content.incrementIndent();
        {
            final int length = getConditionCount();
            for (int i = 0; i < length; i++) {
                // A pair with either side unlinked produces no xsl:when, so only complete pairs
                // are tested, in index order.
                if (canGetExpressionByInputLink(i * 2) && canGetExpressionByInputLink(i * 2 + 1)) {
                    content.println("<xsl:when test=\"" + getExpressionByInputLink(generator, current, element, i * 2) + "\">");
                    content.incrementIndent();
                    content.print("<xsl:value-of select=\"");
                    content.print(getExpressionByInputLink(generator, current, element, (i * 2) + 1));
                    content.println("\"/>");
                    content.decrementIndent();
                    content.println("</xsl:when>");
                }
            }
            // The otherwise sits at index 2 times the count, right after the last pair.
            if (canGetExpressionByInputLink(getConditionCount() * 2)) {
                content.println("<xsl:otherwise>");
                content.incrementIndent();
                content.print("<xsl:value-of select=\"");
                content.print(getExpressionByInputLink(generator, current, element, getConditionCount() * 2));
                content.println("\"/>");
                content.decrementIndent();
                content.println("</xsl:otherwise>");
            }
        }
        content.decrementIndent();
        content.println("</xsl:choose>");
    }

    public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context,
                                                             Element element,
                                                             Map<String, String> properties) {
        boolean result = false;
        // The count is read as text from the properties map; Integer.parseInt throws
        // NumberFormatException if it is missing or not a number.
        final int conditionCount = Integer.parseInt(properties.get(FIELD_CONDITION_COUNT));
        for (int i = 0; i < conditionCount; i++) {
            if (context.canGetExpressionByInputLink(element, i * 2) &&
                context.canGetExpressionByInputLink(element, i * 2 + 1))
                result = true;
        }
        if (context.canGetExpressionByInputLink(element, conditionCount * 2))
            result = true;
        return result;
    }

    public static String getExpressionForFileOptimizer(final MapperCompilerContext context,
                                                              final Element element,
                                                              final Map<String, String> properties) {
        // The anonymous subclass rereads the count from properties on each call, and it resolves
        // the inputs through the context rather than through an icon instance.
        return new GetExpression() {
                int getConditionCount() {
                    return Integer.parseInt(properties.get(FIELD_CONDITION_COUNT));
                }
                boolean canGetExpressionByInputLink(final int inputLinkIndex) {
                    return context.canGetExpressionByInputLink(element, inputLinkIndex);
                }
                String getExpressionByInputLink(final int inputLinkIndex) {
                    return context.getExpressionForFileOptimizerByInputLink(element, inputLinkIndex);
                }
            }.getExpression();
    }

    @Override
    public String getExpressionForTable2TableOptimizer() {
        // Each optimizer form differs only in how a single input's expression is obtained; the
        // pair-skipping loop is shared.
        return new InstanceGetExpression() {
                String getExpressionByInputLink(final int inputLinkIndex) {
                    return SwitchIcon.this.getExpressionForTable2TableOptimizerByInputLink(inputLinkIndex);
                }
            }.getExpression();
    }

    @Override
    public String getExpressionForXML2XMLOptimizer (final ElementInputIcon current,
                                                    final ElementOutputIcon outputElement) {
        return new InstanceGetExpression() {
                String getExpressionByInputLink(final int inputLinkIndex) {
                    return SwitchIcon.this.getExpressionForXML2XMLOptimizerByInputLink(current,
                                                                             outputElement,
                                                                             inputLinkIndex);
                }
            }.getExpression();
    }

    @Override
    public String getExpressionForVariablesOptimizer() {
        return new InstanceGetExpression() {
                String getExpressionByInputLink(final int inputLinkIndex) {
                    return SwitchIcon.this.getExpressionForVariablesOptimizerByInputLink(inputLinkIndex);
                }
            }.getExpression();
    }

    @Override
    public String getExpressionForMerge(final ElementInputIcon current) {
        return new InstanceGetExpression() {
                String getExpressionByInputLink(final int inputLinkIndex) {
                    return SwitchIcon.this.getExpressionForMergeByInputLink(current, inputLinkIndex);
                }
            }.getExpression();
    }

    /** Builds a switch(...) expression from the linked conditions and values. */
    private static abstract class GetExpression {

        /**
         * Example: with a count of 2, pair 0 linked, pair 1 unlinked and the otherwise linked, the
         * result is switch(c0,v0,o). With nothing linked, it is switch().
         */
        String getExpression() {
            final StringBuffer expression = new StringBuffer("switch(");
            boolean isFirst = true;
            final int length = getConditionCount();
            for (int i = 0; i < length; i++) {
                if (canGetExpressionByInputLink(i * 2) && canGetExpressionByInputLink(i * 2 + 1)) {
                    // isFirst stops a comma from being put before the first item written, even
                    // when earlier pairs were skipped.
                    if (!isFirst)
                        expression.append(',');
                    expression.append(getExpressionByInputLink(i * 2));
                    expression.append(',');
                    expression.append(getExpressionByInputLink((i * 2) + 1));
                    isFirst = false;
                }
            }
            if (canGetExpressionByInputLink(getConditionCount() * 2)) {
                if (!isFirst)
                    expression.append(',');
                expression.append(getExpressionByInputLink(getConditionCount() * 2));
            }
            expression.append(')');

            return expression.toString();
        }

        abstract int getConditionCount();
        abstract boolean canGetExpressionByInputLink(int inputLinkIndex);
        abstract String getExpressionByInputLink(int inputLinkIndex);
    }

    /**
     * Binds the count and the input checks to the enclosing icon, so subclasses supply only the
     * per-input expression.
     */
    private abstract class InstanceGetExpression extends GetExpression {
        int getConditionCount() {
            return SwitchIcon.this.getConditionCount();
        }
        boolean canGetExpressionByInputLink(int inputLinkIndex) {
            return SwitchIcon.this.canGetExpressionByInputLink(inputLinkIndex);
        }
    }
}
