/*
 * Provides a base for editors bound to one ClientModel. The model is fixed at construction and
 * supplies the editor id, while init later stores the Services that synchronize uses to select the
 * enclosing script. Most lifecycle hooks are empty or return defaults: no icon, no palette
 * content, a placeholder label and an empty tool action array, so subclasses override only what
 * they need. Property change listeners live in a list created on first registration and dropped
 * again when the last listener is removed. firePropertyChange delivers events to whichever
 * listeners are registered at that moment.
 */
package com.zenlatix.ds.designer.gui.editor;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ActionService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

public abstract class AbstractEditor implements Editor {

    /**
     * The model this editor shows, fixed for its lifetime and the source of getId, so two editors
     * built on the same model report the same id.
     */
    private final ClientModel model;
    /**
     * Null until init is called; synchronize and getServices depend on init having run first.
     */
    private Services services;
    private boolean saved;

    /**
     * Null means no listeners are registered: the list is created by the first add and reset when
     * the count falls to zero.
     */
    private EventListenerList listeners;

    protected AbstractEditor(ClientModel model) {
        super();
        Assert.notNull(model, "Model");
        this.model = model;
    }

    //v=============================================
    // Editor methods
    //v=============================================

    @Override
    public void init(Services services) {
        Assert.notNull(services, "Services");
        this.services = services;
    }

    @Override
    public void activate() {
    }

    @Override
    public void synchronize() {
        // Walks up from the edited model to the nearest ScriptModel ancestor; when there is none,
        // nothing is selected and services is not touched.
        ScriptModel script = ClientModelUtil
                .getAncestorOfClass(getModel(), ScriptModel.class);
        if (script == null) {
            return;
        }
        SelectionService selectionService = services
                .find(SelectionService.class);
        selectionService.select(new Selection(script));
    }

    @Override
    public void setupActionDelegates(ActionService service) {
    }

    @Override
    public void setupToolMenus(ActionService service) {
        // An empty array rather than null, so the tool actions of a previously active editor are
        // cleared for editors that contribute none.
        service.setToolActions(new Action[0]);
    }

    @Override
    public JComponent createContent() {
        return new JLabel("empty content");
    }

    @Override
    public ClientModel getModel() {
        return model;
    }

    @Override
    public void dispose() {
    }

    /**
     * Final so the id always equals the model's ID, which the hosting container uses as the
     * document key.
     */
    @Override
    public final String getId() {
        return model.getID();
    }

    @Override
    public abstract String getTitle();

    @Override
    public Icon getIcon() {
        return null;
    }

    public boolean isSaved() {
        return saved;
    }

    @Override
    public PaletteContentProvider getPaletteContentProvider() {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        Assert.notNull(listener, "listener");
        // Lazily created so editors that are never observed allocate no list.
        if (listeners == null) {
            listeners = new EventListenerList();
        }
        listeners.add(PropertyChangeListener.class, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        Assert.notNull(listener, "listener");
        if (listeners == null) {
            return;
        }
        listeners.remove(PropertyChangeListener.class, listener);
        // Dropping the empty list lets firePropertyChange return early without building an event.
        if (listeners.getListenerCount() == 0) {
            listeners = null;
        }
    }

    @Override
    public void repaintEditor() {
    }

    /**
     * Firing PropertyChangeEvent to the registered listeners
     *
     * @param eventName The PropertyChangeEvent name
     * @param oldValue The PropertyChangeEvent oldValue
     * @param newValue The PropertyChangeEvent newValue
     */
    public void firePropertyChange(String eventName, Object oldValue,
            Object newValue) {
        if (listeners == null) {
            return;
        }

        // A single event object is built per call and passed to every listener in turn on the
        // calling thread.
        PropertyChangeEvent evt = new PropertyChangeEvent(this, eventName,
                oldValue , newValue);
        for (PropertyChangeListener listener : listeners
                .getListeners(PropertyChangeListener.class)) {
            listener.propertyChange(evt);
        }
    }

    //v=============================================
    // protected methods
    //v=============================================

    protected Services getServices() {
        return services;
    }

    /**
     * Returns the same model as getModel.
     */
    protected ClientModel getInput() {
        return model;
    }
}
