/*
 * Drives one print job: a subclass's buildForms fills a FormsWrapper with delimited data lines,
 * then printOut sends those forms once per requested output type (PDF, Excel, OWF, printer)
 * through a PrintFormsWrapper, each time with freshly built print properties. Local file outputs
 * are first written to temporary files registered in localFileHandlerList, and are copied to their
 * targets only after every output has printed; on any failure the temporaries are deleted instead.
 * The field type fixed in the constructor decides whether each value is CSV-quoted and which
 * delimiter joins values. Callers read the row count and the chosen output paths after printOut
 * returns.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.FormsWrapper;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.PrintFormsWrapper;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.PrintPropertiesWrapper;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * リストクリエータの印刷を実行するクラス
 */
abstract class PrintRunner {
    private final ListCreatorResource resource;
    private final ListCreatorRuntimeContext runtimeContext;
    /**
     * Used only by OutputLocalFileHandler to check, copy and delete the temporary and target
     * files.
     */
    private final FileManager fm;

    private final LoggingContext log;
    private final String userId;
    /**
     * True for the CSV field type, where makeLine quotes every value; false for the variable field
     * type, where values are joined as is.
     */
    private final boolean isCsv;
    private final boolean isConnectLocal;
    private final boolean useRemoteFormDir;
    private final String remoteFormDir;
    private final String delimiter;
    /**
     * Incremented once per successful pushRecord call, so it counts the lines pushed while
     * buildForms runs.
     */
    private int rowCount = 0;
    /**
     * This and the next two paths are set only after their output's print call returns; each stays
     * null when that output is not requested or fails.
     */
    private String pdfFilePath = null;
    private String excelFilePath = null;
    private String owfFilePath = null;
    /**
     * Holds one handler per local output file, in registration order (PDF, Excel, OWF). printOut
     * commits all of them on success and deletes all of their temporaries on failure.
     */
    private final List<OutputLocalFileHandler> localFileHandlerList = new ArrayList<OutputLocalFileHandler>();

    PrintRunner(ListCreatorResource resource, OperationContext context, ListCreatorRuntimeContext runtimeContext) throws Exception {
        this.resource = resource;
        this.runtimeContext = runtimeContext;
        fm = context.getProxy(FileManager.class);
        this.log = context.log();
        String userId = runtimeContext.getUserId();

        // A missing or empty user ID from the runtime context falls back to the current user's
        // name from UserManager, converted by UserIdUtil.
        if (userId == null || userId.length() == 0) {
            final UserManager userManager = (context.getProxy(UserManager.class));
            userId = UserIdUtil.getUserIdString(userManager.getUser().getName());
        }
        this.userId = userId;
        // A local connection means print properties get no host, and local output files are kept
        // at the temporary path rather than returned to it.
        isConnectLocal = ConfigurationItems.ConnectType.LOCAL.equalsKey(resource.getConnectType());
        useRemoteFormDir = runtimeContext.useRemoteFormDirectory();
        remoteFormDir = runtimeContext.getRemoteFormDirectory();
        final String fieldType = runtimeContext.getFieldType();

        // Only the CSV and variable field types are accepted; any other value makes the
        // constructor throw an AssertionException, so a runner never exists without a delimiter.
        if (ConfigurationItems.FieldType.CSV.equalsKey(fieldType)) {
            isCsv = true;
            delimiter = runtimeContext.getCsvDelimiter();
        } else if (ConfigurationItems.FieldType.VARIABLE.equalsKey(fieldType)) {
            isCsv = false;
            delimiter = runtimeContext.getVariableDelimiter();
        } else {
            throw new AssertionException("Specified fieldtype is invalid");
        }
    }

    /**
     * Subclasses return the forms to print, already filled with data lines; printOut calls this
     * before any output is produced.
     */
    abstract FormsWrapper buildForms(ListCreatorResource resource) throws Exception;

