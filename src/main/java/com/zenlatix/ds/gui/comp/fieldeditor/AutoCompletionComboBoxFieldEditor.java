package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * <code>AutoCompletionComboBoxFieldEditor</code> supports auto completion UI of <code>ListField</code>.
 */
public class AutoCompletionComboBoxFieldEditor extends JComboBox
        implements TitledComponent, IndentableComponent, Disposable, TextEditableComponent {
    private final ListField field;
    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
    private final FieldEditorErrorChecker errorChecker;
    private TextComponentActionHandler actionHandler;
    private String title = "";
    private int titlePosition = 0;
    private int indentDepth;
    private String[] candidateItems = new String[0];
    private boolean existUncommittedString;
    private final StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();

    /**
     * Creates an instance with the specified field.
     *
     * @param field the field which should be set to this instance.
     */
    public AutoCompletionComboBoxFieldEditor(ListField field) {
        this(field, false);
    }

    /**
     * Creates an instance with the specified field. If the argument is true,
     * this instance will have an editable text field, otherwise only a
     * non-editable menu is instanciated.
     *
     * @param field    the field which this instance will take charge.
     * @param editable whether the text field is editable.
     */
    public AutoCompletionComboBoxFieldEditor(ListField field, boolean editable) {
        // The field doubles as the combo box model.
        super(field);
        setEditable(editable);

        // Runs after super(field), so a null field fails in the superclass call before reaching
        // this check.
        Assert.notNull(field, "Field");
        this.field = field;

        // Full item list is kept for filtering; every item must be a String or the cast throws
        // ClassCastException.
        candidateItems = Stream.of(field.getItems())
                .map(i -> (String)i)
                .toArray(String[]::new);

        // The model is narrowed to items starting with the current value, e.g. value "ab" keeps
        // "abc" and drops "xab". A null value would make startsWith throw.
        field.setItems(Arrays.stream(candidateItems)
                .filter(s -> s.startsWith(field.getValue()))
                .toArray(String[]::new));
        setSelectedItem(field.getValue());

        // Listeners are attached after the initial selection, so that selection does not write
        // back to the field.
        setupUserInputListener();
        setupModelChangeListener();
        setupKeyEventListener();

        // setup error and message components.
        Component editorComponent =
                editable ? getEditor().getEditorComponent() : this;
        errorChecker = new FieldEditorErrorChecker(
                this, editorComponent, field);

        // Prevent having same preferred size as editor
        // make sure there is room left to display the icon.
        int width = 30;
        setPreferredSize(new Dimension(width, getPreferredSize().height));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    public void setTitlePosition(int position) {
        this.titlePosition = position;
    }

    public void setIndentDepth(int depth) {
        indentDepth = depth;
    }

    public int getIndentDepth() {
        return indentDepth;
    }

    /**
     * {@inheritDoc}
     */
    public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
        if (isEditable()) {
            Component editor = getEditor().getEditorComponent();
            if (editor instanceof JTextComponent) {
                // Replacing a provider disposes the previous handler first so only one handler
                // stays attached to the editor.
                if (actionHandler != null) {
                    actionHandler.dispose();
                }
                actionHandler = new TextComponentActionHandler((JTextComponent) editor, this, actionProvider);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setEditorPopupMenu(JPopupMenu popup) {
        if (isEditable()) {
            Component editor = getEditor().getEditorComponent();
            if (editor instanceof JTextComponent) {
                PopupMenuHandler.installPopupMenu((JTextComponent) editor, popup);
            }
        }
    }

    /**
     * Sets event listener to this instance for detecting a user event of
     * changing the selected item.
     */
    private void setupUserInputListener() {
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Any failure in setting the value or refreshing the message is shown to the
                    // user in a dialog instead of propagating.
                    field.setValue((String) getSelectedItem());
                    errorChecker.updateMessage();
                } catch (Exception ex) {
                    ErrorDialogUtil.showDialog(
                            AutoCompletionComboBoxFieldEditor.this,
                            Messages.getString(
                                    "AutoCompletionComboBoxFieldEditor.Error.SetValue.Title"),
                            Messages.getString(
                                    "AutoCompletionComboBoxFieldEditor.Error.SetValue.Description"),
                            ex
                    );
                }
            }
        });
    }

    private void setupModelChangeListener() {
        field.addFieldValueChangeListener(fieldValueChangeListener);
        field.addStatusChangeListener(statusChangeListener);
    }

    private void setupKeyEventListener() {
        // The editor component is cast to JTextField even when the combo box is not editable.
        JTextField textField = (JTextField) getEditor().getEditorComponent();
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Enter is left to the action listener, which commits the selection.
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    return;
                }
                // While an input method holds uncommitted composition text, filtering is postponed
                // until the text is committed.
                if(existUncommittedString) {
                    return;
                }
                // Keys with no character, such as arrows, only open the popup without refiltering.
                if(e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
                    showPopup();
                } else {
                    updateItems();
                }
            }
        });

        textField.addInputMethodListener(new InputMethodListener() {
            @Override
            public void inputMethodTextChanged(InputMethodEvent evt) {
                // Null text means composition has ended, so the committed text can be used for
                // filtering.
                existUncommittedString = evt.getText() != null;
                if(!existUncommittedString) {
                    updateItems();
                }
            }
            @Override
            public void caretPositionChanged(InputMethodEvent evt) {
            }
        });
    }

    private void updateItems() {
        JTextField textField = (JTextField) getEditor().getEditorComponent();
        String text = textField.getText();
        // Filtering always starts from the full candidate list, so deleting characters brings
        // items back.
        field.setItems(Arrays.stream(candidateItems)
                .filter(s -> s.startsWith(text))
                .toArray(String[]::new));
        // Replacing the items can change the editor text, so the typed text is restored.
        textField.setText(text);
        // The popup is hidden and shown again so its size fits the new item count.
        hidePopup();
        showPopup();
    }

    @Override
    public void setModel(ComboBoxModel aModel) {
        // The model must be a ListField with String items, otherwise the cast throws
        // ClassCastException. The candidates are refreshed before the superclass installs the
        // model.
        candidateItems = Stream.of(((ListField)aModel).getItems())
                .map(i -> (String)i)
                .toArray(String[]::new);
        super.setModel(aModel);
    }

    public void dispose() {
        field.removeFieldValueChangeListener(fieldValueChangeListener);
        field.removeFieldValueChangeListener(fieldValueChangeListener);
        field.removeStatusChangeListener(statusChangeListener);

        errorChecker.dispose();
        if (actionHandler != null) {
            actionHandler.dispose();
        }
    }

    /**
     * Returns the status of the target property.
     *
     * @return the status of the target property of this editor.
     */
    public Status getStatus() {
        return field.getStatus();
    }

    /**
     * Paints this component and the icon to indicate the current status of
     * the property which is connected to this instance's model.
     *
     * @param g the <code>Graphics</code>.
     */
    public void paint(Graphics g) {
        super.paint(g);

        Icon icon = errorChecker.getMessageIcon();
        if (icon != null && isEnabled()) {
            // The icon sits 15 pixels left of the right edge, leaving the arrow button visible,
            // and is aligned with the bottom edge.
            int x = getWidth() - (icon.getIconWidth() + 15);
            int y = getHeight() - icon.getIconHeight();

            icon.paintIcon(this, g, x, y);
        }
    }

    /**
     * Creates a tooltip message ONLY when the field's status is not OK and
     * the mouse is over the status icon.
     *
     * @param event an event which be generated when mouse event is occurred.
     * @return the tooltip message, or <code>null</code> if no messages are
     * retrieved from field's status message.
     */
    public String getToolTipText(MouseEvent event) {
        Icon icon = errorChecker.getMessageIcon();
        // The hit area is the bottom-right rectangle the size of the icon, ignoring the 15 pixel
        // offset used when painting. The icon must not be null whenever the status is not OK.
        if (getStatus().getSeverity() != Status.OK &&
                getWidth() - icon.getIconWidth() <= event.getPoint().x &&
                getHeight() - icon.getIconHeight() <= event.getPoint().y) {
            return getStatus().getMessage();
        } else {
            return null;
        }
    }

    public Point getToolTipLocation(MouseEvent event) {
        return new Point(
                getWidth(),
                getHeight() - errorChecker.getMessageIcon().getIconHeight()
        );
    }

    // inner classes...

    /**
     * The <code>FieldValueChangeListener</code> listens change of the value of
     * the <code>ListField</code>.
     */
    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // Field changes are reflected in the selection, which also fires the action listener
            // and writes the value back.
            setSelectedItem(e.getNewValue());
        }
    }

    /**
     * The model listener which listens to the model's status changed event.
     */
    private class StatusChangeListenerImpl implements StatusChangeListener {
        public void statusChanged(StatusChangeEvent event) {
            // Only repaints, so paint picks up the current status icon.
            repaint();
        }
    }
}
