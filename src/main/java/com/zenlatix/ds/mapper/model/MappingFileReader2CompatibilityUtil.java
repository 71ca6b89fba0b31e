/*
 * Restores a freshly created logic icon's settings from the "field" children of its XML element.
 * Each logic type gets its own rule for fitting older field layouts to current fields.
 * MappingFileReader2.createLogic calls it with the mapping file's version.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;

import org.w3c.dom.Element;

final class MappingFileReader2CompatibilityUtil {

	/**
	 * Checks run in order, and the first match wins. A trim-base icon from a 2.3 file falls
	 * through to the later checks.
	 */
	static final void initLogicFields(LogicIcon logicIcon, Element logicElement, String mappingVersion) {
		// 旧形式のフィールド構成に合わせて、ロジックの種類ごとに互換処理をおこなう。
		if (logicIcon instanceof ExtendedFunctionIcon.TrimBaseIcon && mappingVersion.equals(MappingFileReader2.VERSION_2_2)) {
			initTrimBaseLogicFields(logicIcon, logicElement);

		} else if (logicIcon instanceof NullOptionType) {
			initNullOptionType(logicIcon, logicElement);

		}  else if (logicIcon instanceof ConvertByDBIcon) {
			initConvertByDBLogicFields(logicIcon, logicElement);

		} else {
			initDefaultLogicFields(logicIcon, logicElement);
		}
	}

	private static void initDefaultLogicFields(LogicIcon logicIcon,
			Element logicElement) {
		for (Element field : XMLUtil
				.getChildElementsByTagName(logicElement, "field")) {
			// Fields are set from their string values in document order. Each name in the file is
			// looked up on the icon.
			logicIcon.getField(field.getAttribute("name")).setValueByString(
					field.getAttribute("value"));
		}
	}

	private static void initNullOptionType(LogicIcon logicIcon, Element logicElement) {
		// is23 becomes true only when the file carries a "nullOption" field. Otherwise the
		// compatibility value is set after all stored fields are applied.
		boolean is23 = false;
		for (Element field : XMLUtil
				.getChildElementsByTagName(logicElement, "field")) {
			String stringField = "nullOption";
			String name = field.getAttribute("name");
			if (name.equals(stringField)) {
				is23 = true;
			}
			logicIcon.getField(name).setValueByString(
					field.getAttribute("value"));
		}
		// nullOption が無い旧形式では互換用の値を設定する
		if (!is23) {
			logicIcon.getField("nullOption").setValueByString(
					NullOptionType.NULL_OPTION_COMPAT);
		}
	}

	private static void initTrimBaseLogicFields(LogicIcon logicIcon, Element logicElement) {
		boolean is221 = false;
		for (Element field : XMLUtil.getChildElementsByTagName(logicElement, "field")) {
			String stringField = "trimZenkakuSpace";
			String stringField2 = "otherTrimmedChars";
			String name = field.getAttribute("name");
			if (name.equals(stringField) || name.equals(stringField2)) {
				is221 = true;
			}
			logicIcon.getField(name).setValueByString(
					field.getAttribute("value"));
		}
		// Files that contain either newer trim field have line break and tab trimming turned off
		// after restoring.
		if (is221) {
			ExtendedFunctionIcon.TrimBaseIcon i = (ExtendedFunctionIcon.TrimBaseIcon) logicIcon;
			i.setLineBreakTrimmed(false);
			i.setTabTrimmed(false);
		}
	}

	private static void initConvertByDBLogicFields(LogicIcon logicIcon,
			Element logicElement) {
		// 互換用
		boolean over2321 = false;
		Element tableKeyColumnElement = null;

		for (Element field : XMLUtil.getChildElementsByTagName(logicElement, "field")) {
			String name = field.getAttribute("name");
			String value = field.getAttribute("value");
			// tableKeyColumnは一番後

			if (name.equals("tableKeyColumn")) {
				tableKeyColumnElement = field;
			} else {
				if (name.equals("noSuchRecordMode")
						|| name.equals("multipleSuchRecordsMode")) {
					over2321 = true;
				}
				logicIcon.getField(name).setValueByString(value);

			}
		}
		String tableKeyColumnValue = tableKeyColumnElement.getAttribute("value");
		StringArrayField tableKeyColumnField = (StringArrayField) logicIcon.getField("tableKeyColumn");
		// 互換用
		if (!over2321) {
			tableKeyColumnField.setValue(new String[] { tableKeyColumnValue });
			IntField m = (IntField) logicIcon.getField("multipleSuchRecordsMode");
			m.setValue(2);
		} else {
			tableKeyColumnField.setValueByString(tableKeyColumnValue);
		}
	}
}
