/*
 * Defines the contract between an editor and the container hosting it: the container calls init
 * with the shared services before asking for content, uses getId as the document key, and calls
 * synchronize, activate and the action setup methods when the editor's tab becomes active.
 */
package com.zenlatix.ds.designer.gui.editor;

import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientModel;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface Editor extends Disposable {

    /**
     * Property name that hosts watch to refresh a tab title.
     */
    public static final String PROPERTY_TITLE = "title";

    void init(Services services) throws Exception;

    void activate();

    void synchronize();

    void setupActionDelegates(ActionService service);

    void setupToolMenus(ActionService service);

    JComponent createContent();

    ClientModel getModel();

    PaletteContentProvider getPaletteContentProvider();

    String getId();

    String getTitle();

    Icon getIcon();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void repaintEditor();
}
