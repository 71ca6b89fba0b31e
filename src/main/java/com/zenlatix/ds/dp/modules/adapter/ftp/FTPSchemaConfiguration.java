package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * FTP Schema の設定を管理します.
 */
public class FTPSchemaConfiguration {
    /** local file path Attribute をSchemaに使用するか. */
    private boolean localPathAttributeEnabled = true;

    /** status Attribute をSchemaに使用するか. */
    private boolean statusAttributeEnabled = true;

    /** type Attribute を有効にするか. */
    private boolean typeAttributeEnabled = true;
    
    /** size Attribute を有効にするか. */
    private boolean sizeAttributeEnabled = true;
    
    /** date Attribute を有効にするか. */
    private boolean dateAttributeEnabled = true;

    /**
     * local file path Attribute をSchemaに使用するか を返します.
     *
     * @return local file path Attribute
     */
    public boolean isLocalPathAttributeEnabled() {
        // All attributes are enabled by default; the setters are package-private, so only this
        // package can turn them off.
        return localPathAttributeEnabled;
    }

    /**
     * local file path Attribute をSchemaに使用するか を設定します.
     *
     * @param value local file path Attribute
     */
    void setLocalPathAttributeEnabled(boolean value) {
        // When false, addPathname leaves out local even for non-null values.
        this.localPathAttributeEnabled = value;
    }

    /**
     * status Attribute をSchemaに使用するか を返します.
     *
     * @return status Attribute
     */
    public boolean isStatusAttributeEnabled() {
        return statusAttributeEnabled;
    }

    /**
     * status Attribute をSchemaに使用するか を設定します.
     *
     * @param value status Attribute
     */
    void setStatusAttributeEnabled(boolean value) {
        // When false, status is never written.
        this.statusAttributeEnabled = value;
    }

    /**
     * type Attribute をSchemaに使用するか を返します.
     *
     * @return type Attribute
     */
    public boolean isTypeAttributeEnabled() {
        return typeAttributeEnabled;
    }

    /**
     * type Attribute をSchemaに使用するか を設定します.
     *
     * @param value type Attribute
     */
    void setTypeAttributeEnabled(boolean value) {
        // When false, type is never written.
        this.typeAttributeEnabled = value;
    }

    /**
     * size Attribute をSchemaに使用するか を返します.
     *
     * @return size Attribute
     */
    public boolean isSizeAttributeEnabled() {
        return sizeAttributeEnabled;
    }

    /**
     * size Attribute をSchemaに使用するか を設定します.
     *
     * @param value size Attribute
     */
    void setSizeAttributeEnabled(boolean value) {
        // When false, size is never written, even when known.
        this.sizeAttributeEnabled = value;
    }

    /**
     * date Attribute をSchemaに使用するか を返します.
     *
     * @return date Attribute
     */
    public boolean isDateAttributeEnabled() {
        return dateAttributeEnabled;
    }

    /**
     * date Attribute をSchemaに使用するか を設定します.
     *
     * @param value date Attribute
     */
    void setDateAttributeEnabled(boolean value) {
        // When false, date is never written.
        this.dateAttributeEnabled = value;
    }
}
