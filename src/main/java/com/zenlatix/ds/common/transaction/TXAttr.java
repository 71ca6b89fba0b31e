package com.zenlatix.ds.common.transaction;

/**
 * A numerical transaction attribute and its textual representation.
 */
public class TXAttr {

	 /** Transaction attribute is {@code NEVER}. */
	 public static final int NEVER = 0;

	 /** Transaction attribute is {@code NOT_SUPPORTED}. */
	 public static final int NOT_SUPPORTED = 1;

	 /** Transaction attribute is {@code SUPPORTS}. */
	 public static final int SUPPORTS = 2;

	 /** Transaction attribute is {@code REQUIRED}. */
	 public static final int REQUIRED = 3;

	 /** Transaction attribute is {@code REQUIRES_NEW}. */
	 public static final int REQUIRES_NEW = 4;

	 /** Transaction attribute is {@code MANDATORY}. */
	 public static final int MANDATORY = 5;
	 
	 /** Transaction attribute is {@code PSP_BLOCK}. */
	 public static final int PSP_BLOCK = 100;
	 
	 /** NEVER */
	 public static final String NEVER_STRING = "NEVER";
	 
	 /** NOT_SUPPORTED */
	 public static final String NOT_SUPPORTED_STRING = "NOT_SUPPORTED";

	 /** SUPPORTS */
	 public static final String SUPPORTS_STRING = "SUPPORTS";
	
	 /** REQUIRED */
	 public static final String REQUIRED_STRING = "REQUIRED";
	
	 /** REQUIRES_NEW */
	 public static final String REQUIRES_NEW_STRING = "REQUIRES_NEW";
	
	 /** MANDATORY */
	 public static final String MANDATORY_STRING = "MANDATORY";
	 
	 /** PSP Block */
	 public static final String PSP_BLOCK_STRING = "PSP_BLOCK";
	 
	 /**
	  * Maps a numeric attribute to its name, or returns defaultValue for any code not listed, so
	  * callers pick what unknown codes show as.
	  */
	 public static String toString(int mod, String defaultValue) {
		  switch (mod) {
			   case NEVER :
					return NEVER_STRING;
			   case NOT_SUPPORTED :
					return NOT_SUPPORTED_STRING;
			   case SUPPORTS :
					return SUPPORTS_STRING;
			   case REQUIRED :
					return REQUIRED_STRING;
			   case REQUIRES_NEW :
					return REQUIRES_NEW_STRING;
			   case MANDATORY :
					return MANDATORY_STRING;
			   // PSP_BLOCK is 100, outside the 0 to 5 range of the other attributes, so code that
			   // treats attributes as a contiguous range will miss it.
			   case PSP_BLOCK:
			   		return PSP_BLOCK_STRING;
			   default :
					return defaultValue;
		  }
	 }

	 /**
	  * Reverse of toString: the match is exact and case-sensitive, and null or any unknown text
	  * throws IllegalArgumentException instead of falling back to a default.
	  */
	 public static int toTXAttr(String displayString) {
		  if (NEVER_STRING.equals(displayString))
			   return NEVER;
		  if (NOT_SUPPORTED_STRING.equals(displayString))
			   return NOT_SUPPORTED;
		  if (SUPPORTS_STRING.equals(displayString))
			   return SUPPORTS;
		  if (REQUIRED_STRING.equals(displayString))
			   return REQUIRED;
		  if (REQUIRES_NEW_STRING.equals(displayString))
			   return REQUIRES_NEW;
		  if (MANDATORY_STRING.equals(displayString))
			   return MANDATORY;
		  if (PSP_BLOCK_STRING.equals(displayString))
			   return PSP_BLOCK;

		  throw new IllegalArgumentException("Invalid transaction attribute.: txAttr=" +
			  displayString);
	 }

}
