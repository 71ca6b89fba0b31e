package com.zenlatix.ds.dp.spi;

/**
 * A node of the XML Schema that {@link SchemaGenerator} writes ({@link Element}, {@link Attribute},
 * {@link Text}).
 */
public abstract class AbstractNode {

	/**
	 * The line separator of the platform, written after the XML declaration.
	 */
	static final String LINE_SEPARATER = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Appends the XML Schema text of this node.
	 * 
	 * @param sb
	 *            the buffer to append to
	 */
	abstract void appendXMLSchema(StringBuilder sb);
}
