/*
 * Gives a notation-conversion logic icon two required drop-down properties, one for the source
 * radix ("fromRadix") and one for the target radix ("toRadix"). Both use one shared pair of static
 * tables that map each displayed label to an Integer radix. Both fields are registered with
 * addMonitorField after the properties are built.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 値のNotation（表記）変換ロジック・アイコン用プロパティ・ソース
 *
 */
public class NotationIconPropertySource extends LogicIconPropertySource {

	/** Radixプロパティ用データ：ラベル */
	private static final String[] radixLabels = {
    Messages.getString("NotationIconPropertySource.Radix.Decimal"),  //$NON-NLS-1$
    Messages.getString("NotationIconPropertySource.Radix.Binary"),  //$NON-NLS-1$
    Messages.getString("NotationIconPropertySource.Radix.Octal"),  //$NON-NLS-1$
    Messages.getString("NotationIconPropertySource.Radix.Hex"),  //$NON-NLS-1$
	};
	/** Radixプロパティ用データ：値 */
	private static final Object[] radixValues = {
	    new Integer(10), new Integer(2), new Integer(8), new Integer(16)
	};

	/** コンストラクタ */
	public NotationIconPropertySource(LogicIcon model) {
		super(model);
	}

	/** {@inheritDoc} */
	protected Property[] getProperties() {

		// Unchecked cast: the model must be an ExtendedFunctionIcon.NotationIcon, or this throws
		// ClassCastException.
		ExtendedFunctionIcon.NotationIcon logic = (ExtendedFunctionIcon.NotationIcon) getModel();

		// プロパティー配列を作成します。
		List<Property> properties = new ArrayList<Property>();
		Property property;

		// Radix(変換前)
		property = new MapperEnumProperty(
		    PROPERTY_CATEGORY_REQUIRED,
		    Messages.getString("NotationIconPropertySource.FromRadix.Name"),  //$NON-NLS-1$
		    Messages.getString("NotationIconPropertySource.FromRadix.Description"),   //$NON-NLS-1$
				logic.getField("fromRadix"));
		((MapperEnumProperty) property).setData(radixValues, radixLabels);
		((MapperEnumProperty) property).setMnemonic(Messages.getString("NotationIconPropertySource.FromRadix.Mnemonic")); //$NON-NLS-1$
    // The setData call above pairs radixValues with radixLabels by index. For example, index 3
    // maps the Hex label to 16, so both arrays must keep the same length and order.
    properties.add(property);

		// Radix（変換後）
		property = new MapperEnumProperty(
		    PROPERTY_CATEGORY_REQUIRED,
		    Messages.getString("NotationIconPropertySource.ToRadix.Name"),  //$NON-NLS-1$
		    Messages.getString("NotationIconPropertySource.ToRadix.Description"),   //$NON-NLS-1$
				logic.getField("toRadix"));
		((MapperEnumProperty) property).setData(radixValues, radixLabels);
		((MapperEnumProperty) property).setMnemonic(Messages.getString("NotationIconPropertySource.ToRadix.Mnemonic")); //$NON-NLS-1$
	    // Uses the same tables as fromRadix, so both drop-downs offer the same choices: 10, 2, 8
	    // and 16.
	    properties.add(property);

		// モニタ対象フィールド
		addMonitorField(getModel().getField("fromRadix"));
		addMonitorField(getModel().getField("toRadix"));

		return properties.toArray(new Property[] {});
	}

}
