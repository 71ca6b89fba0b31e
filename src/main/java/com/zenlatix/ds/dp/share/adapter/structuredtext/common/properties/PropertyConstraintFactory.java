package com.zenlatix.ds.dp.share.adapter.structuredtext.common.properties;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * Creates the constraint of one property of the structured-text adapters under a given prefix
 * (e.g. the constraint of a field's type option under the field's name).
 */
public abstract class PropertyConstraintFactory {

	private final String key;
	private final boolean required;
	private final String description;
	private final boolean defaultPreferred;

	/**
	 * @param key the name of the property
	 * @param required whether the property must be set
	 * @param description the description of the property
	 */
	protected PropertyConstraintFactory(String key, boolean required, String description) {
		// Without the flag, the default value is not preferred.
		this(key, required, description, false);
	}

	/**
	 * @param key the name of the property
	 * @param required whether the property must be set
	 * @param description the description of the property
	 * @param defaultPreferred whether the constraint's default value is preferred
	 */
	protected PropertyConstraintFactory(String key, boolean required, String description,
			boolean defaultPreferred) {
		// Only the key is checked. The description is stored as given and may be null.
		Assert.notNull(key, "key"); //$NON-NLS-1$
		this.key = key;
		this.required = required;
		this.description = description;
		this.defaultPreferred = defaultPreferred;
	}

	/**
	 * Creates the constraint of the property under the prefix.
	 */
	public abstract PropertyConstraint create(String prefix);

	/** Returns the name of the property. */
	public String getKey() {
		return key;
	}

	/** Returns whether the property must be set. */
	public boolean isRequired() {
		return required;
	}

	/** Returns the description of the property. */
	public String getDescription() {
		return description;
	}

	/** Returns whether the constraint's default value is preferred. */
	public boolean isDefaultPreferred() {
		return defaultPreferred;
	}
}
