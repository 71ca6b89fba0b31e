package com.zenlatix.ds.studio.pe;

/**
 * Texts the property editors report with.
 */
final class ConfigElementConstants {

	/** the operation reported when the editor fails to take over a property's new value or constraint */
	static final String MSG_PROPERTY_UPDATE = Messages.getString("ConfigElementConstants.msg.property.update");

	/**
	 * Private so this constant holder cannot be instantiated from outside the class.
	 */
	private ConfigElementConstants() {
	}
}
