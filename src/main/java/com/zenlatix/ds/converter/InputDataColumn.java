/*
 * Describes one input column by name, zero-based index and parsed type code. It also builds the
 * full column list from a configuration map holding "columnNames" and "columnTypes". Both builders
 * check the same things: both maps exist and have equal size, at least one column is present, and
 * each index has a name and a non-empty type.
 */
package com.zenlatix.ds.converter;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class InputDataColumn {
	private final String name;
	private final int index;
	private final int type;

	public InputDataColumn(String name, int index, int type) {
		// A null name is stored as an empty string, so getName never returns null.
		this.name = name != null ? name : "";
		this.index = index;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public int getType() {
		return type;
	}

	/**
	 * Both maps must be keyed by decimal strings counting up from "0", and names.size() sets how
	 * many keys are read. Example: with two names under keys "0" and "2", key "1" is missing and
	 * the check fails for column[2]. Messages use one-based column numbers, while the stored index
	 * is zero-based.
	 */
	public static List<InputDataColumn> toInputDataColumnList(@SuppressWarnings("rawtypes") Map map) throws Exception {
		Assert.notNull(map, "InputDataColumn");

		@SuppressWarnings("unchecked")
		Map<String, String> names = (Map<String, String>) map.get("columnNames");
		@SuppressWarnings("unchecked")
		Map<String, String> types = (Map<String, String>) map.get("columnTypes");
		assertOrThrow(names != null && types != null,
				() -> "Illegal input configuration: names or types are missing");
		assertOrThrow(names.size() == types.size(),
				() -> "Illegal input configuration: names and types must be the same size");

		// Checked only after the size check, so an empty names map with a non-empty types map
		// fails on the size first.
		if (names.isEmpty()) {
			throw new InputDataNotFoundException();
		}

		List<InputDataColumn> list = new ArrayList<>(names.size());
		for (int i = 0; i < names.size(); i++) {
			final int col = i + 1;
			final String str = String.valueOf(i);

			String colName = names.get(str);
			String typeStr = types.get(str);
			assertOrThrow(colName != null, () -> "Illegal input configuration: missing base for column[" + col + "]");
			assertOrThrow(typeStr != null && !typeStr.isEmpty(),
					() -> "Illegal input configuration: missing type for column[" + col + "]");

			int type = TableDataTypeUtil.parseType(typeStr);
			list.add(new InputDataColumn(colName, i, type));
		}

		return list;
	}

	/**
	 * Applies the same checks as toInputDataColumnList, but fills an array.
	 */
	public static InputDataColumn[] toInputDataColumns(@SuppressWarnings("rawtypes") Map map) throws Exception {
		Assert.notNull(map, "InputDataColumn");

		@SuppressWarnings("unchecked")
		Map<String, String> names = (Map<String, String>) map.get("columnNames");
		@SuppressWarnings("unchecked")
		Map<String, String> types = (Map<String, String>) map.get("columnTypes");
		assertOrThrow(names != null && types != null,
				() -> "Illegal input configuration: names or types are missing");
		assertOrThrow(names.size() == types.size(),
				() -> "Illegal input configuration: names and types must be the same size");

		if (names.isEmpty()) {
			throw new InputDataNotFoundException();
		}

		InputDataColumn[] array = new InputDataColumn[names.size()];
		for (int i = 0; i < names.size(); i++) {
			final int col = i + 1;
			final String str = String.valueOf(i);

			String colName = names.get(str);
			String typeStr = types.get(str);
			assertOrThrow(colName != null, () -> "Illegal input configuration: missing base for column[" + col + "]");
			assertOrThrow(typeStr != null && !typeStr.isEmpty(),
					() -> "Illegal input configuration: missing type for column[" + col + "]");

			int type = TableDataTypeUtil.parseType(typeStr);
			array[i] = new InputDataColumn(colName, i, type);
		}

		return array;
	}

	private static void assertOrThrow(boolean expected, Supplier<String> msgSup) throws Exception {
		if (!expected) {
			Assert.fail(msgSup.get());
		}
	}
}
