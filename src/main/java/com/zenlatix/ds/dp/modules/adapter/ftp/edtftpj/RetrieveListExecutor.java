/*
 * Produces an FTPSchema that lists remote files and directories without transferring any data.
 * DIR_OPTION and DATE_OPTION are read once. Then, for each PATH_CONFIG row, REMOTE_PATH is listed
 * non-recursively or recursively and one schema entry is added per listed item. The schema is
 * stamped with the client's host, port and user.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.ftp.Constants;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class RetrieveListExecutor extends GetFTPDataExecutor {

    public RetrieveListExecutor(FTPClient client, OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
        super(client, context, conf, schemaConfiguration);
    }

    public FTPSchema execute() throws Exception {
        // Both options must be present in conf, because toString is called on the values directly.
        String dirOptionValue = conf.getValue("DIR_OPTION").toString();
        String dateOptionValue = conf.getValue("DATE_OPTION").toString();

        int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
        boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);
        FTPSchema schema = new FTPSchema(getClient().getRemoteHost(), Integer.toString(getClient().getPortNumber()), getClient().getUserName(),
                getSchemaConfiguration());
        // Later listing calls need the concrete client type, so this cast fails unless getClient
        // returns an AbstractFTPClient.
        AbstractFTPClient client = (AbstractFTPClient) getClient();

        // getRowIndex is used as the number of PATH_CONFIG rows to process.
        for (int i = 0, length = getRowIndex(); i < length; i++) {
            RemotePathname remotePathname = new RemotePathname(this.getClient(), conf.getTable("PATH_CONFIG").getValue(i, "REMOTE_PATH").toString(), log);
            // A negative option value is replaced by SPECIFIED_ONLY. The variable lives outside
            // the loop, so the replacement holds for every later row as well.
            if (directoryOption < 0)
                directoryOption = DirectoryOption.SPECIFIED_ONLY;

            switch (directoryOption) {
                case DirectoryOption.SPECIFIED_ONLY:
                    getFileList(client, schema, remotePathname, false, needDateInfo);
                    break;
                case DirectoryOption.RECURSIVE:
                    getFileList(client, schema, remotePathname, true, needDateInfo);
                    break;
                // Any other non-negative value aborts the whole execution, even if earlier rows
                // were already added to the schema.
                default:
                    throw new IllegalStateException("not support directory operation value : " + directoryOption);
            }
        }

        return schema;
    }

    private void getFileList(AbstractFTPClient client, FTPSchema schema, RemotePathname remotePathname, boolean recursive, boolean needDateInfo) throws Exception {
        Assert.notNull(remotePathname, "remotePathHandler");

        boolean isFile = false;
        // A plain file path is listed without recursion and must yield at least one entry. An
        // empty directory or a mask with no matches yields an empty result without error.
        if (!remotePathname.isDirectory() && !remotePathname.hasWildcard()) {
            recursive = false;
            isFile = true;
        }

        FileInfo list[] = remotePathname.getFileInfoList(recursive, needDateInfo);

        if (isFile && list.length == 0)
            throw new FTPException(Constants.getString(Res.NO_SUCH_FILE_OR_DIRECTORY.toString(), new String[] {remotePathname.getPathname()}));

        for (FileInfo file : list) {
            RemotePathname rh = new RemotePathname(client, file.getAbsolutePath(), log);

            // Directories are recorded with size -1 instead of a server size. Files carry the
            // listed size and date.
            if (file.isDirectory())
                schema.addPathname(rh.getPathname(), FTPSchema.SchemaConstants.DIRECTORY.toString(), (long)-1, file.getDate());
            else
                schema.addPathname(rh.getPathname(), FTPSchema.SchemaConstants.FILE.toString(), file.getSize(), file.getDate());
        }

        return;
    }
}