    /**
     * Resolves the runtime form directory to a canonical path and lets the resource create forms
     * for it. The data encoding comes from the resource and must be SJIS, UTF8 or EUC; anything
     * else throws an AssertionException.
     */
    FormsWrapper createFormsWrapperInstance(String formName) throws Exception {
        String formDir = new File(getRuntimeContext().getFormDirectory()).getCanonicalPath();
        FormsWrapper _forms = resource.createFormsWrapper(formName, formDir);
        String dataEncodeString = resource.getDataEncode();

        if (ConfigurationItems.DataEncode.SJIS.equalsKey(dataEncodeString)) {
            _forms.setDataEncodeSJIS();
        } else if (ConfigurationItems.DataEncode.UTF8.equalsKey(dataEncodeString)) {
            _forms.setDataEncodeUTF8();
        } else if (ConfigurationItems.DataEncode.EUC.equalsKey(dataEncodeString)) {
            _forms.setDataEncodeEUC();
        } else {
            throw new AssertionException("Specified encode is invalid. ");
        }
        return _forms;
    }

    void printOut() throws Exception {
        FormsWrapper forms = null;

        try {
            forms = buildForms(resource);
            PrintFormsWrapper printForms = resource.createPrintFormsWrapper();
            log.finest(Messages.getString("PrintRunner.log.printOut.start"));

            // The default output type excludes all others. It returns before the PDF, Excel, OWF
            // and print checks and before the commit loop, and it registers no temporary files.
            if (runtimeContext.useDefaultOutputType()) {
                outputDefault(forms, printForms);
                return;
            }

            // The remaining types are independent flags, so one run can produce several outputs;
            // each one prints the same forms again with its own properties.
            if (runtimeContext.usePdfOutputType()) {
                outputPdf(forms, printForms);
            }

            if (runtimeContext.useExcelOutputType()) {
                outputExcel(forms, printForms);
            }

            if (runtimeContext.useOwfOutputType()) {
                outputOwf(forms, printForms);
            }

            if (runtimeContext.usePrintOutputType()) {
                outputPrint(forms, printForms);
            }

            log.finest(Messages.getString("PrintRunner.log.commit.start"));

            // The commit step runs only after every requested output has printed. A
            // FileExistsException from one handler stops the loop and falls into the catch below.
            for (OutputLocalFileHandler handler : localFileHandlerList) {
                handler.moveTmpFile();
            }
            log.finfo(Messages.getString("PrintRunner.log.commit.end"));
        } catch (Exception e) {
            log.finest(Messages.getString("PrintRunner.log.deleteTmpFile.start"));

            // Every registered temporary is removed, including ones already moved; deleteTmpFile
            // checks existence first. A failed delete is only logged, so the original exception is
            // still rethrown.
            for (OutputLocalFileHandler handler : localFileHandlerList) {
                try {
                    handler.deleteTmpFile();
                } catch (Exception ex) {
                    log.warn(Messages.getString("PrintRunner.log.deleteTmpFile.failed"), ex);
                }
            }
            throw e;
        } finally {
            // forms is still null when buildForms itself threw, and then there is nothing to clean
            // up.
            if (forms != null) {
                forms.cleanup();
            }
        }
    }

    private void outputDefault(FormsWrapper forms, PrintFormsWrapper printForms) throws Exception {
        log.finest(Messages.getString("PrintRunner.log.printOutDefault.start"));
        PrintPropertiesWrapper props = getPrintPropertiesWrapper();
        props.setOutputDefault();
        printForms.printOut(forms, props);
        log.finfo(Messages.getString("PrintRunner.log.printOutDefault.end"));
    }

