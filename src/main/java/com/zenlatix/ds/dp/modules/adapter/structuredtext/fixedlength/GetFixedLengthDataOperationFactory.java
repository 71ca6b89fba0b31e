/*
 * Builds the read operation for fixed-length structured text on top of the generic structured-text
 * factory. The configured RESOURCE parameter names a format resource, and FixedLengthAdapterUtil
 * turns it into the XML schema of the main output, except when the configuration is in
 * compatibility mode. The operation itself reads from the file connection named by FILE_PATH.
 * setupParameter registers the RESOURCE parameter that getOutput later reads, so both places must
 * use the same key.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextResourceFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.Properties;

public class GetFixedLengthDataOperationFactory extends GetStructuredTextDataOperationFactory {

    /**
     * @param props the module's adapter settings
     */
    public GetFixedLengthDataOperationFactory(Properties props) {
        super(props);
    }
   
    /**
     * Starts from the base factory's metadata and overrides only the label, the base name, schema
     * editing (turned off) and PSP support (turned on).
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta =  super.getOperationMetaData(context);
        meta.setLabel(Messages.getString("GetFixedLengthDataOperationFactory.0")); //$NON-NLS-1$
        meta.setBaseName("fixedlength_read");
        meta.setEditSchemaSupported(false);
        meta.setPSPSupported(true);
        return meta;
    }
    /**
     * Returns the base class's configurator unchanged.
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        return super.createOperationConfigurator(conf, context);
    }
    /**
     * The outputs come from getOutput, and the error constraint is added after them.
     */
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(getOutput(conf, context));
        IOConstraint.addErrorConstraint(io);
        return io;
    }
    /**
     * Returns the XML output first and the count output second. In compatibility mode the XML
     * output gets no schema here. Otherwise the value of RESOURCE is used as a resource name, and
     * the resource the context returns is cast to GetStructuredTextResource before
     * FixedLengthAdapterUtil builds the schema from it.
     */
    private static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        if (!CompatibilityUtil.isCompatibility(conf)) {
            String referenceName = conf.getValue("RESOURCE").toString();
            GetStructuredTextResource formatResource =
                (GetStructuredTextResource) context.getResource(referenceName);
            output.setSchema(FixedLengthAdapterUtil.createXMLSchema(formatResource));
        }
        return new OutputValueConstraint[] { output, IOConstraint.createCountOutputConstraint()};
    }
    /**
     * Opens the file connection for the FILE_PATH value and passes it to the operation along with
     * the large-data choice and the component properties. FILE_PATH must be set, because its value
     * is converted with toString.
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        FileConnection con = FileAdapterUtil.getConnection(conf.getValue("FILE_PATH").toString(), context, conf);
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
        return new GetFixedLengthDataOperation(con, context, conf, largeData,
                new ComponentProperties(context).getComponentProperties());
    }
    public void setupParameter(OperationConfigurator configurator, OperationContext context, OperationConfiguration conf) throws Exception {
        configurator.addResourceParameter("RESOURCE",
                GetStructuredTextResourceFactory.createResourceConstraint(conf));
        XmlFrameworkConstraints.addTableDataParameter(configurator);
        MigrationManager migrationManager = context.getProxy(MigrationManager.class);
        // Compatibility property constraints are added only when the migration manager, obtained
        // through the context proxy, reports the migration kit as installed.
        if (migrationManager.isMigrationKitInstalled()) {
            FixedLengthCompatPropertyConstraintUtil.addGetCompatConstraints(configurator, conf);
        }
    }
}
