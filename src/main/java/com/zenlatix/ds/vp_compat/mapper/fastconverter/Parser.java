/*
 * Turns the textual definitions of a conversion into objects. A definition such as name(arg1,arg2)
 * is split into a function name and its top-level arguments; the name, capitalised and followed by
 * a suffix such as Expression, Output or Loop, is loaded by reflection from this package and built
 * through its (Context, String[]) constructor. Those constructors call back into parseExpression
 * for their own arguments, so parsing recurses through the nested definition. XML outputs are
 * chosen from schema elements instead, and calculateMaxNumberType gives numeric expressions their
 * result code.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Element;

/**
 * 変換ファイルを解析するクラス。
 */
public final class Parser {

    /**
     * Starting code for calculateMaxNumberType when none is given; it is the code getStringValue
     * renders through getIntValue.
     */
    private static final int DEFAULT_NUMBER_TYPE = 2;

    /**
     * コンストラクタは隠蔽します。
     */
    private Parser() {
    }

    /**
     * For example info foo(x) loads FooLoop from this package; any failure in lookup, construction
     * or cast is wrapped in IllegalStateException carrying info, but a missing '(' throws from
     * parseFunctionName before the try.
     */
    static Loop parseLoop(Context context, String info) {
        String functionName = parseFunctionName(info);
        String[] args = Parser.parseArguments(info);
        Class cls;
        try {
            StringBuffer clsName = new StringBuffer();
            clsName.append(Parser.class.getPackage().getName());
            clsName.append(".");
            clsName.append(StringUtils.capitalize(functionName));
            clsName.append("Loop");
            cls = Class.forName(clsName.toString());
            // args.getClass() is String[].class, so the target class needs a public constructor
            // taking exactly (Context, String[]).
            Constructor c = cls.getConstructor(new Class[] { Context.class,
                    args.getClass() });
            return (Loop) c.newInstance(new Object[] { context, args });
        } catch (Exception e) {
            throw new IllegalStateException("can't parse loop: information = "
                    + info, e);
        }
    }

    static IOutput[] parseOutputs(Context context, String[] info, int start) {
        // One output per entry from index start on, so five entries with start 2 give three
        // outputs; a start beyond info.length makes the size negative and throws
        // NegativeArraySizeException.
        IOutput[] outputs = new IOutput[info.length - start];
        int length = outputs.length;
        for (int i = 0; i < length; i++) {
            outputs[i] = parseOutput(context, info[i + start]);
        }
        return outputs;
    }

    static IOutput parseOutput(Context context, String info) {
        String functionName = parseFunctionName(info);
        String[] args = parseArguments(info);
        Class cls;
        try {
            StringBuffer clsName = new StringBuffer();
            clsName.append(Parser.class.getPackage().getName());
            clsName.append(".");
            clsName.append(StringUtils.capitalize(functionName));
            clsName.append("Output");
            cls = Class.forName(clsName.toString());
            Constructor c = cls.getConstructor(new Class[] { Context.class,
                    args.getClass() });
            IOutput output = (IOutput) c
                    .newInstance(new Object[] { context, args });

            return output;
        } catch (Exception e) {
            throw new IllegalStateException("can't parse output: information = "
                    + info, e);
        }
    }

    /**
     * Entry point that expression constructors use for their own arguments: or(x(),y()) builds
     * OrExpression, whose constructor calls this method again for x() and y().
     */
    public static IExpression parseExpression(Context context, String info) {
        String functionName = parseFunctionName(info);
        String[] args = parseArguments(info);
        Class cls;
        try {
            StringBuffer clsName = new StringBuffer();
            clsName.append(Parser.class.getPackage().getName());
            clsName.append(".");
            clsName.append(StringUtils.capitalize(functionName));
            clsName.append("Expression");
            cls = Class.forName(clsName.toString());
            Constructor c = cls.getConstructor(new Class[] { Context.class,
                    args.getClass() });
            IExpression expression = (IExpression) c
                    .newInstance(new Object[] { context, args });
            // Contextual index expressions such as NumberingExpression and PositionExpression are
            // registered with the context's manager as soon as they are built here.
            if (expression instanceof IContextualIndexExpression) {
                context.getContextualIndexExpressionManager()
                        .registerContextualIndexExpression(
                                (IContextualIndexExpression) expression);
            }
            return expression;
        } catch (Exception e) {
            throw new IllegalStateException(
                    "can't parse expression: information = " + info, e);
        }
    }

    static int calculateMaxNumberType(IExpression[] subExpressions) {
        return calculateMaxNumberType(subExpressions, Parser.DEFAULT_NUMBER_TYPE);
    }

    //返り値は定数LONG等
    static int calculateMaxNumberType(IExpression[] subExpressions, int initNumberType) {
        // Codes outside 0 to 6 are ignored, so a sub-expression of code 7 leaves the result
        // unchanged, and an empty array returns initNumberType; a numeric sub-expression whose
        // initType never ran throws from getType.
        int returnType = initNumberType;
        int len = subExpressions.length;
        for (int i = 0; i < len; i++) {
            IExpression subExpression = subExpressions[i];
            int subType = subExpression.getType();
            if (0 <= subType && subType <= 6) {
                if (returnType < subType) {
                    returnType = subType;
                }

            }

        }
        return returnType;
    }

