/*
 * Palette item that, when dropped on a script, creates a join converter creation dialog at the
 * drop point. It passes the dialog the item's services and opens it as a modal internal dialog via
 * the studio service.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.dialog.JoinConverterConfigDialog;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;

import javax.swing.Icon;

/**
 * データ変換パレット項目(Join)
 * 
 * @see ProcessComponentPaletteItemWithDialog 基底クラス(ダイアログ表示を伴うコンポーネント)の情報
 */
public class JoinConverterPaletteItem extends ProcessComponentPaletteItemWithDialog {
	/**
	 * コンストラクタ
	 * 
	 * @param icon アイコン
	 * @param label 表示名
	 */
	public JoinConverterPaletteItem(Icon icon, String label) {
		super(icon, label);
	}

	/** {@inheritDoc} */
	@Override
	public void dropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");
		JoinConverterConfigDialog dialog = JoinConverterConfigDialog.createCreationDialog(script, location);
		// init must come before showModalInternalDialog so the dialog holds services when shown.
		// Both steps depend on this item having been given services through init(Services) first.
		dialog.init(getServices());
		StudioService studioService = getServices().find(StudioService.class);
		studioService.showModalInternalDialog(dialog);
	}

	/** {@inheritDoc} */
	@Override
	public String getHelpContentID() {
		return "adapter.convert.join";
	}
}
