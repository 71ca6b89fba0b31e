/*
 * Forms a tree node that carries an icon and a message text; its children are added through
 * addChild. A static per-thread list collects groups: addThreadMessageGroup appends to the calling
 * thread's list, and getAndClearThreadMessageGroups returns that list as an array and resets it.
 * Groups added on one thread are never seen from another.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.gui.comp.GUIIcons;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public final class MessageGroup extends ClientContainerModel {

    private final static ThreadLocal<List<MessageGroup>> threadMessageGroups = new ThreadLocal<List<MessageGroup>>();

    public static final String FIELD_MESSAGE = "message";

    private Icon icon;

    public final static void addThreadMessageGroup(
            final MessageGroup messageGroup) {
        getThreadMessageGroup().add(messageGroup);
    }

    /**
     * Creates and stores the list on first use, so callers never receive null.
     */
    private static List<MessageGroup> getThreadMessageGroup() {
        List<MessageGroup> messageGroups = threadMessageGroups.get();
        if (messageGroups == null) {
            messageGroups = new ArrayList<MessageGroup>();
            threadMessageGroups.set(messageGroups);
        }

        return messageGroups;
    }

    public static final MessageGroup[] getAndClearThreadMessageGroups() {
        List<MessageGroup> groups = getThreadMessageGroup();
        // Clearing before the return means the next add on this thread starts a new empty list.
        threadMessageGroups.set(null);

        return groups.toArray(new MessageGroup[] {});
    }

    public static enum Type {
        ERROR, WARN
    }

    private final StringField message = this
            .addField(new StringField(FIELD_MESSAGE));

    public MessageGroup(final Icon icon, final String message) {
        this.icon = icon;

        this.message.setValue(message);
    }

    public MessageGroup(final Type type, final String message) {
        // Only ERROR selects the error icon; WARN and a null type both get the warning icon.
        if (Type.ERROR == type) {
            this.icon = GUIIcons.getErrorIcon();

        } else {
            this.icon = GUIIcons.getWarningIcon();

        }

        this.message.setValue(message);
    }

    @Override
	public String toString() {
        return this.getMessage();
    }

    public Icon getIcon() {
        return this.icon;
    }

    public String getMessage() {
        return this.message.getValue();
    }

    public void addChild(final MessageGroup child) throws Exception {
        super.add(child);
    }

}
