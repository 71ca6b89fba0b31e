/*
 * An empty package-private class that declares no fields or methods.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

class PrintRunner$1 {}
