/*
 * Schema node for a typed text value. The constructor turns an integer type code into an XML
 * Schema type name, and appendXMLSchema writes that name as a type attribute.
 */
package com.zenlatix.ds.dp.spi;

public class Text extends AbstractNode implements Typifiable {
	private static final String TYPE = "type";
	private final String type;

	public static Text of(int type) {
		return new Text(type);
	}

	public Text(int type) {
		// Uses the same codes as TableSchemaGenerator.addColumn, but an unknown code such as 8
		// throws IllegalArgumentException instead of falling back to xsd:string.
		switch (type) {
		case 7:
			this.type = "xsd:boolean";
			break;
		case 5:
			this.type = "xsd:double";
			break;
		case 4:
			this.type = "xsd:float";
			break;
		case 2:
			this.type = "xsd:int";
			break;
		case 3:
			this.type = "xsd:long";
			break;
		case 6:
			this.type = "xsd:decimal";
			break;
		case 1:
			this.type = "xsd:short";
			break;
		case 9:
			this.type = "xsd:string";
			break;
		case 0:
			this.type = "xsd:byte";
			break;
		case 11:
			this.type = "xsd:base64Binary";
			break;
		case 10:
			this.type = "xsd:date";
			break;
		default:
			throw new IllegalArgumentException("type[" + type
					+ "] is undefined.");
		}
	}

	@Override
	void appendXMLSchema(StringBuilder sb) {
		// For code 3 this appends type="xsd:long" with no space before or after it.
		sb.append(TYPE).append("=").append("\"").append(type).append("\"");
	}
}
