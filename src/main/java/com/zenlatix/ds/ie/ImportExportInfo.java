package com.zenlatix.ds.ie;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses share the message lists and the trigger status option defined here. The fields are
 * serialized along with each subclass's own fields.
 */
public abstract class ImportExportInfo implements Serializable
{
    private static final long serialVersionUID = 3185922681715233405L;

    /**
     * These are raw, unsynchronized ArrayLists. They are never replaced, only appended to, and
     * nothing shown here clears them.
     */
    private final List messageList = new ArrayList();

    private final List errorMessageList = new ArrayList();

    /**
     * The default NONE cannot be converted with toStatusInt, so callers must check for NONE first.
     */
    private TriggerStatusOption triggerStatusOption = TriggerStatusOption.NONE;

    /*-----------------------------------------------------------------------
     * Inner Classes
     *-----------------------------------------------------------------------*/
    public enum TriggerStatusOption
    {
        /** デフォルト(エクスポート時にはフローの有効／無効をそのままエクスポートし、インポート時は何もしない) */
        NONE,

        /** エクスポート／インポートしたイベントトリガーをすべて有効にする場合に指定します */
        ENABLE,

        /** エクスポート／インポートしたイベントトリガーをすべて無効にする場合に指定します */
        DISABLE;

        /**
         * エクスポート／インポート対象のトリガーステータスを適用するオプション値をトリガーステータスに変換します。
         * 
         * @return ステータス値（ENABLE は 1、DISABLE は 2）
         */
        public int toStatusInt()
        {
            // Only ENABLE and DISABLE map to a status value: ENABLE gives 1 and DISABLE gives 2.
            switch (this)
            {
            case ENABLE:
                return 1;
            case DISABLE:
                return 2;
            // NONE reaches this branch and throws, because NONE means the status is left as is and
            // has no numeric form.
            default:
                throw new IllegalStateException("TriggerStatusOption ["
                    + this + "] has no equivalent status int.");
            }
        }
    }

    /**
     * メッセージを追加します。
     * <p>
     * 
     * @param message
     *            追加するメッセージ
     * @see #getMessages()
     * @see #addErrorMessage(String)
     * @see #getErrorMessages()
     */
    public void addMessage(String message)
    {
        // Null and duplicate messages are stored as given, in insertion order.
        messageList.add(message);
    }

    /**
     * メッセージの一覧を取得します。
     * <p>
     * 
     * @return メッセージの一覧
     * @see #addMessage(String)
     * @see #addErrorMessage(String)
     * @see #getErrorMessages()
     */
    public String[] getMessages()
    {
        // toArray returns a new array, so changing the result does not affect the stored list. It
        // is empty when no message was added.
        return (String[])messageList.toArray(new String[] {});
    }

    /**
     * エラーメッセージを追加します。
     * <p>
     * 
     * @param errorMessage
     *            追加するメッセージ
     * @see #addMessage(String)
     * @see #getMessages()
     * @see #getErrorMessages()
     */
    public void addErrorMessage(String errorMessage)
    {
        // Null and duplicate messages are stored as given, in insertion order.
        errorMessageList.add(errorMessage);
    }

    /**
     * エラーメッセージの一覧を取得します。
     * <p>
     * 
     * @return エラーメッセージの一覧
     * @see #addMessage(String)
     * @see #getMessages()
     * @see #addErrorMessage(String)
     */
    public String[] getErrorMessages()
    {
        // This returns a new array on each call and is empty when no error was added.
        return (String[])errorMessageList.toArray(new String[] {});
    }

    /**
     * <p>
     * エクスポート／インポート時に適用されるトリガーステータスを設定します。
     * </p>
     * <ul>
     * <li> TriggerStatusOption.NONE: エクスポート時にはトリガーの有効／無効をそのままエクスポートし、インポート時は何もしない</li>
     * <li> TriggerStatusOption.ENABLE: エクスポート／インポートしたイベントトリガーをすべて有効にする</li>
     * <li> TriggerStatusOption.DISABLE: エクスポート／インポートしたイベントトリガーをすべて無効にする</li>
     * </ul>
     * <p>
     * デフォルトは NONE です。
     * </p>
     * 
     * @param option
     *            トリガーステータスオプション
     */
    public void setTriggerStatusOption(TriggerStatusOption option)
    {
        // Null is not rejected here. After a null is set, the getter returns null instead of NONE.
        this.triggerStatusOption = option;
    }

    /**
     * 現在設定されているステータスオプションを取得します。
     * 
     * @return トリガーステータスオプション
     */
    public TriggerStatusOption getTriggerStatusOption()
    {
        return this.triggerStatusOption;
    }
}
