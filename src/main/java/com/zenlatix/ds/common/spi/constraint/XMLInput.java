package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.Assert;

/**
 * An instnace of this class is generated to a single XML input value.
 */
public class XMLInput extends InputValueConstraint {

	private static final long serialVersionUID = -6253580426172453740L;
	
	/** This value is schema name. */
	private String schema;
	
	/** This value is title for XML structure dialog. */
	private String inputFrom;

	/**
	 * The XMLInput is constructed with key value.
	 * @param key the key of XMLInput
	 */
	public XMLInput(String key) {
		super(key);
	}

	/**
	 * Provides the schema name for DTD file validation
	 * @return The schema name for DTD file validation
	 */ 
	public String getSchema() {
		// Returns null until setSchema is called.
		return schema;
	}

	/**
	 * Sets the schema name for DTD file validation
	 * @param newSchema The schema name for DTD file validation
	 */
	public void setSchema(String newSchema) {
		schema = newSchema;
	}

	/**
	 * Sets the xml input title.
	 * @param inputFrom The xml input title.
	 */
	public void setInputFrom(String inputFrom) {Assert.notNullNorBlank(inputFrom, "InputFrom");
		this.inputFrom = inputFrom;
	}

	/**
	 * @return the xml input title.
	 */
	public String getInputFrom() {
		// Returns null only if the setter was never called.
		return this.inputFrom;
	}
	
}
