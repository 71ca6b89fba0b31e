/*
 * Supplies the constants and static factories that FTP operations use to describe their
 * parameters: remote path names, directory options, the path table, connection timeout, date
 * option, server encoding and data connection mode. Its constants are also read at run time.
 * FTPAdapterOperation finds its path table through KEY_PATH_CONFIG, and both the operation and
 * FTPAdapterResource fall back to DEFAULT_TIMEOUT when no timeout is given. The same value also
 * becomes the initial entry of the timeout field, so a default form and an unset value lead to the
 * same timeout.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;

public class FTPAdapterOperationFactoryUtil {

    public static final String KEY_PATH_CONFIG = "PATH_CONFIG";

    public static final String KEY_DATA_TYPE = "DATA_TYPE";

    public static final String KEY_REMOTE_PATH = "REMOTE_PATH";

    public static final String KEY_LOCAL_PATH = "LOCAL_PATH";

    /**
     * Shared fallback for the operation's TIME_OUT, the resource's TIME_OUT_BY_RESOURCE and the
     * initial value of the timeout fillin.
     */
    public static final int DEFAULT_TIMEOUT = 300000;

    /**
     * The remote path name is a required Multi constraint; its label comes from
     * PropertyConstants.REMOTE_PATHNAME and its description key is a fixed string.
     */
    static PropertyConstraint createRemotePathNameConstraint() {
        Multi remotePathNameConstraint = new Multi();
        remotePathNameConstraint.setLabel(PropertyConstants.REMOTE_PATHNAME.toString());
        remotePathNameConstraint.setRequired(true);
        remotePathNameConstraint.setDescription("REMOTE_PATHNAME");
        return remotePathNameConstraint;
    }

    /**
     * This passes the flags, default option and description straight to DirectoryOptionConstraint,
     * so callers choose which of the ignore, specified-only and recursive choices are offered.
     */
    static PropertyConstraint createDirectoryOptionConstraint(
            boolean needIgnoreOption, boolean needSpecifiedOnlyOption,
            boolean needRecursiveOption, int defaultOption, String description) {
        DirectoryOptionConstraint directoryOptionConstraint =
                new DirectoryOptionConstraint(needIgnoreOption,
                                              needSpecifiedOnlyOption,
                                              needRecursiveOption,
                                              defaultOption,
                                              description);
        return directoryOptionConstraint;
    }

    /**
     * With isShrinkage true the table has only the REMOTE_PATH column; with false it also gets
     * LOCAL_PATH and DATA_TYPE, three required columns in that order.
     */
    static TableParameter createPathConfigTableParameter(
            boolean isShrinkage) {
        TableConstraint constraint = new TableConstraint();
        constraint.setRequired(true);
        constraint.setLabel(Res.getString(LocalKeys.PATH_TABLE_LABEL));
        constraint.setShortcut("DEFAULT_TABLE_SHORT_CUT");
        constraint.setDescription(com.zenlatix.ds.dp.modules.adapter.ftp.compat.Messages
                .getString("FTPAdapterUtil.path.table.description"));
        // The table accepts at most two rows, which also bounds the row count that
        // FTPAdapterOperation reads back as its row index.
        constraint.setMaxRows(2);

        // The table is registered under KEY_PATH_CONFIG, the same key getRowIndex in
        // FTPAdapterOperation uses to find it.
        TableParameter parameter = new TableParameter(KEY_PATH_CONFIG, constraint);

        TableColumn remotePathColumn =
                new TableColumn(KEY_REMOTE_PATH, new Fillin());
        remotePathColumn.getConstraint().setLabel(
                Res.getString(LocalKeys.REMOTE_PATH));
        remotePathColumn.getConstraint().setRequired(true);

        parameter.addColumn(remotePathColumn);

        if (!isShrinkage) {
            TableColumn localPathColumn =
                    new TableColumn(KEY_LOCAL_PATH, new Fillin());
            localPathColumn.getConstraint().setLabel(
                    Res.getString(LocalKeys.LOCAL_PATH));
            localPathColumn.getConstraint().setRequired(true);
            
            parameter.addColumn(localPathColumn);

            DataTypeProperty dataType = new DataTypeProperty("");

            TableColumn dataTypeColumn = new TableColumn(KEY_DATA_TYPE, dataType);
            
            dataTypeColumn.getConstraint().setLabel(
                    Res.getString(LocalKeys.DATA_TYPE));
            dataTypeColumn.getConstraint().setRequired(true);
            parameter.addColumn(dataTypeColumn);
        }
        return parameter;
    }

    static PropertyConstraint createTimeOutConstraint() {
        	NaturalNumberFillin timeOutFillin = new NaturalNumberFillin(true);
        timeOutFillin.setLabel(Res.getString(LocalKeys.LABEL_CONNECTION_TIMEOUT));
        // The timeout is optional; leaving it empty makes the operation use DEFAULT_TIMEOUT.
        timeOutFillin.setRequired(false);
        timeOutFillin.setDescription("CONNECTION_TIMEOUT_DESC");
        // Prefills the field with "300000", the text form of DEFAULT_TIMEOUT.
        timeOutFillin.setInitialValue(Integer
                .toString(FTPAdapterOperationFactoryUtil.DEFAULT_TIMEOUT));
        return timeOutFillin;
    }

    static PropertyConstraint createDateOptionConstraint() {
        return new DateOptionConstraint();
    }

    /**
     * The encoding field is labelled from LABEL_ENCODING, passes false to EncodingProperty and
     * takes its description from ENCODING_ON_SERVER.
     */
    static PropertyConstraint createEncodingConstraint() {
    	return new EncodingProperty(
        		Res.getString(LocalKeys.LABEL_ENCODING),
        		false,
        		PropertyConstants.getDescription(PropertyConstants.ENCODING_ON_SERVER)
        		);
    }

    static PropertyConstraint createDataConnectionModeConstraint() {
    	return new DataConnectionModeProperty();
    }

}
