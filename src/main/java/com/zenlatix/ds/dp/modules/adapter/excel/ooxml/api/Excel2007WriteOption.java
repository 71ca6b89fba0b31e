package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Excel2007 へ書き込む際にユーザーが指定可能なオプション
 * 
 */
public class Excel2007WriteOption {
    
    /**
     * Used when a NUMERIC type has a blank format.
     */
    private static final String DEFAULT_NUMERIC_FORMAT_PATTERN =  "0_ "; //$NON-NLS-1$
    
    private static final String DEFAULT_DATE_FORMAT_PATTERN = "yyyy/m/d"; //$NON-NLS-1$
    
    /**
     * セルフォーマット書式種別。
     * WriteFormatMode.OVERWRITE が設定された場合のみ、指定された種別が利用される。
     * それ以外の場合は STANDARD として扱われる。
     * 
     */
    public enum Type {
        STRING, DATE, NUMERIC, STANDARD
    }
    
    private final String columnName;
    private final WriteFormatMode writeFormatMode;
    private final String format;
    private final Type type;
    
    /**
     * コンストラクタ
     * @param columnName カラム名もしくは "*" を表す文字列
     * @param writeFormatMode 書き込みモード
     * @param format フォーマット
     * @param type フォーマット種別
     */
    public Excel2007WriteOption(String columnName, WriteFormatMode writeFormatMode, String format, Type type) {
        this.columnName = columnName;
        this.writeFormatMode = writeFormatMode;
        this.format = format;
        this.type = type;
    }
    
    /**
     * オプション付与対象のカラム名を返す。
     * @return オプション付与対象のカラム名もしくは "*" を表す文字列
     */
    public String getColumnName() {
        return columnName;
    }
    
    /**
     * 設定されている Write Mode を取得する。
     * @return 設定されている Write Mode
     */
    public WriteFormatMode getWriteFormatMode() {
        return writeFormatMode;
    }
    
    /**
     * 設定されている format 値を返す。
     * @return format 値
     */
    public String getFormat() {
        // The type comes from getType, so outside OVERWRITE mode this always returns an empty
        // string whatever format was given.
        if (getType().equals(Type.STANDARD)) {
            return ""; //$NON-NLS-1$
        } else if (getType().equals(Type.STRING)) {
            return XlStyles.getDefaultStringFomatString();
        } else if(getType().equals(Type.DATE)) {
            // A DATE or NUMERIC type with a blank format falls back to its default pattern;
            // otherwise the supplied format is returned as is.
            if (StringUtils.isBlank(format)) {
                return DEFAULT_DATE_FORMAT_PATTERN;
            }
        } else if(getType().equals(Type.NUMERIC)) {
            if (StringUtils.isBlank(format)) {
                return DEFAULT_NUMERIC_FORMAT_PATTERN;
            }
        }
        
        return format;
    }
    
    /**
     * 設定されている type 値を返す。WriteFormatMode が OVERWRITE でない場合は STANDARD を返す。
     * @return WriteFormatMode が OVERWRITE の場合は、設定 type 値を返す。そうでない場合は STANDARD 。
     */
    public Type getType(){
        // The configured type applies only in OVERWRITE mode; every other mode reports STANDARD.
        return writeFormatMode == WriteFormatMode.OVERWRITE ? type : Type.STANDARD;
    }
    
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
    
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
    
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
    }
}
