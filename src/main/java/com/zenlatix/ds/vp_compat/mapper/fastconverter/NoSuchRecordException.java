/*
 * Reports that no record matches a set of keys, passing the failing expression and a message built
 * from the match kind and keys to ExpressionException.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class NoSuchRecordException extends ExpressionException {
    
    private static final long serialVersionUID = 8492528283862185631L;
    
    public NoSuchRecordException(IExpression expression, int type, String[] xpaths) {
        super(expression, createMessage(type, xpaths));
    }

    /**
     * Type 0 adds "equals " and 1 adds "contains ", while any other code adds nothing; keys are
     * joined with "-", so type 1 with {"a","b"} gives "There is no such record that contains the
     * following key(s): a-b".
     */
    private static String createMessage(int type, String[] xpaths) {
        StringBuilder message = new StringBuilder();
        message.append("There is no such record that ");
        switch (type) {
        case 0:
            message.append("equals ");
            break;
        case 1:
            message.append("contains ");
            break;
        default:
            break;
        }
        message.append("the following key(s): ");
        for (int i = 0; i < xpaths.length; i++) {
            if (i != 0) {
                message.append("-");
            }
            message.append(xpaths[i]);
        }
        return message.toString();
    }

}
