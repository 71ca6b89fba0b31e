/*
 * Abstract Loop that treats the input as table records. execute resets position expressions and
 * brackets the subclass's executeImpl with startConstruction and endConstruction. Subclasses set
 * the current record and call executeBasedOnCurrent to emit one row per record. Every builder call
 * is skipped while the context has no builder, as in the preparation path, which never calls init
 * with a builder.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.Row;

/**
 * 入力を Table データと捉えるロジックを実装するクラスです。
 */
abstract class ExpressionInputLoop extends Loop {
	private final ExpressionInputConverterContext concreteContext;

	ExpressionInputLoop(final Context context, final IOutput[] outputs) {
		super(context, outputs);

		// Throws ClassCastException unless the context is an ExpressionInputConverterContext.
		this.concreteContext = (ExpressionInputConverterContext) context;
	}

	/**
	 * @see Loop#execute()
	 */
	void execute() throws Exception {
		this.getHandler().resetPositionExpressions();

		startConstruction();

		executeImpl();

		endConstruction();
	}

	protected abstract void executeImpl() throws Exception;

	protected void executeBasedOnCurrent() throws Exception {
		// Position and collection expressions are updated for the current record before the row
		// starts.
		this.getHandler().handlePositionExpressions();
		this.getHandler().handleCollectionExpressions();

		startRow();

		for (int i = 0; i < this.getOutputs().length; i++) {
			final IOutput output = this.getOutputs()[i];
			try {
				output.execute();
			} catch (ExpressionException e) {
				// Only ValueOutput failures get a 1-based column prefix, counted over all outputs.
				// A failure in the third output reads "3" followed by the localized label and the
				// original message.
				if (output instanceof ValueOutput) {
					e.setMessage(
							(i + 1) + Messages.getString("ExpressionInputLoop.ErrorColumn") + e.getMessage());
				}
				throw e;
			}
		}

		endRow();
	}

	protected void setCurrentRecord(final Row record) {
		this.concreteContext.setCurrentRecord(record);
	}

	/**
	 * Also passes the index to the numbering expressions.
	 */
	protected void setCurrentRecord(final Row record, final int index) {
		this.concreteContext.setCurrentRecord(record);
		this.getHandler().handleNumberingExpressions(index);
	}

	protected void startConstruction() throws Exception {
		if (this.concreteContext.getBuilder() != null) {
			this.concreteContext.getBuilder().startConstruction();
		}
	}

	protected void endConstruction() throws Exception {
		if (this.concreteContext.getBuilder() != null) {
			this.concreteContext.getBuilder().endConstruction();
		}
	}

	protected void startRow() throws Exception {
		if (this.concreteContext.getBuilder() != null) {
			this.concreteContext.getBuilder().startRow();
		}
	}

	protected void endRow() throws Exception {
		if (this.concreteContext.getBuilder() != null) {
			this.concreteContext.getBuilder().endRow();
		}
	}
}
