/*
 * Holds how a join is built. The join table name and the column on each side are fixed at
 * construction, while the inner and outer join expressions and two flags are set afterwards by
 * whoever prepares the join. Until those setters run, the expression getters return null and both
 * flags are false.
 */
package com.zenlatix.ds.dp.share.adapter.db.sql;

import com.zenlatix.ds.common.fw.Assert;

public class JoinModel
{
    private final String joinTableName;
    private final String leftTableColumn;
    private final String rightTableColumn;
    /**
     * Both expressions stay null until their setters run, so readers must handle null if the model
     * is only partly filled.
     */
    private String innerJoinExpression;
    private String outerJoinExpression;
    private boolean joinInWherePhrase;
    private boolean needJoinKeyExpression;

    public JoinModel (String joinTableName, String leftTableColumn,
        String rightTableColumn)
    {
        this.joinTableName = joinTableName;
        this.leftTableColumn = leftTableColumn;
        this.rightTableColumn = rightTableColumn;
    }
    
    public String getJoinTableName ()
    {
        return this.joinTableName;
    }
    
    public String getLeftTableColumn ()
    {
        return this.leftTableColumn;
    }
    
    public String getRightTableColumn ()
    {
        return this.rightTableColumn;
    }

    /**
     * Rejects null through Assert.notNull under the name "innerJoinExpression"; the field is
     * changed only once that check passes.
     */
    public void setInnerJoinExpression (String inExpression)
    {
        Assert.notNull (inExpression, "innerJoinExpression");
        this.innerJoinExpression = inExpression;
    }

    public String getInnerJoinExpression ()
    {
        return this.innerJoinExpression;
    }

    /**
     * The same null check as the inner expression, applied to the outer-join expression.
     */
    public void setOuterJoinExpression (String outExpression)
    {
        Assert.notNull (outExpression, "outerJoinExpression");
        this.outerJoinExpression = outExpression;
    }

    public String getOuterJoinExpression ()
    {
        return this.outerJoinExpression;
    }

    /**
     * Defaults to false; it is a plain flag with no tie to the expression fields.
     */
    public void setJoinInWherePhrase (boolean value)
    {
        this.joinInWherePhrase = value;
    }

    public boolean isJoinInWherePhrase ()
    {
        return this.joinInWherePhrase;
    }

    public void setNeedJoinKeyExpression (boolean value)
    {
        this.needJoinKeyExpression = value;
    }

    /**
     * The getter for the needJoinKeyExpression flag, named without the usual is/get prefix.
     */
    public boolean needJoinKeyExpression ()
    {
        return this.needJoinKeyExpression;
    }
}
