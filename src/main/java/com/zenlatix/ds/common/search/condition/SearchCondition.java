/*
 * An enum with no constants, so no instance of this type can exist; the lone semicolon ends the
 * empty constant list.
 */
package com.zenlatix.ds.common.search.condition;

/**
 * 検索のときに指定する条件。
 *
 */
public enum SearchCondition {
	;
}
