/*
 * Error for a lookup that found no matching record. The message is either built from the match
 * kind and keys or passed in as given.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class NoSuchRecordException extends ExpressionException {

	private static final long serialVersionUID = 8492528283862185631L;

	public NoSuchRecordException(IExpression expression, int checkType, String[] keys) {
		super(expression, createMessage(checkType, keys));
	}

	public NoSuchRecordException(IExpression expression, String message) {
        super(expression, message);
    }

	/**
	 * For checkType 1 and keys {"X"}, this gives "There is no such record that contains the
	 * following key(s): X". Other check types add no verb, and keys are joined with hyphens.
	 */
	private static String createMessage(int checkType, String[] keys) {
		StringBuilder sb = new StringBuilder();
		sb.append("There is no such record that ");
		switch (checkType) {
		case 0:
			sb.append("equals ");
			break;
		case 1:
			sb.append("contains ");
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
