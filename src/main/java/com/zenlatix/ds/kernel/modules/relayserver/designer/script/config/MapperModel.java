/*
 * A ScriptComponentModel subtype built from an icon name alone.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

public class MapperModel extends ScriptComponentModel {

	public MapperModel(String iconName) {
		super(iconName);
	}
}
