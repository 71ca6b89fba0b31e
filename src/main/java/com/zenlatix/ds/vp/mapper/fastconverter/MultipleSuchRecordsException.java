/*
 * Error for a lookup that matched more than one record. The message names the match kind and the
 * keys joined with hyphens.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class MultipleSuchRecordsException extends ExpressionException {

    private static final long serialVersionUID = 8492528283862185631L;

    public MultipleSuchRecordsException(IExpression expression, int checkType, String[] keys) {
        super(expression, createMessage(checkType, keys));
    }

    /**
     * For checkType 0 and keys {"A","B"}, this gives "There are multiple such records that equal
     * the following key(s): A-B". Other check types add no verb, and empty keys end the message
     * after the colon.
     */
    private static String createMessage(int checkType, String[] keys) {
        StringBuilder sb = new StringBuilder();
        sb.append("There are multiple such records that ");
        switch (checkType) {
        case 0:
            sb.append("equal ");
            break;
        case 1:
            sb.append("contain ");
            break;
        }
        sb.append("the following key(s): ");
        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                sb.append("-");
            }
            sb.append(keys[i]);
        }
        return sb.toString();
    }
}
