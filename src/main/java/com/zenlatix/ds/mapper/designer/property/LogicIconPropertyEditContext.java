package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;

/**
 * {@link LogicIconPropertySource} を編集する際に使用されるコンテキスト情報を表す値オブジェクトです。
 */
class LogicIconPropertyEditContext {

    /** 編集コンテキストのタイプ … Property Inspector で編集している状態 */
    static final int TYPE_PROPERTY_INSPECTOR = 0;

    /** 編集コンテキストのタイプ … Dialog 内で編集している状態 */
    static final int TYPE_PROPERTY_DIALOG = 1;

    /* 編集コンテキストのタイプ */
    private int type;

    /* ユーザーオブジェクト */
    private Object userObject;

    /**
     * このコンストラクタを使用すると、 {@link #getType()} は {@link #TYPE_PROPERTY_INSPECTOR} を返却します。
     */
    LogicIconPropertyEditContext() {
        // Default type is the property inspector.
        this(TYPE_PROPERTY_INSPECTOR);
    }

    /**
     * {@link #getType()} により取得される編集コンテキストのタイプを指定して作成します。
     * 
     * @param type
     *            編集コンテキストのタイプ
     */
    LogicIconPropertyEditContext(int type) {
        // Only the two defined type constants are accepted.
        Assert.isTrue(type == TYPE_PROPERTY_INSPECTOR || type == TYPE_PROPERTY_DIALOG, "type");
        this.type = type;
    }

    /**
     * 編集コンテキストのタイプを取得します。
     * 
     * @return 編集コンテキストのタイプ（以下の定数のいずれかが返却されます: {@link #TYPE_PROPERTY_INSPECTOR},
     *         {@link #TYPE_PROPERTY_DIALOG}）
     */
    int getType() {
        return type;
    }

    /**
     * 編集の際にユーザが設定したオブジェクトを取得します。
     * 
     * @return ユーザーオブジェクト
     * @see #setUserObject(Object)
     */
    Object getUserObject() {
        return userObject;
    }

    /**
     * {@link LogicIconPropertySource} の編集時にユーザが任意に使用できるオブジェクトを設定します。 設定したオブジェクトは
     * {@link #getUserObject()} で取得できます。
     * 
     * @param uo
     *            設定するユーザーオブジェクト
     * @see #getUserObject()
     */
    void setUserObject(Object uo) {
        // No check is made, so null clears the user object.
        this.userObject = uo;
    }

}
