/*
 * Holds named parse settings in a map; ParserUtil reads only KEY_MERGE, and DEFAULT_OPTION has
 * nothing set, so merging is off by default.
 */
package com.zenlatix.ds.mapper.model.parser;

import java.util.HashMap;

public class ParseOption {

	
	/**
	 * Shared by every caller, so setOption is refused to keep it empty.
	 */
	public static final ParseOption DEFAULT_OPTION = new ParseOption(){
		
		@Override
		public void setOption(String key, Object value){
			throw new UnsupportedOperationException("Can't set option value to default option."); //$NON-NLS-1$
		}
	};
	
	
	public static final String KEY_MERGE = "merge"; //$NON-NLS-1$
	
	
	private final HashMap<String, Object> _options = new HashMap();
	
	
	public void setOption(String key, Object value){
		_options.put(key, value);
	}
	
	
	public Object getOption(String key){
		return _options.get(key);
	}
}
