/*
 * Renders mapper element trees as indented, XML-like skeleton text and turns literal strings into
 * XPath string expressions. The two recursive toString overloads walk either a DOM description
 * tree (children named "element", "attribute" and "namespaceDeclaration", each with a qName
 * attribute) or an ElementIcon tree. Each nesting level is indented by one more tab, and
 * attributes are printed with empty values. replaceStandardEntityReference escapes the five XML
 * special characters. toXPathStringConstantExpression splits a string around quote characters and
 * joins the pieces with concat() when there is more than one.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.StringTokenizer;

import org.w3c.dom.Element;

public class Utilities {
    /**
     * Appended after every emitted tag line, so line endings follow the platform the code runs on.
     */
    private static String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * A tab character, added once per nesting level as the recursion descends.
     */
    private static String SPACE = "	";

    public static String toString(Element root) {
        return toString("", root);
    }

    /**
     * Builds one element's tag line and, recursively, those of all its descendants; space is the
     * indentation prefix built up by the callers. An element with no "element" children is
     * self-closing, so qName a with one attribute b gives <a b=""/>.
     */
    private static String toString(String space, Element element) {
        StringBuffer string = new StringBuffer();

        string.append(space + "<" + element.getAttribute("qName"));

        // Namespace declarations are written before attributes and keep their URI, while attribute
        // values are always written empty.
        for (Element namespaceDeclaration : XMLUtil.getChildElementsByTagName(element, "namespaceDeclaration")) {
            string.append(" " + namespaceDeclaration.getAttribute("qName") + "=\"" + namespaceDeclaration.getAttribute("URI") + "\"");
        }

        for (Element attribute : XMLUtil.getChildElementsByTagName(element, "attribute")) {
            string.append(" " + attribute.getAttribute("qName") + "=\"\"");
        }

        Element[] children = XMLUtil.getChildElementsByTagName(element, "element");
        if (children.length == 0) {
            string.append("/>" + LINE_SEPARATOR);
        } else {
            string.append(">" + LINE_SEPARATOR);
            for (int i = 0, length = children.length; i < length; ++i) {
                // Each child gets one more tab than its parent, so the number of leading tabs
                // equals the nesting depth.
                string.append(toString(space+SPACE, children[i]));
            }
            string.append(space + "</" + element.getAttribute("qName") + ">" + LINE_SEPARATOR);
        }
        return string.toString();
    }

    public static String toString(ElementIcon element) {
        return toString("", element);
    }

    /**
     * Same output shape as the DOM variant, but qName, attributes and children come from the
     * ElementIcon model, and no namespace declarations are written.
     */
    private static String toString(String space, ElementIcon element) {
        StringBuffer string = new StringBuffer();

        string.append(space + "<" + element.getQName());

        AttributeIcon[] attributes = element.getAttributes();
        for (int i = 0, length = attributes.length; i < length; ++i) {
            AttributeIcon attribute = attributes[i];
            string.append(" " + attribute.getQName() + "=\"\"");
        }

        if (element.getElements().length == 0) {
            string.append("/>" + LINE_SEPARATOR);
        } else {
            string.append(">" + LINE_SEPARATOR);
            ElementIcon[] children = element.getElements();
            for (int i = 0, length = children.length; i < length; ++i) {
                string.append(toString(space+SPACE, children[i]));
            }
            string.append(space + "</" + element.getQName() + ">" + LINE_SEPARATOR);
        }
        return string.toString();
    }

    /**
     * The ampersand is replaced first; replacing it later would turn the &lt; and similar entities
     * already produced into &amp;lt;. Example: a<b becomes a&lt;b.
     */
    static String replaceStandardEntityReference(String string) {
        String stringToUse = string;
        stringToUse = StringUtil.replaceAll(stringToUse, "&", "&amp;");
        stringToUse = StringUtil.replaceAll(stringToUse, "<", "&lt;");
        stringToUse = StringUtil.replaceAll(stringToUse, ">", "&gt;");
        stringToUse = StringUtil.replaceAll(stringToUse, "'", "&apos;");
        stringToUse = StringUtil.replaceAll(stringToUse, "\"", "&quot;");
        return stringToUse;
    }

    /**
     * The outer tokenizer splits on apostrophes and the inner one on double quotes, and both
     * return the delimiters as tokens. Each quote token becomes a variable name from the compiler,
     * or fixed reference text when the compiler is null. All other text is wrapped in single
     * quotes. Every piece is followed by ", ". Example: it's gives the pieces 'it', the apostrophe
     * variable and 's', joined inside concat(...).
     */
    static String toXPathStringConstantExpression(String string, XSLTCompiler xsltCompiler) {
        String expression = string;

        int tokenCount = 0;
        StringBuffer sb = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(expression, "'", true);
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            StringTokenizer subTokenizer = new StringTokenizer(token, "\"", true);
            while (subTokenizer.hasMoreTokens()) {
                // Counts every piece, quote tokens included; the count later chooses between '', a
                // single piece and concat().
                ++tokenCount;
                String subToken = subTokenizer.nextToken();

                if (subToken.equals("'")) {
                    String aposVariableName;
                    if (xsltCompiler != null) {
                        aposVariableName = xsltCompiler.useAposVariable();
                    } else {
                        aposVariableName = "&#39";
                    }
                    sb.append(aposVariableName + ", ");
                } else if (subToken.equals("\"")) {
                    String quotVariableName;
                    if (xsltCompiler != null) {
                        quotVariableName = xsltCompiler.useQuotVariable();
                    } else {
                        quotVariableName = "&#34";
                    }
                    sb.append(quotVariableName + ", ");
                } else {
                    // Apostrophes were split out beforehand, so text inside this literal never
                    // contains one, and wrapping it in single quotes is enough.
                    sb.append("'");
                    char[] charArray = subToken.toCharArray();
                    for (int i = 0, length = charArray.length; i < length; ++i) {
                        switch (charArray[i]) {
                        // A well-formed numeric character reference is copied unchanged so it is
                        // not escaped twice; anything else falls through to "&amp;".
                        case '&':	// check escaped entities for numeric character reference
                            // The hex form is tested first because "&#x" also starts with "&#". If
                            // the text between &#x and the next semicolon parses as base 16, the
                            // whole reference is copied and i jumps to the semicolon.
                            if (subToken.substring(i).startsWith("&#x") && subToken.indexOf(";", i) != -1) {
                                int end = subToken.indexOf(";", i);
                                String number = subToken.substring(i + "&#x".length(), end);
                                try {
                                    Integer.parseInt(number, 16);
                                    sb.append(subToken.substring(i, end + 1));
                                    // The for-loop increment then steps past the semicolon.
                                    i = end;
                                    break;
                                } catch (NumberFormatException e) {
                                    // no handling is needed
                                }
                            } else if (subToken.substring(i).startsWith("&#") && subToken.indexOf(";", i) != -1) {
                                int end = subToken.indexOf(";", i);
                                String number = subToken.substring(i + "&#".length(), end);
                                try {
                                    Integer.parseInt(number, 10);
                                    sb.append(subToken.substring(i, end + 1));
                                    i = end;
                                    break;
                                } catch (NumberFormatException e) {
                                    // no handling is needed
                                }
                            }

                            // Reached for a bare ampersand, or when the digits fail to parse; for
                            // example "&#zz;" is emitted as "&amp;#zz;".
                            sb.append("&amp;");
                            break;
                        case '<':
                            sb.append("&lt;");
                            break;
                        case '>':
                            sb.append("&gt;");
                            break;
                        default:
                            sb.append(charArray[i]);
                            break;
                        }
                    }
                    sb.append("', ");
                }
            }
        }
        // Drops the trailing ", " left after the last piece. Empty input yields no tokens, so the
        // result is the empty literal ''.
        String result = tokenCount == 0 ? "''" : sb.toString().substring(0, sb.length() - 2);
        // concat() is only used for two or more pieces; for a single piece, such as 'abc', the
        // piece itself is the result.
        expression = tokenCount > 1 ? "concat(" + result + ")" : result;
        return expression;
    }

}