    private void outputPdf(FormsWrapper forms, PrintFormsWrapper printForms) throws Exception {
        log.finest(Messages.getString("PrintRunner.log.printOutPdf.start"));
        PrintPropertiesWrapper props = getPrintPropertiesWrapper();
        props.setOutputPdf();
        boolean redirectLocal = ConfigurationItems.FileOutputType.isLocal(runtimeContext.getPdfRedirectType());
        String filePath = null;

        // With local redirect, the engine is given a registered temporary OS path, and the target
        // is filled only at commit. A local connection keeps the PDF at that path; otherwise the
        // engine is asked to return it there. With remote redirect, the remote path is passed on
        // only when it is specified.
        if (redirectLocal) {
            filePath = runtimeContext.getPdfFilePath();

            String tmpFilePath = getTmpOutputFilePath(filePath, runtimeContext.isPdfFileOverwtite());

            if (isConnectLocal) {
                props.setKeepPdf(tmpFilePath);
            } else {
                props.setReturnPdfPath(tmpFilePath);
            }
        } else {
            filePath = runtimeContext.getPdfRemoteFilePath();

            if (isSpecified(filePath)) {
                props.setKeepPdf(filePath);
            }
        }
        printForms.printOut(forms, props);
        log.finfo(Messages.getString("PrintRunner.log.printOutPdf.end"));
        // Records the target path, never the temporary one. For remote redirect this is
        // getPdfRemoteFilePath's value as returned, even when isSpecified rejected it.
        pdfFilePath = filePath;
    }

    private void outputExcel(FormsWrapper forms, PrintFormsWrapper printForms) throws Exception {
        log.finest(Messages.getString("PrintRunner.log.printOutExcel.start"));
        PrintPropertiesWrapper props = getPrintPropertiesWrapper();
        props.setOutputExcel();
        String sheetName = runtimeContext.getExcelSheetName();

        if (isSpecified(sheetName)) {
            // FORM, matched by key or by display string, selects the form-based sheet name. Any
            // other specified value is used literally as the sheet name.
            if (ConfigurationItems.ExcelSheetName.FORM.equalsKeyOrDisplayString(sheetName)) {
                props.setXlsxSheetNameForm();
            } else {
                props.setXlsxSheetName(sheetName);
            }
        }
        String sheetBreakType = runtimeContext.getExcelSheetBreakType();

        if (isSpecified(sheetBreakType)) {
            // PAGE selects setXlsxOutputFormPage and any other specified value selects
            // setXlsxOutputFormContinue; an unspecified break type sets neither.
            if (ConfigurationItems.ExcelSheetBreakType.PAGE.equalsKey(sheetBreakType)) {
                props.setXlsxOutputFormPage();
            } else {
                props.setXlsxOutputFormContinue();
            }
        }
        boolean redirectLocal = ConfigurationItems.FileOutputType.isLocal(runtimeContext.getExcelRedirectType());
        String filePath = null;

        // Uses the same local/remote handling as PDF output, with the Excel paths and overwrite
        // flag.
        if (redirectLocal) {
            filePath = runtimeContext.getExcelFilePath();
            String tmpFilePath = getTmpOutputFilePath(filePath, runtimeContext.isExcelFileOverwtite());

            if (isConnectLocal) {
                props.setKeepXlsx(tmpFilePath);
            } else {
                props.setReturnXlsxPath(tmpFilePath);
            }
        } else {
            filePath = runtimeContext.getExcelRemoteFilePath();

            if (isSpecified(filePath)) {
                props.setKeepXlsx(filePath);
            }
        }
        printForms.printOut(forms, props);
        log.finfo(Messages.getString("PrintRunner.log.printOutExcel.end"));
        excelFilePath = filePath;
    }

    private void outputOwf(FormsWrapper forms, PrintFormsWrapper printForms) throws Exception {
        log.finest(Messages.getString("PrintRunner.log.printOutOwf.start"));
        PrintPropertiesWrapper props = getPrintPropertiesWrapper();
        props.setOutputOwf();
        boolean redirectLocal = ConfigurationItems.FileOutputType.isLocal(runtimeContext.getOwfRedirectType());
        String filePath = null;

        // Uses the same local/remote handling as PDF output, with the OWF paths and overwrite
        // flag.
        if (redirectLocal) {
            filePath = runtimeContext.getOwfFilePath();
            String tmpFilePath = getTmpOutputFilePath(filePath, runtimeContext.isOwfFileOverwtite());

            if (isConnectLocal) {
                props.setKeepOwf(tmpFilePath);
            } else {
                props.setReturnOwfPath(tmpFilePath);
            }
        } else {
            filePath = runtimeContext.getOwfRemoteFilePath();

            if (isSpecified(filePath)) {
                props.setKeepOwf(filePath);
            }
        }
        printForms.printOut(forms, props);
        log.finfo(Messages.getString("PrintRunner.log.printOutOwf.end"));
        owfFilePath = filePath;
    }

