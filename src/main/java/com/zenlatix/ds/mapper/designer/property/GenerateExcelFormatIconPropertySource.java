/*
 * Builds the property sheet for a logic icon that sets Excel cell formatting: font, border, fill,
 * alignment, indent and cell comment. Every property reads and writes a string field of the icon's
 * model, and the NOT_APPLICABLE value is shown to the user as NOT_APPLICABLE_LABEL. getProperties
 * creates the sixteen properties in sheet order, registers their fields with addMonitorField, and
 * adds listeners that keep horizontal alignment and indent consistent. Nested property classes
 * check or limit what is typed for font size and indent, and the setUp methods fill the combo
 * choices for enum-like fields.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.designer.gui.view.property.script.MultipleLineFieldEditAction;
import com.zenlatix.ds.excel.common.Format;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.mapper.model.ExcelColorTable;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.resource.ResourceManager;
import com.jidesoft.grid.NumberCellEditor;
import com.jidesoft.grid.NumberCellRenderer;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class GenerateExcelFormatIconPropertySource extends LogicIconPropertySource {

    /**
     * Value stored in a model field when the user picks the not-applicable choice; each setUp
     * array and the color and font size editors pair it with NOT_APPLICABLE_LABEL.
     */
    private static final String NOT_APPLICABLE = ""; //$NON-NLS-1$

    /**
     * Localized text shown in editors in place of NOT_APPLICABLE; it is index 0 of every label
     * array and of the font size list.
     */
    private static final String NOT_APPLICABLE_LABEL = Messages
            .getString("GenerateExcelFormatIconPropertySource.NotApplicable.Label"); //$NON-NLS-1$

    /**
     * Indent written when the typed number is below zero or not a number, and when the alignment
     * listener resets indent.
     */
    private static final String NO_INDENT = "0"; //$NON-NLS-1$

    /**
     * Upper bound for indent; IndentProperty.setValue compares against the literal 250, so the two
     * must change together.
     */
    private static final String MAX_INDENT = "250"; //$NON-NLS-1$

    /**
     * Passed with COLOR_CHOOSER_COLUMNS to every ColorComboBoxProperty built by
     * createColorComboBoxProperty.
     */
    private static final int COLOR_CHOOSER_ROWS = 0;

    private static final int COLOR_CHOOSER_COLUMNS = 8;

    /**
     * Passed with BORDER_PREFERRED_HEIGHT to every border ImageComboBoxProperty built by
     * createBorderProperty.
     */
    private static final int BORDER_PREFERRED_WIDTH = 0;

    private static final int BORDER_PREFERRED_HEIGHT = 21;

    /**
     * All ExcelColorTable constants in declaration order, wrapped read-only once and shared by the
     * font color and cell color properties.
     */
    private static final List<ExcelColorTable> COLOR_TABLE;
    static {
        COLOR_TABLE = Collections.unmodifiableList(Arrays.asList(ExcelColorTable.values()));
    }

    /**
     * Choices for the four border combos; getText is the string written to the field, and is the
     * constant name except for N_A. N_A and NONE carry no icons and show a display text, while the
     * other styles show a normal and a reversed icon with empty display text.
     */
    private enum BorderItem implements ImageComboBoxProperty.Item {

        /**
         * Overrides getText so picking this entry stores NOT_APPLICABLE instead of the text "N_A".
         */
        N_A(null, null, NOT_APPLICABLE_LABEL) {
            @Override
            public String getText() {
                return NOT_APPLICABLE;
            }
        },
        NONE(null, null, Messages.getString("GenerateExcelFormatIconPropertySource.Border.None")), //$NON-NLS-1$
        HAIR(getIcon("hair.png"), getIcon("hair_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        DOTTED(getIcon("dotted.png"), getIcon("dotted_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        DASH_DOT_DOT(getIcon("dashDotDot.png"), getIcon("dashDotDot_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        DASH_DOT(getIcon("dashDot.png"), getIcon("dashDot_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        DASHED(getIcon("dashed.png"), getIcon("dashed_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        THIN(getIcon("thin.png"), getIcon("thin_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        MEDIUM_DASH_DOT_DOT(getIcon("mediumDashDotDot.png"), getIcon("mediumDashDotDot_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        SLANTED_DASH_DOT(getIcon("slantedDashDot.png"), getIcon("slantedDashDot_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        MEDIUM_DASH_DOT(getIcon("mediumDashDot.png"), getIcon("mediumDashDot_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        MEDIUM_DASHED(getIcon("mediumDashed.png"), getIcon("mediumDashed_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        MEDIUM(getIcon("medium.png"), getIcon("medium_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        THICK(getIcon("thick.png"), getIcon("thick_reversed.png")), //$NON-NLS-1$ //$NON-NLS-2$
        DOUBLE(getIcon("double.png"), getIcon("double_reversed.png")); //$NON-NLS-1$ //$NON-NLS-2$

        private final ImageIcon icon;

        private final Icon reversedIcon;

        private final String displayText;

        /**
         * Used by the icon-only border styles, which need no display text.
         */
        private BorderItem(ImageIcon icon, Icon reversedIcon) {
            this(icon, reversedIcon, ""); //$NON-NLS-1$
        }

        private BorderItem(ImageIcon icon, Icon reversedIcon, String displayText) {
            this.icon = icon;
            this.reversedIcon = reversedIcon;
            this.displayText = displayText;
        }

        @Override
        public String getText() {
            return name();
        }

        @Override
        public String getDisplayText() {
            return displayText;
        }

        @Override
        public ImageIcon getIcon() {
            return icon;
        }

        @Override
        public Icon getReversedIcon() {
            return reversedIcon;
        }

        /**
         * Prefixes the file name with "GenerateExcelFormat_", so "thin.png" is looked up as
         * "GenerateExcelFormat_thin.png"; being a static method, it can be called from the
         * constant initializers above.
         */
        private static ImageIcon getIcon(String name) {
            final String resourceName = "GenerateExcelFormat_" + name; //$NON-NLS-1$
            return ResourceManager.getImageIcon(resourceName);
        }

    }

    /**
     * Font size property edited with an editable combo of preset sizes; setValue keeps the
     * not-applicable label, variable references and whole numbers 1 to 409, and drops any other
     * input without changing the field.
     */
    private static class FontSizeProperty extends MapperProperty {

        /**
         * Preset sizes offered in the combo; users may still type other values, which setValue
         * then checks.
         */
        private final String[] items = { NOT_APPLICABLE_LABEL, "6", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" }; //$NON-NLS-17$ //$NON-NLS-16$ //$NON-NLS-15$ //$NON-NLS-14$ //$NON-NLS-13$ //$NON-NLS-12$ //$NON-NLS-11$ //$NON-NLS-10$ //$NON-NLS-9$ //$NON-NLS-8$ //$NON-NLS-7$ //$NON-NLS-6$ //$NON-NLS-5$ //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$

        private final StringField field;

        private FontSizeProperty(StringField field) {
            // MapperProperty takes name, description, value type and category in that order,
            // unlike MapperFieldProperty, which takes category first and the field last.
            super(Messages.getString("GenerateExcelFormatIconPropertySource.Font.Size.Name"), //$NON-NLS-1$
                    Messages.getString("GenerateExcelFormatIconPropertySource.Font.Size.Description"), String.class, //$NON-NLS-1$
                    Messages.getString("GenerateExcelFormatIconPropertySource.Font.Category")); //$NON-NLS-1$
            this.field = field;
        }

        @Override
        public CellEditor getCellEditor() {
            // A new combo is built on every call; making it editable lets sizes outside the preset
            // list be typed.
            JComboBox box = new JComboBox(items);
            box.setEditable(true);
            return new GenericCellEditor(box);
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // Maps the stored NOT_APPLICABLE back to its label so the combo shows the readable
            // entry; any other stored value is returned unchanged.
            Object value = field.getValueObject();
            if (value.equals(NOT_APPLICABLE)) {
                return NOT_APPLICABLE_LABEL;
            }
            return value;
        }

        @Override
        public void setValue(Object value) {
            // Reverse of getValue: the label is stored as NOT_APPLICABLE, never as the label text.
            if (value.equals(NOT_APPLICABLE_LABEL)) {
                field.setValueObject(NOT_APPLICABLE);
            } else {
                String stringValue = (String) value;
                // For example "11" is stored, while "500", "0" and "abc" are dropped, so the field
                // keeps its previous value.
                if (VariableUtil.isVariableIncluded(stringValue)
                        || canBeParsedAsIntegerSuitableForExcelFontSize(stringValue)) {
                    field.setValueObject(value);
                }
            }
        }

        /**
         * A string that does not parse leaves parsed at 0, which fails the range test, so it is
         * rejected the same way as "0"; "409" passes, "410" does not.
         */
        private boolean canBeParsedAsIntegerSuitableForExcelFontSize(String value) {
            int parsed = 0;
            try {
                parsed = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // ignore
            }
            return 1 <= parsed && parsed <= 409;
        }

    }

    /**
     * Inner, not static, because both the constructor and getCellEditor need the enclosing
     * source's services.
     */
    private class CellCommentProperty extends MapperProperty {

        private final StringField field;

        public CellCommentProperty(StringField field) {
            super(
                    Messages.getString("GenerateExcelFormatIconPropertySource.CellComment.CellComment.Name"), //$NON-NLS-1$
                    Messages.getString("GenerateExcelFormatIconPropertySource.CellComment.CellComment.Description"), //$NON-NLS-1$
                    String.class,
                    Messages.getString("GenerateExcelFormatIconPropertySource.CellComment.Category")//$NON-NLS-1$
            );
            this.field = field;
            // The flag and the services are set here because getCellEditor passes both on to the
            // multi-line edit action.
            setShowVariableInsertMenu(true);
            setServices(GenerateExcelFormatIconPropertySource.this.getServices());
        }

        @Override
        public CellEditor getCellEditor() {
            // The table cell editor is bound to the field and given an action that opens a
            // multi-line edit dialog for the same field.
            ActionCellEditor editor = new ActionCellEditor();
            editor.initField(field);
            MultipleLineFieldEditAction action = new MultipleLineFieldEditAction(
                    GenerateExcelFormatIconPropertySource.this.getServices(), field,
                    Messages.getString("GenerateExcelFormatIconPropertySource.CellComment.CellComment.EditDialog.Title"), //$NON-NLS-1$
                    isShowVariableInsertMenu());
            editor.setAction(action);
            return editor;
        }

        @Override
        public JComponent getEditor() {
            // The instance initializer of this anonymous subclass sizes the text area to 12 rows
            // by 25 columns, and invalidate lets layout pick up the new size.
            TextAreaFieldEditor editor = new TextAreaFieldEditor(field) {
                {
                    textArea.setRows(12);
                    textArea.setColumns(25);
                    textArea.invalidate();
                }
            };
            // installPopupMenu, inherited from the property base class, attaches its popup menu to
            // this editor.
            installPopupMenu(editor);
            return editor;
        }

        public boolean hasValue() {
            return true;
        }

        @Override
        public Object getValue() {
            // Comment text passes through unchanged in both directions, with no NOT_APPLICABLE
            // mapping.
            return field.getValueObject();
        }

        @Override
        public void setValue(Object value) {
            field.setValueObject(value);
        }

    };

    /**
     * Indent property shown with a numeric editor and renderer; setValue limits plain numbers to
     * the range NO_INDENT to MAX_INDENT before passing them to the field.
     */
    private static class IndentProperty extends MapperFieldProperty {

        private IndentProperty(StringField field) {
            // MapperFieldProperty takes category first and the backing field last, unlike the
            // MapperProperty constructor used by FontSizeProperty.
            super(
                    Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Category"), //$NON-NLS-1$
                    Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Indent.Name"), //$NON-NLS-1$
                    Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Indent.Description"), //$NON-NLS-1$
                    field);
        }

        @Override
        public CellEditor getCellEditor() {
            return new NumberCellEditor();
        }

        @Override
        public TableCellRenderer getTableCellRenderer() {
            return new NumberCellRenderer();
        }

        @Override
        public void setValue(Object value) {
            // The cast expects a String; the empty string and values with variables are stored as
            // typed because they cannot be range-checked now.
            String stringValue = (String) value;
            if (stringValue.isEmpty()) {
                super.setValue(value);
            } else if (VariableUtil.isVariableIncluded(stringValue)) {
                super.setValue(value);
            } else {
                // Worked values: "12" is stored as is, "-3" becomes "0", "300" becomes "250", and
                // "abc" parses to -1 and so becomes "0".
                int parsed = tryParseInt(stringValue);
                if (parsed < 0) {
                    super.setValue(NO_INDENT);
                } else if (250 < parsed) {
                    super.setValue(MAX_INDENT);
                } else {
                    super.setValue(value);
                }
            }
        }

        /**
         * Returns -1 on parse failure, so bad text falls into the below-zero branch of setValue.
         */
        private int tryParseInt(String value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }

    }

    public GenerateExcelFormatIconPropertySource(LogicIcon model) {
        super(model);
    }

    /**
     * Creates the properties, registers their fields with addMonitorField and links alignment with
     * indent; the returned array follows the order of the list built below. Each call attaches
     * another pair of listeners to the model's alignment and indent fields.
     */
    @Override
    protected Property[] getProperties() {
        // Font category
        MapperProperty fontName = new MapperFieldProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Name.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Name.Description"), //$NON-NLS-1$
                getModel().getField("fontName")); //$NON-NLS-1$
        fontName.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Font.Name.Mnemonic")); //$NON-NLS-1$

        MapperEnumProperty fontStyle = new MapperEnumProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Style.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Style.Description"), //$NON-NLS-1$
                getModel().getField("fontStyle")); //$NON-NLS-1$
        // setUpFontStyle supplies the stored values and labels; the enum property has no choices
        // until setData is called.
        setUpFontStyle(fontStyle);
        fontStyle.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Font.Style.Mnemonic")); //$NON-NLS-1$

        // Uses FontSizeProperty rather than MapperFieldProperty so typed sizes are checked before
        // they reach the field.
        MapperProperty fontSize = new FontSizeProperty(getStringField("fontSize")); //$NON-NLS-1$
        fontSize.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Font.Size.Mnemonic")); //$NON-NLS-1$

        MapperEnumProperty underline = new MapperEnumProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Underline.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Underline.Description"), //$NON-NLS-1$
                getModel().getField("underline")); //$NON-NLS-1$
        setUpUnderline(underline);
        underline.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Font.Underline.Mnemonic")); //$NON-NLS-1$

        MapperEnumProperty struckOut = new MapperEnumProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.StruckOut.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.StruckOut.Description"), //$NON-NLS-1$
                getModel().getField("struckOut")); //$NON-NLS-1$
        setUpStruckOut(struckOut);
        struckOut.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Font.StruckOut.Mnemonic")); //$NON-NLS-1$

        MapperEnumProperty scriptStyle = new MapperEnumProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.ScriptStyle.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.ScriptStyle.Description"), //$NON-NLS-1$
                getModel().getField("scriptStyle")); //$NON-NLS-1$
        setUpScriptStyle(scriptStyle);
        scriptStyle.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Font.ScriptStyle.Mnemonic")); //$NON-NLS-1$

        MapperProperty fontColor = createColorComboBoxProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Color.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Color.Description"), //$NON-NLS-1$
                getStringField("fontColor"));
        fontColor.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Font.Color.Mnemonic")); //$NON-NLS-1$

        // Border category
        final List<BorderItem> borderItemList = Arrays.asList(BorderItem.values());
        MapperProperty borderLeft = createBorderProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Border.Left.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Border.Left.Description"), //$NON-NLS-1$
                getStringField("borderLeft"), //$NON-NLS-1$
                borderItemList);
        borderLeft.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Border.Left.Mnemonic")); //$NON-NLS-1$

        MapperProperty borderRight = createBorderProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Border.Right.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Border.Right.Description"), //$NON-NLS-1$
                getStringField("borderRight"), borderItemList); //$NON-NLS-1$
        borderRight.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Border.Right.Mnemonic")); //$NON-NLS-1$

        MapperProperty borderTop = createBorderProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Border.Top.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Border.Top.Description"), //$NON-NLS-1$
                getStringField("borderTop"), borderItemList); //$NON-NLS-1$
        borderTop.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Border.Top.Mnemonic")); //$NON-NLS-1$

        MapperProperty borderBottom = createBorderProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Border.Bottom.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Border.Bottom.Description"), //$NON-NLS-1$
                getStringField("borderBottom"), borderItemList); //$NON-NLS-1$
        borderBottom.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Border.Bottom.Mnemonic")); //$NON-NLS-1$

        // Fill category
        MapperProperty cellColor = createColorComboBoxProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Fill.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Fill.CellColor.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Fill.CellColor.Description"), //$NON-NLS-1$
                getStringField("cellColor"));
        cellColor.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Fill.CellColor.Mnemonic")); //$NON-NLS-1$

        // Alignment category
        MapperEnumProperty alignment = new MapperEnumProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Description"), //$NON-NLS-1$
                getModel().getField("alignment")); //$NON-NLS-1$
        setUpAlignment(alignment);
        alignment.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Mnemonic")); //$NON-NLS-1$

        // IndentProperty carries its own Alignment category and limits typed numbers.
        MapperProperty indent = new IndentProperty(getStringField("indent")); //$NON-NLS-1$
        indent.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Indent.Mnemonic")); //$NON-NLS-1$

        MapperEnumProperty verticalAlignment = new MapperEnumProperty(
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Category"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Vertical.Name"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Vertical.Description"), //$NON-NLS-1$
                getModel().getField("verticalAlignment")); //$NON-NLS-1$
        setUpVerticalAlignment(verticalAlignment);
        verticalAlignment
                .setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Vertical.Mnemonic")); //$NON-NLS-1$

        // Cell comment
        CellCommentProperty cellComment = new CellCommentProperty(getStringField("cellComment")); //$NON-NLS-1$
        cellComment.setMnemonic(Messages.getString("GenerateExcelFormatIconPropertySource.CellComment.CellComment.Mnemonic")); //$NON-NLS-1$

        // Order of additions here is the order of properties in the returned array.
        List<Property> properties = new ArrayList<Property>();
        properties.add(fontName);
        properties.add(fontStyle);
        properties.add(fontSize);
        properties.add(underline);
        properties.add(struckOut);
        properties.add(scriptStyle);
        properties.add(fontColor);
        properties.add(borderLeft);
        properties.add(borderRight);
        properties.add(borderTop);
        properties.add(borderBottom);
        properties.add(cellColor);
        properties.add(alignment);
        properties.add(indent);
        properties.add(verticalAlignment);
        properties.add(cellComment);

        // Registers the same sixteen fields that back the properties, in a slightly different
        // order.
        addMonitorField(getModel().getField("fontName")); //$NON-NLS-1$
        addMonitorField(getModel().getField("fontStyle")); //$NON-NLS-1$
        addMonitorField(getModel().getField("fontSize")); //$NON-NLS-1$
        addMonitorField(getModel().getField("underline")); //$NON-NLS-1$
        addMonitorField(getModel().getField("struckOut")); //$NON-NLS-1$
        addMonitorField(getModel().getField("scriptStyle")); //$NON-NLS-1$
        addMonitorField(getModel().getField("fontColor")); //$NON-NLS-1$
        addMonitorField(getModel().getField("borderLeft")); //$NON-NLS-1$
        addMonitorField(getModel().getField("borderRight")); //$NON-NLS-1$
        addMonitorField(getModel().getField("borderTop")); //$NON-NLS-1$
        addMonitorField(getModel().getField("borderBottom")); //$NON-NLS-1$
        addMonitorField(getModel().getField("alignment")); //$NON-NLS-1$
        addMonitorField(getModel().getField("indent")); //$NON-NLS-1$
        addMonitorField(getModel().getField("verticalAlignment")); //$NON-NLS-1$
        addMonitorField(getModel().getField("cellColor")); //$NON-NLS-1$
        addMonitorField(getModel().getField("cellComment")); //$NON-NLS-1$

        // Runs when the stored alignment changes: it returns early if the new value equals
        // alignment's current property value, or if Format.Alignment.supportsIndent accepts the
        // new value; otherwise indent is reset to NO_INDENT through IndentProperty.setValue, where
        // "0" passes unchanged.
        getModel().getField("alignment").addFieldValueChangeListener(new FieldValueChangeListener() { //$NON-NLS-1$
            public void fieldValueChanged(FieldValueChangeEvent e) {
                if (alignment.getValue().equals(e.getNewValue())) {
                    return;
                }
                if (Format.Alignment.supportsIndent((String) e.getNewValue())) {
                    return;
                }
                indent.setValue(NO_INDENT);
            }
        });
        // Records, by category-qualified name, that indent depends on alignment.
        alignment.addDependingProperty(indent.getNameWithCategory());

        // Indent is also listed as depending on itself.
        indent.addDependingProperty(indent.getNameWithCategory());

        // Runs when the stored indent changes: it returns early if the new value equals
        // alignment's current value, if the new indent is NO_INDENT, or if alignment currently
        // shows the Left or Right label. Otherwise alignment is switched to Left, so with
        // alignment Center, typing indent 5 changes alignment to Left; Left must stay a value
        // Format.Alignment.supportsIndent accepts, or the alignment listener would reset the
        // indent again.
        getModel().getField("indent").addFieldValueChangeListener(new FieldValueChangeListener() { //$NON-NLS-1$
            public void fieldValueChanged(FieldValueChangeEvent e) {
                if (alignment.getValue().equals(e.getNewValue())) {
                    return;
                }
                if (NO_INDENT.equals(e.getNewValue())) {
                    return;
                }
                if (supportsIndent(alignment.getValue())) {
                    return;
                }
                alignment.setValue(Messages
                        .getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.Left")); //$NON-NLS-1$
            }

            // Compares against the localized Left and Right labels, not the stored enum names, so
            // the result depends on the message texts matching the labels set in setUpAlignment.
            private boolean supportsIndent(Object value) {
                return Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.Left").equals( //$NON-NLS-1$
                        value)
                        || Messages
                                .getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.Right").equals( //$NON-NLS-1$
                                        value);
            }
        });
        // Completes the two-way link: alignment also depends on indent.
        indent.addDependingProperty(alignment.getNameWithCategory());
        return properties.toArray(new Property[0]);
    }

    /**
     * Casts without checking, so a field of another type raises ClassCastException.
     */
    private StringField getStringField(String id) {
        return (StringField) getModel().getField(id);
    }

    /**
     * values and labels are parallel arrays matched by index; index 0 is NOT_APPLICABLE with its
     * label, and the stored values are Format.FontStyle names. Adding a choice means adding to
     * both arrays at the same position.
     */
    private void setUpFontStyle(MapperEnumProperty fontStyle) {
        Object[] values = { NOT_APPLICABLE, Format.FontStyle.NONE.name(), Format.FontStyle.ITALIC.name(),
                Format.FontStyle.BOLD.name(), Format.FontStyle.BOLD_ITALIC.name(), };
        String[] labels = {
                NOT_APPLICABLE_LABEL,
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Style.Label.Standard"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Style.Label.Italic"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Style.Label.Bold"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Style.Label.BoldItalic"), //$NON-NLS-1$
        };
        fontStyle.setData(values, labels);
    }

    private void setUpUnderline(MapperEnumProperty underline) {
        // Stored values are Format.Underline constant names, kept in the same index order as the
        // labels below.
        Object[] values = { NOT_APPLICABLE, Format.Underline.NONE.name(), Format.Underline.SINGLE.name(),
                Format.Underline.DOUBLE.name(), Format.Underline.SINGLE_ACCOUNTING.name(),
                Format.Underline.DOUBLE_ACCOUNTING.name(), };
        String[] labels = {
                NOT_APPLICABLE_LABEL,
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Underline.Label.None"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Underline.Label.Single"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Underline.Label.Double"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Underline.Label.SingleAccounting"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.Underline.Label.DoubleAccounting"), //$NON-NLS-1$
        };
        underline.setData(values, labels);
    }

    private void setUpStruckOut(MapperEnumProperty struckOut) {
        // Strike-out is stored as the text "false" or "true" from Boolean.toString, or as
        // NOT_APPLICABLE.
        Object[] values = { NOT_APPLICABLE, Boolean.FALSE.toString(), Boolean.TRUE.toString(), };
        String[] labels = {
                NOT_APPLICABLE_LABEL,
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.StruckOut.Label.None"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.StruckOut.Label.Exists"), //$NON-NLS-1$
        };
        struckOut.setData(values, labels);
    }

    private void setUpScriptStyle(MapperEnumProperty scriptStyle) {
        // Stored values are Format.ScriptStyle names; NOT_APPLICABLE stays first, matching the
        // label array.
        Object[] values = { NOT_APPLICABLE, Format.ScriptStyle.NONE.name(), Format.ScriptStyle.SUPERSCRIPT.name(),
                Format.ScriptStyle.SUBSCRIPT.name(), };
        String[] labels = {
                NOT_APPLICABLE_LABEL,
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.ScriptStyle.Label.None"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.ScriptStyle.Label.SuperScript"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Font.ScriptStyle.Label.SubScript"), //$NON-NLS-1$
        };
        scriptStyle.setData(values, labels);
    }

    /**
     * Every border property goes into the Border category with the shared item list and the fixed
     * preferred size constants.
     */
    private MapperProperty createBorderProperty(String name, String description, StringField field,
            List<BorderItem> itemList) {
        return new ImageComboBoxProperty(Messages
                .getString("GenerateExcelFormatIconPropertySource.Border.Category"), //$NON-NLS-1$
                name, description, field, itemList, BORDER_PREFERRED_WIDTH, BORDER_PREFERRED_HEIGHT);
    }

    /**
     * Both color properties receive the shared COLOR_TABLE through a raw List cast, the chooser
     * grid constants, two false flags and NOT_APPLICABLE_LABEL.
     */
    private MapperProperty createColorComboBoxProperty(String category, String name, String description,
            StringField field) {
        return new ColorComboBoxProperty(category, name, description, field, (List) COLOR_TABLE, COLOR_CHOOSER_ROWS,
                COLOR_CHOOSER_COLUMNS, false, false, NOT_APPLICABLE_LABEL);
    }

    private void setUpAlignment(MapperEnumProperty alignment) {
        // Stored values are Format.Alignment names; the Left and Right labels at indexes 2 and 4
        // are the ones the indent listener tests for.
        Object[] values = { NOT_APPLICABLE, Format.Alignment.GENERAL.name(), Format.Alignment.LEFT.name(),
                Format.Alignment.CENTER.name(), Format.Alignment.RIGHT.name(), Format.Alignment.FILL.name(),
                Format.Alignment.JUSTIFY.name(), };
        String[] labels = {
                NOT_APPLICABLE_LABEL,
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.General"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.Left"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.Center"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.Right"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.Fill"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Horizontal.Label.Justify"), //$NON-NLS-1$
        };
        alignment.setData(values, labels);
    }

    private void setUpVerticalAlignment(MapperEnumProperty verticalAlignment) {
        // Stored values are Format.VerticalAlignment names; no listener in this class reacts to
        // vertical alignment.
        Object[] values = { NOT_APPLICABLE, Format.VerticalAlignment.TOP.name(), Format.VerticalAlignment.CENTER.name(),
                Format.VerticalAlignment.BOTTOM.name(), Format.VerticalAlignment.JUSTIFY.name(), };
        String[] labels = {
                NOT_APPLICABLE_LABEL,
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Vertical.Label.Top"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Vertical.Label.Center"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Vertical.Label.Bottom"), //$NON-NLS-1$
                Messages.getString("GenerateExcelFormatIconPropertySource.Alignment.Vertical.Label.Justify"), //$NON-NLS-1$
        };
        verticalAlignment.setData(values, labels);
    }

}
