/*
 * Adapts a resource parameter into a configuration element. The parameter's constraint is used to
 * look up the resources available for selection, and the chosen reference name is read from and
 * written to the shared configuration under the element's key. The lookup result is cached until
 * parameterUpdated clears it and tells listeners that the constraint changed.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ResourceParameter;

import java.io.IOException;

public class ResourceConfigElementImpl
	extends ConfigElementImpl
	implements ResourceConfigElement {
	
	private final ResourceParameter param;
	private final ResourceConstraint constraint;
	/**
	 * Cached lookup result; null means not loaded yet or cleared by parameterUpdated.
	 */
	private ResourceIdentifier[] identifiers;

	public ResourceConfigElementImpl(
		ResourceParameter param,
		ConfigElementProvider configuratorImpl)
		throws PlugInException, IOException {
		super(param, configuratorImpl);
		this.param = param;
		this.constraint = param.getConstraint();
	}

	public ParameterObject getParameterObject() {
		return param;
	}

	public FieldConstraint getFieldConstraint() {
		return constraint;
	}
	
	public ResourceConstraint getResourceConstraint() {
		return constraint;
	}
	
	public ResourceIdentifier[] getAvailableResources() throws PlugInException, IOException {
		// Asks the provider only while the cache is empty; a null result is not cached, so the
		// provider is asked again on the next call.
		if (identifiers == null) {
			try {
				identifiers = 
					getConfigElementProvider().findAvailableResources(getResourceConstraint());
			}catch (PlugInException e) {
				throw e;
			}catch (Exception e) {
				throw new PlugInException(e);
			}
		}
		return identifiers;
	}
	
	public String getReferenceName() throws PlugInException, IOException {
		return getConfiguration().getRawString(getKey());
	}
	
	public void setReferenceName(String referenceName) 
		throws PlugInException, IOException{
		getConfiguration().setReferenceName(getKey(), referenceName);
		notifyValueChanged();
	}
	public void parameterUpdated() {
		try {
			// Clearing the cache makes the next getAvailableResources call query again with the
			// updated constraint.
			identifiers = null;
			
			notifyConstraintChanged();
		}catch (Throwable t) {
			notifyUpdateFailed(t);
		}
	}
}
