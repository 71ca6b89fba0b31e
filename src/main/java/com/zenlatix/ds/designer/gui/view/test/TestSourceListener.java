/*
 * Listener contract with one method, refreshRequired, which receives a TestSourceEvent.
 */
package com.zenlatix.ds.designer.gui.view.test;

import java.util.EventListener;

public interface TestSourceListener extends EventListener {

    void refreshRequired(TestSourceEvent event);

}
