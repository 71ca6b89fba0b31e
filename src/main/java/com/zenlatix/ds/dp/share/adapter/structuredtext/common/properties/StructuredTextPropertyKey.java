/*
 * Defines the fixed set of property keys for a structured-text adapter as shared static constants,
 * grouped into connection, transaction, group, record and field settings. Each constant carries a
 * key name, a resource key for its description, and a required flag. The constructor is protected,
 * so new keys can come only from this class, its subclasses or its package. getName and toString
 * both return the key name. getDescription resolves the resource key through StructuredTextI18N on
 * every call, so the text follows whatever that lookup returns at call time.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextI18N;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.PropertyKey;

/*******************************************************************************
 * 정형 텍스트 어댑터에서 사용하는 기본 속성값의 key를 정의한다.
 * 각 key는 이름, 설명 리소스 key, 필수 여부를 가진다.
 *******************************************************************************/
public class StructuredTextPropertyKey implements PropertyKey
{
    // =========================================================
    // connection 관련 속성
    // =========================================================

    /** file명 */
    public final static StructuredTextPropertyKey DATA_FILE = new StructuredTextPropertyKey("DATA_FILE",
            "prop.key.data.file".toString(), true);

    /** encoding */
    public final static StructuredTextPropertyKey ENCODING = new StructuredTextPropertyKey("ENCODING",
            "prop.key.encoding".toString(), true);

    /**
     * schema type
     */
    public final static StructuredTextPropertyKey SCHEMA_TYPE = new StructuredTextPropertyKey("SCHEMA_TYPE",
            "prop.key.schema.type".toString(), false);

    /**
     * newline 문자열
     */
    public final static StructuredTextPropertyKey NEWLINE = new StructuredTextPropertyKey("NEWLINE",
            "prop.key.newline".toString(), true);

    /**
     * APPEND mode
     */
    public final static StructuredTextPropertyKey APPEND_MODE = new StructuredTextPropertyKey("APPEND_MODE",
            "prop.key.append.mode".toString(), true);

    /**
     * OVERWRITE mode
     */
    public final static StructuredTextPropertyKey OVERWRITE_MODE = new StructuredTextPropertyKey("OVERWRITE_MODE",
            "prop.key.overwrite.mode".toString(), false);

    /**
     * transaction 사용 유무
     */
    public final static StructuredTextPropertyKey TRANSACTION_SUPPORT = new StructuredTextPropertyKey(
            "TRANSACTION_SUPPORT", "prop.key.transaction.support".toString(), false);

    // =========================================================
    // transaction 설정 관련 속성
    // =========================================================

    /**
     * transaction number
     */
    public final static StructuredTextPropertyKey TRANSACTION_NUMBER = new StructuredTextPropertyKey(
            "TRANSACTION_NUMBER", "prop.key.transaction.number".toString(), true);

    /**
     * transaction name
     */
    public final static StructuredTextPropertyKey TRANSACTION_NAME = new StructuredTextPropertyKey("TRANSACTION_NAME",
            "prop.key.transaction.name".toString(), true);

    /**
     * transaction occurrence
     */
    public final static StructuredTextPropertyKey TRANSACTION_OCCURRENCE = new StructuredTextPropertyKey(
            "TRANSACTION_OCCURRENCE", "prop.key.transaction.occurrence".toString(), false);

    /**
     * transaction member number
     */
    public final static StructuredTextPropertyKey TRANSACTION_MEMBER_NUMBER = new StructuredTextPropertyKey(
            "TRANSACTION_MEMBER_NUMBER", "prop.key.transaction.member.number".toString(), true);

    /**
     * transaction member name
     */
    public final static StructuredTextPropertyKey TRANSACTION_MEMBER_NAME = new StructuredTextPropertyKey(
            "TRANSACTION_MEMBER_NAME", "prop.key.transaction.member.name".toString(), true);

    // =========================================================
    // group 설정 관련 속성
    // =========================================================

    /**
     * group 사용 유무
     */
    public final static StructuredTextPropertyKey GROUP_SUPPORT = new StructuredTextPropertyKey("GROUP_SUPPORT",
            "prop.key.group.support".toString(), false);

    /**
     * group number
     */
    public final static StructuredTextPropertyKey GROUP_NUMBER = new StructuredTextPropertyKey("GROUP_NUMBER",
            "prop.key.group.number".toString(), true);

    /**
     * group name
     */
    public final static StructuredTextPropertyKey GROUP_NAME = new StructuredTextPropertyKey("GROUP_NAME",
            "prop.key.group.name".toString(), true);

