/*
 * Turns a global custom logic entry into an ordinary parsed expression, delegates the value
 * getters and isNull to it, and reports the type given by the second argument. The constructor
 * gets a replacement function from the context by id, expression type and argument count, applies
 * it to the whole argument array, and parses the resulting text. preProcess builds such a
 * function: it checks the leading handler count against the number of inputs, unwraps the text of
 * XML2XML entries, records each input placeholder position once, and later splices the matching
 * argument strings into those positions.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Document;

public class GclExpression extends AbstractExpression {

    /**
     * The single wrapper element lets stored text that has several top-level nodes or bare text
     * still parse as one document.
     */
    private static final String XML_DOCUMENT_FORMAT = "<xml>%s</xml>";

    private static final int INDEX_ID = 0;

    private static final int INDEX_OUTPUT_TYPE = 1;

    private static final int INDEX_EXPRESSION_TYPE = 2;

    /**
     * Arguments from this index on are the inputs, so placeholder number N reads args[INDEX_INPUTS
     * + N].
     */
    private static final int INDEX_INPUTS = 3;

    private final IExpression expression;

    private final int outputType;

    public GclExpression(Context context, String[] args) {
        super(context);
        // The delegate is built before outputType is read, so a bad entry fails here before
        // args[1] is parsed.
        this.expression = toExpression(context, args);
        this.outputType = Integer.parseInt(args[INDEX_OUTPUT_TYPE]);
    }

    @Override
    public int getIntValue() {
        return this.expression.getIntValue();
    }

    @Override
    public BigDecimal getBigDecimalValue() {
        return this.expression.getBigDecimalValue();
    }

    @Override
    public String getStringValue() {
        return this.expression.getStringValue();
    }

    @Override
    public boolean getBooleanValue() {
        return this.expression.getBooleanValue();
    }

    @Override
    public Date getDateValue() {
        return this.expression.getDateValue();
    }

    @Override
    public byte[] getByteArrayValue() {
        return this.expression.getByteArrayValue();
    }

    @Override
    public boolean isNull() {
        return this.expression.isNull();
    }

    @Override
    public int getType() {
        return this.outputType;
    }

    private static IExpression toExpression(Context context, String[] args) {
        String id = args[INDEX_ID];
        GlobalCustomLogicManager.ExpressionType type = GlobalCustomLogicManager.ExpressionType
                .fromString(args[INDEX_EXPRESSION_TYPE]);

        // The returned function receives the whole args array, which is why placeholder indexes
        // are offset by INDEX_INPUTS.
        Function<String[], String> preProcessedFunction = context
                .getGclExpression(id, type, args.length);
        String preProcessedExpression = preProcessedFunction.apply(args);
        return Parser.parseExpression(context, preProcessedExpression);
    }

    static Function<String[], String> preProcess(String expression,
            GlobalCustomLogicManager.ExpressionType expressionType, int argumentsLength) {
        expression = verifyAndGetExpression(expression, argumentsLength);

        // Types other than XML2XML keep the text exactly as stored.
        if (expressionType != GlobalCustomLogicManager.ExpressionType.XML2XML) {
            return toReplacementFunction(expression);
        }

        try {
            // getTextContent keeps only the text under the wrapper, so element markup is dropped
            // and escaped characters are unescaped before placeholders are located.
            Document rootedDocument = XMLUtil.parseString(String.format(XML_DOCUMENT_FORMAT, expression));
            return toReplacementFunction(
                    rootedDocument.getDocumentElement()
                            .getTextContent());
        } catch (XMLException e) {
            // XMLException is wrapped unchecked because this method declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * The stored form is "count,body": for "2,<input0>+<input1>" with five arguments, expected is
     * 5 - 3 = 2, matching, and "<input0>+<input1>" is returned. Text with no comma makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    private static String verifyAndGetExpression(String expression, int argumentsLength) {
        if (expression.equals("")) {
            throw new GlobalCustomLogicException(Messages.getString("GclExpression.InvalidGclSideExpression")); //$NON-NLS-1$
        }

        int num = expression.indexOf(',');
        int actual = Integer.parseInt(expression.substring(0, num));
        int expected = argumentsLength - INDEX_INPUTS;
        if (actual != expected) {
            throw new GlobalCustomLogicException(Messages.getString("GclExpression.InconsistentHandlerCount", //$NON-NLS-1$
                    expected, actual));
        }

        return expression.substring(num + 1);
    }

    private static Function<String[], String> toReplacementFunction(String expression) {
        // Positions are found once here and reused by every call of the returned function, since
        // the body text never changes.
        List<PositionTriplet> positionList = extractHandlerPositions(expression);
        return (String[] args) -> replace(expression, args, positionList);
    }

    private static List<PositionTriplet> extractHandlerPositions(String expression) {
        List<PositionTriplet> positionList = new ArrayList<>();

        String startTag = "<input";
        String endTag = ">";

        int startPos = 0;
        int endPos = 0;
        // Each search resumes at the previous '>' so every placeholder is found once; in
        // "a<input1>b" startPos is 1, endPos is 8 and the index text is "1".
        while ((startPos = expression.indexOf(startTag, endPos)) != -1) {
            endPos = expression.indexOf(endTag, startPos);
            String handlerIndex = expression.substring(startPos + startTag.length(), endPos);
            positionList.add(new PositionTriplet(startPos, endPos, handlerIndex));
        }

        return positionList;
    }

    /**
     * Copies the text between placeholders and substitutes the argument for each; continuing the
     * example with args[4] = "X", "a<input1>b" becomes "aXb". A null argument is appended as the
     * text "null".
     */
    private static String replace(String expression, String[] args, List<PositionTriplet> positionList) {
        Iterator<PositionTriplet> it = positionList.iterator();
        StringBuilder buf = new StringBuilder(expression.length() * 2);

        int pos = 0;
        while (it.hasNext()) {
            PositionTriplet ph = it.next();
            buf.append(expression.substring(pos, ph.handlerStartPos));
            String inputData = args[ph.argumentIndex];
            buf.append(inputData);
            pos = ph.handlerEndPos;
        }
        buf.append(expression.substring(pos));

        return buf.toString();
    }

    /**
     * handlerEndPos is one past the '>' so it works as an exclusive end, and argumentIndex is
     * already offset into the full args array.
     */
    private static class PositionTriplet {

        final int handlerStartPos;

        final int handlerEndPos;

        final int argumentIndex;

        PositionTriplet(int start, int end, String handlerIndex) {
            this.handlerStartPos = start;
            this.handlerEndPos = end + 1;
            // Placeholder text that is not an integer, such as "<input>" with an empty index,
            // throws NumberFormatException while positions are being extracted.
            this.argumentIndex = INDEX_INPUTS + Integer.valueOf(handlerIndex);
        }

    }

}
