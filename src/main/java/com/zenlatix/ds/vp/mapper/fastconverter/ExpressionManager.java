package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * 式を ID で登録・取得するクラスです。
 */
public final class ExpressionManager {
	private final Map<String, IExpression> expressions = new HashMap<>();

	/**
	 * コンストラクタです。
	 */
	public ExpressionManager() {
	}

	/**
	 * 式を登録します。
	 * 
	 * @param id
	 *            式を示す ID。null 不可。
	 * @param expression
	 *            式本体。 null 不可。
	 */
	public void registerExpression(final String id,
			final IExpression expression) {
		Assert.notNull(id, "id");
		Assert.notNull(expression, "expression");

		// Registering an existing ID replaces the expression previously stored under it.
		expressions.put(id, expression);
	}

	/**
	 * 登録された式を取得します。
	 * 
	 * @param id
	 *            式を示す ID。null 不可。
	 * @return 式本体。 無い場合は null
	 */
	public IExpression getExpression(final String id) {
		Assert.notNull(id, "id");

		return expressions.get(id);
	}
}
