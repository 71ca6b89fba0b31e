/*
 * Binds a Swing password field to a StringField model, optionally storing the typed password
 * encrypted with Crypto while the field shows plain text. Typing reaches the model in one of two
 * ways: unbuffered, every document change writes the whole password at once; buffered, a
 * BufferedDocumentListener writes it and is flushed on Enter or focus loss. Model changes flow
 * back through FieldValueChangeListenerImpl, which skips setText when the shown text already
 * matches. Text containing a variable, as judged by VariableUtil, is never encrypted.
 * FieldEditorErrorChecker supplies the icon drawn in the lower-right corner and the tooltip shown
 * over it, and dispose detaches the editor from the field.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.gui.comp.BufferedDocumentListener;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PasswordFieldFieldEditor extends JPasswordField implements TitledComponent,
        IndentableComponent, Disposable, TextEditableComponent {
    /**
     * Default configuration: buffered input
     */
    public static final boolean DEFAULT_BUFFERED = true;
    /**
     * Default configuration: no encryption
     */
    public static final boolean DEFAULT_ENCRYPTION_ENABLED = false;

    private final StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();
    /**
     * Kept in a field so that dispose can remove the same instance it registered.
     */
    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
    /**
     * Error messages configurable editor
     */
    private final FieldEditorErrorChecker errorChecker;
    /**
     * Text component action handler
     */
    private TextComponentActionHandler actionHandler;
    /**
     * Edited field
     */
    private final StringField field;
    /**
     * true if input is buffered to the corresponding field;
     * Otherwise, false.
     */
    private final boolean isBuffered;
    /**
     * When true, the field holds Crypto output and the editor shows the decrypted text.
     */
    private final boolean encryptionEnabled;
    /**
     * Listener for input is buffered
     */
    private BufferedDocumentListener bufferedDocumentListener;
    private String title;
    private int titlePosition;
    private int indentDepth;

    /**
     * Creates new instance
     *
     * @param field field to edit.
     */
    public PasswordFieldFieldEditor(StringField field) {
        this(field, DEFAULT_BUFFERED, DEFAULT_ENCRYPTION_ENABLED);
    }

    /**
     * Creates new instance
     *
     * @param field    field to edit
     * @param buffered true if input is buffered to the corresponding field;
     */
    public PasswordFieldFieldEditor(StringField field, boolean buffered) {
        this(field, buffered, DEFAULT_ENCRYPTION_ENABLED);
    }

    /**
     * Creates new instance
     *
     * @param field             field to edit
     * @param buffered          true if input is buffered to the corresponding field;
     * @param encryptionEnabled true if input password data is encrypted.
     */
    public PasswordFieldFieldEditor(StringField field, boolean buffered, boolean encryptionEnabled) {
        // JPasswordField uses the column count to compute its preferred width, so one column gives
        // a narrow minimum.
        super(1);
        Assert.notNull(field, "Field");
        this.field = field;
        // The initial text is set before any listener is installed, so showing the current value
        // never writes back into the field.
        if (field.getValue() == null) {
            setText("");
        } else if (!encryptionEnabled) {
            setText(field.getValue());
        } else {
            // If decryption fails, getPlainPassword returns the stored value unchanged, so that
            // raw value is shown.
            setText(getPlainPassword(field.getValue()));
        }
        isBuffered = buffered;
        this.encryptionEnabled = encryptionEnabled;
        // This reads isBuffered and encryptionEnabled, so it must run after both are assigned.
        setupUserInputListener();
        setupModelChangeListener();
        // The listeners only read errorChecker when later events fire, so creating it last works.
        errorChecker = new FieldEditorErrorChecker(this, this, field);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitlePosition(int position) {
        titlePosition = position;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    public void setIndentDepth(int depth) {
        indentDepth = depth;
    }

    public int getIndentDepth() {
        return indentDepth;
    }

    /**
     * Any previous handler is disposed first, so at most one handler stays attached to this
     * editor.
     */
    public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
        if (actionHandler != null) {
            actionHandler.dispose();
        }
        actionHandler = new TextComponentActionHandler(this, this, actionProvider);
    }

    public void setEditorPopupMenu(JPopupMenu popupMenu) {
        PopupMenuHandler.installPopupMenu(this, popupMenu);
    }

    /**
     * Empty or null input gives null, so clearing the password clears the field value instead of
     * storing a ciphertext. An encryption failure is logged and also gives null.
     */
    private String getEncryptedPassword(String passwordText) {
        if (passwordText == null || passwordText.length() == 0) {
            return null;
        }

        try {
            return Crypto.encrypt(passwordText);
        } catch (Exception e) {
            Res.gui().warn("Failed to encrypt password.", e);
            return null;
        }
    }

    /**
     * On a decryption failure the input is returned as is, so a value that was never encrypted
     * still shows readably.
     */
    private String getPlainPassword(String encryptedPasswordBytes) {
        if (encryptedPasswordBytes == null) {
            return null;
        }

        try {
            return Crypto.decrypt(encryptedPasswordBytes);
        } catch (Exception e) {
            return encryptedPasswordBytes;
        }
    }

    private void setupUserInputListener() {
        if (isBuffered) {
            bufferedDocumentListener =
                    new BufferedDocumentListener(field) {
                        // Applies the same rule as updateFieldValue: encrypt only when encryption
                        // is on and the text has no variable.
                        protected String convertFieldValue(String value) {
                            if (encryptionEnabled && !VariableUtil.isVariableIncluded(value)) {
                                return getEncryptedPassword(value);
                            } else {
                                return value;
                            }
                        }

                        protected void afterUpdated() {
                            errorChecker.updateMessage();
                        }
                    };
            getDocument().addDocumentListener(bufferedDocumentListener);
            // Enter and focus loss flush the buffered text, so the field is up to date when the
            // user commits or leaves the editor.
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        forceToUpdate();
                    }
                }
            });
            addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    forceToUpdate();
                }
            });
        } else {
            // In unbuffered mode every insert, remove or attribute change rewrites the whole value
            // and then refreshes the error message.
            getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    updateFieldValue();
                    errorChecker.updateMessage();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateFieldValue();
                    errorChecker.updateMessage();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateFieldValue();
                    errorChecker.updateMessage();
                }
            });
        }
    }

    private void updateFieldValue() {
        // Skips writes while an IME composition is in progress, so half-composed text never
        // reaches the field.
        if (com.zenlatix.ds.gui.comp.fieldeditor.DocumentUtil.isIMEConverting(getDocument())) {
            return;
        }

        String textPassword = String.valueOf(getPassword());

        if (encryptionEnabled && !VariableUtil.isVariableIncluded(textPassword)) {
            try {
                field.setValue(getEncryptedPassword(textPassword));
            } catch (Exception e) {
                Res.gui().warn("Failed to encrypt password.", e);
            }
        } else {
            // Text with a variable, or any text when encryption is off, is stored exactly as
            // typed.
            field.setValue(textPassword);
        }
    }

    private void setupModelChangeListener() {
        field.addFieldValueChangeListener(fieldValueChangeListener);
    }

    /**
     * After this, field changes no longer reach the text and the error checker and action handler
     * are released.
     */
    public void dispose() {
        field.removeFieldValueChangeListener(fieldValueChangeListener);
        field.removeStatusChangeListener(statusChangeListener);
        errorChecker.dispose();
        if (actionHandler != null) {
            actionHandler.dispose();
        }
        if (bufferedDocumentListener != null) {
            bufferedDocumentListener.dispose();
        }
    }

    public Status getStatus() {
        return field.getStatus();
    }

    /**
     * Relies on buffered mode, because bufferedDocumentListener is assigned only when isBuffered
     * is true.
     */
    public void forceToUpdate() {
        bufferedDocumentListener.forceToUpdate();
    }

    /**
     * The icon is drawn after normal painting, at the bottom-right corner. For example, width 200
     * and height 24 with a 16x16 icon draws it at (184, 8).
     */
    public void paint(Graphics g) {
        super.paint(g);
        Icon icon = errorChecker.getMessageIcon();
        if (icon != null && isEnabled()) {
            icon.paintIcon(this, g, getWidth() - icon.getIconWidth(), getHeight()
                    - icon.getIconHeight());
        }
    }

    /**
     * A tooltip appears only when the status is not OK and the pointer is inside the icon's
     * rectangle. With width 200, height 24 and a 16x16 icon, the point must have x of at least 184
     * and y of at least 8.
     */
    public String getToolTipText(MouseEvent event) {
        Icon icon = errorChecker.getMessageIcon();
        if (getStatus().getSeverity() != Status.OK
                && getWidth() - icon.getIconWidth() <= event.getPoint().x
                && getHeight() - icon.getIconHeight() <= event.getPoint().y) {
            return getStatus().getMessage();
        }
        return null;
    }

    public Point getToolTipLocation(MouseEvent event) {
        // The tooltip's left edge sits at the right edge of the field, level with the top of the
        // icon.
        return new Point(getWidth(), getHeight() - errorChecker.getMessageIcon().getIconHeight());
    }

    /**
     * Field value change listener
     */
    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
        /**
         * Changes this editor writes itself come back here. Comparing with the shown text and
         * returning early avoids a setText that would fire document events and write to the field
         * again.
         */
        public void fieldValueChanged(FieldValueChangeEvent event) {
            final char[] pass = getPassword();

            // A null model value empties the text, but only if something is shown, so an already
            // empty editor gets no document event.
            if (field.getValue() == null) {
                if (pass == null || pass.length == 0) {
                    return;
                } else {
                    setText("");
                }
            } else {
                // With encryption on, the stored value is decrypted before comparing, since the
                // editor always holds plain text.
                String plainPassword =
                        (encryptionEnabled) ?
                                getPlainPassword(field.getValue())
                                : field.getValue();

                if (String.valueOf(pass).equals(plainPassword)) {
                    return;
                }

                setText(plainPassword);
            }
        }
    }

    /**
     * StatusChangeListener
     */
    private class StatusChangeListenerImpl implements StatusChangeListener {
        public void statusChanged(StatusChangeEvent event) {
            // Repaints so that paint picks up the error icon for the new status.
            repaint();
        }
    }
}
