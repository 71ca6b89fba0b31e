/*
 * A property constraint for time values that keeps three separate flags for whether the hour,
 * minute and second parts are enabled; each flag starts true and is read and set on its own
 * through a getter and setter pair.
 */
package com.zenlatix.ds.common.spi.constraint;

public class Time extends PropertyConstraint {

    private static final long serialVersionUID = 325536991090360739L;
    private boolean hourEnabled = true;
    private boolean minuteEnabled = true;
    private boolean secondEnabled = true;

    public Time() {
    }

    public boolean isHourEnabled() {
        return hourEnabled;
    }

    public void setHourEnabled(boolean hourEnabled) {
        this.hourEnabled = hourEnabled;
    }

    public boolean isMinuteEnabled() {
        return minuteEnabled;
    }

    public void setMinuteEnabled(boolean minuteEnabled) {
        this.minuteEnabled = minuteEnabled;
    }

    public boolean isSecondEnabled() {
        return secondEnabled;
    }

    public void setSecondEnabled(boolean secondEnabled) {
        this.secondEnabled = secondEnabled;
    }


}
