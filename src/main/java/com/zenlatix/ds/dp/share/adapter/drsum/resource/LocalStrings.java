/*
 * Default English resource bundle for this package. getContents returns the values table, where
 * each row pairs the key string of a LocalKeys constant with its message text.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

	public static final String[][] values = { { MSG_CONNECT_SERVER_FAIL.key, "Failed connection to Server." }, { MSG_CONNECT_TEST_FAIL.key, "Failed connected test." }, { LOG_INFO_TRANSACTION_BEGAN.key, "DrSum Local Transaction is began." }, { LOG_INFO_TRANSACTION_COMMITTED.key, "DrSum Local Transaction is committed." }, { LOG_INFO_TRANSACTION_ROLLBACKED.key, "DrSum Local Transaction is rollbacked." },

	};

	@Override
	public Object[][] getContents() {
		return values;
	}
}