    /**
     * group minloop
     */
    public final static StructuredTextPropertyKey GROUP_MINLOOP = new StructuredTextPropertyKey("GROUP_MINLOOP",
            "prop.key.group.minloop".toString(), false);

    /**
     * group maxloop
     */
    public final static StructuredTextPropertyKey GROUP_MAXLOOP = new StructuredTextPropertyKey("GROUP_MAXLOOP",
            "prop.key.group.maxloop".toString(), false);

    /**
     * group member number
     */
    public final static StructuredTextPropertyKey GROUP_MEMBER_NUMBER = new StructuredTextPropertyKey(
            "GROUP_MEMBER_NUMBER", "prop.key.group.member.number".toString(), true);

    /**
     * group member name
     */
    public final static StructuredTextPropertyKey GROUP_MEMBER_NAME = new StructuredTextPropertyKey("GROUP_MEMBER_NAME",
            "prop.key.group.member.name".toString(), true);

    // =========================================================
    // record 설정 관련 속성
    // =========================================================

    /**
     * record number
     */
    public final static StructuredTextPropertyKey RECORD_NUMBER = new StructuredTextPropertyKey("RECORD_NUMBER",
            "prop.key.record.number".toString(), true);

    /**
     * record name
     */
    public final static StructuredTextPropertyKey RECORD_NAME = new StructuredTextPropertyKey("RECORD_NAME",
            "prop.key.record.name".toString(), true);

    /**
     * record occurrence
     */
    public final static StructuredTextPropertyKey RECORD_OCCURRENCE = new StructuredTextPropertyKey("RECORD_OCCURRENCE",
            "prop.key.record.occurrence".toString(), false);

    // =========================================================
    // field 설정 관련 속성
    // =========================================================

    /**
     * field number
     */
    public final static StructuredTextPropertyKey FIELD_NUMBER = new StructuredTextPropertyKey("FIELD_NUMBER",
            "prop.key.field.number".toString(), true);

    /**
     * field name
     */
    public final static StructuredTextPropertyKey FIELD_NAME = new StructuredTextPropertyKey("FIELD_NAME",
            "prop.key.field.name".toString(), true);

    /**
     * field type
     */
    public final static StructuredTextPropertyKey FIELD_TYPE = new StructuredTextPropertyKey("FIELD_TYPE",
            "prop.key.field.type".toString(), true);

    /**
     * field date format
     */
    public final static StructuredTextPropertyKey FIELD_DATE_FORMAT = new StructuredTextPropertyKey("FIELD_DATE_FORMAT",
            "prop.key.field.date.format".toString(), true);

    /**
     * field Tag
     */
    public final static StructuredTextPropertyKey FIELD_TAG = new StructuredTextPropertyKey("FIELD_TAG",
            "prop.key.field.tag".toString(), true);

    // =========================================================
    // 변수 선언 및 생성자
    // =========================================================

    private final String keyName;
    /**
     * Resource key passed to StructuredTextI18N. An empty value makes getDescription return an
     * empty string without a lookup. Every constant declared here passes a non-empty key, for
     * example "prop.key.encoding" for ENCODING.
     */
    private final String keyDescKey;
    /**
     * Mandatory flag, which is only stored and reported by isRequired; nothing in this class
     * enforces it. For example DATA_FILE, ENCODING and NEWLINE pass true, while SCHEMA_TYPE and
     * OVERWRITE_MODE pass false.
     */
    private final boolean required;

    /**
     * Returns the bare key name, so a key can be concatenated or logged directly; ENCODING prints
     * as "ENCODING", the same value getName gives.
     */
    @Override
    public String toString()
    {
        return keyName;
    }

    /**
     * In every declaration here the name equals the constant's field name, for example
     * GROUP_MAXLOOP is named "GROUP_MAXLOOP".
     */
    public String getName()
    {
        return keyName;
    }

    /**
     * Looks the description up lazily instead of at construction, so each call goes through
     * StructuredTextI18N.getString with the stored resource key.
     */
    public String getDescription()
    {
        // The isEmpty check skips the lookup for an empty key. A null key would throw a
        // NullPointerException here, because isEmpty is called on it directly.
        return keyDescKey.isEmpty() ? "" : StructuredTextI18N.getString(keyDescKey);
    }

    /**
     * Reports the flag given at construction. Callers decide what a missing required value means.
     */
    public boolean isRequired()
    {
        return required;
    }

    /**
     * Stores the three values unchanged and validates nothing. A null description key is accepted
     * here and only fails later in getDescription.
     */
    protected StructuredTextPropertyKey(String keyName, String keyDescKey, boolean required)
    {
        this.keyName = keyName;
        this.keyDescKey = keyDescKey;
        this.required = required;
    }

}
