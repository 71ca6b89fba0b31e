/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

class ListFileOperationFactory$1 {
}
