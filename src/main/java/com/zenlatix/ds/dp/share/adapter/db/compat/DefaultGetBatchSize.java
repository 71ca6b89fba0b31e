/*
 * Returns the batch insert size, read once from the component property BATCH_INSERT_SIZE and then
 * kept in the instance for later calls. The constructor default, 500 unless another is given,
 * stays when the property is blank or not a whole number; for example " 200 " is trimmed and gives
 * 200, while "abc" keeps the default.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class DefaultGetBatchSize implements Actions.GetBatchSize {

    private static final String KEY_BATCH_INSERT_SIZE = "BATCH_INSERT_SIZE";

    private static final int DEFAULT_BATCH_SIZE = 500;

    public DefaultGetBatchSize() {
        this(DEFAULT_BATCH_SIZE);
    }

    public DefaultGetBatchSize(int defaultSize) {
        size = defaultSize;
    }

    private boolean setup = false;

    private int size;

    @Override
    public int run(ActionHolder holder, ResourceConfiguration conf, Connection con, DataProcessingModuleContext context) throws Exception {
        if (setup) {
            return size;
        }
        synchronized (this) {
            // The flag is tested again inside the lock so that only the first of several
            // concurrent callers reads the properties.
            if (!setup) {
                ComponentProperties componentProperties = new ComponentProperties(context);
                String batchInsertSizeString = componentProperties.getProperty(KEY_BATCH_INSERT_SIZE, "").trim();

                if (!batchInsertSizeString.equals("")) {
                    try {
                        size = Integer.parseInt(batchInsertSizeString);
                    } catch (NumberFormatException e) {
                        // keep the default size
                    }
                }
                setup = true;
            }
        }
        return size;
    }

}
