/*
 * Splits a millisecond duration into hours, minutes, seconds and milliseconds, and formats it with
 * unit labels from Messages, leaving out zero hour and minute parts.
 */
package com.zenlatix.ds.common.fw.util;

import java.text.DecimalFormat;

public class TimePeriod {

    private final int hours;
    private final int minutes;
    private final int seconds;
    private final int millisec;

    /**
     * Hours do not wrap at 24, e.g. 3723456 ms gives 1 h, 2 min, 3 s and 456 ms.
     */
    public TimePeriod(long time) {
        millisec = (int) (time % 1000);
        seconds = (int) (time / 1000) % 60;
        minutes = (int) (time / 1000 / 60) % 60;
        hours = (int) (time / 1000 / 60 / 60);
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getMillisec() {
        return millisec;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (hours > 0) {
            sb.append(this.hours);
            sb.append(Messages.getString("time.hours"));
        }

        if (minutes > 0) {
            sb.append(this.minutes);
            sb.append(Messages.getString("time.minutes"));
        }

        // A zero duration prints "0" plus the seconds label. Milliseconds follow the seconds in
        // ".###" form, e.g. 3 s 456 ms gives "3.456" and 500 ms gives "0.5".
        if (seconds == 0 && millisec == 0) {
            if (sb.length() == 0) {
                sb.append("0").append(Messages.getString("time.seconds"));
            }
        } else {
            sb.append(seconds);
            if (millisec > 0) {
                String tmp = new DecimalFormat(".###").format(millisec / 1000d);
                sb.append(tmp);
            }
            sb.append(Messages.getString("time.seconds"));
        }

        return sb.toString();
    }

}
