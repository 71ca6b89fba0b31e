package com.zenlatix.ds.dp.share.adapter.db.db2udb.compat;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * The texts of this package's keys (see LocalKeys), the bundle Res reads.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	protected Object[][] getContents() {
		return new Object[0][];
	}
}
