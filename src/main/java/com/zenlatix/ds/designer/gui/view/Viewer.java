/*
 * Abstract base for a view: it holds a title, tooltip and icon, all checked non-null at
 * construction, plus an id and the Services handed to init. The hooks setupActionDelegates,
 * createServices, createContent, requestFocus and dispose do nothing here, so subclasses override
 * only what they need. init stores the services before it calls afterInit, so getServices works
 * inside afterInit.
 */
package com.zenlatix.ds.designer.gui.view;

import com.zenlatix.ds.client.common.ServiceRegister;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.service.ActionService;

import java.awt.Container;

import javax.swing.Icon;

public abstract class Viewer {

    private final String id;

    private final String title;
    private final String titleTooltip;
    private final Icon icon;

    private Services services;

    public Viewer(String title, String titleTooltip, Icon icon) {
        Assert.notNull(title, "Title");
        Assert.notNull(titleTooltip, "TitleTooltip");
        Assert.notNull(icon, "Icon");

        // The id is the runtime class name, so all instances of one subclass share the same id.
        this.id = getClass().getName();
        this.title = title;
        this.titleTooltip = titleTooltip;
        this.icon = icon;
    }

    public void setupActionDelegates(ActionService actionService) {
    }

    public final String getId() {
        return id;
    }

    public void createServices(ServiceRegister serviceRegister) {
    }

    /**
     * Final so that subclasses cannot skip storing the services; they hook in through afterInit
     * instead.
     */
    public final void init(Services services) {
        Assert.notNull(services, "Services");
        this.services = services;
        afterInit();
    }

    protected void afterInit() {
    }

    public void createContent(Container contentPane) {
    }

    public final Services getServices() {
        return services;
    }

    public void requestFocus() {
    }

    public void dispose() {
    }

    public final String getTitle() {
        return title;
    }

    public final String getTitleTooltip() {
        return titleTooltip;
    }

    public final Icon getIcon() {
        return icon;
    }

}
