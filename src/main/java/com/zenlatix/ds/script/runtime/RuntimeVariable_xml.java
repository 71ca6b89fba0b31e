/*
 * Holds a script variable as an XML object: strings and byte arrays are parsed through XMLUtil,
 * and any other object, null included, is stored as given. There is no default, since init does
 * nothing and restore clears the value to null. Only xmlValue, getValue, toObject and toString
 * expose the content; every string, number, date, boolean and bytes conversion throws
 * UnsupportedOperationException.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;

public class RuntimeVariable_xml extends RuntimeVariable {

	private static final long serialVersionUID = -5640348158622190714L;

	public RuntimeVariable_xml( RuntimeScript script, String id, String name ) {
    super( script, id, name );
  }

  /**
   * The initial value is ignored, so the variable starts as null.
   */
  public void init( String initialValue ) throws Exception { }

  public void restore() {
    value = null;
  }

  public Object toObject() {
    return value;
  }
  
  public String toString() {
    // Prints the stored object's own toString, or "" when unset.
    return (value == null) ? "" : value.toString();
  }

  public void setValue( Object value, RuntimeContext context ) throws Exception {
    
    // This covers String, StringBuilder and other CharSequence types; if parsing fails the
    // exception propagates, the old value stays and the context is not notified.
    if( value instanceof CharSequence ) {
      this.value = XMLUtil.parseString( ((CharSequence)value).toString() );
    } else if( value instanceof byte[] ) {
      InputStream input = null;
      
      try {
        // The stream is closed in the finally block even when parsing throws, and any error from
        // close is ignored.
        input = new ByteArrayInputStream( (byte[])value );
        this.value = XMLUtil.parseStream( input );
      } finally {
        if( input != null ) {
          try { input.close(); } catch( Exception ex ) { }
        }
      }
    } else {
      this.value = value;
    }
    
    // The context receives the original argument, not the parsed document, so a listener sees the
    // raw string or bytes.
    context.variableSet( getID(), getName(), value );
  }

  public Object getValue(){
    return value;
  }
  
  // type code of the xml variable
  public int getType() {
    return 6;
  }
  
  public boolean isNull() {
    return value == null;
  }
  
  public String stringValue() {
    throw new UnsupportedOperationException( "stringValue" );
  }
  
  public int intValue() {
    throw new UnsupportedOperationException( "intValue" );
  }
  
  public BigDecimal decimalValue() {
    throw new UnsupportedOperationException( "decimalValue" );
  }
  
  public long dateValue() {
    throw new UnsupportedOperationException( "dateValue" );
  }
  
  public boolean booleanValue() {
    throw new UnsupportedOperationException( "booleanValue" );
  }
  
  public Object bytesValue() {
    throw new UnsupportedOperationException( "bytesValue" );
  }
  
  public Object xmlValue() {
    return value;
  }

  private Object value;
}
