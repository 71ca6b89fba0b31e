package com.zenlatix.ds.gui.old;

/**
 * Keys of this package's LocalStrings bundle, shared by Res; the package defines none yet.
 */
interface LocalKeys {
}
