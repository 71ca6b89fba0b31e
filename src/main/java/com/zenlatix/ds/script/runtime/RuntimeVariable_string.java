/*
 * Holds a script variable as a String that starts as "" and defaults to "" until init supplies
 * another default. Both setValue overloads store the text, null included, and report it to the
 * context. Conversions hand the text to the static valueOf parsers of the int, decimal, date,
 * boolean and bytes variable classes, so a string converts the same way as text assigned to those
 * types; only XML conversion throws.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeVariable_string extends RuntimeVariable {
  
	private static final long serialVersionUID = 8320423789339523036L;

	public RuntimeVariable_string( RuntimeScript script, String id, String name ) {
    super( script, id, name );
    value = "";
    defaultValue = "";
  }

  public void init( String initialValue ) {
    // A null initial value is accepted, so restore then sets value to null and isNull becomes
    // true.
    defaultValue = initialValue;
    restore();
  }

  public void restore() {
    value = defaultValue;
  }
  
  public Object toObject() {
    return value;
  }
  
  public String toString() {
    return stringValue();
  }

  public void setValue( Object value, RuntimeContext context ) {
    if( value == null ) {
      setValue( (String)null, context );
    } else {
      // Any non-null object is stored as its toString, for example Integer 5 as "5".
      setValue( value.toString(),  context );
    }
  }

  public void setValue( String value, RuntimeContext context ) {
    this.value = value;
    context.variableSet( getID(), getName(), value );
  }

  public String getValue(){
    return value;
  }
  
  // type code of the string variable
  public int getType() {
    return 0;
  }
  
  public boolean isNull() {
    return value == null;
  }
  
  public String stringValue() {
    // A null value reads as "".
    return (value == null) ? "" : value;
  }
  
  public int intValue() {
    // For example, "12" gives 12, while "12.5" or null gives 0.
    return RuntimeVariable_int.valueOf( value );
  }
  
  public BigDecimal decimalValue() {
    // A null or empty value gives ZERO; other non-numeric text throws NumberFormatException.
    return RuntimeVariable_decimal.valueOf( value );
  }
  
  public long dateValue() {
    return RuntimeVariable_date.valueOf( value );
  }
  
  public boolean booleanValue() {
    return RuntimeVariable_boolean.valueOf( value );
  }
  
  public Object bytesValue() {
    return RuntimeVariable_bytes.valueOf( value );
  }
  
  public Object xmlValue() {
    throw new UnsupportedOperationException( "xmlValue" );
  }

  private String value;
  private String defaultValue;
}
