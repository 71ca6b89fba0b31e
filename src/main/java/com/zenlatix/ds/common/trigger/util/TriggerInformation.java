/*
 * Pairs a module name with an order number; instances sort by order number, smallest first, and
 * equal numbers compare as 0 whatever the names.
 */
package com.zenlatix.ds.common.trigger.util;

import java.io.Serializable;

public class TriggerInformation implements Serializable,
        Comparable<TriggerInformation> {

    private static final long serialVersionUID = -5991621279847282680L;

    private final int orderNumber;

    private final String moduleName;


    /**
     * Package-private, so only this package creates instances.
     */
    TriggerInformation(final int orderNumber, final String moduleName)  {
        this.orderNumber = orderNumber;
        this.moduleName = moduleName;
    }


    public String getModuleName() {
        return this.moduleName;
    }

    public int getOrderNumber() {
        return this.orderNumber;
    }


    /**
     * Ordering looks at the number alone, so two different modules with the same number compare as
     * equal.
     */
    @Override
    public int compareTo(final TriggerInformation o) {
        if (this.orderNumber < o.getOrderNumber()) {
            return -1;
        } else if (this.orderNumber > o.getOrderNumber()) {
            return 1;
        } else {
            return 0;
        }
    }

}
