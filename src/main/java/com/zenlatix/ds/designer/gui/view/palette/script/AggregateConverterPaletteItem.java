/*
 * Palette item that, when dropped on a script, builds the aggregate converter creation dialog for
 * that script and drop point. It hands the dialog this item's services and shows it modally
 * through the studio service. Its help lookup uses a fixed key.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.AggregateConverterConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

/**
 * データ変換パレット項目(Aggregate)
 * 
 * @see ProcessComponentPaletteItemWithDialog 基底クラス(ダイアログ表示を伴うコンポーネント)の情報
 */
public class AggregateConverterPaletteItem extends ProcessComponentPaletteItemWithDialog {
	/**
	 * コンストラクタ
	 * 
	 * @param icon アイコン
	 * @param label 表示名
	 */
	public AggregateConverterPaletteItem(Icon icon, String label) {
		super(icon, label);
	}

	/** {@inheritDoc} */
	@Override
	public void dropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");
		AggregateConverterConfigDialog dialog = AggregateConverterConfigDialog.createCreationDialog(script, location);
		// The services come from the item's init(Services). If that was never called,
		// getServices() returns null and this call fails before any dialog appears.
		dialog.init(getServices());
		StudioService studioService = getServices().find(StudioService.class);
		studioService.showModalInternalDialog(dialog);
	}

	/** {@inheritDoc} */
	@Override
	public String getHelpContentID() {
		return "adapter.convert.aggregate";
	}
}
