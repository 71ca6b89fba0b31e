/*
 * Yields the current time anew on each getDateValue call, so two reads can differ, and it is never
 * null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Calendar;
import java.util.Date;

public final class NowExpression extends DateResultExpression {

    public NowExpression(Context context, String[] terms) {
        // nothing
    }
    
    public boolean isNull() {
        return false;
    }

    public Date getDateValue() {
        return Calendar.getInstance().getTime();
    }

}
