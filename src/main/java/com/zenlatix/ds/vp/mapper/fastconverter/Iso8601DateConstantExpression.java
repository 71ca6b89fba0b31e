/*
 * Builds a fixed Date once, at construction, from text parts for year, month and day, plus
 * optional hour, minute and second. It returns that same Date on every evaluation, logs it each
 * time, and never reports null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日付定数指定の数式
 */
public class Iso8601DateConstantExpression extends DateResultExpression {
    private Date value;

    public Iso8601DateConstantExpression(Context context, String[] opts) {
        super(context);
        int year = Integer.parseInt(opts[0]);
        // GregorianCalendar months are zero-based, so an input of "3" is stored as 2, which the
        // calendar reads as March.
        int month = Integer.parseInt(opts[1]) - 1;
        int date = Integer.parseInt(opts[2]);
        if (opts.length <= 3) {
            // With three parts the time is midnight in the default time zone, so "2020", "3", "15"
            // gives 2020-03-15 00:00 local.
            value = new GregorianCalendar(year, month, date).getTime();
        } else {
            int h = Integer.parseInt(opts[3]);
            int mi = Integer.parseInt(opts[4]);
            int s = Integer.parseInt(opts[5]);
            value = new GregorianCalendar(year, month, date, h, mi, s).getTime();
        }
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public Date getDateValue() {
        log(value);
        return this.value;
    }
    
    @Override
    protected String getDisplayName() {
        return Messages.getString("Iso8601DateConstantExpression.DisplayName");//$NON-NLS-1$
    }
}
