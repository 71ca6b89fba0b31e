/*
 * Accepts a DSFile only when MimetypesUtil classifies its name as CSV text, so the decision rests
 * on the file name alone and not on its contents. The description comes from localized messages.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.studio.common.MimetypesUtil;

/**
 * <p>
 * Csv file filter.
 * </p>
 * 
 */
public class CsvFileFilter implements DataSpiderFileFilter {

    /**
     * @see com.zenlatix.ds.studio.fo.chooser.DataSpiderFileFilter#accept(com.zenlatix.ds.common.io.DSFile)
     */
    public boolean accept(DSFile f) {
        String fileName = f.getName();
        return MimetypesUtil.isTextCsv(fileName);
    }

    public String getDescription() {
        return Messages.getString("filter.csv.description");
    }

}
