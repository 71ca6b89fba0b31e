/*
 * Declares an empty package-private class that holds no state or behavior.
 */
package com.zenlatix.ds.designer.gui;

class FolderTree$1 {
}
