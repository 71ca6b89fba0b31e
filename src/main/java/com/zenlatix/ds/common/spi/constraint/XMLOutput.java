package com.zenlatix.ds.common.spi.constraint;

/**
 * An instance of this class is generated to a single xml output value.
 */
public class XMLOutput extends OutputValueConstraint {
	
	private static final long serialVersionUID = -5323265934006008892L;
	
	/** This variable represents the schema name */
	private String schema;
	
	/**
	 * The XMLOutput is constructed with key value.
	 * @param key the key of XMLOutput
	 */
	public XMLOutput(String key) {
		super(key);
	}

	/**
	 * This method provides the schema name for DTD file validation
	 * @return The schema name for DTD file validation
	 */
	public String getSchema() {
		// Returns null until setSchema is called.
		return schema;
	}

	/**
	 * This method sets the schema name for DTD file validation
	 * @param newSchema The schema name for DTD file validation
	 */
	public void setSchema(String newSchema) {
		// Null is accepted and stored as it is, unlike XMLInput's title setter.
		schema = newSchema;
	}

}