    /**
     * Each printer setting is passed on only when isSpecified accepts it, so unset or
     * not-specified values leave that property untouched.
     */
    private void outputPrint(FormsWrapper forms, PrintFormsWrapper printForms) throws Exception {
        log.finest(Messages.getString("PrintRunner.log.printOutPrint.start"));
        PrintPropertiesWrapper props = getPrintPropertiesWrapper();
        props.setOutputPrint();
        String printer = runtimeContext.getPrinter();

        if (isSpecified(printer)) {
            props.setPrinter(printer);
        }
        String printbin = runtimeContext.getPrintbin();

        if (isSpecified(printbin)) {
            props.setPrintbin(printbin);
        }
        String printbinname = runtimeContext.getPrintbinname();

        if (isSpecified(printbinname)) {
            props.setPrintbinname(printbinname);
        }
        String copynumber = runtimeContext.getCopynumber();

        if (isSpecified(copynumber)) {
            props.setCopynumber(copynumber);
        }
        String printside = runtimeContext.getPrintside();

        if (isSpecified(printside)) {
            props.setPrintside(printside);
        }
        String papercode = runtimeContext.getPapercode();

        if (isSpecified(papercode)) {
            props.setPapercode(papercode);
        }
        printForms.printOut(forms, props);
        log.finfo(Messages.getString("PrintRunner.log.printOutPrint.end"));
    }

    /**
     * Builds a new properties object for each output call. The host is set only for non-local
     * connections. When the remote form directory is used, resources are not sent, and the
     * directory is set only if it is non-empty. The user ID is always set.
     */
    private PrintPropertiesWrapper getPrintPropertiesWrapper() throws Exception {
        PrintPropertiesWrapper printProperties = resource.createPrintPropertiesWrapper();

        if (!isConnectLocal) {
            printProperties.setHost(resource.getHost());
        }

        if (useRemoteFormDir) {
            printProperties.setNoSendResource();
            if (!isEmpty(remoteFormDir)) {
                printProperties.setRemoteDirectory(remoteFormDir);
            }
        }
        printProperties.setUserId(userId);
        return printProperties;
    }

    /**
     * Registers a handler for the target path and returns its temporary OS path. Registration
     * happens before printing, so a print that fails still has its temporary deleted in printOut's
     * catch.
     */
    private String getTmpOutputFilePath(String filePath, boolean overwrite) throws Exception {
        OutputLocalFileHandler fileHandler = new OutputLocalFileHandler(filePath, overwrite);
        localFileHandlerList.add(fileHandler);
        return fileHandler.getTmpOSFilePath();
    }

