/*
 * Registers the filesystem write operation: it sets the operation's base name and label, declares
 * its configurable parameters, input and output, and builds the operation instance. The
 * configurator always offers the target directory parameter and adds compatibility constraints
 * only when the migration kit is installed. createOperationIO takes the input from
 * PutFileSystemDataOperation.getInput, whose schema depends on compatibility mode, and adds a
 * count output plus error constraints. createOperation opens a file connection for the configured
 * TARGET_DIR and hands it to the new operation.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.FileSystemCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public class PutFileSystemDataOperationFactory extends PutDataOperationFactory
{

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception{
        OperationMetaData metaData = super.getOperationMetaData(context);
        metaData.setBaseName("filesystem_write");
		metaData.setLabel(Messages.getString("PutFileSystemDataOperationFactory.1"));
        return metaData;
    }

    public com.zenlatix.ds.dp.spi.OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception
    {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        configurator.addSimpleParameter(FileSystemUtil.createTargerDirParameter());

        // Without the migration kit, the target directory is the only parameter this configurator
        // offers.
        MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		if (migrationManager.isMigrationKitInstalled()){
			FileSystemCompatPropertyConstraintUtil.addPutCompatConstraints(configurator);
		}

        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)throws Exception{
        OperationIO io = new OperationIO();

        io.addInput(PutFileSystemDataOperation.getInput(conf));

        io.addOutput(IOConstraint.createCountOutputConstraint());
        IOConstraint.addErrorConstraint(io);

        return io;
    }
    
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception{

     	// The connection is obtained from the TARGET_DIR value before the operation is built, so
     	// the operation receives it ready to use.
     	FileConnection con = 
     		FileAdapterUtil.getConnection(conf.getValue("TARGET_DIR").toString(), context, conf);

    	return new PutFileSystemDataOperation(con, context, conf);
    }    
}
