package com.zenlatix.ds.common.spi.constraint;

/**
 * 이 클래스는 자연수 입력을 Verify하는 클래스로서
 * 0을 검사할 것인지를 파라미터로 받을 수 있습니다. 
 */
public class NaturalNumberFillin extends NumberFillin {

	private static final long serialVersionUID = -502381077341904038L;

	public NaturalNumberFillin() {
		this(false);
	}
	
	public NaturalNumberFillin(boolean allowZero) {
		super();
		// The lower bound is inclusive, so the minimum is 1 by default and 0 only when allowZero
		// is true.
		setMinValue(allowZero ? 0 : 1);
		// An inclusive upper bound of Integer.MAX_VALUE keeps every parsed int up to the largest
		// int within range.
		setMaxValue(Integer.MAX_VALUE);
		setAllowMin(true);
	}

}
