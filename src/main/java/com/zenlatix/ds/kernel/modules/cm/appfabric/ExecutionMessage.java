/*
 * Holds the service namespace, service path and session id that identify a message passed through
 * a message buffer, and defines the element and attribute names of the message's XML form. The
 * nested DataType enum converts typed parameter values to and from text. fromValue picks a
 * constant for a Java value, and seriarize turns that value into escaped text. fromString and
 * deserialize turn a type name and its text back into a value, with unescape undoing the entity
 * escaping that XMLUtil applied on the way out.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * AppFabricTriggerのMessageBufferで送受信するメッセージ情報の抽象クラス。
 */
abstract class ExecutionMessage {

    /**
     * The three identity fields are final and are set only here, so a message's routing data
     * cannot change after construction.
     */
    ExecutionMessage(String serviceNamespace, String servicePath, String sessionId) {
        this.serviceNamespace = serviceNamespace;
        this.servicePath = servicePath;
        this.sessionId = sessionId;
    }

    /**
     * Element and attribute names for the head, body, parameter, exit status, failure and result
     * parts of the XML message. Writing and reading must use the same names.
     */
    static final String ROOT_EXECUTION_RESPONSE = "executionResponse";
    static final String TAGNAME_HEAD = "head";
    static final String TAGNAME_BODY = "body";
    static final String TAGNAME_SERVICENAMESPACE = "serviceNamespace";
    static final String TAGNAME_SERVICEPATH = "servicePath";
    static final String TAGNAME_SESSIONID = "sessionId";
    static final String TAGNAME_PARAMS = "params";
    static final String TAGNAME_PARAM = "param";
    static final String ATTRNAME_KEY = "key";
    static final String ATTRNAME_TYPE = "type";
    static final String TAGNAME_EXITSTATUS = "exitStatus";
    static final String TAGNAME_SUCCEEDED = "succeeded";
    static final String TAGNAME_FAILURES = "failures";
    static final String TAGNAME_FAILURE = "failure";
    static final String ATTRNAME_FAILURE_ID = "id";
    static final String ATTRNAME_FAILURE_NEXTID = "nextId";
    static final String ATTRNAME_FAILURE_TYPE = "type";
    static final String ATTRNAME_FAILURE_MESSAGE = "message";
    static final String ATTRNAME_FAILURE_DETAIL = "detail";
    static final String TAGNAME_RESULTS = "results";
    static final String TAGNAME_RESULT = "result";

    private final String serviceNamespace;
    private final String servicePath;
    private final String sessionId;

    String getServiceNamespace() {
        return serviceNamespace;
    }

    String getServicePath() {
        return servicePath;
    }

    String getSessionId() {
        return sessionId;
    }

    /**
     * Reverses the five standard XML entities, and returns null or empty input unchanged. "&amp;"
     * is replaced last so an escaped ampersand is not decoded twice: "&amp;lt;" becomes "&lt;",
     * not "<". The patterns contain no regex metacharacters, so replaceAll acts as a literal
     * replace here.
     */
    static String unescape(String escaped) {
        if (escaped == null || escaped.length() == 0) {
            return escaped;
        }
        String s = escaped.replaceAll("&quot;", "\"");
        s = s.replaceAll("&lt;", "<");
        s = s.replaceAll("&gt;", ">");
        s = s.replaceAll("&apos;", "'");
        s = s.replaceAll("&amp;", "&");
        return s;
    }

    /**
     * Each constant pairs a type name, which is written into the message, with the Java class it
     * carries, and converts a value to text and back.
     */
    enum DataType {

        STRING("String", String.class) {

            @Override
            Object deserialize(String str) throws Exception {

                String unescapeStr = ExecutionMessage.unescape(str);

                return unescapeStr;
            }

            @Override
            String seriarize(Object obj) throws Exception {

                // obj must be non-null; fromValue sends a null value to NULL rather than to this
                // constant.
                String value = obj.toString();
                String escapeStr = XMLUtil.replaceStandardEntityReference(value);

                return escapeStr;
            }

        },

        INTEGER("Integer", Integer.class) {

            @Override
            Object deserialize(String str) throws Exception {
                // Throws NumberFormatException for text that is not a decimal int, such as "1.5".
                return Integer.valueOf(str);
            }

            @Override
            String seriarize(Object obj) throws Exception {
                Integer value = (Integer) obj;
                return value.toString();
            }
        },

        DECIMAL("Decimal", BigDecimal.class) {

            @Override
            Object deserialize(String str) throws Exception {
                return new BigDecimal(str);
            }

            @Override
            String seriarize(Object obj) throws Exception {
                BigDecimal value = (BigDecimal) obj;
                return value.toString();
            }
        },

        DATE("Date", Date.class) {

            @Override
            Object deserialize(String str) throws Exception {
                // A new formatter is created on each call, so the non-thread-safe SimpleDateFormat
                // is never shared. The pattern ends in an RFC 822 zone offset such as "+0900", so
                // the text fixes the instant whatever the default time zone is.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
                return format.parse(str);
            }

            @Override
            String seriarize(Object obj) throws Exception {
                Date value = (Date) obj;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
                return format.format(value);
            }
        },