    /**
     * Same reflective scheme with the suffix XMLElementLoop and a four-argument constructor
     * (Context, Element, XMLElementOutput, String[]), with args passed last.
     */
    static XMLElementLoop parseXMLElementLoop(Context context, String info, Element outputSchemaElement, XMLElementOutput parent) {
        String functionName = parseFunctionName(info);
        String[] args = parseArguments(info);
        Class cls;
        try {
            StringBuffer clsName = new StringBuffer();
            clsName.append(Parser.class.getPackage().getName());
            clsName.append(".");
            clsName.append(StringUtils.capitalize(functionName));
            clsName.append("XMLElementLoop");
            cls = Class.forName(clsName.toString());
            Constructor c = cls.getConstructor(new Class[] { Context.class,
                    Element.class, XMLElementOutput.class, args.getClass() });
            XMLElementLoop loop = (XMLElementLoop) c
                    .newInstance(new Object[] { context, outputSchemaElement,
                            parent, args });
            return loop;
        } catch (Exception e) {
            throw new IllegalStateException(
                    "can't parse xml element loop: information = " + info, e);
        }
    }

    static XMLOutput parseXMLOutput(Context context, Element outputSchemaElement, XMLElementOutput parent) {
        XMLOutput output;
        // A first child element named loop with an info attribute turns this schema element into a
        // loop; otherwise the element's own local name picks the output, and any other name
        // throws.
        Element child = DOMUtil.getFirstChildElement(outputSchemaElement);
        if (child != null && "loop".equals(child.getLocalName()) && child.hasAttribute("info")) {
            output = parseXMLElementLoop(context, child.getAttribute("info"), outputSchemaElement, parent);
        } else {
            String name = outputSchemaElement.getLocalName();
            if ("element".equals(name)) {
                output = new SimpleXMLElementOutput(context,
                        outputSchemaElement, parent);
            } else if ("collection".equals(name)) {
                output = new CollectionXMLOutput(context, outputSchemaElement);
            } else {
                throw new IllegalStateException(
                        "can't parse xml output : name = " + name);
            }
        }

        return output;
    }

    private static String parseFunctionName(String info) {
        // Everything before the first '('; with no '(' indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        int index = info.indexOf('(');
        return info.substring(0, index);
    }

    static String[] parseArguments(String info) {
        String start = "(";
        // The text runs from after the first '(' up to the last character, which is assumed to be
        // ')' and is dropped without a check.
        int startIndex = info.indexOf(start) + start.length();
        String end = ")";
        int endIndex = info.length() - end.length();
        String text = info.substring(startIndex, endIndex);

        char[] array = text.toCharArray();
        List strings = new ArrayList();
        StringBuffer tmp = new StringBuffer();
        // nest counts open parentheses so that commas inside nested calls stay in the current
        // argument; for example plus(a(1,2),b) splits into a(1,2) and b.
        int nest = 0;
        for (int i = 0; i < array.length; i++) {
            switch (array[i]) {
            case '(': {
                nest++;
                tmp.append(array[i]);
            }
                break;
            case ')': {
                nest--;
                tmp.append(array[i]);
            }
                break;
            case ',': {
                if (nest == 0) {
                    strings.add(tmp.toString());
                    tmp = new StringBuffer();
                } else {
                    tmp.append(array[i]);
                }
            }
                break;
            // At top level a backslash is dropped and the next character taken literally, so
            // f(a\,b) yields the single argument a,b; inside nesting both characters are kept so
            // the nested parse can unescape them.
            case '\\': {
                if (nest == 0) {
                    i++;
                    tmp.append(array[i]);
                } else {
                    tmp.append(array[i]);

                    i++;
                    tmp.append(array[i]);
                }
            }
                break;
            default:
                tmp.append(array[i]);
                break;
            }
            // The last token is flushed when the final character is reached, so f() yields an
            // empty array and f(a,) yields a and an empty string.
            if (i == array.length - 1) {
                strings.add(tmp.toString());
            }
        }

        return (String[]) strings.toArray(new String[0]);
    }

    /**
     * 渡された<code>list</code>が与えられた値と一致する場合：<code>true</code>
     * @param value
     * @param list
     * @return 一致する場合：<code>true</code>
     *         一致しない場合：<code>false</code>
     */
    public static boolean parseBoolean(String value, String[] list) {
        // True only when value equals the first entry; any further entries are ignored.
        Assert.notNull(value, "value");
        Assert.notNull(list, "list");
        Assert.greaterThan(0, list.length, "list.length");
        return list[0].equals(value);
    }

    /**
     * Returns the position of the first equal entry, so b in {a, b} gives 1; no match throws
     * IllegalArgumentException.
     */
    public static int parseInt(String value, String[] list) {
        Assert.notNull(value, "value");
        Assert.notNull(list, "list");

        for (int i = 0; i < list.length; i++) {
            if (value.equals(list[i])) {
                return i;
            }
        }
        throw new IllegalArgumentException("illegal value");
    }
}
