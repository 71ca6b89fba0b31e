package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItem;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Point;

import javax.swing.Icon;

/**
 * プロセスコンポーネントパレット項目の基底クラス
 * 
 */
public abstract class ProcessComponentPaletteItem extends PaletteItem {
	private final String label;
	/**
	 * Stays null until init is called, so getServices returns null before then.
	 */
	private Services services;
	/**
	 * Console handler is the default until setExceptionHandler replaces it; null is never
	 * accepted.
	 */
	private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

	/**
	 * コンストラクタ
	 * 
	 * @param icon アイコン
	 * @param label 表示名
	 */
	protected ProcessComponentPaletteItem(Icon icon, String label) {
		setIcon(icon);
		this.label = label;
	}

	/**
	 * 初期化する
	 * 
	 * @param services サービス
	 */
	public final void init(Services services) {
		// Null is rejected, so after init getServices never returns null; a second call replaces
		// the services.
		Assert.notNull(services, "Services");
		this.services = services;
	}

	/**
	 * サービスを取得する
	 * 
	 * @return サービス
	 * @see ProcessComponentPaletteItem#init(Services)　初期化時に渡される
	 */
	public final Services getServices() {
		return services;
	}

	/**
	 * 表示名を取得する
	 * 
	 * @return 表示名
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * 例外処理担当を設定する<br>
	 * 設定しない場合デフォルト
	 * ({@link ConsoleExceptionHandler})になる<br>
	 * 
	 * @param handler 例外処理担当
	 */
	public void setExceptionHandler(ExceptionHandler handler) {
		Assert.notNull(handler, "ExceptionHandler");
		this.exceptionHandler = handler;
	}

	/**
	 * 例外処理担当を取得する <br>
	 * 
	 * @return 例外処理担当
	 */
	public ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	/**
	 * コンポーネントを生成する
	 * 
	 * @param script 親スクリプト
	 * @param location 座標
	 * @throws Exception 生成できないとき
	 */
	public abstract void dropped(ScriptModel script, Point location) throws Exception;
}
