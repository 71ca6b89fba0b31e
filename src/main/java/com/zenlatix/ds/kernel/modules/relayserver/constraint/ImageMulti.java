/*
 * A Multi selection whose constructors simply delegate to Multi. Its style cannot be changed:
 * setStyle always throws UnsupportedOperationException.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * 画像付き複数選択の設定情報をあらわします。
 */
public class ImageMulti extends Multi {

	public ImageMulti() {
	}

	public ImageMulti(Item[] values) {
		super(values);
	}

	public ImageMulti(String[] values) {
		super(values);
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.spi.constraint.Multi#setStyle(int)
	 */
	@Override
	public void setStyle(int style) {
		throw new java.lang.UnsupportedOperationException();
	}

}