    /**
     * The data line is dumped only when debug logging is enabled, and rowCount grows only after
     * forms.pushRecord returns.
     */
    void pushRecord(FormsWrapper forms, Row record) throws Exception {
        String lineData = makeLine(record);
        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("PrintRunner.log.dump.data", new String[] { lineData }));
        }
        forms.pushRecord(lineData);
        rowCount++;
    }

    /**
     * In variable mode with a tab delimiter, the columns a, null and b,c give a<TAB><TAB>b,c. A
     * null value becomes an empty field, and a row with zero columns gives an empty string. In CSV
     * mode, each value first goes through CSVUtil.toQuotedString.
     */
    String makeLine(Row record) throws Exception {
        StringBuilder builder = new StringBuilder();
        int length = record.getColumnCount();

        for (int i = 0; i < length; i++) {
            if (i != 0) {
                builder.append(delimiter);
            }
            Column column = record.getColumn(i);
            String data = column.getStringValue();

            if (data == null) {
                data = "";
            }
            builder.append(quote(data));
        }
        return builder.toString();
    }

    private String quote(String value) {
        if (!isCsv) {
            return value;
        }
        return CSVUtil.toQuotedString(value);
    }

    /**
     * Returns false for null, for an empty string, and for any value that
     * ConfigurationItem.isNoSpecidied reports as the not-specified marker.
     */
    private boolean isSpecified(String value) {
        if (isEmpty(value)) {
            return false;
        }

        if (ConfigurationItems.ConfigurationItem.isNoSpecidied(value)) {
            return false;
        }
        return true;
    }

    private boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    ListCreatorRuntimeContext getRuntimeContext() {
        return runtimeContext;
    }

    ListCreatorResource getResource() {
        return resource;
    }

    String getPdfFilePath() {
        return pdfFilePath;
    }

    String getExcelFilePath() {
        return excelFilePath;
    }

    String getOwfFilePath() {
        return owfFilePath;
    }

    int getRowCount() {
        return rowCount;
    }

    /**
     * Manages one local output file. It holds the target path, a temporary name used both in a
     * DataSpider /tmp path and in an OS temp-directory path, and the overwrite flag, which is
     * checked at commit.
     */
    private class OutputLocalFileHandler {
        private static final int COPY_BUFFER_SIZE = 4096;
        private static final String TMPFILE_EXTENSION = ".lctmp";
        private final String targetDSFilePath;
        private final String tmpDSFilePath;
        private final String tmpOSFilePath;
        private final boolean overwrite;

        private OutputLocalFileHandler(String DSFilePath, boolean overwrite) throws IOException {
            targetDSFilePath = DSFilePath;
            this.overwrite = overwrite;
            // The temporary name is a GID.nextID() value plus .lctmp, and the same name is used in
            // both paths.
            String tmpFileName = new StringBuilder(GID.nextID()).append(TMPFILE_EXTENSION).toString();
            tmpDSFilePath = new StringBuilder("/tmp").append(DataSpiderSystem.SEPARATOR).append(tmpFileName).toString();
            File tmpOsFile = new File(LocalSystem.getTmpDir(), tmpFileName);
            tmpOSFilePath = tmpOsFile.getCanonicalPath();
        }

        private String getTmpOSFilePath() {
            return tmpOSFilePath;
        }

        /**
         * The existence check makes repeated calls harmless, which printOut's cleanup relies on
         * after moveTmpFile has already deleted the file.
         */
        private void deleteTmpFile() throws Exception {
            if (fm.exists(tmpDSFilePath)) {
                fm.rm(tmpDSFilePath);
            }
        }

        /**
         * Overwrite is checked only at commit, after all printing is done, so an existing target
         * fails the job at this late point.
         */
        private void moveTmpFile() throws Exception {
            if (!overwrite) {
                if (fm.exists(targetDSFilePath)) {
                    throw new FileExistsException(Messages.getString("PrintRunner.error.fileExisted", new String[] { targetDSFilePath }));
                }
            }

            try {
                InputStream in = null;
                OutputStream out = null;

                // Copies the temporary to the target in 4096-byte chunks until read returns no
                // bytes. The input stream is closed before the output stream.
                try {
                    in = fm.getInputStream(tmpDSFilePath);
                    out = fm.getOutputStream(targetDSFilePath);
                    byte[] buf = new byte[COPY_BUFFER_SIZE];

                    for (int read = in.read(buf); read > 0; read = in.read(buf)) {
                        out.write(buf, 0, read);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }

                    if (out != null) {
                        out.close();
                    }
                }
            } finally {
                // The temporary is deleted whether the copy succeeded or failed. When the
                // existence check throws before this try, printOut's catch removes the temporary
                // instead.
                deleteTmpFile();
            }
        }
    }
}
