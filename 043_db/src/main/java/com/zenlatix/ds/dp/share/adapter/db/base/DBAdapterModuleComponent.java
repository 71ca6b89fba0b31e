package com.zenlatix.ds.dp.share.adapter.db.base;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

/**
 * Base for DB adapter components: holds the module context between setContext and destroy, after
 * which getContext refuses to hand it out.
 */
public abstract class DBAdapterModuleComponent extends AdapterModuleComponent {

    private DataProcessingModuleContext context;

    public void setContext(DataProcessingModuleContext context) throws Exception {
        this.context = context;
    }

    public DataProcessingModuleContext getContext() {
        // A null context means destroy has run or setContext never did, so this throws instead of
        // returning null.
        if (context == null) {
            throw new AlreadyDestroyedException(getClass().getName());
        }
        return context;
    }

    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        // Reads the field directly, so this works even after destroy and passes a null context
        // through.
        DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, context);
        return meta;
    }

    public void destroy() throws Exception {
        context = null;
    } // destroy

} // DBAdapterModuleComponent
