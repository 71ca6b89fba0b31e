/*
 * Builds the parameter definitions for the compatibility group of the Dr.Sum operations and keeps
 * them consistent with the chosen put mode. The put mode offers three localized choices. The
 * target table and IN parameter table are enabled only for the update/delete choice, the SQL
 * statement table only for the SQL statement choice, and the insert choice disables all three. The
 * initial enabled state is computed from the stored configuration when each parameter is built.
 * After that, SQLStatementObserver, attached to PUT_MODE, recomputes it whenever the mode changes
 * and returns the keys of the fields it touched.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;

public class DrsumCompatPropertyConstraintUtil {

    /**
     * Used both as the key of the simple compatibility parameter and as the group key under which
     * the put-mode related parameters are added.
     */
    public static final String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY";

    // parameter keys
    // for sql statement
    public static final String KEY_SQL_STATEMENTS_TABLE = "SQL_STATEMENTS_TABLE";

    public static final String KEY_IN_PARAMETERS_TABLE = "IN_PARAMETERS_TABLE";

    public static final String KEY_SQL_STATEMENT = "SQL_STATEMENT";

    public static final String KEY_IN_PARAMETER = "IN_PARAMETER";

    public static final String KEY_TARGET_TABLE = "TARGET_TABLE";

    public static final String KEY_PUT_MODE = "PUT_MODE";

    // put mode
    public static final String VALUE_PUT_MODE_INSERT = Messages
        .getString("DrsumCompatPropertyConstraintUtil.6"); //$NON-NLS-1$

    public static final String VALUE_PUT_MODE_UPDATE_DELETE = Messages
        .getString("DrsumCompatPropertyConstraintUtil.7"); //$NON-NLS-1$

    public static final String VALUE_PUT_MODE_SQL_STATEMENT = Messages
        .getString("DrsumCompatPropertyConstraintUtil.8"); //$NON-NLS-1$

    public static void addGetCompatConstraints(OperationConfigurator configurator)
        throws Exception {
        configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, CompatibilityUtil.createCompatibilityParameter());
    }

    /**
     * Builds the WIZARD fill-in as an optional field with shortcut "w" and mode 1. It starts
     * disabled, and CompatDrsumExecuteUpdateOperationFactory.enabledResourceComponents switches it
     * on later.
     */
    public static SQLFillin createSQLUpdateFillin() {
        SQLFillin constraint = new SQLFillin();
        constraint.setRequired(false);
        constraint.setLabel(Messages.getString("DrsumCompatPropertyConstraintUtil.5")); //$NON-NLS-1$
        constraint.setShortcut("w");
        constraint.setMode(1);
        constraint.setEnabled(false);
        return constraint;
    }

    /**
     * The group is added before the parameters that reference it. The observer is attached last,
     * because it looks up all four parameters by key and would fail if any were not yet
     * registered.
     */
    public static void addExecuteUpdateConstraints(OperationConfigurator configurator)
        throws Exception {
        configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());

        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createPutModeParameter());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, createTargetTableParameter(configurator));
        configurator.addTableParameter(KEY_GROUP_COMPATIBILITY, createInParameter(configurator));
        configurator.addTableParameter(KEY_GROUP_COMPATIBILITY, createSQLStatement(configurator));
        configurator.setObserver(KEY_PUT_MODE, new SQLStatementObserver());
    }

    private static SimpleParameter createPutModeParameter() {

        // The order of the choices gives the order of the options shown by the Multi constraint:
        // insert, update/delete, then SQL statement.
        String choices[] = new String[3];
        choices[0] = VALUE_PUT_MODE_INSERT;
        choices[1] = VALUE_PUT_MODE_UPDATE_DELETE;
        choices[2] = VALUE_PUT_MODE_SQL_STATEMENT;
        Multi constraint = new Multi(choices);

        constraint.setLabel(Messages
            .getString("DrsumCompatPropertyConstraintUtil.10")); //$NON-NLS-1$
        return new SimpleParameter(KEY_PUT_MODE, constraint);
    }

    private static SimpleParameter createTargetTableParameter(
        OperationConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages
            .getString("DrsumCompatPropertyConstraintUtil.11")); //$NON-NLS-1$

        SimpleParameter param = new SimpleParameter(KEY_TARGET_TABLE,
            constraint);

        OperationConfiguration conf = configurator
            .getConfiguration();
        // Requires a non-null configurator and a non-null PUT_MODE value, because the value is
        // converted with toString. Only the update/delete mode enables the target table.
        if (conf.getValue(KEY_PUT_MODE).toString()
            .equals(VALUE_PUT_MODE_UPDATE_DELETE)) {
            param.getConstraint().setEnabled(true);
        } else {
            param.getConstraint().setEnabled(false);
        }

        return param;
    }

    /**
     * Public and null-tolerant so the table definition can be built without a configurator. In
     * that case the enabled state is left at the TableConstraint's own default.
     */
    public static TableParameter createInParameter(OperationConfigurator configurator) {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel("IN_PARAMETERS");
        TableParameter param = new TableParameter(KEY_IN_PARAMETERS_TABLE, constraint);
        TableColumn nameColumn = new TableColumn(KEY_IN_PARAMETER, new Fillin());
        nameColumn.getConstraint().setLabel("PARAMETER");
        nameColumn.getConstraint().setRequired(true);
        param.addColumn(nameColumn);

        // This uses the same rule as the target table: enabled only when the stored put mode
        // equals the update/delete choice.
        if (configurator != null) {
            OperationConfiguration conf = configurator
                .getConfiguration();
            if (conf.getValue(KEY_PUT_MODE).toString()
                .equals(VALUE_PUT_MODE_UPDATE_DELETE)) {
                param.getConstraint().setEnabled(true);
            } else {
                param.getConstraint().setEnabled(false);
            }
        }
        return param;
    }

    /**
     * Has the same shape as createInParameter, but the SQL statement table is enabled only for the
     * SQL statement put mode, so at most one of the two tables is enabled at a time.
     */
    public static TableParameter createSQLStatement(OperationConfigurator configurator) {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel("SQL Statement");
        TableParameter param = new TableParameter(KEY_SQL_STATEMENTS_TABLE, constraint);
        TableColumn nameColumn = new TableColumn(KEY_SQL_STATEMENT, new Fillin());
        nameColumn.getConstraint().setLabel("SQL_STATEMNT");
        nameColumn.getConstraint().setRequired(true);
        param.addColumn(nameColumn);

        if (configurator != null) {
            OperationConfiguration conf = configurator
                .getConfiguration();
            if (conf.getValue(KEY_PUT_MODE).toString()
                .equals(VALUE_PUT_MODE_SQL_STATEMENT)) {
                param.getConstraint().setEnabled(true);
            } else {
                param.getConstraint().setEnabled(false);
            }
        }
        return param;
    }

    /**
     * Recomputes the enabled state of the target table, the IN parameter table and the SQL
     * statement table from PUT_MODE's current value. It reads the current value rather than the
     * stored configuration, so the state follows edits that have not been saved yet.
     */
    private static class SQLStatementObserver implements ParameterObserver {
        public String[] valueChanged(final ParameterObject parameter,
            final Configurator configurator) throws Exception {
            ((OperationConfigurator) configurator).getConfiguration();
            SimpleParameter putmodeParam = (SimpleParameter) configurator
                .getParameter(KEY_PUT_MODE);
            SimpleParameter targetTableParam = (SimpleParameter) configurator
                .getParameter(KEY_TARGET_TABLE);
            TableParameter inParam = (TableParameter) configurator
                .getParameter(KEY_IN_PARAMETERS_TABLE);
            TableParameter sqlStatementParam = (TableParameter) configurator
                .getParameter(KEY_SQL_STATEMENTS_TABLE);

            // The update/delete mode enables target table and IN parameters and disables SQL
            // statements, and the SQL statement mode does the reverse. Any other value, including
            // insert, disables all three.
            if (putmodeParam.getCurrentValue().toString()
                .equals(DrsumCompatPropertyConstraintUtil.VALUE_PUT_MODE_UPDATE_DELETE)) {
                targetTableParam.getConstraint().setEnabled(true);
                inParam.getConstraint().setEnabled(true);
                sqlStatementParam.getConstraint().setEnabled(false);
            } else if (putmodeParam.getCurrentValue().toString()
                .equals(DrsumCompatPropertyConstraintUtil.VALUE_PUT_MODE_SQL_STATEMENT)) {
                targetTableParam.getConstraint().setEnabled(false);
                inParam.getConstraint().setEnabled(false);
                sqlStatementParam.getConstraint().setEnabled(true);
            } else {
                targetTableParam.getConstraint().setEnabled(false);
                inParam.getConstraint().setEnabled(false);
                sqlStatementParam.getConstraint().setEnabled(false);
            }
            // The same three keys are returned in every branch, so the caller refreshes all
            // dependent fields even when some kept their previous state.
            return new String[] { KEY_TARGET_TABLE,
                KEY_IN_PARAMETERS_TABLE, KEY_SQL_STATEMENTS_TABLE };
        }
    }

}
