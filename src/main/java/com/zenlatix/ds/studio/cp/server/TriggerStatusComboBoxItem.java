/*
 * Pairs a localized label with an import trigger status option, so a combo box can show the label
 * through toString and the caller can read the chosen option back with getOption. Two shared
 * instances, ENABLE and DISABLE, are created from message keys when the class loads.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.ie.ImportExportInfo;

/**
 * トリガーの有効<b>#</b>無効状態選択用コンボボックスに表示する選択肢を定義したクラスです。
 *
 */
class TriggerStatusComboBoxItem {
	/**
	 * 「有効」選択肢です。
	 */
	static final TriggerStatusComboBoxItem ENABLE
		= new TriggerStatusComboBoxItem(Messages.getString("trigger.status.option.enable"),
				ImportExportInfo.TriggerStatusOption.ENABLE);
	
	/**
	 * 「無効」選択肢です。
	 */
	static final TriggerStatusComboBoxItem DISABLE
		= new TriggerStatusComboBoxItem(Messages.getString("trigger.status.option.disable"),
				ImportExportInfo.TriggerStatusOption.DISABLE);

	/**
	 * 表示文字列です。
	 */
	private final String displayString;
	
	/**
	 * インポート実行時のトリガー実行状態オプションです。
	 */
	private final ImportExportInfo.TriggerStatusOption option;
	
	/**
	 * {@link TriggerStatusComboBoxItem}を生成します。
	 * 
	 * @param displayString 表示文字列
	 * @param option インポート実行時のトリガー実行状態オプション
	 */
	TriggerStatusComboBoxItem(final String displayString,
			final ImportExportInfo.TriggerStatusOption option) {
		// Both arguments are checked through Assert: the label must be neither null nor blank, and
		// the option must not be null.
		Assert.notNullNorBlank(displayString, "displayString");
		Assert.notNull(option, "TriggerStatusOption");
		
		this.displayString = displayString;
		this.option = option;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Combo box renderers show this text, so the label is the only thing the user sees for
		// each option.
		return displayString;
	}
	
	/**
	 * インポート実行時のトリガー実行状態オプションを取得します。
	 * 
	 * @return インポート実行時のトリガー実行状態オプション
	 */
	ImportExportInfo.TriggerStatusOption getOption() {
		return option;
	}
}
