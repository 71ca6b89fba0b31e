/*
 * Maps column types between JDBC type codes, drsumType codes, native type strings, display names
 * and DS types by scanning a DrSumColumnObject array. jdbc2NativeType turns a JDBC code into a
 * drsumType through the resource's action, then renders it with getDisplayType against the
 * resource's column objects. Each lookup is a linear scan that returns the first matching entry,
 * so duplicate keys resolve to the earliest one, and a miss throws IllegalArgumentException.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;

public class DrSumTypeConverter {
  public static String jdbc2NativeType( DrsumConnectionResource resource, 
      String jdbcTypeString ,String nativeTypeString ) throws Exception {
    // parseInt throws NumberFormatException on a null or non-numeric string; "12" gives 12.
    int jdbcType = Integer.parseInt( jdbcTypeString );
    // The result must match some entry's drsumType, or getDisplayType throws.
    int drsumType = resource.getJdbc2NativeTypeAction().run( jdbcType , nativeTypeString );
    DrSumColumnObject[] columnObjects = resource.getColumnObjects();
    return DrSumTypeConverter.getDisplayType( columnObjects , drsumType );
  }
  
  /**
   * Builds the name from the matched entry's native type and JDBC type through DBAdapterUtility.
   */
  public static String getDisplayType( DrSumColumnObject[] columnObjects , int drsumType ) {
    for( int i = 0 ; i < columnObjects.length ; i++ ) {
      if( drsumType == columnObjects[i].getDrsumType() ) {
        return DBAdapterUtility.createDisplayName( columnObjects[i].getNativeType() , 
            columnObjects[i].getJdbcType() );
      }
    }
    throw new IllegalArgumentException( "Invalid drsumType [" + drsumType + "]" );
  }
  
  public static int dispNameToDrsumType( DrSumColumnObject[] columnObjects , String dispName ) {
    for( int i = 0 ; i < columnObjects.length ; i++ ) {
      // Exact, case-sensitive match on getName; a null dispName throws NullPointerException once
      // the array is non-empty.
      if( dispName.equals( columnObjects[i].getName() ) ) {
        return columnObjects[i].getDrsumType();
      }
    }
    throw new IllegalArgumentException( "Invalid display type:[" + 
        dispName + "]");
  }
  /**
   * An empty array always throws, as in every lookup here.
   */
  public static int drsumTypeToDSType( DrSumColumnObject[] columnObjects , int drsumType ) {
    for( int i = 0 ; i < columnObjects.length ; i++ ) {
      if( drsumType == columnObjects[i].getDrsumType() ) {
        return columnObjects[i].getDsType();
      }
    }
    throw new IllegalArgumentException( "Invalid drsumType:[" + drsumType + "]" );
  }
  public static String drsumTypeToNativeTypeString( DrSumColumnObject[] columnObjects , int drsumType) {
    for( int i = 0 ; i < columnObjects.length ; i++ ) {
      if( drsumType == columnObjects[i].getDrsumType() ) {
        return columnObjects[i].getNativeType();
      }
    }
    throw new IllegalArgumentException( "Invalid drsumType:[" + drsumType + "]" );
  }
  
  public static int drsumTypeToJdbcType( DrSumColumnObject[] columnObjects , int drsumType ) {
    for( int i = 0 ; i < columnObjects.length ; i++ ) {
      if( drsumType == columnObjects[i].getDrsumType() ) {
        return columnObjects[i].getJdbcType();
      }
    }
    throw new IllegalArgumentException( "Invalid drsumType:[" + drsumType + "]" );
  }
  public static String dispNameToNativeTypeString( DrSumColumnObject[] columnObjects , 
      String dispName ) {
    // Same name match as dispNameToDrsumType, returning the native type string instead.
    for( int i = 0 ; i < columnObjects.length ; i++ ) {
      if( dispName.equals( columnObjects[i].getName() ) ) {
        return columnObjects[i].getNativeType();
      }
    }
    throw new IllegalArgumentException( "Invalid display type:[" + 
        dispName + "]");
  }
}
