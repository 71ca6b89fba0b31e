/*
 * Builds stored settings with PropertiesConfigurationImpl.toProperties or
 * ConfigurationUtil.toConfigurationProperties and reads them back with ConfigurationUtil's
 * reference and simple-value lookups.
 */
package com.zenlatix.ds.common.dp.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Stored settings: only parameters of type "resource" are resource references, and plain
 * properties become simple parameters.
 */
class ConfigurationUtilTest {

	@Test
	void onlyResourceParametersAreReferences() {
		PropertiesConfigurationImpl conf = new PropertiesConfigurationImpl();
		// setReferenceName stores CONNECTION as a resource reference and setValue stores FILE as a
		// simple value, so only CONNECTION comes back among the references.
		conf.setReferenceName("CONNECTION", "db_global");
		conf.setValue("FILE", "/data/in.csv");
		Properties stored = conf.toProperties();

		Properties refs = ConfigurationUtil.retrieveReferenceNames(stored);
		assertEquals(1, refs.size());
		assertEquals("db_global", refs.getProperty("CONNECTION"));
		assertEquals("/data/in.csv", ConfigurationUtil.getSimpleParameterValue(stored, "FILE"));
		// A name that was never stored gives null.
		assertNull(ConfigurationUtil.getSimpleParameterValue(stored, "ENCODING"));
	}

	@Test
	void plainPropertiesBecomeSimpleParameters() {
		Properties plain = new Properties();
		plain.setProperty("XML_LOG_LEVEL", "INFO");
		Properties stored = ConfigurationUtil.toConfigurationProperties(plain);

		// Each stored parameter carries its type under its name plus "::type".
		assertEquals("simple", stored.getProperty("XML_LOG_LEVEL::type"));
		assertEquals("INFO", ConfigurationUtil.getSimpleParameterValue(stored, "XML_LOG_LEVEL"));
		// A simple parameter is not a reference, so the result is empty.
		assertEquals(0, ConfigurationUtil.retrieveReferenceNames(stored).size());
	}
}
