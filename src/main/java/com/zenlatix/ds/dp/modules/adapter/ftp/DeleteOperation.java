package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.DeleteExecutorCompat150;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.DeleteExecutorCompat232;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.DeleteExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

/**
 * <p>
 * Operation to delete files/folders on the specified FTP server.
 * </p>
 * 
 * @see DeleteOperationFactory
 */
public class DeleteOperation extends PutFTPDataOperation {

  /**
   * Throws whatever the superclass constructor throws while setting up the operation.
   */
  DeleteOperation(OperationContext context, OperationConfiguration conf,
      FTPSchemaConfiguration schemaConfiguration) throws Exception {
    super(context, conf, schemaConfiguration);
  }

  /**
   * <p>
   * This method deletes the files/folders on the server which is set in
   * {@link #getConfiguration()}, using the executor that matches the
   * compatibility setting.
   * </p>
   * 
   * <p>
   * In this method, the result count of the schema is set to
   * {@link #setResultCount(long)}.
   * </p>
   * 
   */
  protected Document putFiles(LoggingContext log) throws Exception {

    FTPSchema schema;

    // The 1.5.0 compatibility flag is checked before the 2.3.2 one, so it wins when both are set;
    // otherwise the current executor runs.
    if (getCompatibility150()) {
      DeleteExecutorCompat150 executor = new DeleteExecutorCompat150(
          this.getClient(), this.getContext(), this.getConfiguration(), this
              .getSchemaConfiguration());

      schema = executor.execute(log);

    } else if (getCompatibility232()) {
      DeleteExecutorCompat232 executor = new DeleteExecutorCompat232(
          this.getClient(), this.getContext(), this.getConfiguration(), this
              .getSchemaConfiguration());

      schema = executor.execute(log);

    } else {
      DeleteExecutor executor = new DeleteExecutor(this.getClient(), this
          .getContext(), this.getConfiguration(), this.getSchemaConfiguration());

      schema = executor.execute(log);

    }

    // The count must be set before returning so that it matches the document that is returned.
    setResultCount(schema.getResultCount());

    return schema.getDocument();
  }

}
