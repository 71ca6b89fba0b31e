package com.zenlatix.ds.dp.share.adapter.common;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * The "1.5 data format" setting of operations migrated from the old product version: a check box
 * "COMPATIBILITY" in the group "GROUP_COMPATIBILITY".
 */
public class CompatibilityUtil {

	/**
	 * Static helpers only; not instantiable.
	 */
	private CompatibilityUtil() {
	}

	/**
	 * Returns whether the configuration has the compatibility flag set; false when it is unset.
	 */
	public static boolean isCompatibility(Configuration conf) {
		return conf.getValue(MigrationUtil.CONSTRAINT_KEY_COMPATIBILITY).toBoolean(false);
	}

	/**
	 * Creates the group (a tab) that holds the compatibility settings.
	 */
	public static ParameterGroup createCompatibilityGroup() {
		// The group key and the tab name both come from MigrationUtil.
		return new ParameterGroup(MigrationUtil.GROUP_KEY_COMPATIBILITY,
				MigrationUtil.TAB_NAME_COMPATTIBILITY);
	}

	/**
	 * Creates the compatibility check box, unchecked.
	 */
	public static SimpleParameter createCompatibilityParameter() {
		CheckBox checkBox = new CheckBox(false);
		checkBox.setLabel(MigrationUtil.CONSTRAINT_LABEL_COMPATIBILITY);
		checkBox.setDescription(MigrationUtil.CONSTRAINT_DESC_COMPATIBILITY);
		// The key is the one isCompatibility reads, so this check box's value is what that method
		// returns.
		return new SimpleParameter(MigrationUtil.CONSTRAINT_KEY_COMPATIBILITY, checkBox);
	}
}
