/*
 * Turns condition fields into a string of URL query parameters, each starting with "&". Each
 * field's name is looked up in the conditions map to find the parameter name to write. Values are
 * comma-separated. For date-format fields every three tokens become year, month and day
 * parameters. Other fields produce one parameter per token, encoded with MS932 when the field is
 * marked Japanese.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.net.URLEncoder;
import java.util.Map;
import java.util.StringTokenizer;

public class DefaultSetConditionItemAction implements Actions.SetConditionItem {

    public String run(ConditionField[] conditionfields, Map conditions) throws Exception {
        StringBuilder builderURL = new StringBuilder();
        // Fields are handled in array order and their parameters joined. The result starts with
        // "&" when anything is written and is "" when no field has a value.
        for (ConditionField field : conditionfields) {
            // フィールド名
            String conditionName = field.getName() != null && !field.getName().equals("") ? field.getName().trim() : field.getName();

            String cValue = field.getValue();
            String cFormatType = field.getType();
            String isjapanese = field.getIsjapanese();
            // DataSpiderで定義された「ID」
            String paramName = (String) conditions.get(conditionName);
            // The lookup uses the trimmed name. A missing or blank mapping throws DrsumException
            // naming the field, even when its value is empty, because this check runs before the
            // blank-value skip.
            if (paramName == null || paramName.trim().equalsIgnoreCase("")) {
                throw new DrsumException(Res.getString(LocalKeys.MSG_ERROR_INVALID_ITEM, new String[] { conditionName }));
            }

            // 文字コードを指定する
            boolean japaneseUse = false;
            if (DrsumReaderConstants.KEY_USE_JAPANESE.equals(isjapanese)) {
                japaneseUse = true;
            }
            // A null or blank value skips the field after the name check, and it adds nothing to
            // the URL.
            if (cValue == null || cValue.trim().equalsIgnoreCase("")) {
                continue;
            }
            // StringTokenizer drops empty tokens, so "a,,b" gives two tokens, a and b.
            StringTokenizer tokenizer = new StringTokenizer(cValue, ",");
            // 日付形式の場合countTokensは3の倍数
            if (cFormatType.equals(DrsumReaderConstants.KEY_DATA_FORMATE)) {
                // Date values must come in triples. Value "A,B,C" with parameter name P gives
                // "&Py=A&Pm=B&Pd=C", and four tokens throw DrsumException. Date tokens are never
                // encoded, even when the Japanese flag is set. A null field type throws
                // NullPointerException at the equals call above.
                if (tokenizer.countTokens() % 3 != 0) {
                    throw new DrsumException(Res.getString(LocalKeys.MSG_ERROR_INVALID_ITEM_COUNT, new String[] { conditionName }));
                }
                int k = 0;
                final String DATE_Y = "y";
                final String DATE_M = "m";
                final String DATE_D = "d";
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();
                    // k counts tokens, so k % 3 cycles through the y, m and d suffixes, each
                    // appended directly to the parameter name.
                    switch (k % 3) {
                    case 0:
                        builderURL.append("&").append(paramName).append(DATE_Y).append("=").append(token);
                        k++;
                        break;
                    case 1:
                        builderURL.append("&").append(paramName).append(DATE_M).append("=").append(token);
                        k++;
                        break;
                    case 2:
                        builderURL.append("&").append(paramName).append(DATE_D).append("=").append(token);
                        k++;
                        break;
                    }
                }
            } else {
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();
                    // Only the token is encoded; the parameter name goes in as given. For example,
                    // tokens x and y with name P give "&P=x&P=y".
                    if (japaneseUse) {
                        token = URLEncoder.encode(token, "MS932");
                    }
                    builderURL.append("&").append(paramName).append("=").append(token);
                }
            }
        }
        return builderURL.toString();
    }

}
