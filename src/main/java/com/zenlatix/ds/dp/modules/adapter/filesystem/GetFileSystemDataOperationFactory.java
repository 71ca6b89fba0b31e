/*
 * Registers the file-system read operation. It supplies the operation's metadata, its configurable
 * parameters and its output declarations, and for each configuration builds a
 * GetFileSystemDataOperation bound to a file connection for the target directory.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.FileSystemCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class GetFileSystemDataOperationFactory extends GetDataOperationFactory {

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = super.getOperationMetaData(context);
		// filesystem_read is the base name; the label comes from the message bundle.
		metaData.setBaseName("filesystem_read"); //$NON-NLS-1$
		metaData.setLabel(Messages.getString("GetFileSystemDataOperationFactory.1")); //$NON-NLS-1$
		
		return metaData;
	}
	
    public OperationConfigurator createOperationConfigurator(
    								OperationConfiguration conf,
            						OperationContext context) 
            						throws Exception {


        // Parameters are added as target directory, data mode, recursive flag, then the shared
        // table-data parameter. Compatibility constraints are added only when the migration kit is
        // installed.
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        configurator.addSimpleParameter(
        		FileSystemUtil.createTargerDirParameter());
        configurator.addSimpleParameter(
        		FileSystemUtil.createDataModeParameter());	
        configurator.addSimpleParameter(
        		FileSystemUtil.createRetrieveRecursiveParameter());

        XmlFrameworkConstraints.addTableDataParameter(configurator);

        final MigrationManager migrationManager = context.getProxy(MigrationManager.class);
        if (migrationManager.isMigrationKitInstalled()) {
        	FileSystemCompatPropertyConstraintUtil.addGetCompatConstraints(configurator);
        }
        
        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) 
            throws Exception {

        OperationIO io = new OperationIO();

        // Outputs are the XML data and count from getOutput, followed by the standard error
        // constraint.
        io.addOutput(GetFileSystemDataOperation.getOutput(conf));
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) 
            throws Exception {

    	// The connection is resolved from the string form of the target directory value before the
    	// operation is built.
    	final Object targetDir = conf.getValue(FileSystemPropertyKey.KEY_TARGET_DIR);
        final FileConnection con = FileAdapterUtil.getConnection(targetDir.toString(), context, conf);

        return new GetFileSystemDataOperation(con, context, conf);
    }
}
