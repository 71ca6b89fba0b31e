/*
 * Binds a colour property in the grid to a StringField that stores the colour as the decimal text
 * of its packed RGB int. getValue turns that text into a ColorDisplayingName, whose text is the
 * colour's name from the colour table, or into a ColorNotApplicable placeholder when the text is
 * null or empty. setValue writes the text back or clears it, then fires a "value" change. The
 * renderer fills the cell with the colour itself. Both editors use CustomColorComboBox, whose
 * popup offers the table's entries, and only the standalone editor pushes each selection straight
 * into the property.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.ColorTable;
import com.jidesoft.combobox.ColorChooserPanel;
import com.jidesoft.combobox.ColorComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.ColorCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColorComboBoxProperty extends MapperProperty
{
    /**
     * Supplies the popup's swatch colours and names, and the names that ColorDisplayingName shows.
     */
    private final List<? extends ColorTable> colorTable;
    /**
     * With columns, sets the popup grid shape; when both are 0 the popup is built without a size.
     */
    private final int rows;
    private final int columns;
    private final boolean colorValueVisible;
    private final boolean allowMoreColors;
    /**
     * The one placeholder getValue returns for an empty field; the short constructor gives it a
     * null label.
     */
    private final ColorNotApplicable colorNotApplicable;
    private final StringField field;

    @SuppressWarnings("serial")
    public class ColorDisplayingName extends Color
    {
        private ColorDisplayingName(String rgb)
        {
            // Parses the signed decimal text that setValue writes, e.g. opaque red has getRGB()
            // 0xFFFF0000, stored as "-65536"; Color(int) ignores the alpha bits, and text that is
            // not a decimal int throws NumberFormatException.
            super(Integer.parseInt(rgb));
        }

        @Override public String toString()
        {
            // Used as the cell text, so a cell shows the colour's name from the table instead of
            // Color's default text.
            return ColorTable.Helper.argbToName(colorTable, super.getRGB());
        }
    }

    public static class ColorNotApplicable
    {
        private final String notApplicableLabel;

        private ColorNotApplicable(String notApplicableLabel)
        {
            this.notApplicableLabel = notApplicableLabel;
        }

        @Override public String toString()
        {
            return notApplicableLabel;
        }
    }

    public ColorComboBoxProperty(String category, String name, String description,
            StringField field, List<? extends ColorTable> colorTable)
    {
        // Defaults: rows and columns 0 so the popup picks its own layout, colour value shown, more
        // colours allowed, no placeholder label.
        this(category, name, description, field, colorTable,
                0, 0, true, true, null);
    }

    public ColorComboBoxProperty(String category, String name, String description,
            StringField field, List<? extends ColorTable> colorTable,
            int rows, int columns, boolean colorValueVisible, boolean allowMoreColors,
            String notApplicableLabel)
    {
        // The declared type is Color, although getValue can also return the ColorNotApplicable
        // placeholder.
        super(name, description, Color.class, category);

        this.field = field;
        this.colorTable = colorTable;
        this.rows = rows;
        this.columns = columns;
        this.colorValueVisible = colorValueVisible;
        this.allowMoreColors = allowMoreColors;
        this.colorNotApplicable = new ColorNotApplicable(notApplicableLabel);
    }

    @Override public TableCellRenderer getTableCellRenderer()
    {
        return new DefaultTableCellRenderer() {
            // 0xFF / 2 is 127 under integer division, so THRESHOLD is 381.
            private static final int HALF_OF_MAX = 0xFF / 2;
            private static final int THRESHOLD = 3 * HALF_OF_MAX;

            @Override public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
            {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // Placeholder cells and selected rows keep the look the default renderer has just
                // set.
                if(value instanceof ColorNotApplicable || isSelected) return this;

                final Color color = (Color)value;

                setBackground(color);

                // Example: 128,128,128 sums to 384, not below 381, so the text keeps its colour;
                // 100,100,100 sums to 300 and gets white text.
                if(isDark(color)) setForeground(Color.WHITE);

                return this;
            }

            private boolean isDark(Color color)
            {
                final int mix = color.getRed() + color.getBlue() + color.getGreen();

                return mix < THRESHOLD;
            }
        };
    }

    @Override public CellEditor getCellEditor()
    {
        // This combo is built without the item listener, so a selection in the grid's cell editor
        // does not call setValue directly.
        return new ColorCellEditor() {
            @Override public ColorComboBox createColorComboBox()
            {
                return new CustomColorComboBox(false);
            }
        };
    }

    @Override public JComponent getEditor()
    {
        final ColorComboBox editor = new CustomColorComboBox(true);

        // Only a Color preselects; the placeholder leaves the combo at its default selection.
        Object value = getValue();

        if(value instanceof Color) editor.setSelectedColor((Color)value);

        return editor;
    }

    /**
     * True even when the field is empty and getValue returns the placeholder.
     */
    public boolean hasValue()
    {
        return true;
    }

    @Override public Object getValue()
    {
        final String value = field.getValue();

        // Null and empty text both map to the placeholder, so a field cleared by setValue reads
        // back the same way.
        if(value == null || value.isEmpty())
            return colorNotApplicable;
        else
            return new ColorDisplayingName(value);
    }

    @Override public void setValue(Object value)
    {
        // Read before the field changes so that the event carries the previous value.
        final Object oldValue = getValue();

        if(value instanceof Color)
        {
            final Color color = (Color)value;

            // Stores the packed ARGB int as signed decimal text, the form ColorDisplayingName
            // parses back.
            field.setValue(String.valueOf(color.getRGB()));
        }
        else
        {
            // Any value that is not a Color, including null and the placeholder, clears the field.
            field.setValue(null);
        }

        // The event carries the object passed in, not the ColorDisplayingName that getValue would
        // now return.
        firePropertyChange("value", oldValue, value);
    }

    private class CustomColorComboBox extends ColorComboBox
    {
        private final int count;
        private final Color[] colors;
        private final String names[];

        /**
         * Copies the table's colours and names once into fixed arrays, so entries added to the
         * list later are not offered by this combo.
         */
        private CustomColorComboBox(boolean needListener)
        {
            count = colorTable.size();
            colors = new Color[count];
            names = new String[count];

            for(int i = 0;i < count;i++)
            {
                colors[i] = colorTable.get(i).getColor();
                names[i] = colorTable.get(i).toString();
            }

            if(needListener)
            {
                addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e)
                    {
                        // The combo's current selection, not the event's item: a deselection
                        // fires with the old colour, and a cleared combo has none selected.
                        ColorComboBoxProperty.this.setValue(getSelectedItem());
                    }
                });
            }

            setColorValueVisible(colorValueVisible);
            setAllowMoreColors(allowMoreColors);
        }

        @Override public PopupPanel createPopupComponent()
        {
            // Only when both are zero is the constructor without a grid size used; any other pair,
            // even one with a zero, is passed on as rows and columns.
            if(rows == 0 && columns == 0)
                return new ColorChooserPanel(colors, names, isAllowMoreColors(), isAllowDefaultColor());
            else
                return new ColorChooserPanel(colors, names, rows, columns, isAllowMoreColors(), isAllowDefaultColor());
        }
    }
}
