/*
 * Stand-in for the print settings object of the outside reporting product's client library (see
 * Forms). Keeps the settings by name.
 */
package listcreator.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of one print job: output kind ("output": default, pdf, xlsx, owf, print), the
 * files to keep or return the output in, the printer settings, host, user and so on.
 */
public class PrintProperties {

	private final Map<String, String> settings = new LinkedHashMap<String, String>();

	/**
	 * Sets a setting, replacing its former value.
	 */
	public void set(String name, String value) {
		settings.put(name, value);
	}

	/**
	 * Returns the value of a setting, null when unset.
	 */
	public String get(String name) {
		return settings.get(name);
	}

	/**
	 * Returns all settings in the order they were first set.
	 */
	public Map<String, String> getAll() {
		return Collections.unmodifiableMap(settings);
	}
}
