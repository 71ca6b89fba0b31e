package com.zenlatix.ds.common.dp.system;

import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;

import java.util.Iterator;
import java.util.Properties;

/**
 * Reads and writes the stored form of resource and operation settings, in which each parameter
 * "KEY" is kept as the two properties "KEY::type" (simple, table, tree or resource) and
 * "KEY::value" (see {@link PropertiesConfigurationImpl}).
 */
public class ConfigurationUtil {

	private static final String SEPARATOR = "::"; //$NON-NLS-1$

	private static final String SUFFIX_TYPE = SEPARATOR + "type"; //$NON-NLS-1$

	private static final String SUFFIX_VALUE = SEPARATOR + "value"; //$NON-NLS-1$

	private static final String TYPE_RESOURCE = "resource"; //$NON-NLS-1$

	private ConfigurationUtil() {
	}

	/**
	 * Returns the resource references of the settings: for each parameter of type "resource", its
	 * key mapped to the name of the resource it refers to.
	 * 
	 * @param props
	 *            settings in stored form
	 * @return parameter key to resource name; empty when there are none
	 */
	public static Properties retrieveReferenceNames(Properties props) {
		Properties refs = new Properties();
		for (Iterator i = props.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			if (name.endsWith(SUFFIX_TYPE) && TYPE_RESOURCE.equals(props.getProperty(name))) {
				String key = name.substring(0, name.length() - SUFFIX_TYPE.length());
				String value = props.getProperty(key + SUFFIX_VALUE);
				if (value != null) {
					refs.setProperty(key, value);
				}
			}
		}
		return refs;
	}

	/**
	 * Returns the value of a simple parameter of the settings.
	 * 
	 * @param props
	 *            settings in stored form
	 * @param key
	 *            the parameter key
	 * @return the value, or null when the parameter is not set
	 */
	public static String getSimpleParameterValue(Properties props, String key) {
		return props.getProperty(key + SUFFIX_VALUE);
	}

	/**
	 * Turns plain properties (key=value) into settings in stored form, each key a simple
	 * parameter.
	 * 
	 * @param props
	 *            plain properties
	 * @return the same values in stored form
	 */
	public static Properties toConfigurationProperties(Properties props) {
		PropertiesConfigurationImpl conf = new PropertiesConfigurationImpl();
		for (Iterator i = props.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			conf.setValue(key, props.getProperty(key));
		}
		return conf.toProperties();
	}
}
