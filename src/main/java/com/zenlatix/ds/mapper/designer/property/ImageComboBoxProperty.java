package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.GenericCellEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Property for which a value is selected from a list of items with icons.
 *
 */
public class ImageComboBoxProperty extends MapperProperty {

    /**
     * This interface is an item in the list used as the value of a combo box.
     */
    public interface Item {

        /**
         * Gets the text of the item.
         *
         * @return Text of the item.
         */
        public String getText();

        /**
         * Get the text to be displayed in the combo box.
         *
         * @return Text to be displayed
         */
        public String getDisplayText();

        /**
         * Gets an image of the item.
         *
         * @return ImageIcon of the item
         */
        public ImageIcon getIcon();

        /**
         * Get a reverse display icon of the item.
         *
         * @return Reverse display ImageIcon of the item
         */
        public Icon getReversedIcon();
    }

    /**
     * Shared by every combo box this property creates, so all editors show the same items in the
     * same order.
     */
    private final ComboBoxModel model;
    private final Dimension preferredDimension;

    /**
     * Holds only the item text; the Item object is looked up again from the model on each read.
     */
    private final StringField field;

    /**
     * Create a new ImageComboBoxProperty object.
     *
     * @param category Property category.
     * @param name Property name.
     * @param description Property description.
     * @param field Model referred to by the property.
     * @param items Items to be displayed in the combo box.
     * @param preferredWidth Preferred width of the combo box
     * @param preferredHeight Preferred height of the combo box
     */
    public ImageComboBoxProperty(String category, String name,
            String description, StringField field, List<? extends Item> items,
            int preferredWidth, int preferredHeight) {
        // The declared value type is Item, matching what getValue returns rather than the String
        // stored in the field.
        super(name, description, Item.class, category);

        this.field = field;

        // The items are copied into a new model once, so later changes to the passed list do not
        // reach the combo boxes.
        this.model = createModel(items);
        this.preferredDimension = new Dimension(preferredWidth, preferredHeight);
    }

    /**
     * Keeps the list order; an empty list gives an empty model, after which any non-null field
     * value makes getValue throw.
     */
    private ComboBoxModel createModel(List<? extends Item> items) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        for (Item item : items) {
            model.addElement(item);
        }
        return model;
    }

    /**
     * {@inheritDoc}
     */
    public TableCellRenderer getTableCellRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row,
                    int column) {
                // A null value renders as an empty cell with no icon, the same as when the field
                // has no value.
                if (value == null) {
                    return super.getTableCellRendererComponent(table, null,
                            isSelected, hasFocus, row,column);
                }
                Item item = (Item) value;
                // The superclass call sets colours and the display text; the icon has to be set
                // after it.
                super.getTableCellRendererComponent(table, item
                        .getDisplayText(), isSelected, hasFocus, row, column);
                // The reversed icon is used on the selection background so it stays visible; an
                // unselected cell shows the normal icon.
                setIcon(isSelected ? item.getReversedIcon() : item.getIcon());
                return this;
            }
        };

    }

    /**
     * {@inheritDoc}
     */
    public CellEditor getCellEditor() {
        // Each call builds a new combo box on the shared model.
        return new GenericCellEditor(getCombobox());
    }

    /**
     * {@inheritDoc}
     */
    public JComponent getEditor() {
        JComboBox editor = getCombobox();
        // Every selection change writes straight to the field, and a deselect event also carries
        // the previously selected item.
        editor.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                ImageComboBoxProperty.this.setValue(e.getItem());
            }
        });
        // Runs after the listener is added, so the initial selection also calls setValue with the
        // current value.
        editor.setSelectedItem(getValue());
        return editor;
    }

    private JComboBox getCombobox() {
        JComboBox box = new JComboBox(model);
        
        // Every row gets the preferred size given to the constructor; each element must be an Item
        // or the cast fails.
        class ImageListCellRenderer extends BasicComboBoxRenderer {
        	ImageListCellRenderer() {
        		setPreferredSize(preferredDimension);
        	}
        	
            // implements javax.swing.ListCellRenderer
            public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected, boolean cellHasFocus) {
            	
                if (value == null) {
                    return super.getListCellRendererComponent(list, null,
                            index, isSelected, cellHasFocus);
                }
                final Item item = (Item) value;
                super.getListCellRendererComponent(list, item.getDisplayText(),
                        index, isSelected, cellHasFocus);
                setIcon(item.getIcon());

                return this;
            }
        }

        box.setRenderer(new ImageListCellRenderer());

        return box;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasValue() {
        // Always true, even when the field is null and getValue returns null.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValue() {
        // The field stores the Item text, which is mapped back to its Item here.
        String value = field.getValue();
        if (value == null) {
            return null;
        } else {
            // Throws IllegalStateException when the stored text matches no item in the model.
            return findItem(value);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setValue(Object value) {
        // Read before the field changes so the event carries the previous Item.
        Object oldValue = getValue();
        if (value == null) {
            field.setValue(null);
        } else if (value instanceof Item) {
            Item item = (Item) value;
            // Only the text is stored; the Item is found again by equal text on the next read.
            field.setValueObject(item.getText());
        } else {
            // Anything other than null or an Item is rejected, since the field can only be mapped
            // back to an Item.
            throw new IllegalStateException("value is not null nor instanceof Item");
        }

        // Fired on every call, including when the new value equals the old one.
        firePropertyChange("value", oldValue, value);
    }

    /**
     * Linear search that returns the first item with equal text, so duplicate texts resolve to the
     * earliest item.
     */
    private Item findItem(String value) {
        int size = model.getSize();
        for (int i = 0; i < size; i++) {
            Object obj = model.getElementAt(i);
            Item item = (Item) obj;
            if (value.equals(item.getText())) {
                return item;
            }
        }
        throw new IllegalStateException("The input value is not found in the ComboBoxModel - value: "
                + value);
    }

}
