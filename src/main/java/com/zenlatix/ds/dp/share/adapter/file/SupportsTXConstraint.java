package com.zenlatix.ds.dp.share.adapter.file;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * The "SUPPORTS_TX" setting of file-writing operations: whether the operation takes part in the
 * script's transaction. The operations that support it read it with
 * {@link #isSupportsTXSelected(Configuration)}.
 */
public class SupportsTXConstraint {

	/** Key of the setting. */
	public static final String KEY_SUPPORTS_TX = "SUPPORTS_TX";

	private SupportsTXConstraint() {
	}

	/**
	 * Adds the setting, a check box checked by default, to the configurator.
	 */
	public static void addSupportsTXParameter(Configurator configurator) {
		// Keep this default equal to the fallback in isSupportsTXSelected, so an unset value reads
		// the same as the box shown checked.
		CheckBox checkBox = new CheckBox(true);
		checkBox.setLabel(Messages.getString("supports.tx.label"));
		checkBox.setDescription(Messages.getString("supports.tx.desc"));
		configurator.addSimpleParameter(new SimpleParameter(KEY_SUPPORTS_TX, checkBox));
	}

	/**
	 * Returns whether the setting is checked; true when it is unset.
	 */
	public static boolean isSupportsTXSelected(Configuration conf) {
		// Reads the same key constant that addSupportsTXParameter registers, so renaming the key
		// changes both.
		return conf.getValue(KEY_SUPPORTS_TX).toBoolean(true);
	}
}
