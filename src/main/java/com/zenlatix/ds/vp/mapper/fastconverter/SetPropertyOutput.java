/*
 * Holds a component name, a value type, a property name and a value expression. init parses all
 * four from its arguments, in that order.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public final class SetPropertyOutput implements IOutput {

	private final MapperContext context;

	private final String[] arguments;

	private String componentName;
	private int type;
	private String propertyName;
	private IExpression value;

	private boolean addLog;

	public SetPropertyOutput(Context context, String[] arguments) {
		this.arguments = arguments;
		// The cast needs a MapperContext, and any other Context fails here with
		// ClassCastException.
		this.context = (MapperContext) context;

	}

	@Override
	public void init() {
		// init must run before getType, which returns 0 until then. The value expression is parsed
		// here rather than in the constructor, so parse errors surface at init.
		componentName = arguments[0];
		type = TableDataTypeUtil.parseType(arguments[1]);
		propertyName = arguments[2];
		value = Parser.parseExpression(context, arguments[3]);
		addLog = true;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void execute() {
	}

	private void info(String type, String name, String value) {
		final String message = name + "(" + type + ") = " + value;
		final LoggingContext log = context.getProcessorContext().log();
		if (log != null) {
			log.info(message);
		}
	}
}
