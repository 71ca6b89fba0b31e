/*
 * Translates a logic icon's null-handling option between the stored enum name and a label whose
 * wording depends on the icon's provider type. It also builds the property-grid entry that edits
 * this option. getNullOptionLabel maps an enum constant plus a provider to a label, and
 * getNullOptionFromLabel reverses this by trying each constant with the same provider.
 * NullOptionProperty stores enum names in the icon's "nullOption" string field, but shows and
 * accepts labels through a combo box limited to the provider's enabled options. Because the
 * reverse lookup matches on label text, labels must stay distinct for any one provider.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.ArithmeticNullOptionProvider;
import com.zenlatix.ds.mapper.model.ConcatNullOptionProvider;
import com.zenlatix.ds.mapper.model.CryptoBaseNullOptionProvider;
import com.zenlatix.ds.mapper.model.DateCompareNullOptionProvider;
import com.zenlatix.ds.mapper.model.DateExistsNullOptionProvider;
import com.zenlatix.ds.mapper.model.EqualNullOptionProvider;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LogicalOperationNullOptionProvider;
import com.zenlatix.ds.mapper.model.NullOptionType;
import com.zenlatix.ds.mapper.model.NumberCompareNullOptionProvider;
import com.zenlatix.ds.mapper.model.NumberEqualNullOptionProvider;
import com.zenlatix.ds.mapper.model.StringCompareNullProvider;
import com.zenlatix.ds.mapper.model.StringEqualNullOptionProvider;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComboBox;

/**
 * （null対応）オプション・モデルに対するプロパティ生成
 *
 */
public class NullOptionTypePropertyFactory {

	/**
	 * 指定オプションに対応するラベルを取得する<br>
	 *
	 * @param option
	 * @param provider
	 * @return
	 */
	public static String getNullOptionLabel(NullOptionType.Enum option,
											NullOptionType.Provider provider) {

		// Within each case the instanceof checks run top to bottom and the first match wins; a
		// provider matching none gets the case's generic label. A null option throws
		// NullPointerException at the switch.
		switch (option) {
		case EXCEPTION:
			return "判定/演算/処理不能な場合に例外を発生させる"; //$NON-NLS-1$
		case CONVERT:
			if (provider instanceof ArithmeticNullOptionProvider
					|| provider instanceof NumberEqualNullOptionProvider
					|| provider instanceof NumberCompareNullOptionProvider) {
				return "nullを0に変換"; //$NON-NLS-1$
			}
			if (provider instanceof StringEqualNullOptionProvider
					|| provider instanceof StringCompareNullProvider
					|| provider instanceof ConcatNullOptionProvider) {
				return "nullを空文字に変換"; //$NON-NLS-1$
			}
			if (provider instanceof LogicalOperationNullOptionProvider) {
				return "nullをfalseに変換"; //$NON-NLS-1$
			}
			return "nullを何らかの値に変換"; //$NON-NLS-1$
		case EXCLUDE:
			if (provider instanceof ArithmeticNullOptionProvider) {
				return "判定/演算/処理不能な場合に0を返す"; //$NON-NLS-1$
			}
			if (provider instanceof EqualNullOptionProvider
					|| provider instanceof NumberCompareNullOptionProvider
					|| provider instanceof DateExistsNullOptionProvider
					|| provider instanceof DateCompareNullOptionProvider) {
				return "判定/演算/処理不能な場合にfalseを返す"; //$NON-NLS-1$
			}
			return "判定/演算/処理不能な場合でも例外を発生させない"; //$NON-NLS-1$
		case UNIQUE:
			if (provider instanceof EqualNullOptionProvider
					|| provider instanceof ConcatNullOptionProvider) {
				return "nullのまま判定/演算を実行する"; //$NON-NLS-1$
			}
			if (provider instanceof StringCompareNullProvider) {
				return "nullの場合にfalseを返す"; //$NON-NLS-1$
			}
			return "独自の処理"; //$NON-NLS-1$
		// Reached for every constant not named in the cases above.
		default:
			if (provider instanceof EqualNullOptionProvider) {
				return "一方がnullならばnullを出力する"; //$NON-NLS-1$
			}
			if (provider instanceof CryptoBaseNullOptionProvider) { // 暗号化/復号化
				return "1番目の入力ハンドラがnullならばnullを出力する"; //$NON-NLS-1$
			}
			return "一方でもnullならばnullを出力する"; //$NON-NLS-1$
		}
	}

