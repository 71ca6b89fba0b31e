/*
 * Defines the list_file operation for the platform. It supplies the label and base name, the three
 * parameters a user configures, and the declared outputs including the error outputs. It also
 * builds a ListFileOperation bound to a file connection for the chosen directory. A SortObserver
 * keeps the sort-order parameter enabled only while sorting is switched on.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public class ListFileOperationFactory implements OperationFactory {
    public static final String OPERATION_NAME = "list_file";

    public String getOperationName() {
        return OPERATION_NAME;
    }

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Res.getString(Res.FILE_OPERATION_LIST_LABEL));
        meta.setBaseName("list");
        return meta;
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        // SORT and SORT_ORDER are also looked up by name in SortObserver, so renaming either key
        // requires changing both places.
        configurator.addSimpleParameter("DIRECTORY_PATH", FileOperationComponentUtil.createDirectoryPathConstraint());
        configurator.addSimpleParameter("SORT", FileOperationComponentUtil.createSortConstraint());
        configurator.addSimpleParameter("SORT_ORDER", FileOperationComponentUtil.createSortOrderConstraint(conf));
        // Attaching the observer to SORT means each change to it updates whether SORT_ORDER is
        // enabled.
        configurator.setObserver("SORT", new SortObserver());
        return configurator;
    }

    private class SortObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter sortParam = (SimpleParameter) parameter;
            SimpleParameter orderParam = (SimpleParameter) configurator.getParameter("SORT_ORDER");
            String sort = sortParam.getCurrentValue();
            // parseBoolean is true only for the text true, ignoring case. Null or any other text,
            // such as yes, counts as unsorted and disables the order choice.
            boolean isSorted = Boolean.parseBoolean(sort);
            if (isSorted) {
                orderParam.getConstraint().setEnabled(true);
            } else {
                orderParam.getConstraint().setEnabled(false);
            }
            // The returned array names SORT_ORDER, the only parameter this observer alters.
            return new String[] { "SORT_ORDER" };
        }
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // The outputs come from ListFileOperation.getOutput, the same class whose execute writes
        // the matching keys. addErrorConstraint then adds the outputs used on failure.
        io.addOutput(ListFileOperation.getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // One FileOperationContext is built from the configuration and serves twice: it gives the
        // directory path used to open the connection, and the operation receives it for sorting
        // and logging.
        FileOperationContext foContext = FileOperationContext.newInstance(context, conf);
        String path = foContext.getDirectoryPath();
        FileConnection con = FileAdapterUtil.getConnection(path, context, conf);
        return new ListFileOperation(con, context, foContext);
    }
}
