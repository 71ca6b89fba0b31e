package com.zenlatix.ds.kernel.modules.connector.web.console.actions.gr;

import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.ConfigElementForm;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.WebConfigElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Moves submitted values into a global resource settings form and reads them out again.
 */
public class ConfigFormViewUtil {

	private ConfigFormViewUtil() {
	}

	/**
	 * Copies the request parameters named like the fields of the tab (form key) into those fields.
	 * Fields of other tabs and fields without a parameter keep their values. Of several values
	 * (a check box and its hidden "false"), a "true" wins.
	 */
	public static void putInputValues(GlobalResourceConfigFormView view, Map<String, String[]> paramMap,
			String tabName) {
		for (ConfigElementForm form : view.getForms()) {
			// Only the tab named in the request is filled. Tabs without fields are skipped.
			if (!form.getKey().equals(tabName) || form.getConfigElements() == null) {
				continue;
			}
			for (WebConfigElement element : form.getConfigElements()) {
				// A field without a parameter keeps its earlier value.
				final String[] values = paramMap.get(element.getName());
				if (values == null || values.length == 0) {
					continue;
				}
				// For example, {"false", "true"} gives "true" and {"a", "b"} gives "a".
				String value = values[0];
				for (String v : values) {
					if ("true".equals(v)) {
						value = v;
					}
				}
				element.setValue(value);
			}
		}
	}

	/**
	 * Returns the values of every field of every tab (config key to value); fields without a value
	 * are left out.
	 */
	public static Map<String, String> getConfigElementValues(GlobalResourceConfigFormView view) {
		// LinkedHashMap keeps tab and field order. A name found in two tabs keeps its first
		// position with the later value.
		final Map<String, String> map = new LinkedHashMap<String, String>();
		for (ConfigElementForm form : view.getForms()) {
			if (form.getConfigElements() == null) {
				continue;
			}
			for (WebConfigElement element : form.getConfigElements()) {
				if (element.getValue() != null) {
					map.put(element.getName(), element.getValue());
				}
			}
		}
		return map;
	}
}
