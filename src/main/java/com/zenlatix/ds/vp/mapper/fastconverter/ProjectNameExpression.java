/*
 * Returns the execution project name from the processor context, or a localized message when none
 * is set, so it is never null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class ProjectNameExpression extends StringResultExpression {

	private final MapperContext context;

	public ProjectNameExpression(Context context, String[] arguments) {
		super(context);
		// The cast means any Context other than a MapperContext raises ClassCastException during
		// construction.
		this.context = (MapperContext)context;
	}

	public boolean isNull() {
		return false;
	}

	@Override
	public String getStringValue() {
		// フロントの実行でプロジェクト名が存在しない場合は実行時のメッセージをプロジェクト名とする
		String name = context.getProcessorContext().getExecutionProjectName();
		String value = name != null ? name : Messages.getString("ProjectNameExpression.ExecutionOnDesigner"); //$NON-NLS-1$
		log(value);
		return value;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ProjectNameExpression.DisplayName");
	}

}
