/*
 * Binds an output to a collection expression described by its first argument, in one of two
 * passes. The INIT_COLLECTION pass parses the expression and registers it under its id, and the
 * EXECUTE_COLLECTION pass looks it up by that id so execute can push data into it.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

public final class CollectionOutput implements IOutput {

	private CollectionExpression value;
	private final Context context;
	private final String[] arguments;

	public CollectionOutput(Context context, String[] arguments) {
		this.context = context;
		this.arguments = arguments;
	}

	public void init() {
		if (context.getMode() == ConvertMode.INIT_COLLECTION) {
			// the second argument of the expression is used as its id
			String id = Parser.parseArguments(arguments[0])[1];
			this.value = (CollectionExpression) Parser.parseExpression(context, arguments[0]);
			
			ExpressionManager expressionManager = context.getExpressionManager();
			expressionManager.registerExpression(id, value);
		} else if (context.getMode() == ConvertMode.EXECUTE_COLLECTION) {
			String id = Parser.parseArguments(arguments[0])[1];
			// This lookup expects the INIT_COLLECTION pass to have registered the expression under
			// the same id.
			this.value = (CollectionExpression)context.getExpressionManager().getExpression(id);
		}
	}

	public int getType() {
		if (value != null) {
			return value.getType();
		} else {
			// -1 means init found no expression, as happens in any mode other than the two
			// collection modes.
			return -1;
		}
	}

	public void execute() throws Exception {
		if (value != null) {
			value.handleData();
		}
	}
}
