/*
 * String expression that ignores its arguments and never reports null. Each getStringValue call
 * draws a new identifier from GID.nextID, logs it and returns it.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.GID;

/**
 * 새 GID 문자열을 반환한다
 */
public final class GidExpression extends StringResultExpression {

	public GidExpression(final Context context, final String[] arguments) {
		super(context);
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public String getStringValue() {
		final String value = GID.nextID();
		this.log(value);
		return value;
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("GidExpression.DisplayName"); //$NON-NLS-1$
	}
}
