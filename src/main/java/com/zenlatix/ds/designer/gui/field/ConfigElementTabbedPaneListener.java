/*
 * Receives the field id and editor when ConfigElementTabbedPane places a field editor or the
 * editor becomes hidden.
 */
package com.zenlatix.ds.designer.gui.field;

import java.util.EventListener;

import javax.swing.JComponent;

public interface ConfigElementTabbedPaneListener extends EventListener {
    void componentAdded(String id, JComponent component);
    void componentRemoved(String id, JComponent component);
}
