/*
 * Declares the resource keys for the variable-length adapter's messages, parameter descriptions
 * and display values. LocalStrings implements this interface so its table can use these constants
 * unqualified and map each key string to English text.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Package-private; its fields are implicitly public static final, so each ResourceKey is created
 * once when the interface is initialized.
 */
interface LocalKeys {

    /**
     * Message whose text takes the rejected delimiter as argument {0}.
     */
    public final static ResourceKey MSG_INVALID_PROPERTY_EXCEPTION_FORBIDDEN_DELIMITER = 
        new ResourceKey("msg.invalid.property.exception.forbidden.delimiter");
    
    /**
     * Parse error raised when a record's field count differs from the expected value.
     */
    public final static ResourceKey MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_NUMBER_OF_FIELDS = 
		new ResourceKey("msg.structuredtext.parse.exception.invalid.number.of.fields");
    
    /**
     * Description keys for the mode, code, direct, list and escape parameters.
     */
    public final static ResourceKey PROP_KEY_DELIMITER_MODE = 
        new ResourceKey("prop.key.delimiter.mode");
    
    public final static ResourceKey PROP_KEY_DELIMITER_CODE = 
        new ResourceKey("prop.key.delimiter.code");
    
    public final static ResourceKey PROP_KEY_DELIMITER_DIRECT = 
        new ResourceKey("prop.key.delimiter.direct");
    
    public final static ResourceKey PROP_KEY_DELIMITER_LIST = 
        new ResourceKey("prop.key.delimiter.list");
    
    public final static ResourceKey PROP_KEY_DOUBLEQUOTE_ESCAPE = 
        new ResourceKey("prop.key.doublequote.escape");
    
    /**
     * Display labels for the predefined delimiter characters offered by the list parameter.
     */
    public final static ResourceKey PROP_VALUE_DELIMITER_NEWLINE = 
        new ResourceKey("prop.value.delimiter.newline");
    
    public final static ResourceKey PROP_VALUE_DELIMITER_SINGLE_COMMA = 
        new ResourceKey("prop.value.delimiter.single.comma");
    
    public final static ResourceKey PROP_VALUE_DELIMITER_SINGLE_SEMICOLON = 
        new ResourceKey("prop.value.delimiter.single.semicolon");
    
    public final static ResourceKey PROP_VALUE_DELIMITER_SINGLE_SLASH = 
        new ResourceKey("prop.value.delimiter.single.slash");
    
    public final static ResourceKey PROP_VALUE_DELIMITER_SINGLE_SPACE = 
        new ResourceKey("prop.value.delimiter.single.space");
    
    public final static ResourceKey PROP_VALUE_DELIMITER_TAB = 
        new ResourceKey("prop.value.delimiter.tab");
    
    /**
     * Display labels for the three delimiter entry modes.
     */
    public final static ResourceKey PROP_VALUE_DELIMITER_LIST = 
        new ResourceKey("prop.value.delimiter.list");
    
    public final static ResourceKey PROP_VALUE_DELIMITER_CODE = 
        new ResourceKey("prop.value.delimiter.code");
    
    public final static ResourceKey PROP_VALUE_DELIMITER_DIRECT = 
        new ResourceKey("prop.value.delimiter.direct");
    
    /**
     * Display labels for the two double-quote handling options.
     */
    public final static ResourceKey DOUBLEQUOTE_ESCAPE = 
    	new ResourceKey("doublequote.escape");
    
    public final static ResourceKey DOUBLEQUOTE_NONE = 
	    new ResourceKey("doublequote.none");
    
    /**
     * Label of the module itself.
     */
    public final static ResourceKey MODULE_LABEL = 
	    new ResourceKey("module.label");

}
