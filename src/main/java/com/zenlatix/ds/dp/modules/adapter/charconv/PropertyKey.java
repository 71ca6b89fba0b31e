package com.zenlatix.ds.dp.modules.adapter.charconv;

/**
 * Property keys of the character conversion adapter. Its operations take no properties, so the
 * interface holds none yet.
 */
interface PropertyKey {
}
