/*
 * Reports that more than one record matched a set of keys, with a message built from the check
 * type and the keys joined by hyphens.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * There are multiple such records exception
 * 
 * 
 * 
 *
 */
public final class MultipleSuchRecordsException extends ExpressionException {

    private static final long serialVersionUID = 8492528283862185631L;

    public MultipleSuchRecordsException(IExpression expression, int checkType, String[] keys) {
        super(expression, createMessage(checkType, keys));
    }

    private static String createMessage(int checkType, String[] keys) {
        StringBuilder sb = new StringBuilder();

        sb.append("There are multiple such records that ");
        
        // Check type 0 reads "equal", 1 reads "contain", and any other value adds no word; so type
        // 0 with keys A and B gives "There are multiple such records that equal the following
        // key(s): A-B".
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
