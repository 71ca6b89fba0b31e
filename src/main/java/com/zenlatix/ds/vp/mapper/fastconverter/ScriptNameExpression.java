/*
 * Yields the name of the script being executed, reading it from the processor context and logging
 * it on each call.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * スクリプト名を返す関数です。
 */
public final class ScriptNameExpression extends StringResultExpression {
	private final MapperContext context;

	/**
	 * コンストラクタ。
	 */
	public ScriptNameExpression(Context context, String[] arguments) {
		super(context);
		// The cast needs a MapperContext, and any other Context fails here with
		// ClassCastException.
		this.context = (MapperContext) context;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public String getStringValue() {
		final String scriptName = context.getProcessorContext()
				.getExecutionScriptName();
		log(scriptName);
		return scriptName;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ScriptNameExpression.DisplayName");
	}
}
