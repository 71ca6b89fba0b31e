package com.zenlatix.ds.common.kernel.modules;

import java.util.EventListener;

/**
 * カレンダーイベントリスナ。
 *
 *
 */
public interface CalendarListener extends EventListener {
	/**
	 * 任意のカレンダーが変更 (登録・削除) された場合に呼び出される。
	 */
	public void calendarUpdated();
}
