/*
 * A PropertyConstraint whose verify delegates to a caller-supplied Verifier. The value argument is
 * ignored, so the verifier must obtain whatever it checks by itself and throw to report a failure.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * 拘束を設定できる汎用の実装です。
 */
public class ValidateConstraint extends PropertyConstraint {

	private final Verifier verifier;

	/**
	 * コンストラクタ
	 * 
	 * 検証方法は指定できる。
	 * 
	 * @param verifier
	 */
	public ValidateConstraint(Verifier verifier) {
		Assert.notNull(verifier, "verifier");
		this.verifier = verifier;
	}

	@Override
	public void verify(String value) throws Exception {
		this.verifier.verify();
	}

	@FunctionalInterface
	public interface Verifier {
		void verify() throws Exception;
	}

}
