/*
 * Adapts join generation to Oracle's WHERE-clause join style. The model built by the parent is
 * marked to carry its joins in the WHERE clause without a join-key expression, and the two helpers
 * render equality conditions, marking the optional side of an outer join with (+).
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetJoinModelAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.JoinModel;

public class OracleGetJoinModelAction extends DefaultGetJoinModelAction {

    protected static final String ORACLE_OUTER_JOIN_SIGN = "(+)";

    @Override
    public JoinModel run(DBResourceImpl resource, String joinType, String leftTableColumn,
            String rightTableColumn, boolean outerFirst, boolean joinKey) throws Exception {

        JoinModel model = super.run(resource, joinType, leftTableColumn, rightTableColumn,
                outerFirst, joinKey);

        // Both flags are set after the inherited build, so they override whatever the parent
        // chose.
        model.setJoinInWherePhrase(true);
        model.setNeedJoinKeyExpression(false);

        return model;
    }

    protected String createInnerJoinExpression(String tableName, String parentJoinKey,
            String parentKey, boolean append) {

        // Any missing argument yields an empty string; tableName is checked here but not used
        // otherwise.
        if (tableName == null || parentJoinKey == null || parentKey == null)
            return "";

        StringBuilder buffer = new StringBuilder(64);

        // parentJoinKey A.ID and parentKey B.ID give A.ID = B.ID; the append flag has no effect.
        buffer.append(parentJoinKey);
        buffer.append(" ").append("=").append(" ");
        buffer.append(parentKey);
        return buffer.toString();
    }

    protected String createOuterJoinExpression(String tableName, String joinKey, String tableKey,
            boolean isMasterJoin, boolean joinKey1) {

        if (tableName == null || joinKey == null || tableKey == null) {
            return "";
        }

        StringBuilder buffer = new StringBuilder(64);

        buffer.append(joinKey);
        // With isMasterJoin false, a.id and b.id give a.id(+) = b.id; with it true they give a.id
        // = b.id(+), so the marker moves to the other side.
        if (!isMasterJoin) {
            buffer.append(ORACLE_OUTER_JOIN_SIGN);
        }

        buffer.append(" ").append("=").append(" ");

        buffer.append(tableKey);
        if (isMasterJoin) {
            buffer.append(ORACLE_OUTER_JOIN_SIGN);
        }
        return buffer.toString();
    }
}
