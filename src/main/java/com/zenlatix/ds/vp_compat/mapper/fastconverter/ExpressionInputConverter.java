/*
 * Table-to-table converter that parses its information string into a loop of expressions and runs
 * it against the input. Each call builds a fresh context, with a file or trigger manager if one is
 * passed, and parses the loop against that context. In preparation mode only loops with collection
 * outputs run, through an init pass and an execute pass without a builder, and the input is
 * returned unchanged. Otherwise a table builder is created from the loop's column types. It is
 * filled in the calling thread or, in parallel stream processing, by a separate session-bound
 * producer thread whose handle is kept.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

/**
 * <p>
 * 関数型変換処理を提供するクラスです。
 *
 */
final class ExpressionInputConverter extends Table2TableConverter
{
    /**
     * The name handed to the superclass. FastConverterManager registers this converter under its
     * getName value.
     */
    static final String NAME = "expressionInput"; //$NON-NLS-1$

    /**
     * コンストラクタです。
     */
    ExpressionInputConverter()
    {
        super(NAME);
    }

    @Override
    public String escapeVariableValue(final String value)
    {
        // Backslash, parentheses and commas are escaped so a variable's value cannot break the
        // expression syntax.
        return FastConverterUtils.escapeForExpression(value);
    }

    @Override
    public Object convert(final String information, final Object input,
            final ProcessorContext context) throws Exception
    {
        // Without file or trigger managers, this is not preparation mode.
        return convert(information, input, context, null, null);
    }

    @Override
    public Object convert(final String information, final Object input,
            final ProcessorContext context, final boolean isPreparation) throws Exception
    {
        // Neither manager is set. Only the preparation flag is passed through.
        return convert(information, input, context, null, null, isPreparation);
    }

    /**
     * 変換を実行します。
     * <p>
     * ファイルマネージャが渡された場合はファイルグループ読み込みが可能になります。
     *
     * @param information
     *            インフォメーション
     * @param input
     *            入力
     * @param context
     *            コンテキスト
     * @param fileManager
     *            ファイルマネージャ 指定されていない場合はnull
     * @return 変換後のデータ
     * @throws Exception
     *             例外
     */
    Object convert(final String information, final Object input,
            final ProcessorContext context, final FileManager fileManager) throws Exception
    {
        return convert(information, input, context, fileManager, null, false);
    }

    /**
     * 変換を実行します。
     * <p>
     * トリガーマネージャが渡された場合はトリガーの動作が可能になります。
     *
     * @param information
     *            インフォメーション
     * @param input
     *            入力
     * @param context
     *            コンテキスト
     * @param triggerManager
     *            トリガーマネージャ 指定されていない場合はnull
     * @return 変換後のデータ
     * @throws Exception
     *             例外
     */
    Object convert(final String information, final Object input,
            final ProcessorContext context, final TriggerManager triggerManager) throws Exception
    {
        return convert(information, input, context, null, triggerManager, false);
    }

    /**
     * 変換を実行します。
     * <p>
     * ファイルマネージャまたはトリガーマネージャが渡された場合はそれぞれの機能を使うことができます。
     *
     * @param information
     *            インフォメーション
     * @param input
     *            入力
     * @param context
     *            コンテキスト
     * @param fileManager
     *            ファイルマネージャ 指定されていない場合はnull
     * @param triggerManager
     *            トリガーマネージャ 指定されていない場合はnull
     * @return 変換後のデータ
     * @throws Exception
     *             例外
     */
    Object convert(final String information, final Object input,
            final ProcessorContext context, final FileManager fileManager,
            final TriggerManager triggerManager) throws Exception
    {
        return convert(information, input, context, fileManager, triggerManager, false);
    }

    /**
     * 変換を実行します。
     * <p>
     * ファイルマネージャまたはトリガーマネージャが渡された場合はそれぞれの機能を使うことができます。
     *
     * @param information
     *            インフォメーション
     * @param input
     *            入力
     * @param context
     *            コンテキスト
     * @param fileManager
     *            ファイルマネージャ 指定されていない場合はnull
     * @param triggerManager
     *            トリガーマネージャ 指定されていない場合はnull
     * @param isPreparation
     *            準備処理の場合はtrue
     * @return 変換後のデータ
     * @throws Exception
     *             例外
     */
    Object convert(final String information, final Object input,
            final ProcessorContext context, final FileManager fileManager,
            final TriggerManager triggerManager, final boolean isPreparation) throws Exception
    {
        // A new context per call keeps the current record, builder and mode of different
        // conversions apart.
        final ExpressionInputConverterContext expressionContext = new ExpressionInputConverterContext();

        if (fileManager != null)
        {
            expressionContext.setFileManager(fileManager);
        }

        if (triggerManager != null)
        {
            expressionContext.setTriggerManager(triggerManager);
        }

        // The context is initialized with the processor context before parsing, because the parser
        // builds expressions against this context.
        expressionContext.init(context);

        // The whole information string becomes one loop, with outputs and expressions resolved
        // now.
        final Loop loop = Parser.parseLoop(expressionContext, information);


        // Preparation runs only collection work and never produces table output.
        if (isPreparation)
        {
            if (loop.hasCollectionOutput())
            {
                if (context != null && context.isParallelStreamProcessing())
                {
                    // Collection logic is rejected in parallel stream processing before any input
                    // is touched.
                    throw new IllegalStateException("Collection logics can not executed in PSP mode."); //$NON-NLS-1$
                }

                // The two-argument init sets no builder, so the loop's start and end row calls
                // skip building.
                expressionContext.init(input, context);

                // Outputs are initialized once in INIT_COLLECTION mode. The mode is then switched
                // to EXECUTE_COLLECTION and init runs again before execute, so each output sees
                // both modes.
                expressionContext.setMode(ConvertMode.INIT_COLLECTION);
                loop.init();
                expressionContext.setMode(ConvertMode.EXECUTE_COLLECTION);
                loop.init();
                loop.execute();
            }

            // Preparation hands the input back unchanged.
            return input;
        }
        else
        {
            // init must run before getColumnTypes, which the builder is created from.
            loop.init();

            TableDataBuilder builder = null;
            final int[] columnTypes = loop.getColumnTypes();
            if (context != null && context.isParallelStreamProcessing())
            {
                // The builder is returned to the caller at once and filled by the producer thread
                // below.
                builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes);
                final TableDataBuilder pspBuilder = builder;
                final SessionManager sm = context.loadProxy(SessionManager.class);
                // The thread comes from the SessionManager proxy so the work runs with a session.
                // Any Throwable is handed to the builder rather than lost in the thread.
                final Thread t = sm.createThreadWithSession(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            expressionContext.init(pspBuilder, input, context);
                            loop.execute();
                        }
                        catch (final Throwable t)
                        {
                            pspBuilder.setProducerThreadException(t);
                        }
                    }
                });
                t.start();
                // The handle is kept for getConvertThread. It is replaced on each parallel call
                // and is untouched on the sequential path.
                convertThread = t;
            }
            else
            {
                // The builder is chosen according to DataBuilderFactory.isLargeData for the input,
                // and the loop fills it before returning.
                builder = DataBuilderFactory.newTableDataBuilder(columnTypes,
                        DataBuilderFactory.isLargeData(input));
                expressionContext.init(builder, input, context);
                loop.execute();
            }

            // In parallel stream processing the result is taken while the producer thread may
            // still be running.
            return builder.getResult();
        }
    }

    /**
     * Null until a parallel-stream conversion has started a producer thread.
     */
    private Thread convertThread;

    @Override
    public Thread getConvertThread()
    {
        return convertThread;
    }
}
