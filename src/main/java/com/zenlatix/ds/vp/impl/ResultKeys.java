package com.zenlatix.ds.vp.impl;

/**
 * 이 인터페이스는 정적 필드를 위해 사용됩니다.
 */
public interface ResultKeys {

	/**
	 * 기본 결과 키 
	 */
	public static final String DEFAULT_RESULT_KEY = "main_data";
}
