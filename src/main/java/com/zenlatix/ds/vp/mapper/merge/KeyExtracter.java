/*
 * Abstract base for key extraction. It keeps the base step array given at construction and a
 * processor context set afterwards, while subclasses turn one data object into its array of
 * matching keys.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.script.variable.ProcessorContext;

/**
 * マッチングのためのキーを抽出するクラスです。
 *
 */
abstract class KeyExtracter {

	private final String[] baseSteps;

	private ProcessorContext context;

	KeyExtracter(String[] baseSteps, String xpath) {
		this.baseSteps = baseSteps;
	}

	final String[] getBaseSteps() {
		return baseSteps;
	}

	/**
	 * マッチングするのに必要なキーの配列を返す。
	 * キーが存在しない場合、0個の配列を返す。
	 * 
	 * @param object データ
	 * @return マッチングのためのキーの配列
	 * @throws Exception
	 */
	abstract String[] getKeys(Object object) throws Exception;

	void setContext(ProcessorContext ctx){
		this.context = ctx;
	}
	
	/**
	 * Returns null until setContext has been called.
	 */
	protected ProcessorContext getContext(){
		return this.context;
	}
}
