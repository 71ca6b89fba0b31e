/*
 * Callback that Mapping.fireCompiled invokes on each registered listener.
 */
package com.zenlatix.ds.mapper.model;

/**
 * マッピングがコンパイルされたことを受け取るリスナです。
 */
public interface MappingCompilationListener {
	void compiled();
}
