/*
 * Evaluates whether the string value of an inner expression exists in a given format via
 * DataSpider.exists, yielding a boolean. A NullOption from the optional third argument governs
 * both isNull and getExpressionIO. COMPAT passes the inner null through, EXCLUDE turns a null
 * input into false, and EXCEPTION throws CalculationException.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 入力値が指定された形式で存在するかどうかを判定する<kbd>exists</kbd>ロジックを実装するクラスです。
 */
public final class ExistsExpression extends BooleanResultExpression {
	private final IExpression value;

	private final String format;

	private NullOption nullOption;

	/**
	 * コンストラクタです。
	 * <p>
	 * MapperDefinitionファイルに指定された引数でインスタンスを構築します。
	 * </p>
	 * 
	 * @param context
	 *            コンテキスト
	 * @param arguments
	 *            タグに指定された引数リスト。
	 */
	public ExistsExpression(final Context context, final String[] arguments) {
		super(context);

		this.value = Parser.parseExpression(context, arguments[0]);
		this.format = arguments[1];

		// Only an argument list of exactly three entries reads the option. NullOption.valueOf
		// throws IllegalArgumentException for an unknown name.
		if (arguments.length == 3) {
			nullOption = NullOption.valueOf(arguments[2]);
		} else {
			nullOption = NullOption.COMPAT;
		}
	}

	/**
	 * @see com.zenlatix.ds.vp.mapper.fastconverter.BooleanResultExpression#isNull()
	 */
	@Override
	public boolean isNull() {
		boolean isNull = isNullImpl();
		if (isNull) {
			// Logs only when null is reported.
			log(null);
		}
		return isNull;
	}

	private boolean isNullImpl() {
		switch (nullOption) {
		case EXCLUDE:
			return false;
		case EXCEPTION:
			if (value.isNull()) {
				throw new CalculationException(this, "value");
			}
			return false;
		case COMPAT:
		default:
			return value.isNull();
		}
	}

	/**
	 * @see AbstractExpression#getExpressionIO()
	 */
	protected ExpressionIO<String, Boolean> getExpressionIO() {
		switch (nullOption) {
		case EXCLUDE:
			// Under EXCLUDE a null input short-circuits to false with no input recorded.
			if (value.isNull()) {
				return SingleInputIOBuilder.outputOnly(String.class,
						Boolean.class).output(false).build();
			}
			break;
		case COMPAT:
		case EXCEPTION:
		default:
			// Do nothing...
			break;
		}

		// Reached for COMPAT and EXCEPTION, and for EXCLUDE when the value is not null.
		final String input = value.getStringValue();

		final boolean output = DataSpider.exists(input, format);

		return SingleInputIOBuilder.everything(String.class, Boolean.class)
				.input(input).output(output).build();
	}

	protected String getDisplayName() {
		return Messages.getString("ExistsExpression.DisplayName");
	}
}
