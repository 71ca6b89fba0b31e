/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

class ListCreatorRuntimeContext$1 {
}
