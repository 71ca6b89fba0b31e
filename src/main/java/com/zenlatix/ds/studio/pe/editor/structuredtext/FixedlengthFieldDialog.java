/*
 * A wizard dialog that creates or edits one fixed-length field through a single
 * FixedlengthFieldPage. init builds the page, and it must run before finish, because finish and
 * setFieldModel read every value from that page. In create mode, finish names the field, copies
 * the page values, adds the field to its parent, sets its link ID and attribute for format, read
 * or write mode, and selects it through the mediator. In edit mode it updates the existing field,
 * then refreshes the mediator's table and paths.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FieldContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FieldTypes;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

public class FixedlengthFieldDialog extends StructuredFieldDialog {

    /**
     * Shared with the surrounding editor. finish uses it to select the field and, when editing, to
     * refresh the table and the structured paths.
     */
    private final WizardMediator mediator;

    private FixedlengthFieldPage page;

    public FixedlengthFieldDialog(Services services, ClientContainerModel record
            , StructuredFieldModel fieldModel, int configType, WizardMediator mediator, boolean isFormat) {
        // The write flag comes from the mediator, so a dialog opened for a write operation works
        // in write mode.
        super(services, record, fieldModel, isFormat, mediator.isWriteOperation());
        this.mediator = mediator;
        setConfigType(configType);
    }

    protected boolean init(BasicPageList list) {
        page = new FixedlengthFieldPage(getServices(), getParentModel(), getFieldModel(), isFormat(), isWrite());
        list.append(page);
        return true;
    }

    /**
     * CONFIG_TYPE_CREATE adds a new field; any other value edits the field that is already set.
     */
    protected boolean finish() {
        StructuredFieldModel field = getFieldModel();

        // add field.
        if (getConfigType() == CONFIG_TYPE_CREATE) {
            try {
                // Model map.
                String name = page.getFieldName();
                if (validateName(name)) {
                    field.setName(name);
                    // Non-numeric start point text, such as "1a", makes parseInt throw
                    // NumberFormatException, which the catch below reports.
                    field.setStartPoint(Integer.parseInt(page.getStartPoint()));

                    setFieldModel(field);
                    FieldContainerModel fieldContainer = (FieldContainerModel) getParentModel();
                    fieldContainer.add(field);

                    // Attribute values follow the mode: 0 for write, 1 for read, 2 for format.
                    // Write mode registers no link ID, while read and format modes take one from
                    // the parent's getFieldLinkID.
                    if (!isFormat()) {
                        // Write mode - Field attribute.
                        if (isWrite()) {
                            field.setAttr(0);
                        } else {
                            // Read mode.
                            StructuredRecordModel record = (StructuredRecordModel) getParentModel();
                            field.registerLinkID(record.getFieldLinkID());
                            field.setAttr(1);
                        }
                    } else {
                        // Format mode.
                        FormatRootModel root = (FormatRootModel) getParentModel();
                        field.registerLinkID(root.getFieldLinkID());
                        field.setAttr(2);
                    }

                    // Selected Field.
                    mediator.setSelectedFieldPath(field, isFormat());

                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // occured an incorrect character and an alphanumeric for
                // startPoint etc.
                ErrorDialogUtil.showDialog(this, 
                        Messages.getString("FixedlengthFieldDialog.0"),
                        Messages.getString("FixedlengthFieldDialog.1"), 
                        e);
                // Returns false after the error, so the dialog stays open for the input to be corrected.
                return false;
            }
            //  Edit mode.
        } else {
            // Edit mode needs the field given to the constructor, so a null here is not a case of
            // bad user input.
            if (field == null) {
                throw new IllegalStateException("Model is not set.");
            }

            String oldName = field.getName();
            String newName = null;

            // validateName runs only when the page holds a different name. newName stays null when
            // the name is unchanged, and that skips the path update below.
            if (!oldName.equals(page.getFieldName())) {
                newName = page.getFieldName();
                if (validateName(newName)) {
                    field.setName(newName);
                } else {
                    return false;
                }
            }
            // This parse has no surrounding catch, so non-numeric text sends NumberFormatException
            // out of finish to the caller.
            field.setStartPoint(Integer.parseInt(page.getStartPoint()));

            setFieldModel(field);
            mediator.updateTable(field);
            // Structured paths are refreshed only after a rename and only outside format mode.
            if (newName != null && !isFormat()) {
                mediator.updateStructuredFieldpath(new StructuredFieldModel[] { field });
            }
            // Selected Field.
            mediator.setSelectedFieldPath(field, isFormat());

            return true;
        }
    }

    /**
     * Called from finish in both create and edit mode. It copies the common settings and then only
     * the settings that belong to the selected type.
     */
    @Override
    protected void setFieldModel(StructuredFieldModel fieldModel) {
        // Setting the field type.
        FieldTypes type = page.getFieldType();
        fieldModel.setType(type);
        // Character set.
        fieldModel.setCharset(page.getCharset());
        // Field length.
        fieldModel.setLength(page.getFieldLength());
        // Right justification.
        fieldModel.setRightJustification(page.isRightJustification());
        // Padding.
        fieldModel.setPadding(page.getPadding());
        // padding mode.
        fieldModel.setPaddingMode(page.getPaddingMode());

        // Setting date format style.
        if (FieldTypes.isDate(type)) {
            // One branch applies for each type. For example, DATE sets only the date format, while
            // ZONE_DECIMAL sets sign, scale and all three nibbles. Packed decimal differs only in
            // skipping the zone nibble. String and numeric types get none of these settings, and a
            // non-numeric scale makes parseInt throw.
            fieldModel.setDateFormat(page.getDateFormatValue());
        } else if (FieldTypes.isTag(type)) {
            // setting tag value.
            fieldModel.setTagValue(page.getTagValue());
        } else if (FieldTypes.isZoneDecimal(type)) {
            // Sign type.
            fieldModel.setSignType(page.getSignType());
            // Scale.
            fieldModel.setScale(Integer.parseInt(page.getScaleValue()));
            // zone nibble.
            fieldModel.setZoneNibble(page.getZoneNibble());
            // plus zone.
            fieldModel.setPlusZoneNibble(page.getPlusZoneNibble());
            // minus zone.
            fieldModel.setMinusZoneNibble(page.getMinusZoneNibble());
        } else if (FieldTypes.isPackedDecimal(type)) {
            // Sign type.
            fieldModel.setSignType(page.getSignType());
            // Scale.
            fieldModel.setScale(Integer.parseInt(page.getScaleValue()));
            // plus zone.
            fieldModel.setPlusZoneNibble(page.getPlusZoneNibble());
            // minus zone.
            fieldModel.setMinusZoneNibble(page.getMinusZoneNibble());
        }
    }
}
