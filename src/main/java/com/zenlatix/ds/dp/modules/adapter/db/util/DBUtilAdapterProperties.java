/*
 * Loads META-INF/adapter.properties through the module's class loader and exposes the statement
 * fetch size and query timeout from it. An IOException while reading is logged as a warning
 * instead of failing construction, and both getters fall back to defaults for any key that was not
 * loaded.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.OptionalInt;
import java.util.Properties;

class DBUtilAdapterProperties {

	private final Properties props = new Properties();

	DBUtilAdapterProperties(DataProcessingModuleContext context) {
		try (InputStream in = new BufferedInputStream(context.getClassLoader().getResourceAsStream("META-INF/adapter.properties"))) {
			props.load(in);
		} catch (IOException e) {
			context.log().warn("Failed to read adapter.properties", e);
		}
	}

	/**
	 * Returns -1 for a missing, empty or non-numeric value. For example, "500" gives 500 and "abc"
	 * gives -1.
	 */
	int getStatementFetchSize() {
		try {
			String value = props.getProperty("statement.fetchsize");
			if (value == null || value.isEmpty()) {
				return -1;
			}
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * An empty result tells callers to leave the statement timeout untouched. For example, "30"
	 * gives 30, while a missing value or "x" gives empty.
	 */
	OptionalInt getQueryTimeoutSec() {
		try {
			String value = props.getProperty("statement.querytimeout");
			if (value == null || value.isEmpty()) {
				return OptionalInt.empty();
			}
			return OptionalInt.of(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return OptionalInt.empty();
		}
	}
}
