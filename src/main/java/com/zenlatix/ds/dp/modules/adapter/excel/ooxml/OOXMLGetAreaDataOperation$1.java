/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

class OOXMLGetAreaDataOperation$1 {}
