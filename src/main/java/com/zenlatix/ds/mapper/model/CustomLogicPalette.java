/*
 * Custom logic container that adds nothing to CustomLogicContainer's add and naming behaviour.
 */
package com.zenlatix.ds.mapper.model;

public final class CustomLogicPalette extends CustomLogicContainer {

}
