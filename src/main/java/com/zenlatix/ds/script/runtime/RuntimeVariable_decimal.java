/*
 * Holds a script variable as a BigDecimal, with a default that init parses from a string and
 * restore copies back into the value. Every setValue path ends in the BigDecimal overload, which
 * stores the value and reports it to the context; objects that are not BigDecimal are parsed from
 * their toString. Readers go through decimalValue, which treats null as zero, so the string, int,
 * long and boolean conversions work on an unset variable, while bytes and XML conversions throw.
 */
package com.zenlatix.ds.script.runtime;

import java.math.BigDecimal;

public class RuntimeVariable_decimal extends RuntimeVariable {

	private static final long serialVersionUID = -5711113865505796155L;
	
	/**
	 * A null or empty string gives ZERO; any other text goes to the BigDecimal constructor, so
	 * "1.5x" throws NumberFormatException.
	 */
	public static BigDecimal valueOf( String decimalValue ) {
    if( decimalValue == null || decimalValue.equals( "" ) )
      return BigDecimal.ZERO;
    else
      return new BigDecimal( decimalValue );
  }
  
  public RuntimeVariable_decimal( RuntimeScript script, String id, String name ) {
    super( script, id, name );
  }

  public void init( String initialValue ) throws Exception {
    // A malformed initial value throws here before restore runs, leaving value and defaultValue
    // unchanged.
    this.defaultValue = valueOf( initialValue );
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

  public void setValue( Object value, RuntimeContext context ) throws Exception {
    // A null value is stored and reported to context.variableSet, like every other path here.
    if( value == null ) {
      setValue( (BigDecimal)null, context );
    } else if( value instanceof BigDecimal ) {
      setValue( (BigDecimal)value, context );
    } else {
      // For example, Integer 7 becomes "7" and then BigDecimal 7; a Double is parsed from its
      // printed form, and non-numeric text throws NumberFormatException.
      setValue( valueOf( value.toString() ), context );
    }
  }

  /**
   * Stores the argument as given, null included, so isNull reflects it and readers fall back to
   * zero.
   */
  public void setValue( BigDecimal value, RuntimeContext context ) {
    this.value = value;
    context.variableSet( getID(), getName(), value );
  }

  public BigDecimal getValue(){
    return value;
  }
  
  // type code of the decimal variable
  public int getType() {
    return 2;
  }
  
  public boolean isNull() {
    return value == null;
  }
  
  public String  stringValue() {
    // A null value prints as "0".
    return decimalValue().toString();
  }
  
  public int  intValue() {
    // The fraction is dropped, so 2.9 gives 2.
    return decimalValue().intValue();
  }
  
  public BigDecimal decimalValue() {
    if( value == null )
      return BigDecimal.ZERO;
    else
      return value;
  }
  
  public long dateValue() {
    // The fraction is dropped here too, so 12.7 gives 12.
    return decimalValue().longValue();
  }
  
  public boolean booleanValue() {
    // This tests the truncated int, so 0.5 gives false while 1.2 gives true.
    return intValue() != 0;
  }
  
  public Object bytesValue() {
    throw new UnsupportedOperationException( "bytesValue" );
  }
  
  public Object xmlValue() {
    throw new UnsupportedOperationException( "xmlValue" );
  }

  private BigDecimal value;
  private BigDecimal defaultValue;
}
