/*
 * Root designer event; its package-private constructor limits direct subclasses to this package.
 */
package com.zenlatix.ds.designer.model.event;

import java.util.EventObject;

public abstract class DesignerEvent extends EventObject {

    DesignerEvent(Object source) {
        super(source);
    }

}
