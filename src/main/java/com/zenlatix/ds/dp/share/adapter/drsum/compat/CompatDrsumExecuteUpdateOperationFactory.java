/*
 * Registers the "execute_update_query_compat" database operation, which reuses the connection
 * handling of CompatDrsumDBQueryOperationFactory and adds the parameters and I/O needed to run
 * updates. setupParameters builds the WIZARD fill-in, the SQL wizard statement, the compatibility
 * group from DrsumCompatPropertyConstraintUtil, and a CONNECTION observer. When that observer
 * toggles resource-dependent fields, enabledResourceComponents also switches the WIZARD field on
 * or off. createOperation then hands the connection, configuration and context to
 * CompatDrsumExecuteUpdateOperation.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.util.ArrayList;
import java.util.List;

public class CompatDrsumExecuteUpdateOperationFactory extends
    CompatDrsumDBQueryOperationFactory {
    /**
     * The regex is passed up unchanged to the superclass, which uses it when matching connection
     * resource names.
     */
    public CompatDrsumExecuteUpdateOperationFactory(
        String connectionResourceNameRegex) {
        super(connectionResourceNameRegex);
    }

    public String getOperationName() {
        return "execute_update_query_compat";
    }

    public String getBaseName() {
        return "exec_update";
    }

    protected void setupParameters(final OperationConfigurator configurator)
        throws Exception {
        // WIZARD starts disabled, because createSQLUpdateFillin sets enabled to false; it only
        // becomes editable once enabledResourceComponents is called with enabled set to true.
        configurator.addSimpleParameter(
            "WIZARD",
            DrsumCompatPropertyConstraintUtil.createSQLUpdateFillin());
        configurator.setActionHandler("WIZARD",
            new CompatDrsumDBOperationFactory.MethodInvocationActionHandler());

        configurator.addSimpleParameter(DBOperationComponents
            .createSQLWizardStatementXml());

        DrsumCompatPropertyConstraintUtil.addExecuteUpdateConstraints(configurator);
        // The observer is run once by hand with a null parameter before it is registered, so the
        // initial enabled state matches the current connection value without waiting for a
        // CONNECTION change.
        final ParameterObserver resourceObserver = new CompatDrsumDBOperationFactory.ResourceObserver();
        resourceObserver.valueChanged(null, configurator);
        configurator.setObserver("CONNECTION",
            resourceObserver);
    }

    /**
     * Both the input and output schemas are derived from the configuration by static methods of
     * CompatDrsumExecuteUpdateOperation, so they stay in step with what the operation reads at run
     * time.
     */
    @Override
    protected void setupIO(OperationIO io, DatabaseConnection resource,
        OperationConfiguration conf, OperationContext context) throws Exception {
        // The count of processed rows is the output.
        io.addOutput(CompatDrsumExecuteUpdateOperation.getOutput(conf));
        io.addInput(CompatDrsumExecuteUpdateOperation.getInput(conf));
    }

    protected Operation createOperation(final DatabaseConnection resource,
        final OperationConfiguration conf, OperationContext context)
        throws Exception {
        context.log();
        return new CompatDrsumExecuteUpdateOperation(
            resource, conf, context);
    }

    /**
     * Returns the caller's keys with WIZARD appended, so the WIZARD field is reported together
     * with the other changed fields; for example, keys {"A"} yield {"A", "WIZARD"}. As a side
     * effect, WIZARD's constraint is set to the given enabled flag.
     */
    protected String[] enabledResourceComponents(
        OperationConfigurator configurator, OperationConfiguration conf,
        String[] keys, boolean enabled) throws Exception {
        List<String> keyList = new ArrayList<String>();
        for (String key : keys) {
            keyList.add(key);
        }
        keyList.add("WIZARD");
        SimpleParameter wizard = (SimpleParameter) configurator
            .getParameter("WIZARD");
        wizard.getConstraint().setEnabled(enabled);
        return keyList.toArray(new String[0]);
    }
}
