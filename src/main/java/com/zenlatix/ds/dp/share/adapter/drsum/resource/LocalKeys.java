/*
 * Declares the resource keys for this package: two user messages about connection failures and
 * three log entries about local transactions. LocalStrings gives each key its English text, and
 * Res looks them up.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {

	/*
	 * Message Keys
	 */
	ResourceKey MSG_CONNECT_SERVER_FAIL = new ResourceKey("MSG.CONNECT.SERVER.FAIL");

	ResourceKey MSG_CONNECT_TEST_FAIL   = new ResourceKey("MSG.CONNECT.TEST.FAIL");

	/*
	 * Log Keys
	 */
	ResourceKey LOG_INFO_TRANSACTION_BEGAN       = new ResourceKey("LOG.INFO.TRANSACTION.BEGAN");

	ResourceKey LOG_INFO_TRANSACTION_COMMITTED   = new ResourceKey("LOG.INFO.TRANSACTION.COMMITTED");

	ResourceKey LOG_INFO_TRANSACTION_ROLLBACKED  = new ResourceKey("LOG.INFO.TRANSACTION.ROLLBACKED");

}
