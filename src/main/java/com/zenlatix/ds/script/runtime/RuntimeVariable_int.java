/*
 * Holds a script variable as a primitive int plus a separate null flag, because an int field
 * cannot hold null. init parses the default and restore copies it back and clears the flag.
 * setValue turns null into 0 with the flag set, narrows other Numbers with intValue and parses
 * anything else from its toString. Readers return the raw int, so a null variable reads as 0.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeVariable_int extends RuntimeVariable {
  
	private static final long serialVersionUID = -4481267489841339431L;

	/**
	 * Any text Integer.parseInt rejects, such as "", "1.5" or "abc", yields 0 instead of an
	 * exception.
	 */
	public static int valueOf( String numberOfString ) {
    if( numberOfString == null )
      return 0;
    try {
      return Integer.parseInt( numberOfString );
    } catch( Exception ex ) {
      return 0;
    }
  }
  
  public RuntimeVariable_int( RuntimeScript script, String id, String name ) {
    super( script, id, name );
  }

  public void init( String initialValue ) {
    this.defaultValue = valueOf( initialValue );
    restore();
  }

  public void restore() {
    value = defaultValue;
    isNull = false;
  }
  
  public Object toObject() {
    // This is never null, even when isNull is set; it then returns 0.
    return Integer.valueOf( value );
  }
  
  public String toString() {
    return  String.valueOf( value );
  }

  public void setValue( Object value, RuntimeContext context ) {
    if( value == null ) {
      // The value becomes 0 but the context is told null, so a listener sees null while intValue
      // reports 0.
      this.value = 0;
      this.isNull = true;
      context.variableSet( getID(), getName(),  null );
    } else if( value instanceof Number ){
      // The fraction is dropped, so Double 3.7 gives 3; a Long outside the int range keeps only
      // its low 32 bits.
      setValue( ((Number)value).intValue(), context );
    } else {
      // For example, "42" gives 42, while "4.2" or "x" silently gives 0.
      setValue( valueOf( value.toString() ), context );
    }
  }

  public void setValue( int value, RuntimeContext context ) {
    this.value = value;
    this.isNull = false;
    context.variableSet( getID(), getName(), value );
  }

  public int getValue(){
    return value;
  }
  
  // type code of the int variable
  public int getType() {
    return 1;
  }
  
  public boolean isNull() {
    return isNull;
  }
  
  public String stringValue() {
    return String.valueOf( value );
  }
  
  public int intValue() {
    return value;
  }
  
  public BigDecimal decimalValue() {
    return new BigDecimal( value );
  }
  
  public long dateValue() {
    return value;
  }
  
  public boolean booleanValue() {
    return value != 0;
  }
  
  public Object bytesValue() {
    throw new UnsupportedOperationException( "bytesValue" );
  }
  
  public Object xmlValue() {
    throw new UnsupportedOperationException( "xmlValue" );
  }

  private int value;
  private int defaultValue;
  private boolean isNull;
}
