/*
 * Implements the put-data operation. execute looks up the resource named by KEY_RESOURCE, checks
 * the configuration, builds the runtime context and runs a PutDataPrintRunner, whose buildForms
 * turns each row of the main_data input into a data line. The result map reports the pushed row
 * count and the PDF, Excel and OWF paths the runner recorded; a path is null for an output that
 * was not produced.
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

class PutListCreatorDataOperation implements Operation {
    private final OperationConfiguration configuration;
    private final OperationContext context;

    PutListCreatorDataOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");
        this.configuration = conf;
        this.context = context;
    }

    /**
     * Throws ResourceNotFoundException when the named resource is absent. The configuration is
     * checked before the runtime context is built, and the runner is fully done before the result
     * map is filled.
     */
    public Map execute(Map inputData) throws Exception {
        context.log().finfo(Messages.getString("PutListCreatorDataOperation.log.execution.start"));
        Map<String, Object> result = new HashMap<String, Object>();
        Assert.notNull(inputData, "inputData");
        // The input is passed untouched to the runner and is parsed only inside buildForms,
        // through DataParserFactory.
        Object data = inputData.get("main_data");
        String referenceName = configuration.getValue("KEY_RESOURCE").toString();
        ListCreatorResource resource = (ListCreatorResource) context.getResource(referenceName);
        if (resource == null) {
            throw new ResourceNotFoundException(referenceName);
        }
        new PutFormDataConfigurationChecker(configuration, context).checkAndLogging();
        ListCreatorRuntimeContext runtimeContext = ListCreatorRuntimeContext.getInstance(configuration, context);
        PrintRunner printRunner = new PutDataPrintRunner(resource, context, runtimeContext, data);
        printRunner.printOut();
        result.put("count", Integer.valueOf(printRunner.getRowCount()));
        result.put("pdfFilePath", printRunner.getPdfFilePath());
        result.put("excelFilePath", printRunner.getExcelFilePath());
        result.put("owfFilePath", printRunner.getOwfFilePath());
        context.log().info(Messages.getString("PutListCreatorDataOperation.log.execution.end"));
        return result;
    }

    /**
     * Holds nothing that needs releasing.
     */
    public void destroy() throws Exception {
    }

    private class PutDataPrintRunner extends PrintRunner {
        private final Object data;

        private PutDataPrintRunner(ListCreatorResource resource, OperationContext context, ListCreatorRuntimeContext runtimeContext, Object data) throws Exception {
            super(resource, context, runtimeContext);
            this.data = data;
        }

        /**
         * Pushes every row in iterator order, so the final row count equals the number of rows
         * parsed. The iterator is closed even when parsing or pushing fails.
         */
        FormsWrapper buildForms(ListCreatorResource resource) throws Exception {
            PutListCreatorDataOperation.this.context.log().finest(Messages.getString("PutListCreatorDataOperation.log.createData.start"));
            String formName = getRuntimeContext().getForm();
            PutListCreatorDataOperation.this.context.log().finest(Messages.getString("PutListCreatorDataOperation.log.formName", new String[] { formName }));
            FormsWrapper forms = createFormsWrapperInstance(formName);
            TableRowIterator i = null;

            try {
                i = DataParserFactory.newTableRowIterator(data);
                for (; i.hasNext();) {
                    Row record = i.next();
                    pushRecord(forms, record);
                }
            } finally {
                if (i != null) {
                    i.close();
                }
            }
            PutListCreatorDataOperation.this.context.log().finest(Messages.getString("PutListCreatorDataOperation.log.createData.end", new String[] { Integer.toString(getRowCount()) }));
            return forms;
        }
    }

    private class PutFormDataConfigurationChecker extends ConfigurationChecker {
        private PutFormDataConfigurationChecker(OperationConfiguration conf, OperationContext context) {
            super(conf, context);
        }

        /**
         * Overrides the base form check with only a call to getForm, whose return value is
         * discarded.
         */
        void checkForm(ListCreatorRuntimeContext runtimeContext) throws Exception {
            runtimeContext.getForm();
        }
    }
}
