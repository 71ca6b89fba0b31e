/*
 * English resource bundle for the keys in LocalKeys. Each row of the values table pairs a key's
 * string with its text, and getContents hands that table to ListResourceBundle. Multi-line
 * descriptions are joined with the platform line separator, or with "\n" when that system property
 * is not set.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import java.io.Serializable;
import java.util.ListResourceBundle;

 /**
  * Implements LocalKeys only to reach its constants by simple name; the bundle's lookup behaviour
  * comes from ListResourceBundle.
  */
 public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

  /**
   * Each row must hold exactly two elements, the key string then its text, as ListResourceBundle
   * requires. The line separator is read once, when this static array is initialized, so the texts
   * keep the separator found at class load.
   */
  public static final String[][] values = {
      {MSG_INVALID_PROPERTY_EXCEPTION_FORBIDDEN_DELIMITER.key, 
          "The specified delimiter \"{0}\" has forbidden characters."},
      {MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_NUMBER_OF_FIELDS.key, 
		  "The number of fields is not equals to the specified value."},
      {PROP_KEY_DELIMITER_MODE.key,
          "Please select the delimiter input mode." + System.getProperty("line.separator", "\n")
          + "List" +
          System.getProperty("line.separator", "\n") +
          "\tSelect delimiters from the general delimiter list." +      
          System.getProperty("line.separator", "\n") +
          "Direct" +
          System.getProperty("line.separator", "\n") +
          "\tEnter a delimiter directly with keyboard." +      
          System.getProperty("line.separator", "\n") +
          "Code" +
          System.getProperty("line.separator", "\n") +
          "\tEnter a delimiter with character code." +
          System.getProperty("line.separator", "\n") +
          "\tEx. 0x20" +
          System.getProperty("line.separator", "\n") +
          System.getProperty("line.separator", "\n") +
          "You can enter a delimiter of 2 bytes or more in comma-separated notation." +
          System.getProperty("line.separator", "\n") +
          "Ex. 0x5, 0x20"},

	  {PROP_KEY_DELIMITER_CODE.key, 
          "Please enter a delimiter with code." + 
          System.getProperty("line.separator", "\n") +
          "- Prefix for Dec.: " +
          System.getProperty("line.separator", "\n") +
          "- Prefix for Hex.: 0x or #" +
          System.getProperty("line.separator", "\n") +
          "- Prefix for Oct.: 0" +
          System.getProperty("line.separator", "\n") +
          System.getProperty("line.separator", "\n") +
          "You can enter a delimiter of 2 bytes or more in comma-separated notation." +
          System.getProperty("line.separator", "\n") +
          "Ex. 0x5, 0x20"},
      
	  {PROP_KEY_DELIMITER_DIRECT.key, 
			  "Please enter a delimiter."},
      
      {PROP_KEY_DELIMITER_LIST.key, 
              "Please select a delimiter from the list."},
              
      {PROP_KEY_DOUBLEQUOTE_ESCAPE.key, 
                      "Specify usage of the double quotation in the variable length data file." +
                      System.getProperty("line.separator", "\n") +
				      "NONE: " +
				      System.getProperty("line.separator", "\n") +
                      "A simple delimiter. A delimiter cannot be used as a field value." +
                      System.getProperty("line.separator", "\n") +
				      "ESCAPE: " +
				      System.getProperty("line.separator", "\n") +
				      "When a field value contains a delimiter character or double quotation, " +
				      "enclose the field value with double quotations." + 
				      System.getProperty("line.separator", "\n") +
				      "When a field value contains a double quotation, represent one double quotation " +
				      "with two double quotations." +
				      System.getProperty("line.separator", "\n") +
				      "If a field begins and ends with a double quotation but this field does " +
				      "not contain a delimiter or double quotation to be escaped, " +
				      "an error will result. "
				},
              
      {PROP_VALUE_DELIMITER_NEWLINE.key, 
                    "Newline"},
                    
      {PROP_VALUE_DELIMITER_SINGLE_COMMA.key, 
                          "Comma"},
                          
                   
      {PROP_VALUE_DELIMITER_SINGLE_SEMICOLON.key, 
                              "Semicolon"},
                              
      {PROP_VALUE_DELIMITER_SINGLE_SLASH.key, 
                                  "Slash"},
                                  
                                  
      {PROP_VALUE_DELIMITER_SINGLE_SPACE.key, 
                                      "Space"},
                                      
      {PROP_VALUE_DELIMITER_TAB.key, 
                                          "Tab"},
          
      {PROP_VALUE_DELIMITER_LIST.key, 
	                                          "Select from list"},
                                          
      {PROP_VALUE_DELIMITER_CODE.key, 
						                              "Code entry"},
      
      {PROP_VALUE_DELIMITER_DIRECT.key, 
                              	                              "Direct entry"},
      
      {DOUBLEQUOTE_ESCAPE.key, 
                             	  "ESCAPE"},           
                             	                              
      {DOUBLEQUOTE_NONE.key, 
                                                   "NONE"},        
      
      {MODULE_LABEL.key, 
                                                   "Variablelength"}    
                                                              
      
  };

    /**
     * ListResourceBundle calls this to build its lookup table on first use. The shared static
     * array is returned itself, not a copy.
     */
    @Override
    public Object[][] getContents() {
  		return values;
  	}

}