        BOOLEAN("Boolean", Boolean.class) {

            @Override
            Object deserialize(String str) throws Exception {
                // Any text other than "true", ignoring case, gives false, and so does null.
                return Boolean.parseBoolean(str);
            }

            @Override
            String seriarize(Object obj) throws Exception {
                Boolean value = (Boolean) obj;
                return value.toString();
            }
        },

        BYTE("Byte", byte[].class) {

            @Override
            Object deserialize(String str) throws Exception {
                return Codec.Base64.decode(str);
            }

            @Override
            String seriarize(Object obj) throws Exception {
                byte[] value = (byte[]) obj;
                return Codec.Base64.encode(value);
            }
        },

        /**
         * Shares byte[] with BYTE; fromValue tells the two apart by trying to parse the bytes as
         * XML.
         */
        XML("XML", byte[].class) {

            @Override
            Object deserialize(String str) throws Exception {
                // Returns the unescaped XML text as a String, not as bytes or a Document.
                return ExecutionMessage.unescape(str);
            }

            @Override
            String seriarize(Object obj) throws Exception {
                // Accepts a Document or a byte[] holding XML. The serialized document is then
                // entity-escaped so it can sit as text inside the message.
                Document doc = DataType.parseXml(obj);
                return XMLUtil.replaceStandardEntityReference(XMLUtil.toString(doc));
            }
        },

        NULL("Null", null) {

            @Override
            Object deserialize(String str) throws Exception {
                return null;
            }

            @Override
            String seriarize(Object obj) throws Exception {
                // A null value is written as no text, and deserialize ignores its input.
                return "";
            }
        };

        /**
         * These maps are filled in the static block because enum constructors run before the
         * enum's static fields are initialized, so constants cannot register themselves.
         */
        private static final Map<String, DataType> stringToEnum;
        private static final Map<Class, DataType> classToEnum;
        static {
            stringToEnum = new HashMap<String, DataType>();
            classToEnum = new HashMap<Class, DataType>();
            for (DataType type : DataType.values()) {
                stringToEnum.put(type.displayString, type);
                // BYTE and XML both map byte[].class, so XML, which is put later, replaces BYTE
                // here. NULL is stored under the null key, which HashMap allows.
                classToEnum.put(type.dataClass, type);
            }
        }

        private final String displayString;
        private final Class dataClass;

        DataType(String displayString, Class dataClass) {
            this.displayString = displayString;
            this.dataClass = dataClass;
        }

        abstract String seriarize(Object obj) throws Exception;

        abstract Object deserialize(String str) throws Exception;

        String getDisplayString() {
            return displayString;
        }

        /**
         * Case-sensitive lookup by display name; an unknown name returns null.
         */
        static DataType fromString(String value) {
            return stringToEnum.get(value);
        }

        /**
         * Order matters: null and byte[] are settled before the class map, because the map holds
         * only one entry for byte[]. Bytes that parse as XML become XML and other bytes become
         * BYTE; a Document is always XML.
         */
        static DataType fromValue(Object value) {

            if (value == null) {
                return NULL;
            }

            if (value instanceof byte[]) {
                byte[] byteValue = (byte[]) value;
                // XMLかそうでないかを判定
                if (isXmlType(byteValue)) {
                    return XML;
                } else {
                    return BYTE;
                }
            }

            if (value instanceof Document) {
                return XML;
            }

            return getType(value);

        }

        /**
         * Scans the class map for a class the value is an instance of, skipping the null key. The
         * mapped classes are unrelated, so at most one matches. Subclasses match too: a
         * java.sql.Timestamp maps to DATE. An unsupported type, such as a Long, throws
         * IllegalStateException.
         */
        private static DataType getType(Object value) {

            for (Map.Entry<Class, DataType> entry : classToEnum.entrySet()) {
                Class dataClass = entry.getKey();
                if (dataClass != null && dataClass.isInstance(value)) {
                    return entry.getValue();
                }
            }
            throw new IllegalStateException("Invalid value type is returned.:"
                    + value.getClass());

        }

        /**
         * Only an XMLException counts as "not XML", and the parsed document is discarded.
         */
        private static boolean isXmlType(byte[] byteValue) {
            try {
                parseXml(byteValue);
                return true;
            } catch (XMLException e) {
                return false;
            }
        }

        /**
         * Any type other than Document or byte[] throws IllegalStateException.
         */
        private static Document parseXml(Object value) throws XMLException {
            if (value instanceof Document) {
                return (Document) value;
            } else if (value instanceof byte[]) {
                return XMLUtil.parseStream(new ByteArrayInputStream((byte[]) value));
            } else {
                throw new IllegalStateException("Invalid XML value type is returned.:"
                        + value.getClass());
            }
        }
    }

}
