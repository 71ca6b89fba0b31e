package com.zenlatix.ds.dp.share.adapter.db.db2udb.compat;

/**
 * Keys of this package's LocalStrings bundle, shared with Res. The package has no keyed texts
 * of its own yet, so no key is declared.
 */
interface LocalKeys {
}
