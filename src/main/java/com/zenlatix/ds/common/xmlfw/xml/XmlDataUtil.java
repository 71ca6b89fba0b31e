/*
 * Static helpers for building XML. They check or scrub names, text and attribute values code point
 * by code point against XMLUtil's character rules. They convert between SAX's empty string and
 * DOM's null for absent local names and namespace URIs. They also unwrap nested exceptions to
 * rethrow the innermost one. The validate methods throw on the first bad code point, while the
 * cleanse methods drop bad code points, log a warning for each, and return what is left; debug
 * tracing of each checked value depends on a flag read once when the class loads.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.lang.reflect.InvocationTargetException;

import org.apache.xml.utils.WrappedRuntimeException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlDataUtil {
    /**
     * Read once at class initialization, so turning debug logging on or off later does not change
     * whether these methods trace their input.
     */
    private static final boolean DEBUG = Res.xmlfw().isDebugEnabled();

    /**
     * Namespace URI that namespace declaration attributes (xmlns and xmlns:prefix) belong to in
     * DOM.
     */
    public static final String XMLNS_NAMESPACE_URI = "http://www.w3.org/2000/xmlns/";

    /**
     * Attribute type string SAX reports for attributes with no declared type.
     */
    public static final String DEFAULT_ATTR_TYPE = "CDATA";

    /**
     * Gets a new empty DOM document from XMLUtil and passes it through strictDocument, which
     * returns it unchanged.
     */
    public static Document createDocument() throws Exception {
        return strictDocument(XMLUtil.createDocument());
    }

    public static Document strictDocument(Document doc) {
        return doc;
    }

    /**
     * True for the default declaration xmlns and for prefixed ones such as xmlns:a; false for null
     * and for names like xmlnsx that only start with xmlns.
     */
    public static boolean isNamespaceDeclarationAttribute(String qName) {
        return qName != null && (qName.equals("xmlns") || qName.startsWith("xmlns:"));
    }

    /**
     * For a declaration attribute, returns the prefix it declares: xmlns gives the empty default
     * prefix, and xmlns:a, whose local name is a, gives a; qName must not be null.
     */
    public static String getNamespacePrefix(String qName, String localName) {
        Assert.notNull(qName, "qName");
        if (qName.equals("xmlns")) {
            return "";
        }
        return localName;
    }

    public static void validateName(String name) throws InvalidXMLNameException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.check.name", StringUtil.toDetailString(name))); //$NON-NLS-1$
        }
        // The name rule itself lives in XMLUtil.isValidName; a failure becomes
        // InvalidXMLNameException carrying the rejected name.
        if (!XMLUtil.isValidName(name)) {
            throw new InvalidXMLNameException(name);
        }
    }

    public static void validateContent(String content) throws InvalidXMLContentException {
        char[] ch = content.toCharArray();
        validateContent(ch, 0, ch.length);
    }

    /**
     * Checks only ch[start] through ch[start+length-1]; a length of 0 passes without checking
     * anything.
     */
    public static void validateContent(char[] ch, int start, int length) throws InvalidXMLContentException {
        if (DEBUG) {
            Res.xmlfw().debug(
                    Messages.getString("builder.check.content", StringUtil.toDetailString(ch, start, length))); //$NON-NLS-1$
        }
        int i_length = start + length;
        for (int i = start; i < i_length; i++) {
            int codePoint;
            // A high surrogate followed by a low one is read as one supplementary code point and
            // the low half is skipped by the extra increment; a lone high surrogate makes
            // codePointAt return the surrogate itself, so ch[i] equals cp, nothing is skipped and
            // the surrogate value goes to the validity test.
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            // Stops at the first bad code point; the exception carries that code point, not its
            // position.
            if (!XMLUtil.isValidCharacter(codePoint)) {
                throw new InvalidXMLContentException(codePoint);
            }
        }
    }

    /**
     * Same per-code-point walk as validateContent over the whole string, but a failure raises
     * InvalidXMLAttributeValueException instead.
     */
    public static void validateAttributeValue(String value) throws InvalidXMLAttributeValueException {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.check.attributevalue", StringUtil.toDetailString(value))); //$NON-NLS-1$
        }
        char[] ch = value.toCharArray();
        int length = ch.length;
        for (int i = 0; i < length; i++) {
            int codePoint;
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            if (!XMLUtil.isValidCharacter(codePoint)) {
                throw new InvalidXMLAttributeValueException(codePoint);
            }
        }
    }

    /**
     * Builds a legal name by dropping, with a warning, every code point before the first
     * acceptable name-start character and every later code point that is not an acceptable name
     * character; if XMLUtil follows the XML name rules, "1a" loses the 1 and becomes "a".
     */
    public static String cleanseName(String name) {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.check.name", StringUtil.toDetailString(name))); //$NON-NLS-1$
        }
        char[] ch = name.toCharArray();
        StringBuilder sb = new StringBuilder(ch.length);
        // Stays true until a name-start character has been kept, so bad leading characters are
        // discarded one by one instead of the whole name being rejected.
        boolean isStartChar = true;
        int length = ch.length;
        for (int i = 0; i < length; i++) {
            int codePoint;
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            if (isStartChar) {
                if (XMLUtil.isNameStart(codePoint)) {
                    sb.appendCodePoint(codePoint);
                    isStartChar = false;
                } else {
                    Res.xmlfw().warn(
                            Messages.getString("util.cleanse.invalidchar.in.name", name, //$NON-NLS-1$
                                    String.valueOf(i + 1), String.valueOf(Character.toChars(codePoint)),
                                    Integer.toString(codePoint, 16)));
                }
            } else if (XMLUtil.isName(codePoint)) {
                sb.appendCodePoint(codePoint);
            } else {
                Res.xmlfw().warn(
                        Messages.getString("util.cleanse.invalidchar.in.name", name, //$NON-NLS-1$
                                String.valueOf(i + 1), String.valueOf(Character.toChars(codePoint)),
                                Integer.toString(codePoint, 16)));
            }
        }
        String cleansedName = sb.toString();
        // Empty input, or input with no acceptable start character, leaves nothing; that raises
        // InvalidXMLNameException rather than returning an empty name.
        if (cleansedName.length() == 0) {
            throw new InvalidXMLNameException("All characters are removed by cleanseName()."); //$NON-NLS-1$
        }
        return cleansedName;
    }

    /**
     * Keeps each code point XMLUtil accepts and drops the rest with a warning giving the 1-based
     * position and hex code point; unlike cleanseName, an empty result is returned as is.
     */
    public static String cleanseContent(String content) {
        if (DEBUG) {
            Res.xmlfw().debug(Messages.getString("builder.check.content", StringUtil.toDetailString(content))); //$NON-NLS-1$
        }
        char[] ch = content.toCharArray();
        StringBuilder sb = new StringBuilder(ch.length);
        int length = ch.length;
        for (int i = 0; i < length; i++) {
            int codePoint;
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            if (XMLUtil.isValidCharacter(codePoint)) {
                sb.appendCodePoint(codePoint);
            } else {
                Res.xmlfw().warn(
                        Messages.getString("util.cleanse.invalidchar.in.content", String.valueOf(i + 1), //$NON-NLS-1$
                                Integer.toString(codePoint, 16)));
            }
        }
        return sb.toString();
    }

    /**
     * Range form of cleanseContent: only ch[start] through ch[start+length-1] are examined, and
     * the warning position counts from the beginning of the array, not from start.
     */
    public static String cleanseContent(char[] ch, int start, int length) {
        if (DEBUG) {
            Res.xmlfw().debug(
                    Messages.getString("builder.check.content", StringUtil.toDetailString(ch, start, length))); //$NON-NLS-1$
        }
        StringBuilder sb = new StringBuilder(length);
        int i_length = start + length;
        for (int i = start; i < i_length; i++) {
            int codePoint;
            if (Character.isHighSurrogate(ch[i])) {
                int cp = Character.codePointAt(ch, i);
                if (ch[i] != cp) {
                    i++;
                }
                codePoint = cp;
            } else {
                codePoint = ch[i];
            }
            if (XMLUtil.isValidCharacter(codePoint)) {
                sb.appendCodePoint(codePoint);
            } else {
                Res.xmlfw().warn(
                        Messages.getString("util.cleanse.invalidchar.in.content", String.valueOf(i + 1), //$NON-NLS-1$
                                Integer.toString(codePoint, 16)));
            }
        }
        return sb.toString();
    }

    /**
     * Attribute values follow the same character rule as content, so the content cleanser is
     * reused.
     */
    public static String cleanseAttributeValue(String value) {
        return cleanseContent(value);
    }

    /**
     * SAX reports a missing local name as an empty string and DOM as null; "" maps to null and
     * anything else, null included, passes through.
     */
    public static String toDOMLocalName(String saxLocalName) {
        if ("".equals(saxLocalName)) { //$NON-NLS-1$
            return null;
        }
        return saxLocalName;
    }

    /**
     * DOM nodes created without namespace support have a null local name, so the qualified name
     * serves as the SAX local name.
     */
    public static String toSAXLocalName(String domQName, String domLocalName) {
        if (domLocalName == null) {
            return domQName;
        }
        return domLocalName;
    }

    /**
     * Same "" to null mapping for namespace URIs, for turning SAX values into DOM ones.
     */
    public static String toDOMNamespaceURI(String saxNamespaceURI) {
        if ("".equals(saxNamespaceURI)) { //$NON-NLS-1$
            return null;
        }
        return saxNamespaceURI;
    }

    /**
     * Reverse mapping: DOM's null for no namespace becomes SAX's empty string.
     */
    public static String toSAXNamespaceURI(String domNamespaceURI) {
        if (domNamespaceURI == null) {
            return ""; //$NON-NLS-1$
        }
        return domNamespaceURI;
    }

    /**
     * Never returns normally: it walks the wrapper chain to the innermost throwable and throws
     * that. SAXException and WrappedRuntimeException are opened with getException, anything else
     * with getCause; a SAXException wrapping an IOException that has no cause ends in that
     * IOException being thrown.
     */
    public static void throwDetailException(Throwable t) throws Exception {
        for (;;) {
            Throwable detail = null;
            if (t instanceof SAXException) {
                detail = ((SAXException)t).getException();
            } else if (t instanceof WrappedRuntimeException) {
                detail = ((WrappedRuntimeException)t).getException();
            } else if (t instanceof InvocationTargetException) {
                // An InvocationTargetException met anywhere in the chain is thrown itself, with
                // its target still wrapped.
                throw (InvocationTargetException)t;
            } else {
                detail = t.getCause();
            }
            if (detail == null) {
                break;
            }
            t = detail;
        }
        // Checked and runtime exceptions are thrown with their own type, Errors likewise; any
        // other Throwable subclass is wrapped in a plain Exception.
        if (t instanceof Exception) {
            throw (Exception)t;
        }
        if (t instanceof Error) {
            throw (Error)t;
        }
        throw new Exception(t);
    }
}
