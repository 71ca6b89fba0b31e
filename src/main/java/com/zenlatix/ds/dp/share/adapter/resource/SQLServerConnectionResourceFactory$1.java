/*
 * Declares an empty package-private class with no members.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

class SQLServerConnectionResourceFactory$1 {
}
