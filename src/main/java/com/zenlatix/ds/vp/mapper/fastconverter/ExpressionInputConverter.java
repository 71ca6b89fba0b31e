/*
 * FastConverter registered as "expressionInput". It parses the information string into a Loop and
 * runs it over the input to build a table. Every convert overload funnels into the six-argument
 * version, passing null for absent managers and false for isPreparation. In preparation mode that
 * version only runs collection setup and returns the input unchanged. Otherwise it executes the
 * loop into a table builder, either on the calling thread or on a separate session thread in
 * parallel stream processing mode.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

/**
 * <p>
 * 式を利用して実装された FastConverter
 * です。<code>name='expressionInput'</code> として指定できます。
 * </p>
 */
final class ExpressionInputConverter extends Table2TableConverter {
	/**
	 * FastConverterの名前
	 */
	final static String NAME = "expressionInput";

	ExpressionInputConverter() {
		super(NAME);
	}

	/**
	 * @see IFastConverter#escapeVariableValue(String)
	 */
	public String escapeVariableValue(final String value) {
		// Escapes backslashes, parentheses and commas so the value reads as a literal inside
		// expression syntax.
		return FastConverterUtils.escapeForExpression(value);
	}

	/**
	 * @see IFastConverter#convert(String, Object, ProcessorContext)
	 */
	public Object convert(final String information, final Object input,
			final ProcessorContext context) throws Exception {
		return convert(information, input, context, (FileManager) null,
				(TriggerManager) null);
	}

	/**
	 * @see IFastConverter#convert(String, Object, ProcessorContext, boolean)
	 */
	public Object convert(final String information, final Object input,
			final ProcessorContext context, final boolean isPreparation)
			throws Exception {
		return convert(information, input, context, (FileManager) null,
				(TriggerManager) null, isPreparation);
	}

	Object convert(final String information, final Object input,
			final ProcessorContext context, final FileManager fileManager)
			throws Exception {
		return convert(information, input, context, fileManager,
				(TriggerManager) null, false);
	}

	Object convert(final String information, final Object input,
			final ProcessorContext context, final TriggerManager triggerManager)
			throws Exception {
		return convert(information, input, context, (FileManager) null,
				triggerManager, false);
	}

	Object convert(final String information, final Object input,
			final ProcessorContext context, final FileManager fileManager,
			final TriggerManager triggerManager) throws Exception {
		return convert(information, input, context, fileManager, triggerManager,
				false);
	}

	Object convert(final String information, final Object input,
			final ProcessorContext context, final FileManager fileManager,
			final TriggerManager triggerManager, final boolean isPreparation)
			throws Exception {
		/*
		 * コンテキストの準備
		 */
		final ExpressionInputConverterContext expressionContext = new ExpressionInputConverterContext();

		// Managers are set on the context only when supplied.
		if (fileManager != null) {
			expressionContext.setFileManager(fileManager);
		}

		if (triggerManager != null) {
			expressionContext.setTriggerManager(triggerManager);
		}

		// A null processor context leaves the custom logic manager unset and skips the PSP checks
		// below.
		if (context != null) {
			final GlobalCustomLogicManager gclManager = context
					.loadProxy(GlobalCustomLogicManager.class);
			expressionContext.setGlobalCustomLogicManager(gclManager);
		}

		// Runs before Parser.parseLoop, which receives this context.
		expressionContext.init(context);

		/*
		 * 情報のパース
		 */
		final Loop loop = Parser.parseLoop(expressionContext, information);

		if (isPreparation) {
			if (loop.hasCollectionOutput()) {
				// Collection outputs are refused in parallel stream processing mode.
				if (context != null && context.isParallelStreamProcessing()) {
					throw new IllegalStateException(
							"Collection logics can not executed in PSP mode.");
				}

				/*
				 * 初期化
				 */
				expressionContext.init(input, context);

				/*
				 * コレクションの初期化
				 */
				expressionContext.setMode(ConvertMode.INIT_COLLECTION);
				// The mode must be set before each init: the first pass initializes collections,
				// the second prepares their generation, which execute then performs.
				loop.init();

				/*
				 * コレクションの生成実行
				 */
				expressionContext.setMode(ConvertMode.EXECUTE_COLLECTION);
				loop.init();
				loop.execute();

				/*
				 * 準備段階ではそのまま入力を返す
				 */
				return input;
			} else {
				// With no collection output there is nothing to prepare.
				return input;
			}
		} else {
			// Initializes the loop before getColumnTypes is read to size the builder.
			loop.init();

			/*
			 * 実行と結果の収集
			 */
			TableDataBuilder builder = null;
			final int[] columnTypes = loop.getColumnTypes();
			if (context != null && context.isParallelStreamProcessing()) {
				// getResult below returns this builder while the producer thread may still be
				// filling it. Failures reach the consumer through setProducerThreadException.
				builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes,
						DataBuilderFactory.isLargeData(input));

				/*
				 * PSP モードでは、別スレッドで処理を実行
				 */
				final TableDataBuilder pspBuilder = builder;

				final SessionManager sm = context
						.loadProxy(SessionManager.class);
				Thread t = sm.createThreadWithSession(new Runnable() {
					public void run() {
						try {
							expressionContext.init(pspBuilder, input, context);

							loop.execute();
						} catch (Throwable t) {
							pspBuilder.setProducerThreadException(t);
						}
					}
				});
				t.start();

				// Registered as a child thread of the processor context after it has started.
				context.registerChildThread(t);
			} else {
				// The synchronous path fills the builder completely before getResult is called.
				builder = DataBuilderFactory.newTableDataBuilder(columnTypes,
						DataBuilderFactory.isLargeData(input));
				expressionContext.init(builder, input, context);

				loop.execute();
			}

			return builder.getResult();
		}
	}
}
