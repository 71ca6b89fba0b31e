/*
 * Declares one operation that turns an input map into an output map and may throw.
 */
package com.zenlatix.ds.script.converter;

import java.util.Map;

public interface Converter{
	public Map convert(Map input) throws Exception;
}
