/*
 * Previewer constraint holding which page a table structure wizard starts on, as a value of the
 * nested enum.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

/**
 * テーブル構造Wizardの最初のページの種類を保持するクラス
 *
 */
public class TableStructureConstraint extends PreviewerConstraint {

	public enum WizardStartPageType {
		DBORCSV,
		DB,
		CSV
	}
	/**
	 * Defaults to DBORCSV, so an instance that is never configured reports that type.
	 */
	private WizardStartPageType type = WizardStartPageType.DBORCSV;
	private static final long serialVersionUID = -6502514874620723904L;

	/**
	 * Wizard最初のページを何にするか
	 *
	 * @param data
	 *            (MetaDatabaseならDB, MetaFileならCSV, 両方ならDBORCSV)
	 */
	public void setWizardStartPageType(WizardStartPageType data) {
		// No null check is made, so null can be stored and is then returned by the getter.
		this.type = data;
	}

	/**
	 * Wizard最初のページの種類を返す
	 */
	public WizardStartPageType getWizardStartPageType() {
		return type;
	}
}
