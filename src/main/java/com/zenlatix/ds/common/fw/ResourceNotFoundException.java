package com.zenlatix.ds.common.fw;

/**
 * 必要なリソース（クラスパス上の設定ファイルなど）が見つからないことを表す例外。
 */
public class ResourceNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param name name of the missing resource
	 */
	public ResourceNotFoundException(String name) {
		super("Resource not found: " + name);
	}
}
