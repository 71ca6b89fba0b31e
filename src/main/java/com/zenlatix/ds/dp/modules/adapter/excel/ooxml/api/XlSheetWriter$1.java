/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

class XlSheetWriter$1 {}
