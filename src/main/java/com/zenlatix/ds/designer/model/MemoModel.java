/*
 * Holds the designer-side state of a memo shape stored in a CommentComponent. The constructor
 * reads the size, the minimized flag, the foreground and background RGBA channels, the text and an
 * associated component id from the comment's Attributes, using defaults where keys are absent. It
 * loads these values into typed fields. A field-change listener, registered last, writes each
 * later field change back to the attribute with the matching key. Designer events go to the
 * superclass and then to every listener added through addDesignerEventListener. The memo accepts
 * no data flows, and applyIdChanges remaps the stored associated id when component ids change.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.DesignerEventListener;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.script.model.CommentComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class MemoModel extends ProcessComponentModel {

    public static final String LABEL = Messages.getString("MemoModel.Label");

    public static final String HELP_CONTENT_ID = "adapter.basic.memo";

    /** FieldID */
    public static final String FIELD_WIDTH = "width";

    public static final String FIELD_HEIGHT = "height";

    public static final String FIELD_MINIMIZED = "minimized";

    public static final String FIELD_FOREGROUND_R = "foregroundR";

    public static final String FIELD_FOREGROUND_G = "foregroundG";

    public static final String FIELD_FOREGROUND_B = "foregroundB";

    public static final String FIELD_FOREGROUND_A = "foregroundA";

    public static final String FIELD_BACKGROUND_R = "backgroundR";

    public static final String FIELD_BACKGROUND_G = "backgroundG";

    public static final String FIELD_BACKGROUND_B = "backgroundB";

    public static final String FIELD_BACKGROUND_A = "backgroundA";

    public static final String FIELD_TEXT = "text";

    public static final String FIELD_ASSOCIATED_COMPONENT = "associatedComponent";

    /**
     * Each field is created through addField in an instance initializer. These run after
     * super(...) but before the constructor body, so the setters called there already have their
     * fields. Each field's id is the event id the write-back listener tests.
     */
    private final IntField width = this.addField(new IntField(FIELD_WIDTH, false));

    private final IntField height = this.addField(new IntField(
            FIELD_HEIGHT, false));

    private final BooleanField minimized = this
            .addField(new BooleanField(FIELD_MINIMIZED, false, false));

    /**
     * Colours are kept as four separate 0-255 channel fields rather than one Color. Each channel
     * therefore fires its own change event and maps to its own attribute key.
     */
    private final IntField foregroundR = this
            .addField(new IntField(FIELD_FOREGROUND_R, false));

    private final IntField foregroundG = this
            .addField(new IntField(FIELD_FOREGROUND_G, false));

    private final IntField foregroundB = this
            .addField(new IntField(FIELD_FOREGROUND_B, false));

    private final IntField foregroundA = this
            .addField(new IntField(FIELD_FOREGROUND_A, false));

    private final IntField backgroundR = this
            .addField(new IntField(FIELD_BACKGROUND_R, false));

    private final IntField backgroundG = this
            .addField(new IntField(FIELD_BACKGROUND_G, false));

    private final IntField backgroundB = this
            .addField(new IntField(FIELD_BACKGROUND_B, false));

    private final IntField backgroundA = this
            .addField(new IntField(FIELD_BACKGROUND_A, false));

    private final StringField text = this
            .addField(new StringField(FIELD_TEXT, false));

    private final StringField associatedComponent = this
            .addField(new StringField(FIELD_ASSOCIATED_COMPONENT, false));

    /** XMLKey */
    public static final String KEY_WIDTH = "width";

    public static final String KEY_HEIGHT = "height";

    public static final String KEY_MINIMIZED = "minimized";

    public static final String KEY_FOREGROUND_R = "foregroundR";

    public static final String KEY_FOREGROUND_G = "foregroundG";

    public static final String KEY_FOREGROUND_B = "foregroundB";

    public static final String KEY_FOREGROUND_A = "foregroundA";

    public static final String KEY_BACKGROUND_R = "backgroundR";

    public static final String KEY_BACKGROUND_G = "backgroundG";

    public static final String KEY_BACKGROUND_B = "backgroundB";

    public static final String KEY_BACKGROUND_A = "backgroundA";

    public static final String KEY_TEXT = "text";

    /**
     * The attribute keys have the same strings as the field ids but form a separate set. The
     * mapping between the two sets is only the explicit if-chain in the listener, so a new
     * property needs a field, a key and a branch there.
     */
    public static final String KEY_ASSOCIATED_COMPONENT = "associatedComponent";

    /**
     * Backing component whose Attributes are both the source of the initial values and the target
     * of every write-back.
     */
    private final CommentComponent commentComponent;

    /**
     * Holds only DesignerEventListener registrations; handleDesignerEvent reads it.
     */
    private EventListenerList listenerList = new EventListenerList();

    MemoModel(final CommentComponent commentComponent) throws Exception {
        super(commentComponent);

        // The null check follows super(...) because Java requires the superclass call first. The
        // superclass therefore sees the argument before it is checked.
        Assert.notNull(commentComponent, "CommentComponent");

        this.commentComponent = commentComponent;

        Attributes atts = commentComponent.getAttributes();

        // init by comment
        int width = atts.getInt(KEY_WIDTH, 100);
        int height = atts.getInt(KEY_HEIGHT, 100);
        // Missing keys default to 100, so attributes with width=240 and no height give a 240x100
        // memo.
        this.setSize(new Dimension(width, height));

        boolean minimized = atts.getBoolean(KEY_MINIMIZED, false);
        this.setMinimized(minimized);

        int foregroundR = atts.getInt(KEY_FOREGROUND_R, 0);
        int foregroundG = atts.getInt(KEY_FOREGROUND_G, 0);
        int foregroundB = atts.getInt(KEY_FOREGROUND_B, 0);
        // The defaults give opaque black text (0,0,0,255). Color rejects any channel outside
        // 0-255, so a stored value such as 300 makes the constructor throw.
        int foregroundA = atts.getInt(KEY_FOREGROUND_A, 255);
        this.setForeground(new Color(foregroundR, foregroundG, foregroundB,
                foregroundA));

        int backgroundR = atts.getInt(KEY_BACKGROUND_R, 255);
        int backgroundG = atts.getInt(KEY_BACKGROUND_G, 255);
        int backgroundB = atts.getInt(KEY_BACKGROUND_B, 255);
        // The background defaults to opaque white (255,255,255,255).
        int backgroundA = atts.getInt(KEY_BACKGROUND_A, 255);
        this.setBackground(new Color(backgroundR, backgroundG, backgroundB,
                backgroundA));

        // Absent text becomes the empty string rather than null.
        String text = atts.getString(KEY_TEXT, "");
        this.setText(text);

        String associatedComponentID = atts.getString(
                KEY_ASSOCIATED_COMPONENT, "");
        // An absent associated id is stored as the empty string.
        this.setAssociatedComponentID(associatedComponentID);

        // The listener is added only after all values are loaded, so it handles later edits rather
        // than the loading done above. Each branch matches the event id, reads the current value
        // back through the getter and writes it under the matching key. Events with any other id
        // fall through and write nothing.
        this.addFieldValueChangeListener(new FieldValueChangeListener() {

            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    if (FIELD_WIDTH.equals(e.getId())) {
                        // setSize(new Dimension(300, 120)) arrives as two events, one for each
                        // field. This branch writes width=300, and the next branch writes
                        // height=120.
                        getCommentComponent().getAttributes().setInt(KEY_WIDTH,
                                MemoModel.this.getWidth());

                    } else if (FIELD_HEIGHT.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_HEIGHT, MemoModel.this.getHeight());

                    } else if (FIELD_MINIMIZED.equals(e.getId())) {
                        getCommentComponent().getAttributes().setBoolean(
                                KEY_MINIMIZED, MemoModel.this.isMinimized());

                    } else if (FIELD_FOREGROUND_R.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_FOREGROUND_R,
                                MemoModel.this.getForegroundR());

                    } else if (FIELD_FOREGROUND_G.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_FOREGROUND_G,
                                MemoModel.this.getForegroundG());

                    } else if (FIELD_FOREGROUND_B.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_FOREGROUND_B,
                                MemoModel.this.getForegroundB());

                    } else if (FIELD_FOREGROUND_A.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_FOREGROUND_A,
                                MemoModel.this.getForegroundA());

                    } else if (FIELD_BACKGROUND_R.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_BACKGROUND_R,
                                MemoModel.this.getBackgroundR());

                    } else if (FIELD_BACKGROUND_G.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_BACKGROUND_G,
                                MemoModel.this.getBackgroundG());

                    } else if (FIELD_BACKGROUND_B.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_BACKGROUND_B,
                                MemoModel.this.getBackgroundB());

                    } else if (FIELD_BACKGROUND_A.equals(e.getId())) {
                        getCommentComponent().getAttributes().setInt(
                                KEY_BACKGROUND_A,
                                MemoModel.this.getBackgroundA());

                    } else if (FIELD_TEXT.equals(e.getId())) {
                        getCommentComponent().getAttributes().setString(
                                KEY_TEXT, MemoModel.this.getText());

                    } else if (FIELD_ASSOCIATED_COMPONENT.equals(e.getId())) {
                        getCommentComponent().getAttributes().setString(
                                KEY_ASSOCIATED_COMPONENT,
                                MemoModel.this.getAssociatedComponentID());
                    }

                } catch (Exception ex) {
                    // Failures are reported through the exception handler with the
                    // server-model-update message instead of being rethrown. The field keeps its
                    // new value even when the attribute write fails.
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });

    }
    
    @Override
	public int getLayer() {
		return 25;
	}

    @Override
	public boolean canCreateInputFlow(ComponentModel source) {
        // Memos take part in no input or output data flow; the link this class creates itself is
        // the memo link from createMemoLink.
        return false;
    }

    @Override
	public boolean canCreateOutputFlow(ComponentModel target) {
        return false;
    }

    @Override
	public boolean isNameRequired() {
        return false;
    }

    @Override
	public String getLabel() {
        return LABEL;
    }

    @Override
	public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }

    @Override
	public void handleDesignerEvent(final DesignerEvent event) throws Exception {
        // The superclass handles the event first. Listeners then run in the order getListeners
        // returns them, and an exception from one skips the rest and propagates to the caller.
        super.handleDesignerEvent(event);

        // notify events
        for (DesignerEventListener listener : this.listenerList
                .getListeners(DesignerEventListener.class)) {
            listener.eventOccured(event);
        }
    }

    public final MemoLinkModel createMemoLink(final ComponentModel target) throws Exception {
        // Passes this memo as the link source to the factory, which builds the link.
        return LinkModelFactory.createMemoLink(this, target);
    }

    public void setMinimized(boolean b) {
        this.minimized.setValue(b);
    }

    public boolean isMinimized() {
        return this.minimized.getValue();
    }

    /**
     * Writes width, then height, as two separate field changes, and so two attribute writes. A
     * null size throws before either field changes.
     */
    public void setSize(final Dimension size) {
        this.width.setValue(size.width);
        this.height.setValue(size.height);
    }

    public Dimension getSize() {
        // Builds a new Dimension on each call, so changing the returned object leaves the model
        // unchanged.
        return new Dimension(this.width.getValue(), this.height.getValue());
    }

    public int getWidth() {
        return this.width.getValue();
    }

    public int getHeight() {
        return this.height.getValue();
    }

    /**
     * Splits the colour into four channel writes. Each can fire its own change event and attribute
     * write, so listeners may briefly see a mix of old and new channels.
     */
    public void setForeground(final Color color) {
        this.foregroundR.setValue(color.getRed());
        this.foregroundG.setValue(color.getGreen());
        this.foregroundB.setValue(color.getBlue());
        this.foregroundA.setValue(color.getAlpha());
    }

    public Color getForeground() {
        // Rebuilds a new Color from the four current channel values on every call.
        return new Color(this.foregroundR.getValue(),
                this.foregroundG.getValue(), this.foregroundB.getValue(),
                this.foregroundA.getValue());
    }

    public int getForegroundR() {
        return this.foregroundR.getValue();
    }

    public int getForegroundG() {
        return this.foregroundG.getValue();
    }

    public int getForegroundB() {
        return this.foregroundB.getValue();
    }

    public int getForegroundA() {
        return this.foregroundA.getValue();
    }

    public void setBackground(final Color color) {
        this.backgroundR.setValue(color.getRed());
        this.backgroundG.setValue(color.getGreen());
        this.backgroundB.setValue(color.getBlue());
        this.backgroundA.setValue(color.getAlpha());
    }

    public Color getBackground() {
        return new Color(this.backgroundR.getValue(),
                this.backgroundG.getValue(), this.backgroundB.getValue(),
                this.backgroundA.getValue());
    }

    public int getBackgroundR() {
        return this.backgroundR.getValue();
    }

    public int getBackgroundG() {
        return this.backgroundG.getValue();
    }

    public int getBackgroundB() {
        return this.backgroundB.getValue();
    }

    public int getBackgroundA() {
        return this.backgroundA.getValue();
    }

    public void setText(String text) {
        this.text.setValue(text);
    }

    public String getText() {
        return this.text.getValue();
    }

    public void setAssociatedComponentID(String id) {
        this.associatedComponent.setValue(id);
    }

    public String getAssociatedComponentID() {
        return this.associatedComponent.getValue();
    }

    /**
     * Package-private accessor that the write-back listener uses to reach the backing Attributes.
     */
    CommentComponent getCommentComponent() {
        return this.commentComponent;
    }

    public void addDesignerEventListener(final DesignerEventListener listener) {
        this.listenerList.add(DesignerEventListener.class, listener);
    }

    public void removeDesignerEventListener(
            final DesignerEventListener listener) {
        this.listenerList.remove(DesignerEventListener.class, listener);
    }

    /**
     * Works on a bare CommentComponent rather than a MemoModel and changes only its attributes. It
     * looks up the stored associated id in idMap and writes the mapped id back, so a stored "c1"
     * with a map entry c1→c7 becomes "c7".
     */
    static void applyIdChanges(CommentComponent comment,
            Map<String, String> idMap) {
        String newId = idMap.get(comment.getAttributes().getString(
                KEY_ASSOCIATED_COMPONENT));
        // With no map entry for the stored value, the attribute is left exactly as it was.
        if (newId == null) {
            return;
        }

        comment.getAttributes().setString(KEY_ASSOCIATED_COMPONENT, newId);
    }
}
