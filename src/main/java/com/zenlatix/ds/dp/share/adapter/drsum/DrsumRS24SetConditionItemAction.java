/*
 * Turns condition fields into the query-string tail of a request URL. For each map entry the key
 * is matched against trimmed field names and the mapped value becomes the parameter name; the
 * field's comma-separated value is emitted either as y/m/d triples or as repeated name=value
 * pairs, optionally URL-encoded. Every segment starts with "&", so the result is meant to follow
 * an existing query.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class DrsumRS24SetConditionItemAction extends DefaultSetConditionItemAction {

	@Override
	public String run(ConditionField[] conditionfields, Map conditions)
			throws Exception {
		
		boolean isSetting = false;
		StringBuilder builderURL = new StringBuilder();

		// Parameters come out in the map's own key order.
		Set keyset = conditions.keySet();
		Iterator iterator = keyset.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String paramName = (String) conditions.get(key);
			// A null or blank parameter name aborts the whole build; no partial string is
			// returned.
			if(paramName == null || paramName.trim().equalsIgnoreCase("")){
				throw new DrsumException(
						Res.getString(LocalKeys.MSG_ERROR_INVALID_ITEM,
								new String[] { paramName }));
			}
			for (ConditionField field : conditionfields) {
				// Field names are trimmed but the map key is not, so a key with spaces never
				// matches. Every matching field contributes, so duplicate names add their values
				// one after another.
				String conditionName = (field.getName() != null && !field.getName().equals(""))? field.getName().trim() : field.getName();
				if(key.equals(conditionName)){
					String cValue = field.getValue();
					String cFormatType = field.getType();
					String isJapanese = field.getIsjapanese();
					boolean japaneseUse = false;
					if(DrsumReaderConstants.KEY_USE_JAPANESE.equals(isJapanese)){
						japaneseUse = true;
					}
					
					if(cValue != null && !cValue.trim().equalsIgnoreCase("")){
						// StringTokenizer skips empty tokens, so "a,,b" yields two tokens, not
						// three.
						StringTokenizer tokenizer = new StringTokenizer(cValue, ",");
						// Date fields need a multiple of three tokens. With parameter name P,
						// "a,b,c" gives &Py=a&Pm=b&Pd=c, while "a,b" throws. Date tokens are never
						// URL-encoded.
						if(cFormatType.equals(DrsumReaderConstants.KEY_DATA_FORMATE)){
							if(tokenizer.countTokens() % 3 != 0){
								throw new DrsumException(
										Res.getString(LocalKeys.MSG_ERROR_INVALID_ITEM_COUNT,
												new String[] { conditionName }));
							}
							
							int k = 0;
							while (tokenizer.hasMoreTokens()) {
								String token = tokenizer.nextToken();
								token = token.trim();

								switch (k % 3) {
								case 0: {
									builderURL.append("&").append(
											paramName).append("y=").append(token);
									k++;
									break;
								}
								case 1: {
									builderURL.append("&").append(
											paramName).append("m=").append(token);
									k++;
									break;
								}
								case 2: {
									builderURL.append("&").append(
											paramName).append("d=").append(token);
									k++;
									break;
								}
								}
							}
							
							isSetting = true;
							
						}else{
							while (tokenizer.hasMoreTokens()) {
								String token = tokenizer.nextToken();
								token = token.trim();

								//日本語対応
								if(japaneseUse){
									// Encoding applies only to non-date tokens and only when the
									// field's flag equals KEY_USE_JAPANESE.
									token = URLEncoder.encode(token, DrsumReaderConstants.DEFAULT_CAHRSET);
								}
								
								builderURL.append("&").append(
										paramName).append("=").append(token);
								
								isSetting = true;
							}
						}
					}
				}
			}
			
			// When no field supplied a value (no match, or a blank value), the parameter is sent
			// twice with empty values, e.g. &P=&P=.
			if (!isSetting) {
				builderURL.append("&").append(
						paramName).append("=").append("&").append(paramName).append("=");
			}
			
			// Reset so the next key starts unset.
			isSetting = false;
			
		}
		return builderURL.toString();
	}
}
