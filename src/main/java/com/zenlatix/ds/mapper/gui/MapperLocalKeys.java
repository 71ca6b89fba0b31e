/*
 * Declares a LocalKeys implementation that adds no members of its own.
 */
package com.zenlatix.ds.mapper.gui;

public class MapperLocalKeys implements LocalKeys {
}
