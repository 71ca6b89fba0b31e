/*
 * Runs one print job over form data queued on a list-creator resource and returns the row count
 * and output file paths. execute looks up the resource named by the KEY_RESOURCE setting, runs the
 * configuration checker, builds a runtime context and hands control to a PrintRunner subclass.
 * That subclass's buildForms override reads each queued form's table rows and pushes them into one
 * forms wrapper. Data must be queued on the resource before execute runs. buildForms throws when
 * the queue is empty and disposes the queue once every row has been pushed.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.FormsWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The factory creates one of these per call. It keeps only the configuration and context it is
 * given, so destroy has nothing to release.
 */
class PutListCreatorMultiFormDataOperation implements Operation {
    private final OperationConfiguration configuration;

    private final OperationContext context;

    PutListCreatorMultiFormDataOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");

        this.configuration = conf;
        this.context = context;

    }

    /**
     * The input map is not read; everything comes from configuration and the named resource. The
     * returned map holds count, pdfFilePath, excelFilePath and owfFilePath.
     */
    public Map execute(Map inputData) throws Exception {

        context.log().finfo(Messages.getString("PutListCreatorMultiFormDataOperation.log.execution.start"));

        Map<String, Object> result = new HashMap<String, Object>();

        String referenceName = configuration.getValue("KEY_RESOURCE").toString();
        ListCreatorResource resource = (ListCreatorResource) context.getResource(referenceName);
        // A missing resource is reported under the reference name taken from configuration.
        if (resource == null) {
            throw new ResourceNotFoundException(referenceName);
        }

        // Checking runs after the lookup, so a missing resource is reported before any
        // configuration problem.
        new PutMultiFormDataConfigurationChecker(configuration, context).checkAndLogging();

        ListCreatorRuntimeContext runtimeContext = ListCreatorRuntimeContext.getInstance(configuration, context);

        PrintRunner printRunner = new PutMultiFromDataPrintRunner(resource, context, runtimeContext);
        printRunner.printOut();

        // The count and paths are read from the runner only after printOut has returned.
        result.put("count", printRunner.getRowCount());
        result.put("pdfFilePath", printRunner.getPdfFilePath());
        result.put("excelFilePath", printRunner.getExcelFilePath());
        result.put("owfFilePath", printRunner.getOwfFilePath());

        context.log().info(Messages.getString("PutListCreatorMultiFormDataOperation.log.execution.end"));

        return result;
    }

    public void destroy() throws Exception {

    }

    /**
     * Runner that takes its forms and rows from the data queued on the resource.
     */
    private class PutMultiFromDataPrintRunner extends PrintRunner {

        private PutMultiFromDataPrintRunner(ListCreatorResource resource, OperationContext context,
                ListCreatorRuntimeContext runtimeContext) throws Exception {
            super(resource, context, runtimeContext);
        }

        /**
         * The first queued form creates the wrapper, and each later form switches it with
         * changeForm, so every form ends up in one wrapper. For queued forms A, A, B the wrapper
         * is created for A, then changed to A and then to B, and rows are pushed in queue order.
         */
        FormsWrapper buildForms(ListCreatorResource resource) throws Exception {
            MultiFormData[] multiFormDataArray = resource.getMultiFormDataArray();
            // An empty queue is treated as an error rather than as an empty print.
            if (multiFormDataArray.length == 0) {
                throw new InvalidMultiFormDataException(Messages.getString("PutListCreatorMultiFormDataOperation.error.msg.noInputData"));
            }

            context.log().finest(Messages.getString("PutListCreatorMultiFormDataOperation.log.createData.start"));

            FormsWrapper forms = null;
            for (MultiFormData multiFormData : multiFormDataArray) {
                String formName = multiFormData.getFormName();
                context.log().finest(Messages.getString("PutListCreatorMultiFormDataOperation.log.formName", new String[] { formName }));

                if (forms == null) {
                    forms = createFormsWrapperInstance(formName);
                } else {
                    forms.changeForm(formName);
                }

                // i stays null if creating the iterator throws, hence the null check. Closing in
                // finally releases the iterator even when a row or a push fails.
                TableRowIterator i = null;
                try {
                    i = DataParserFactory.newTableRowIterator(multiFormData.getTableData());
    
                    while (i.hasNext()) {
                        Row record = i.next();
                        pushRecord(forms, record);
                    }
                } finally {
                    if (i != null) {
                        i.close();
                    }
                }
            }

            // Logs the total only after all forms are pushed.
            context.log().finfo(Messages.getString("PutListCreatorMultiFormDataOperation.log.createData.complete", new String[] { Integer.toString(getRowCount()) }));

            // The queue is emptied only after every form succeeded; if any step above throws, the
            // data stays on the resource.
            resource.cleanupMultiFormData();
            context.log().finest(Messages.getString("PutListCreatorMultiFormDataOperation.log.deleteMultiFormData"));

            return forms;
        }
    }

    private class PutMultiFormDataConfigurationChecker extends ConfigurationChecker {

        private PutMultiFormDataConfigurationChecker(OperationConfiguration conf, OperationContext context) {
            super(conf, context);
        }

        /**
         * Overridden with an empty body, so this operation adds no form-level check here.
         */
        void checkForm(ListCreatorRuntimeContext runtimeContext) throws Exception {
        }
    }
}
