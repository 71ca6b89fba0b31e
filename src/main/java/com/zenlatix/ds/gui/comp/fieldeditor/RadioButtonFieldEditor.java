package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListElementRefreshHandler;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio button field editor
 */
public class RadioButtonFieldEditor extends JPanel implements TitledComponent, IndentableComponent, Disposable {
    /**
     * List-valued field whose elements become the radio buttons; the selected element is the field
     * value.
     */
    private final ListField field;
    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();
    private final ListElementRefreshHandler listElementRefreshHandler = new ListElementRefreshHandlerImpl();
    private final ShortcutManager shortcutManager;
    private String title;
    private int titlePosition = 0;
    private int indentDepth;
    private JRadioButton[] radioButtons;
    /**
     * Maps each button to its original item value. A mnemonic can change the button text, so the
     * text alone cannot identify the value.
     */
    private final Map<JRadioButton, String> radioButtonValueMap = new HashMap<>();

    /**
     * Creates a new instance
     *
     * @param field ListField the radio button group is the UI of
     */
    public RadioButtonFieldEditor(ListField field) {
        this(field, null);
    }

    /**
     * Creates a new instance with shortcut manager.
     *
     * @param field           ListField the radio button group is the UI of
     * @param shortcutManager shortcut manager that provides shortcuts for the list items.
     */
    public RadioButtonFieldEditor(ListField field, ShortcutManager shortcutManager) {
        super();
        Assert.notNull(field, "Field");

        this.field = field;
        this.shortcutManager = shortcutManager;

        initializeComponent();
        setupModelChangeListener();
    }

    /**
     * @see com.zenlatix.ds.gui.comp.form.TitledComponent#setTitle(java.lang.String)
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @see com.zenlatix.ds.gui.comp.form.TitledComponent#getTitle()
     */
    public String getTitle() {
        return title;
    }

    /**
     * @see com.zenlatix.ds.gui.comp.form.TitledComponent#getTitlePosition ()
     */
    public int getTitlePosition() {
        return titlePosition;
    }

    /**
     * @see com.zenlatix.ds.gui.comp.form.TitledComponent#setTitlePosition (int)
     */
    public void setTitlePosition(int position) {
        this.titlePosition = position;
    }

    /**
     * @see com.zenlatix.ds.gui.comp.form.IndentableComponent#setIndentDepth(int)
     */
    public void setIndentDepth(int depth) {
        indentDepth = depth;
    }

    /**
     * @see com.zenlatix.ds.gui.comp.form.IndentableComponent#getIndentDepth()
     */
    public int getIndentDepth() {
        return indentDepth;
    }

    /**
     * Initializes radio buttons.
     */
    private void initializeComponent() {
        // Rebuilt from scratch on every list refresh, so old buttons and their map entries are
        // dropped first.
        removeAll();
        radioButtonValueMap.clear();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup buttonGroup = new ButtonGroup();
        String fieldValue = field.getValue();
        int itemCount = field.getSize();
        radioButtons = new JRadioButton[itemCount];

        for (int i = 0; i < itemCount; i++) {
            final String itemValue = (String) field.getElementAt(i);
            final JRadioButton radioButton = new JRadioButton(itemValue);
            radioButtonValueMap.put(radioButton, itemValue);
            radioButtons[i] = radioButton;
            radioButton.setEnabled(field.isEnabled(i));

            if (shortcutManager != null) {
                String shortcut = shortcutManager.getShortcutForItem(itemValue);

                if (shortcut != null && shortcut.length() > 0) {
                    String itemLabelWithMnemonic = FormUtil.toGUITitleString(itemValue, shortcut, false);
                    FormUtil.setTextWithMnemonic(radioButton, itemLabelWithMnemonic);
                    radioButtonValueMap.put(radioButton, itemValue);
                }
            }

            if (fieldValue != null) {
                // Also matches on the button text, so a field value equal to the displayed label
                // still selects that button.
                if (fieldValue.equals(itemValue) || fieldValue.equals(radioButton.getText())) {
                    radioButton.setSelected(true);
                }
            }

            buttonGroup.add(radioButton);
            add(radioButton);

            // Writes back the mapped item value rather than the button text, so mnemonic
            // formatting never reaches the model.
            radioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    field.setValue(radioButtonValueMap.get(radioButton));
                }
            });
        }

        revalidate();
    }

    /**
     * Sets up model change listener.
     */
    private void setupModelChangeListener() {
        field.addFieldValueChangeListener(fieldValueChangeListener);
        field.addListElementRefreshHandler(listElementRefreshHandler);
    }

    /**
     * @see com.zenlatix.ds.client.common.Disposable#dispose()
     */
    public void dispose() {
        field.removeFieldValueChangeListener(fieldValueChangeListener);
        field.removeListElementRefreshHandler(listElementRefreshHandler);
    }

    /**
     * Field value change listener
     */
    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
        /**
         * Selection is matched against the mapped item value or the button text. When nothing
         * matches, the previous selection stays.
         */
        public void fieldValueChanged(FieldValueChangeEvent event) {
            if (radioButtons == null) {
                throw new IllegalStateException("RadioButtons is null.");
            }

            int length = radioButtons.length;

            for (int i = 0; i < length; i++) {
                if (radioButtonValueMap.get(radioButtons[i]).equals(field.getValue())
                        || radioButtons[i].getText().equals(field.getValue())) {
                    radioButtons[i].setSelected(true);
                }
            }
        }
    }

    /**
     * List element refresh handler implementation
     */
    private class ListElementRefreshHandlerImpl implements ListElementRefreshHandler {
        public void refreshRequired(ListField source) {
            initializeComponent();
        }
    }

    /**
     * Provides the shortcut for item of list field.
     */
    public interface ShortcutManager {
        /**
         * Returns the shortcut for item.
         *
         * @param item item value of the list element.
         * @return corresponding shortcut value of the item.
         */
        String getShortcutForItem(String item);
    }
}
