/*
 * Defines four fixed field types, each pairing an internal name with a message key whose text is
 * its display name. getType and the checks built on isType map user input to these instances,
 * accepting either the exact display name or the name in any letter case. The display name is
 * looked up anew on each call through StructuredTextI18N. The protected constructor lets
 * subclasses create further types, but getType knows only these four.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties.StructuredTextPropertyKey;

/**
 * 解析対象となるテキストファイルのフィールドタイプを列挙するクラスです。
 * 
 */
public class StructuredTextFieldType {
    private final String name;
    private final String dispNameKey;

    /** 文字列 */
    public static final StructuredTextFieldType STRING =
        new StructuredTextFieldType("string", "field.type.string".toString());
    /** 数値 */
    public static final StructuredTextFieldType NUMERIC =
        new StructuredTextFieldType("numeric", "field.type.numeric".toString());
    /** 日付 */
    public static final StructuredTextFieldType DATE =
        new StructuredTextFieldType("date", "field.type.date".toString());
    /** タグ */
    public static final StructuredTextFieldType TAG =
        new StructuredTextFieldType("tag", "field.type.tag".toString());

    /**
     * インスタンス名を返します。
     * 
     * @return インスタンス名
     */
    public String getName() {
        return name;
    }

    /**
     * 指定された型名が、指定された列挙型インスタンスの表示名または名前に対応するかを判定します。
     * 
     * @param type 列挙型インスタンス
     * @param dispName 型名
     * @return 対応する場合はtrue、そうでない場合はfalse
     * @throws Exception
     */
    public static boolean isType(StructuredTextFieldType type, String dispName) throws Exception {
        // A null name matches no type instead of throwing.
        if (dispName == null) {
            return false;
        }
        // Display names must match exactly, but names match in any case, so "Numeric" matches
        // NUMERIC.
        if (dispName.equals(type.getDisplayName()) || dispName.equalsIgnoreCase(type.getName())) {
            return true;
        }
        return false;
    }

    /**
     * フィールドタイプを日本語表記から列挙型インスタンスに変換するメソッドです。
     * 
     * @param dispName
     * @return dispNameに対応するフィールドタイプの列挙型インスタンス。 dispNameが列挙型インスタンスのdisplayNameまたはname
     *         いずれかに対応しない場合は例外を投げる。
     */
    public static StructuredTextFieldType getType(String dispName)
        throws InvalidPropertyConfigurationException {
        // Types are tried in the order string, numeric, date, tag, and the first match wins;
        // unlike isType, a null dispName throws NullPointerException at this call.
        if (dispName.equals(STRING.getDisplayName())
                || dispName.equalsIgnoreCase(STRING.getName())) {
            return STRING;
        }
        if (dispName.equals(NUMERIC.getDisplayName())
                || dispName.equalsIgnoreCase(NUMERIC.getName())) {
            return NUMERIC;
        }
        if (dispName.equals(DATE.getDisplayName())
                || dispName.equalsIgnoreCase(DATE.getName())) {
            return DATE;
        }
        if (dispName.equals(TAG.getDisplayName())
                || dispName.equalsIgnoreCase(TAG.getName())) {
            return TAG;
        }
        // With no match, a configuration error is thrown whose message names the field-type
        // property and the rejected value.
        throw new InvalidPropertyConfigurationException(StructuredTextI18N.getString(
            "invalid.property.exception.value.is.invalid",
            new String[] {
                StructuredTextPropertyKey.FIELD_TYPE.getName(),
                dispName
            }
        ));
    }

    /**
     * 日本語表記のフィールドタイプを返します。
     * 
     * @return 日本語表記フィールドタイプ
     */
    public String getDisplayName() {
        // Read on every call rather than cached, so the result reflects the message resources at
        // call time.
        return StructuredTextI18N.getString(dispNameKey);
    }

    /**
     * 指定された型名が文字列型に対応するかを判定します。
     * 
     * @param name 型名
     * @return 対応する場合はtrue、そうでない場合はfalse
     * @throws Exception
     */
    public static boolean isString(String name) throws Exception {
        return isType(STRING, name);
    }

    /**
     * 指定された型名が数値型に対応するかを判定します。
     * 
     * @param name 型名
     * @return 対応する場合はtrue、そうでない場合はfalse
     * @throws Exception
     */
    public static boolean isNumeric(String name) throws Exception {
        return isType(NUMERIC, name);
    }

    /**
     * 指定された型名が日付型に対応するかを判定します。
     * 
     * @param name 型名
     * @return 対応する場合はtrue、そうでない場合はfalse
     * @throws Exception
     */
    public static boolean isDate(String name) throws Exception {
        return isType(DATE, name);
    }

    /**
     * 指定された型名がタグ型に対応するかを判定します。
     * 
     * @param name 型名
     * @return 対応する場合はtrue、そうでない場合はfalse
     * @throws Exception
     */
    public static boolean isTag(String name) throws Exception {
        return isType(TAG, name);
    }

    /**
     * 列挙型クラスの初期化を行います。
     * 
     * @param name インスタンス名
     * @param dispNameKey 日本語表記リソースID
     */
    protected StructuredTextFieldType(String name, String dispNameKey) {
        // Both parts are required; Assert rejects null for either.
        Assert.notNull(name, "name");
        Assert.notNull(dispNameKey, "display name key");
        this.name = name;
        this.dispNameKey = dispNameKey;
    }

    /**
     * インスタンス名と表示名の文字列を返します。
     */
    @Override
    public String toString() {
        // For example, NUMERIC gives numeric followed by a comma, a space and its display name.
        return name + ", " + getDisplayName();
    }
}
