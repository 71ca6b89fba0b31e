/*
 * An immutable request that carries a help content ID and an onlyUpdate flag. The flag tells
 * HelpLauncher to change the page only in an already open, synchronised window instead of opening
 * one; the one-argument constructor sets it to false.
 */
package com.zenlatix.ds.studio.common.help;

public class HelpCommand {

	private final String helpContentID;
	private final boolean onlyUpdate;

	public HelpCommand(String helpContentID, boolean onlyUpdate) {
		this.helpContentID = helpContentID;
		this.onlyUpdate = onlyUpdate;
	}
	
	public HelpCommand(String helpContentID) {
		this(helpContentID, false);
	}

	String getHelpContenID() {
		return helpContentID;
	}
	
	boolean isOnlyUpdate() {
		return onlyUpdate;
	}
	
}
