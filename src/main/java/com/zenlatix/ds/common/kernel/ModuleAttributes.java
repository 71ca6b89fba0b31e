package com.zenlatix.ds.common.kernel;

/**
 * The persistent key-value settings of a module. A value set here is kept by the kernel and read back
 * by the module on its next start.
 * 
 * @see ModuleAttributesAdapter
 */
public interface ModuleAttributes {

	/**
	 * Returns whether no value is stored for the key.
	 */
	boolean isNull(String key);

	/**
	 * Returns the value of the key, or null.
	 */
	String getString(String key);

	/**
	 * Returns the value of the key, or the default when it is null or empty.
	 */
	String getString(String key, String defaultValue);

	/**
	 * Returns the value of the key as an int, or the default when it is missing or not a number.
	 */
	int getInt(String key, int defaultValue);

	/**
	 * Returns the value of the key as a long, or the default when it is missing or not a number.
	 */
	long getLong(String key, long defaultValue);

	/**
	 * Returns the value of the key as a double, or the default when it is missing or not a number.
	 */
	double getDouble(String key, double defaultValue);

	/**
	 * Returns the value of the key as a boolean, or the default when it is missing.
	 */
	boolean getBoolean(String key, boolean defaultValue);

	/**
	 * Returns the password stored under the key in clear text, or the default when none is stored.
	 */
	String getPassword(String key, String defaultValue);

	/**
	 * Returns the nested attributes stored under the name, creating them when missing.
	 */
	ModuleAttributes getAttributes(String name);

	/**
	 * Stores the value of the key; null removes it.
	 * 
	 * @exception AttributeStoreFailedException if the value cannot be stored
	 */
	void setString(String key, String value) throws AttributeStoreFailedException;

	/**
	 * Stores an int value.
	 * 
	 * @exception AttributeStoreFailedException if the value cannot be stored
	 */
	void setInt(String key, int value) throws AttributeStoreFailedException;

	/**
	 * Stores a long value.
	 * 
	 * @exception AttributeStoreFailedException if the value cannot be stored
	 */
	void setLong(String key, long value) throws AttributeStoreFailedException;

	/**
	 * Stores a double value.
	 * 
	 * @exception AttributeStoreFailedException if the value cannot be stored
	 */
	void setDouble(String key, double value) throws AttributeStoreFailedException;

	/**
	 * Stores a boolean value.
	 * 
	 * @exception AttributeStoreFailedException if the value cannot be stored
	 */
	void setBoolean(String key, boolean value) throws AttributeStoreFailedException;

	/**
	 * Stores a password; the store keeps it encrypted. Null removes it.
	 * 
	 * @exception AttributeStoreFailedException if the value cannot be stored
	 */
	void setPassword(String key, String value) throws AttributeStoreFailedException;
}
