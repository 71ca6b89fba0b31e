/*
 * Registers the data_specification operation with the operation framework. createOperation hands
 * each configuration and context to a new DataSpecificationOperation. createOperationConfigurator
 * declares the one parameter that operation reads, a required resource reference.
 * createOperationIO declares a single XML output, and getOperationMetaData supplies the label,
 * passed through MigrationUtil's compatibility naming, and the base name.
 */
package com.zenlatix.ds.dp.modules.adapter.web.compat;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.dp.web.common.WebAdapterConstants;

public class DataSpecificationOperationFactory implements OperationFactory, WebAdapterConstants {

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        return new DataSpecificationOperation(conf, context);
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setLabel(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("DataSpecificationOperationFactory.resource.constraint.label")); //$NON-NLS-1$
        constraint.setShortcut("C"); //$NON-NLS-1$
        constraint.setRequired(true);
        constraint.setDescription(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("DataSpecificationOperationFactory.resource.constraint.desc")); //$NON-NLS-1$
        // This pattern is the same string that WebRuleDefinitionResourceFactory.getResourceName
        // returns, so resources of that factory's type match it.
        constraint.setResourceNameRegex("web_rule_definition"); //$NON-NLS-1$
        
        // The key must stay equal to the one DataSpecificationOperation.execute passes to
        // getValue, or the operation cannot find the chosen resource name.
        ResourceParameter parameter = new ResourceParameter("WEB_RULE_DEFINITION", constraint); //$NON-NLS-1$
        configurator.addResourceParameter(parameter);
        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // The single XML output matches the Document that the operation returns under main_data.
        io.addOutput(new OutputValueConstraint[] { IOConstraint.createXmlOutputConstraint() });
        return io;
    }

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(MigrationUtil.toCompatOperationDisplayName(com.zenlatix.ds.dp.modules.adapter.web.Messages.getString("DataSpecificationOperationFactory.operation.label"))); //$NON-NLS-1$
        // The base name and getOperationName use the same literal; keep them in step when renaming
        // either one.
        meta.setBaseName("data_specification"); //$NON-NLS-1$
        return meta;
    }

    public String getOperationName() {
        return "data_specification"; //$NON-NLS-1$
    }
    
}
