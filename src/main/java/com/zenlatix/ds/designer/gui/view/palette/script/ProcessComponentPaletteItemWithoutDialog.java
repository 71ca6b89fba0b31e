package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Point;

import javax.swing.Icon;

/**
 * ダイアログ表示なしのプロセスコンポーネントパレット項目の基底クラス
 * 
 * @see ProcessComponentPaletteItem 基底クラス(プロセスコンポーネントパレット項目)の情報
 */
public abstract class ProcessComponentPaletteItemWithoutDialog extends ProcessComponentPaletteItem {
	/**
	 * コンストラクタ
	 * 
	 * @param icon アイコン
	 * @param label 表示名
	 */
	public ProcessComponentPaletteItemWithoutDialog(Icon icon, String label) {
		super(icon, label);
	}

	/** {@inheritDoc} */
	@Override
	public final void dropped(final ScriptModel script, final Point location) throws Exception {
		// Creation runs as a modify action on the script; doDropped returns nothing, so the action
		// yields null.
		script.fieldsModify(new ScriptModel.ModifyAction() {
			@Override
			public Object run() throws Exception {
				doDropped(script, location);
				return null;
			}
		});
	}

	/**
	 * コンポーネントを生成する
	 * 
	 * @param job 親スクリプト
	 * @param location 座標
	 * @throws Exception 生成できないとき
	 */
	protected abstract void doDropped(ScriptModel job, Point location) throws Exception;
}
