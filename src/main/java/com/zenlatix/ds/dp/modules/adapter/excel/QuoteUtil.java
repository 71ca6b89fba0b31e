package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.text.Newline;

/**
 * Quote handling for comma separated values.
 */
public class QuoteUtil{
	public static final char SINGLE_QUOTE_CHAR = '\'';
	public static final char DOUBLE_QUOTE_CHAR = '\"';
	public static final char DELIMITER_CHAR = ',';
	
	/**
	 * add quote to string
	 * example : aa,bb,cc => "aa,bb,cc"
	 * @param str Target String to add quote
	 * @return Add quote string
	 */
	public static String getQuoteString(String str){
		// Each double quote is doubled, then the whole string is wrapped: a"b becomes "a""b".
		Assert.notNull(str, "str");
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<str.length(); i++){
			sb.append(str.charAt(i));
			if(str.charAt(i) == DOUBLE_QUOTE_CHAR){
				sb.append(DOUBLE_QUOTE_CHAR);
			}
		}
		return DOUBLE_QUOTE_CHAR + sb.toString() + DOUBLE_QUOTE_CHAR;
	}
	
	/**
	 * Remove Double quote from string
	 * if str is not surrounded by a quote, return original string
	 * example : "The "Great" King" => The "Great" King
	 * "theking" => theking
	 * @param str Target String to strip quote
	 * @return Strip String
	 */
	public static String stripDoubleQuote(String str){
		Assert.notNull(str, "str");
		return stripQuote(str, DOUBLE_QUOTE_CHAR);
	}

	/**
	 * Remove Single quote from string
	 * if str is not surrounded by a quote, return original string
	 * example : 'The 'Great' King' => The 'Great' King
	 * 'theking' => theking
	 * @param str Target String to strip quote
	 * @return Strip String
	 */
	public static String stripSingleQuote(String str){
		Assert.notNull(str, "str");
		return stripQuote(str, SINGLE_QUOTE_CHAR);
	}
	
	/**
	 * A string is stripped only if it has at least two characters and starts and ends with
	 * targetQuote; otherwise it is returned unchanged. A lone quote or an empty string stays as it
	 * is.
	 */
	private static String stripQuote(String str, char targetQuote){
		
		if(str.length()<2 ||
				(str.charAt(0)!=targetQuote || str.charAt(str.length()-1)!=targetQuote)){
			return str;
		}
		
		StringBuilder sb =  new StringBuilder();
		for(int i=1; i<str.length()-1; i++){
			sb.append(str.charAt(i));
			// A doubled quote inside the string is collapsed to one. The check stops before the
			// closing quote, so that quote is never taken as half of a pair.
			if(i<str.length()-2){
				if(str.charAt(i) == targetQuote
						&& str.charAt(i+1) == targetQuote){
					i++;
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * return true if str is need to add quote
	 * if str contains either double quote, comma or EOL then return true
	 * else false
	 * @param str checking string
	 * @return if str contains either ", comma or EOL then return true else false
	 */
	public static boolean needQuote(String str){
		// str must not be null, unlike the other methods here, which assert it.
		return str.indexOf(DOUBLE_QUOTE_CHAR) != -1 ||
				str.indexOf(DELIMITER_CHAR) != -1 ||
				str.indexOf(Newline.EOL.toString()) != -1;
	}
}
