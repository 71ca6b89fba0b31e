package com.zenlatix.ds.dp.share.adapter.mail.smime;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * メールアドレスを入力するための {@link Fillin} 制約クラスです。
 * 
 */
public class EmailConstraint extends Fillin {
	/**
	 * コンストラクタです。
	 */
	public EmailConstraint() {
		super();

	}

	/**
	 * コンストラクタです。
	 * 
	 * @param number 桁数 
	 */
	public EmailConstraint(int number) {

	}
}
