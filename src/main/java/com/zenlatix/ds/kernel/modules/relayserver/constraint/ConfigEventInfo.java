package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

/**
 * Pairs a ConfigEvent with the group and element it came from, so the event can be turned into
 * response params later.
 */
public class ConfigEventInfo {

	private final ParameterGroup group;
	private final ConfigElement configElement;
	private final ConfigEvent event;

	/**
	 * constructor
	 * 
	 */
	public ConfigEventInfo(ConfigEvent event, ParameterGroup group, ConfigElement configElement) {
		this.event = event;
		this.group = group;
		this.configElement = configElement;
	}

	/**
	 * return the event type
	 * 
	 * @return
	 */
	public int getEventType() {
		// The numeric type decides how generate handles the event: 0 to 2 emit the element, 0 and
		// 1 also its values, 3 an error, 4 a callback response.
		return event.getType();
	}

	/**
	 * callback return value
	 * 
	 * @return
	 */
	public Object getCallbackObject() {
		return event.getCallback();
	}

	/**
	 * group value
	 * 
	 * @return
	 */
	public ParameterGroup getGroup() {
		return group;
	}

	/**
	 * return the exception occured.
	 * 
	 * @return
	 */
	public Throwable getFailure() {
		return event.getFailure();
	}

	/**
	 * return the ConfigElement instance
	 * 
	 * @return
	 */
	public ConfigElement getConfigElement() {
		return configElement;
	}

	/**
	 * return the ConfigElement key name.
	 * 
	 * @return
	 * @throws IllegalStateException if the key cannot be read
	 */
	public String getKey() {
		// Checked exceptions from getKey are wrapped so callers need not declare them.
		try {
			return configElement.getKey();
		} catch (Exception e) {
            throw new IllegalStateException(e);
		}
	}
}
