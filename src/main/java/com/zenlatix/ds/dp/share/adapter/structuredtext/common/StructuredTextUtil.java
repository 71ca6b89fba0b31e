/*
 * Builds the two input definitions for entering a record: a required fill-in field for the record
 * number that starts at 1, and a required table with one fill-in column for record names. Both
 * take their label and description from the StructuredTextPropertyKey entries for record number
 * and record name. Each call creates new objects, so a caller can change what it gets back without
 * touching other callers' copies.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties.StructuredTextPropertyKey;

/**
 * StructuredTextユーティリティクラス
 *
 */
public class StructuredTextUtil {

    /**
     * KEY_RECORD_TABLE names both the table parameter and its single column in
     * createRecordTableParameter.
     */
    public static final String KEY_RECORD_TABLE = "RECORD_TABLE";  //$NON-NLS-1$

    public static final String KEY_RECORD_NAME = "RECORD_NAME";  //$NON-NLS-1$

    /**
     * {@link PropertyConstraint}を生成します。
     *
     * @return {@link PropertyConstraint}
     */
    public static PropertyConstraint createRecodNumberConstraint() {
        Fillin co = new Fillin();
        co.setLabel(StructuredTextPropertyKey.RECORD_NUMBER.getName());
        co.setRequired(true);
        co.setDescription(StructuredTextPropertyKey.RECORD_NUMBER.getDescription());
        // The initial value is passed as the string "1", not as a number.
        co.setInitialValue("1"); //$NON-NLS-1$
        return co;
    }

    /**
     * {@link TableParameter}を生成します。
     *
     * @return {@link TableParameter}
     */
    public static TableParameter createRecordTableParameter() {

        // Table, parameter and column are built in that order because the parameter needs the
        // finished constraint and the column is added to the parameter afterwards.
        TableConstraint co = new TableConstraint();
        co.setRequired(true);
        co.setDisplayRows(1);
        co.setLabel(StructuredTextPropertyKey.RECORD_NAME.getName());
        co.setDescription(StructuredTextPropertyKey.RECORD_NAME.getDescription());

        TableParameter param = new TableParameter(KEY_RECORD_TABLE, co);

        TableColumn recordName = new TableColumn(KEY_RECORD_TABLE, new Fillin());
        // The column label comes from Messages under its own key, unlike the table label and
        // description, which come from StructuredTextPropertyKey.
        recordName.getConstraint().setLabel(Messages.getString("StructuredTextUtil.3")); //$NON-NLS-1$
        param.addColumn(recordName);

        return param;
    }
}
