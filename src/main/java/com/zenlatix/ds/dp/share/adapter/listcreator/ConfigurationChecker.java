/*
 * Checks a list-creator configuration by reading each relevant setting through a logging runtime
 * context, then calling checkException once. A subclass supplies checkForm for its own form
 * settings. That hook runs after the form directory is read and before the field type is checked.
 * Which further settings are read depends on the field type and on which output types are enabled.
 * The final rule requires at least one output type.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

abstract class ConfigurationChecker {

    private final OperationConfiguration conf;
    private final OperationContext context;

    ConfigurationChecker(OperationConfiguration conf, OperationContext context) {

        this.conf = conf;
        this.context = context;
    }

    /**
     * Receives the logging context, which is a LoggingRuntimeContext passed as its
     * ListCreatorRuntimeContext supertype.
     */
    abstract void checkForm(final ListCreatorRuntimeContext runtimeContext) throws Exception;

    void checkAndLogging() throws Exception {

        final ListCreatorRuntimeContext.LoggingRuntimeContext logging
            = ListCreatorRuntimeContext.getLoggingInstance(conf, context);

        logging.getFormDirectory();
        checkForm(logging);

        final String fieldType = logging.getFieldType();
        // The field type must equal the CSV or VARIABLE key exactly. Any other value, including
        // null, throws AssertionException at once, before checkException runs.
        if (ConfigurationItems.FieldType.CSV.equalsKey(fieldType)) {
            logging.getCsvDelimiter();
        } else if (ConfigurationItems.FieldType.VARIABLE.equalsKey(fieldType)) {
            logging.getVariableDelimiter();
        } else {
            throw new AssertionException( "Specified fieldtype is invalid" );
        }

        if (logging.useRemoteFormDirectory()) {
            logging.getRemoteFormDirectory();
        }

        boolean outputTypeSpecified = false;
        // When the default output type is used, no PDF, Excel, OWF or print setting is read at
        // all.
        if (logging.useDefaultOutputType()) {
            outputTypeSpecified = true;
        } else {
            if (logging.usePdfOutputType()) {
                outputTypeSpecified = true;
                // FileOutputType.isLocal treats a null or empty redirect type as local, so an
                // unset type leads to reading the local path and the overwrite flag.
                if (ConfigurationItems.FileOutputType.isLocal(logging.getPdfRedirectType())) {
                    logging.getPdfFilePath();
                    logging.isPdfFileOverwtite();
                } else {
                    logging.getPdfRemoteFilePath();
                }
            }

            if (logging.useExcelOutputType()) {
                outputTypeSpecified = true;
                if (ConfigurationItems.FileOutputType.isLocal(logging.getExcelRedirectType())) {
                    logging.getExcelFilePath();
                    logging.isExcelFileOverwtite();
                } else {
                    logging.getExcelRemoteFilePath();
                }
                logging.getExcelSheetName();
                logging.getExcelSheetBreakType();
            }

            if (logging.useOwfOutputType()) {
                outputTypeSpecified = true;
                if (ConfigurationItems.FileOutputType.isLocal(logging.getOwfRedirectType())) {
                    logging.getOwfFilePath();
                    logging.isOwfFileOverwtite();
                } else {
                    logging.getOwfRemoteFilePath();
                }
            }

            if (logging.usePrintOutputType()) {
                outputTypeSpecified = true;
                logging.getPrinter();
                logging.getPrintbin();
                logging.getPrintbinname();
                logging.getCopynumber();
                logging.getPrintside();
                logging.getPapercode();
            }
        }

        // checkException runs before the output-type rule. An error it raises is therefore
        // reported ahead of a missing output type.
        logging.getUserId();
        logging.checkException();

        if (!outputTypeSpecified) {
            throw new InvalidPropertyConfigurationException(
                Messages.getString("ConfigurationChecker.error.outputTypeNotSpecified"));
        }
    }

}
