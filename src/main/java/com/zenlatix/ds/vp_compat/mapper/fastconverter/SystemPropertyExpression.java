package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * システムプロパティ取得式
 *
 *
 */
public final class SystemPropertyExpression extends StringResultExpression {

    /** プロパーティ */
    private String value;

    private final MapperContext context;

	/**
	 * SystemPropertyExpression
     *
     * @param context
     *            MapperContext
     * @param arguments
     *            引数
	 */
	public SystemPropertyExpression(final Context context,
			final String[] arguments) {
		if (0 < arguments.length) {
            this.value = arguments[0];
		}
        this.context = (MapperContext) context;
	}

    /**
     * ヌル判定関数
     *
     * @return ヌルの場合true
     */
    @Override
    public boolean isNull() {
        // A missing or empty property name is treated as null without consulting the system
        // properties.
        if (this.value == null || "".equals(this.value)) {
            return true;
        }
        return getStringValue() == null;
    }

	/**
	 * String変換関数
	 *
	 * @return プロパーティ値
	 */
	@Override
	public String getStringValue() {
        // This key is answered from the version manager rather than from system properties, and
        // isNull asks the same way.
        if ("dataspider.version".equals(this.value)) {
            return this.context.getVersionManager()
                    .loadComponentInfo().getProductSpecVersion();
        }
        return System.getProperty(this.value);
	}

}
