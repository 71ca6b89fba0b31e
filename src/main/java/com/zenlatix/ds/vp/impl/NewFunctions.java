package com.zenlatix.ds.vp.impl;

/**
 * Holds compile-time feature switches for the processing mapper.
 */
public final class NewFunctions {

	/**
	 * processing mapper에서 collection logic을 사용할 수 있는지에 대한 옵션입니다.
	 */
	public static final boolean SUPPORT_COLLECTION_LOGICS_IN_MAPPER = true;
	/**
	 * processing mapper에서 contextual index logic을 사용할 수 있는지에 대한 옵션입니다.
	 */
	public static final boolean SUPPORT_CONTEXTUAL_INDEX_LOGICS_IN_MAPPER = true;
	
	private NewFunctions() {}
}
