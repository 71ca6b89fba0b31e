/*
 * Builds a fixed Date once at construction from year, month and day arguments, optionally followed
 * by hour, minute and second; the result is never null.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Date;
import java.util.GregorianCalendar;

public class Iso8601DateConstantExpression extends DateResultExpression {
    private Date value;

    public Iso8601DateConstantExpression(Context context, String[] args) {
        int year = Integer.parseInt(args[0]);
        // Months arrive 1-based while GregorianCalendar counts from 0, so an argument of 1 becomes
        // 0, January.
        int month = Integer.parseInt(args[1]) - 1;
        int date = Integer.parseInt(args[2]);

        // Three arguments give midnight in the default time zone; four or more read all of args[3]
        // to args[5].
        if (args.length <= 3) {
            this.value = new GregorianCalendar(year, month, date).getTime();
        } else {
            int hourOfDay = Integer.parseInt(args[3]);
            int minute = Integer.parseInt(args[4]);
            int second = Integer.parseInt(args[5]);
            this.value = new GregorianCalendar(year, month, date, hourOfDay, minute, second).getTime();
        }
    }

    public boolean isNull() {
        return false;
    }

    public Date getDateValue() {
        return value;
    }
}
