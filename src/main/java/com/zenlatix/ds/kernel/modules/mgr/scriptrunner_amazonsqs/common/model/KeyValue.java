package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * A key and its value (an input variable or an option of a request, as written in the settings
 * file and in the request XML).
 */
public final class KeyValue {
	@XmlElement
	public String key;

	@XmlElement
	public String value;

	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	public KeyValue() {
	}

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
