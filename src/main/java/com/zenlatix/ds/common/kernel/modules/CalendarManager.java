package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.calendar.CalendarException;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.calendar.HolidayCalendar;

import java.util.Date;

/**
 * カレンダー情報を管理するためのインタフェース。
 *
 *
 */
public interface CalendarManager {
	/**
	 * カスタムカレンダー名の一覧を取得する。
	 *
	 * @return カスタムカレンダー名情報リスト
	 *
	 * @see NodeModule
	 */
	public CustomCalendarInfo[] getCustomCalendarInfos() throws Exception;

	/**
	 * 基本カレンダーを取得する。
	 *
	 * @return 基本カレンダー情報
	 *
	 * @see NodeModule
	 */
	public HolidayCalendar getBaseCalendar() throws Exception;

	/**
	 * カレンダーを取得する。
	 *
	 * @param name カレンダー名
	 * @return カレンダー情報
	 *
	 * @see NodeModule
	 */
	public CustomCalendar getCustomCalendar(final String name) throws CalendarException, Exception;

	/**
	 * カレンダーを登録する。
	 *
	 * @param calendar カレンダー情報
	 *
	 * @see NodeModule
	 */
	public void addCustomCalendar(final CustomCalendar calendar) throws CalendarException, Exception;

	/**
	 * カレンダーを更新する。
	 *
	 * @param oldName 更新前のカレンダー名
	 * @param calendar 更新後のカレンダー情報
	 *
	 * @see NodeModule
	 */
	public void updateCustomCalendar(final String oldName, final CustomCalendar calendar) throws CalendarException, Exception;

	/**
	 * カレンダーを削除する。
	 *
	 * @param name カレンダー名
	 *
	 * @see NodeModule
	 */
	public void removeCustomCalendar(final String name) throws Exception;

	/**
	 * カレンダーによる祝日判定を行う。ただし引数のカレンダーがnullまたは空文字列の場合は基本カレンダーによる祝日判定を行う。
	 *
	 * @param name カレンダー名
	 * @param targetDate 判定対象日付
	 * @return 祝日の場合はtrue、そうでない場合はfalse
	 * @throws CalendarException カレンダーExceptionを返す。
	 */
	public boolean isHoliday(final String name, final Date targetDate) throws CalendarException, Exception;

	/**
	 * カレンダーイベントリスナを登録する。
	 *
	 * @param listener カレンダーイベントリスナ
	 */
	public void addCalendarListener(final CalendarListener listener);
}