	/**
	 * 指定ラベルに対応するnull対応オプションを取得する
	 *
	 * @param label
	 * @param provider
	 * @return
	 */
	public static NullOptionType.Enum getNullOptionFromLabel(String label,
											  NullOptionType.Provider provider) {

		// Linear search in declaration order; if two constants give the same label for this
		// provider, the earlier one is returned. Example: with an ArithmeticNullOptionProvider,
		// the label for EXCLUDE, which says 0 is returned, maps back to EXCLUDE.
		NullOptionType.Enum[] values = NullOptionType.Enum.values();
		for (int i = 0; i < values.length; i++) {
			String labelFromEnum = getNullOptionLabel(values[i], provider);
			if (labelFromEnum.equals(label)) {
				return values[i];
			}
		}
		// Returns null for a null label, or for text that no constant produces with this provider,
		// such as a label built for another provider type.
		return null;
	}

	/**
	 * null対応オプション配置表示用のプロパティを生成する
	 *
	 * @param icon null対応オプション配置モデル
	 * @return 生成したプロパティ
	 */
	static Property createNullOptionProperty(NullOptionType icon) {

		// The cast below needs a LogicIcon. A null icon throws NullPointerException while the
		// message is built, before the assertion runs.
		Assert.isTrue(
		    icon instanceof LogicIcon,
		    icon.getClass() +  " is not logic icon"); //$NON-NLS-1$
		LogicIcon logic = (LogicIcon) icon;

		// The field must be a StringField; it holds an enum constant name, not a label.
		StringField originalField = (StringField) logic.getField(
		    "nullOption");
		Assert.notNull(originalField, "null output mode"); //$NON-NLS-1$

		return new NullOptionProperty(icon, originalField);
	}

	/** null対応オプションプロパティ */
	private static class NullOptionProperty extends MapperProperty {

		private final NullOptionType icon;

		private final StringField nullOptionField;

		private final NullOptionType.Provider provider;

		/** コンストラクタ */
		NullOptionProperty(NullOptionType icon, StringField stringField) {
			super(
			    "nullオプション", //$NON-NLS-1$
			    "入力にnullが含まれていた場合の処理方法を指定します",  //$NON-NLS-1$
			    String.class,
			    "nullの処理"); //$NON-NLS-1$

			this.icon = icon;
			this.nullOptionField = stringField;
			// The provider is read once here, so the labels and choices always come from this
			// provider instance.
			this.provider = icon.getNullOptionProvider();
			setMnemonic("n"); //$NON-NLS-1$
		}

		/** {@inheritDoc} */
		public CellEditor getCellEditor() {
			// A fresh combo box is built each time the editor is requested.
			return new GenericCellEditor(getNullOptionCombobox());
		}

		/** {@inheritDoc} */
		public boolean hasValue() {
			return true;
		}

		/** {@inheritDoc} */
		public Object getValue() {
			// The stored enum name is shown as its provider-specific label; valueOf throws
			// IllegalArgumentException if the stored text is not an exact constant name.
			String value = nullOptionField.getValue();
			if (value != null) {
				return NullOptionTypePropertyFactory.getNullOptionLabel(
				    NullOptionType.Enum.valueOf(value), this.provider);
			}
			return null;
		}

		/** {@inheritDoc} */
		public void setValue(Object value) {
			// Reverses the label lookup; an unknown or null label leaves the field unchanged
			// rather than clearing it.
			NullOptionType.Enum option = NullOptionTypePropertyFactory.getNullOptionFromLabel(
			    (String) value, this.provider);
			if (option != null) {
				nullOptionField.setValue(option.name());
			}
		}

	    /**
		 * プロバイダが返すnullオプションに対応したコンボボックスを返す
		 *
		 * @return コンボボックス（変更不可）
		 */
		private JComboBox getNullOptionCombobox() {
			List<String> list = new ArrayList<String>();
			// Only the provider's enabled options are offered, in the order the provider returns
			// them. Each is shown by its label so that setValue can map the chosen item back to a
			// constant.
			NullOptionType.Enum[] options = this.provider.getEnableOptions();
			for (NullOptionType.Enum option : options) {
				list.add(NullOptionTypePropertyFactory.getNullOptionLabel(option, this.provider));
			}
			return new JComboBox(list.toArray(new String[0]));
		}

	};

}
