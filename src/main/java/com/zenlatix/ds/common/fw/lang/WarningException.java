package com.zenlatix.ds.common.fw.lang;

/**
 * 処理を止めるほどではない失敗を、警告として利用者に示すための例外。タイトルとメッセージを持つ。
 */
public class WarningException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String title;

	/**
	 * @param title title of the warning
	 * @param message text of the warning
	 */
	public WarningException(String title, String message) {
		// The message goes to RuntimeException, so getMessage returns it; the title is kept only
		// here.
		super(message);
		this.title = title;
	}

	/**
	 * @return title of the warning
	 */
	public String getTitle() {
		return title;
	}
}
