/*
 * Base resource for list creation that reads the connect type, data encoding and host once from
 * its configuration. It also keeps a queue that pairs form names with table data. Callers add
 * entries with addData and read a snapshot array from getMultiFormDataArray. cleanupMultiFormData
 * disposes each entry and empties the queue, and both cleanup and destroy run it. Subclasses
 * supply the forms, print-properties and print-forms wrappers.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.dp.share.adapter.listcreator.MultiFormData;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.FormsWrapper;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.PrintFormsWrapper;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.PrintPropertiesWrapper;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ListCreatorResource implements Resource {
    /**
     * Not final because destroy sets it to null.
     */
    private ResourceContext context;
    private final String connectType;
    private final String dataEncode;
    private final String host;
    /**
     * Entries keep insertion order, and the same form name may be added more than once.
     */
    private final List<MultiFormData> multiFormDataList = new ArrayList<MultiFormData>();

    public ListCreatorResource(ResourceConfiguration conf, ResourceContext context) {
        Assert.notNull(conf, "ResourceConfiguration");
        Assert.notNull(context, "ResourceContext");
        String connectType = conf.getValue("KEY_CONNECT_TYPE").toString();
        String dataEncode = conf.getValue("KEY_DATA_ENCODE").toString();
        String host = conf.getValue("KEY_HOST").toString();
        this.connectType = connectType;
        this.dataEncode = dataEncode;
        this.host = host;
        this.context = context;
    }

    public String getHost() {
        return host;
    }

    public String getConnectType() {
        return connectType;
    }

    public String getDataEncode() {
        return dataEncode;
    }

    public File getModuleDir() {
        return context.getModuleDir();
    }

    public void addData(String formName, TableData tableData) {
        multiFormDataList.add(new MultiFormData(formName, tableData));
    }

    /**
     * Returns a new array, so later addData or cleanup calls do not change an array already handed
     * out.
     */
    public MultiFormData[] getMultiFormDataArray() {
        return multiFormDataList.toArray(new MultiFormData[multiFormDataList.size()]);
    }

    /**
     * A failing dispose is logged as a warning and the loop moves on, so every entry gets a
     * dispose attempt before the list is cleared.
     */
    public void cleanupMultiFormData() {
        for (MultiFormData data : multiFormDataList) {
            try {
                data.dispose();
            } catch (Exception e) {
                context.log().warn(Messages.getString("ListCreatorResource.log.warn.failDleteTableDataFile"), e);
            }
        }
        multiFormDataList.clear();
    }

    public abstract FormsWrapper createFormsWrapper(final String formName, final String formDirectoryPath) throws Exception;

    public abstract PrintPropertiesWrapper createPrintPropertiesWrapper() throws Exception;

    public abstract PrintFormsWrapper createPrintFormsWrapper() throws Exception;

    public void setup() throws Exception {
    }

    public void cleanup() throws Exception {
        cleanupMultiFormData();

    }

    /**
     * The queue is cleared before the context is dropped, because cleanupMultiFormData logs
     * through the context.
     */
    public void destroy() throws Exception {
        cleanupMultiFormData();
        context = null;
    }

}
