/*
 * Callback interface that receives any DesignerEvent through its single method, eventOccured.
 */
package com.zenlatix.ds.designer.model.event;

import java.util.EventListener;

public interface DesignerEventListener extends EventListener {

    public void eventOccured(DesignerEvent event);

}
