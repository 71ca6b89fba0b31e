package com.zenlatix.ds.common.spi.constraint;

import java.util.Properties;

/**
 * This class is the constraint of a parameter field that refers to a resource.
 * And ResourceConstraint has properties of a resource name.
 */
public class ResourceConstraint extends FieldConstraint {
	
	private static final long serialVersionUID = 3879860153976570914L;

	/** This variable represents the seperater of a module and resource name  */
	public static final char MODULE_NAME_SEPARATOR = ':'; 

	/** 
	 * This variable is symbol that all resource names must be followed.
	 * The name consists of (module_name + MODULE_NAME_SEPARATOR + resource_name), and 
	 * this means *any* resource name shold be included for the selection
	 */
	@SuppressWarnings("nls")
	public static final String NAME_ALL = ".*" + MODULE_NAME_SEPARATOR + ".*";
	
	/**
	 * This variable is symbol that all resource names must be shown.
	 */
	@SuppressWarnings("nls")
	public static final String NAME_ALL_MODULE_RESOURCE = ".*";
	
	/** 
	 * This variable represents a wild card for a resource name, which
	 * can contain ".*".
	 */
	private String resourceNameRegex = null;

	/** This variable represents an initial value for this parameter field. */
	private String initialValue =  ""; 

	/** This variable represents Properties for a specific resource  object */
	private Properties initialResourceProperties;
	
	/** 
	 * This method returns a wildcard name which can contain 
	 * ".*".
	 * @return A wildcard name.
	 */
	public String getResourceNameRegex() {
		return resourceNameRegex;
	}

	/**
	 * This method sets a name wildcard of the resource.
	 * @param newResourceName a new resource name wildcard.
	 */
	public void setResourceNameRegex(String newResourceName) {
		// The value is treated as a regular expression, and null means no pattern has been set.
		resourceNameRegex = newResourceName;
	}

	/**
	 * This method returns an initial value for this resource constraint. 
	 * @return An initial value.
	 */
	public String getInitialValue() {
		return initialValue;
	}

	/**
	 * This method sets an initial value for this resource constraint.
	 * @param newInitialValue a new initial value.
	 */
	public void setInitialValue(String newInitialValue) {
		// Null is normalized to "", so getInitialValue never returns null.
		if (newInitialValue == null){
			initialValue = ""; //$NON-NLS-1$ 
		}
		else{
			initialValue = newInitialValue;
		}
	}

	/**
	 * This method returns the defined initial resource properties.
	 * @return Properties, or null if none are set
	 */
	public Properties getInitialResourceProperties() {
		// Returns the stored reference itself, so changes the caller makes are seen by this
		// constraint.
		return this.initialResourceProperties;
	}
	
	/**
	 * This method sets the initial properties for a specific resource.
	 * @param newInitialResourceProperties New Properties
	 */
	public void setInitialResourceProperties(Properties newInitialResourceProperties){
		this.initialResourceProperties = newInitialResourceProperties;
	}
}
