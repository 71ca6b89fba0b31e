package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 多機能変換エンジンの再利用可能な式を管理するクラスです。
 *
 */
public final class ExpressionManager
{
    private final Map<String, IExpression> expressions;

    /**
     * コンストラクタです。
     */
    public ExpressionManager()
    {
        expressions = new HashMap<String, IExpression>();
    }

    /**
     * 式を登録します。以降このマネージャからの式の取得も可能になります。
     * <p>
     * 一度登録された式を未登録にすることはできませんが、同じ ID で別の式を登録すると以前に登録された式は参照できなくなります。
     *
     * @param id
     *            ID
     * @param expression
     *            式
     */
    public void registerExpression(final String id, final IExpression expression)
    {
        // Null IDs and null expressions are refused; registering an ID again replaces the earlier
        // expression.
        Assert.notNull(id, "id"); //$NON-NLS-1$
        Assert.notNull(expression, "expression"); //$NON-NLS-1$
        expressions.put(id, expression);
    }

    /**
     * 指定された ID を持つ式を取得します。
     * <p>
     * 指定された ID で式が登録されていない場合 null を返します。
     *
     * @param id
     *            ID
     * @return 指定されたIDの式
     */
    public IExpression getExpression(final String id)
    {
        Assert.notNull(id, "id"); //$NON-NLS-1$
        return expressions.get(id);
    }
}
