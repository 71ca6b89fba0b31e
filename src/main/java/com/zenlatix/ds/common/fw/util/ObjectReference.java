/*
 * Keeps objects in a map under fresh KeyObject keys; add returns the key for a later remove, which
 * yields the object, or null for an unknown key.
 */
package com.zenlatix.ds.common.fw.util;

import java.util.HashMap;
import java.util.Map;

/**
 * オブジェクト参照
 * 
 * @param <T>
 *            参照するオブジェクトの型
 */
public class ObjectReference<T> {
		
	private final Map<KeyObject, T> map = new HashMap<KeyObject, T>();
	
	/**
	 * インスタンスの追加
	 */
	public KeyObject add(T target) {
		KeyObject id = new KeyObject();
		map.put(id, target);
		return id;
	}
	
	/**
	 * インスタンスの削除
	 */
	public T remove(KeyObject key) {
		return map.remove(key);
	}	
	
}
