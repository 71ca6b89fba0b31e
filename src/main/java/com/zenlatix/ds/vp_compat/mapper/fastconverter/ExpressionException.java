/*
 * Unchecked exception for failures while an expression runs. The message is prefixed with the
 * expression's class name, shortened and joined to a localized label. The message can be replaced
 * later with setMessage, for example to add a column number, and getMessage then returns the
 * replacement.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * <p>
 * 「多機能変換エンジン」の式の実行の実行中に発生した例外を処理するクラスです。
 *
 */
public class ExpressionException extends RuntimeException
{
    private static final long serialVersionUID = -397048720326502251L;

    private static String addHeader(final IExpression expression, final String message)
    {
        String name = expression.getClass().getSimpleName();
        // The trailing "Expression" is removed from the simple class name. For example,
        // EndsWithExpression becomes EndsWith before the localized label is appended.
        name = name.substring(0, name.length() - "Expression".length()); //$NON-NLS-1$
        name += Messages.getString("ExpressionException.Logic"); //$NON-NLS-1$
        return name + " - " + message; //$NON-NLS-1$
    }

    /**
     * コンストラクタです。
     *
     * @param expression
     *            式
     * @param message
     *            エラーメッセージ
     * @param cause
     *            例外
     */
    public ExpressionException(final IExpression expression, final String message,
            final Throwable cause)
    {
        super(addHeader(expression, message), cause);
    }

    /**
     * コンストラクタです。
     *
     * @param expression
     *            式
     * @param message
     *            エラーメッセージ
     */
    public ExpressionException(final IExpression expression, final String message)
    {
        super(addHeader(expression, message));
    }

    /**
     * Field initializers run after the super constructor, so this captures the header-prefixed
     * message built by addHeader.
     */
    private String message = super.getMessage();

    public void setMessage(final String message)
    {
        this.message = message;
    }

    @Override
    public String getMessage()
    {
        // A null set through setMessage falls back to the message given at construction.
        return (message == null) ? super.getMessage() : message;
    }
}
