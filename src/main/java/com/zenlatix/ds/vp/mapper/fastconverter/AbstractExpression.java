/*
 * Base for converter expressions: it holds the shared Context and sends every debug message
 * through it, formatting the display name, inputs and output lazily inside a Supplier. A once-only
 * mode lets a caller suppress repeats, so only the first message is written while the mode is on.
 * Nested builders for one, two or many inputs produce an ExpressionIO, whose LoggingPolicy decides
 * whether its log call writes inputs and output, only the output, or nothing. EvaluatorHolder
 * caches one Supplier result for a later single read.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 変換にかかるオブジェクトの親クラスです。 Expression クラスを作成する場合は、必ずこのクラスを継承してください。
 *
 */
public abstract class
        AbstractExpression
        implements
        IExpression {
    
    private final Context context;
    /**
     * While true, debugLog writes only the first message; loggedDuringAssurance records whether
     * that message has already been written.
     */
    private boolean assureLogOnceOnly;
    private boolean loggedDuringAssurance;

    {
        assureLogOnceOnly = false;
        loggedDuringAssurance = false;
    }
    
    /**
     * AbstractExpression オブジェクトを Context オブジェクトを指定して生成します。
     *
     * @param context ファストコンバータのコンテキスト
     */
    protected AbstractExpression(Context context) {
        this.context = context;
    }
    
    /**
     * 現在のオブジェクトの文字列表現を含むデバッグログを生成します。
     *
     * @param inputs このオブジェクトの上流にある入力要素の結果の配列
     * @param output このオブジェクトの出力
     */
    protected void log(List<?> inputs, Object output) {
        // The message is built inside the Supplier, so buildString and the value conversions run
        // only when the logger invokes it.
        debugLog(() -> {
            return buildString(inputs.stream(), output);
        });
    }

    /**
     * @see {@link #log(List, Object)}
     */
    protected void log(Object[] inputs, Object output) {
        debugLog(() -> {
            return buildString(Arrays.stream(inputs), output);
        });
    }
    
    private String buildString(Stream<?> inputs, Object output) {
        // Inputs are joined as bracketed items, so inputs 3 and -3 render as "[3][-3]"; an empty
        // input stream renders as "[]".
        return String.format(Messages.getString("AbstractExpression.LogMessage"), //$NON-NLS-1$
                getDisplayName(),
                inputs.map(this::toString)
                    .collect(Collectors.joining("][", "[", "]")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                toString(output));
    }

    /**
     * 現在のオブジェクトの出力のみを表現する文字列を含むデバッグログを生成します。
     *
     * @param output このオブジェクトの出力
     */
    protected void log(Object output) {
        debugLog(() -> {
            return String.format(Messages.getString("AbstractExpression.OutputLogMessage"), //$NON-NLS-1$
                    getDisplayName(),
                    toString(output));

        });
    }
    
    @Override
    public void assureLogOnceOnly(boolean enabled) {
        // Turning the mode off clears loggedDuringAssurance, so one message can be written again
        // the next time the mode is turned on.
        assureLogOnceOnly = enabled;
        if (!assureLogOnceOnly) {
            loggedDuringAssurance = false;
        }
    }
    
    /**
     * With the mode off, every message is passed to the logger; with it on, only the first message
     * since it was turned on is passed, and later ones are dropped.
     */
    private void debugLog(Supplier<String> msgSuppler) {
        if (!assureLogOnceOnly) {
            context.log().debug(msgSuppler);
        } else if (!loggedDuringAssurance) {
            context.log().debug(msgSuppler);
            loggedDuringAssurance = true;
        }
    }

    /**
     * Values are rendered with TableDataTypeUtil; if that throws, the exception is logged at debug
     * level and String.valueOf is used instead, which renders null as "null".
     */
    private String toString(Object value) {
        try {
            return TableDataTypeUtil.toString(value);
        } catch (Exception e) {
            context.log().debug(e::getMessage, e);
            return String.valueOf(value);
        }
    }
    
    /**
     * デバッグログに表示する名前を返します。
     *
     * @return このオブジェクトの名前
     */
    protected String getDisplayName() {
        // Subclasses override this; the default empty name leaves the name slot of the log message
        // blank.
        return ""; //$NON-NLS-1$
    }

    /**
     * Caches the result of one Supplier call so that a later read can reuse it instead of
     * evaluating again.
     */
    protected final static class EvaluatorHolder<T> {
        private final Supplier<T> evaluator;
        private T value;
        EvaluatorHolder(Supplier<T> evaluator) {
            this.evaluator = evaluator;
        }
        /**
         * Always evaluates, replacing any cached value.
         */
        public T evaluateAndGet() {
            value = evaluator.get();
            return value;
        }
        public T getAndClear() {
            // A cached value is returned and then discarded, so it is consumed once; if nothing is
            // cached, or the cached value is null, the supplier is called again and that result is
            // not kept.
            T result = value != null ? value : evaluator.get();
            value = null;
            return result;
        }
    }

    /**
     * Decides what an ExpressionIO writes to the debug log; each constant supplies its own log
     * body.
     */
    enum LoggingPolicy {
        EVERYTHING() {
            void log(AbstractExpression expression, ExpressionIO<?, ?> io) {
                expression.log(io.getInputs(), io.getOutput());
            }
        }, NOTHING() {
            void log(AbstractExpression expression, ExpressionIO<?, ?> io) {
                //no-op
            }
        }, OUTPUT_ONLY() {
            void log(AbstractExpression expression, ExpressionIO<?, ?> io) {
                expression.log(io.getOutput());
            }
        };

        abstract void log(AbstractExpression expression, ExpressionIO<?, ?> io);
    }

    /**
     * Carries the inputs and output of one evaluation; the list is stored as passed, and log
     * applies the chosen LoggingPolicy on behalf of the given expression.
     */
    protected final static class ExpressionIO<T, R> {
        private final List<T> inputs;
        private final R output;
        private final LoggingPolicy policy;

        protected ExpressionIO(
                List<T> inputs, R output, LoggingPolicy policy) {
            this.inputs = inputs;
            this.output = output;
            this.policy = policy;
        }

        public void log(AbstractExpression expression) {
            policy.log(expression, this);
        }

        public List<T> getInputs() {
            return inputs;
        }

        public R getOutput() {
            return output;
        }
    }

    /**
     * Builds an ExpressionIO with exactly one input; the Class parameters of the factories are not
     * used at run time and only fix T and R for the compiler.
     */
    protected final static class SingleInputIOBuilder<T, R> {
        private T input;
        private R output;
        private final LoggingPolicy policy;

        private SingleInputIOBuilder(LoggingPolicy policy) {
            this.policy = policy;
        }

        SingleInputIOBuilder<T, R> input(T in) {
            input = in;
            return this;
        }

        SingleInputIOBuilder<T, R> output(R out) {
            output = out;
            return this;
        }

        ExpressionIO<T, R> build() {
            // The input is wrapped in a fixed-size one-element list, and an input that was never
            // set becomes a list holding null.
            return new ExpressionIO<T, R>(
                    Arrays.asList(input), output, policy);
        }

        static <T, R> SingleInputIOBuilder<T, R> everything(
                Class<T> clz, Class<R> r) {
            return new SingleInputIOBuilder<T, R>(
                    LoggingPolicy.EVERYTHING);
        }

        static <T, R> SingleInputIOBuilder<T, R> nothing(
                Class<T> clz, Class<R> r) {
            return new SingleInputIOBuilder<T, R>(
                    LoggingPolicy.NOTHING);
        }

        static <T, R> SingleInputIOBuilder<T, R> outputOnly(
                Class<T> clz, Class<R> r) {
            return new SingleInputIOBuilder<T, R>(
                    LoggingPolicy.OUTPUT_ONLY);
        }
    }

    protected final static class DoubleInputsIOBuilder<T, R> {
        private T left;
        private T right;
        private R output;
        private final LoggingPolicy policy;

        private DoubleInputsIOBuilder(LoggingPolicy policy) {
            this.policy = policy;
        }

        DoubleInputsIOBuilder<T, R> left(T leftIn) {
            left = leftIn;
            return this;
        }

        DoubleInputsIOBuilder<T, R> right(T rightIn) {
            right = rightIn;
            return this;
        }

        DoubleInputsIOBuilder<T, R> output(R out) {
            output = out;
            return this;
        }

        ExpressionIO<T, R> build() {
            // The result is always a two-element list, left then right, with null for a side that
            // was never set.
            return new ExpressionIO<T, R>(
                    Arrays.asList(left, right), output, policy);
        }

        static <T, R> DoubleInputsIOBuilder<T, R> everything(
                Class<T> clz, Class<R> r) {
            return new DoubleInputsIOBuilder<T, R>(
                    LoggingPolicy.EVERYTHING);
        }

        static <T, R> DoubleInputsIOBuilder<T, R> nothing(
                Class<T> clz, Class<R> r) {
            return new DoubleInputsIOBuilder<T, R>(
                    LoggingPolicy.NOTHING);
        }

        static <T, R> DoubleInputsIOBuilder<T, R> outputOnly(
                Class<T> clz, Class<R> r) {
            return new DoubleInputsIOBuilder<T, R>(
                    LoggingPolicy.OUTPUT_ONLY);
        }
    }

    /**
     * Builds an ExpressionIO from any number of inputs, given either as an array or one at a time.
     */
    protected final static class MultipleInputsIOBuilder<T, R> {
        private List<T> inputs;
        private R output;
        private final LoggingPolicy policy;

        private MultipleInputsIOBuilder(LoggingPolicy policy) {
            this.policy = policy;
        }

        MultipleInputsIOBuilder<T, R> inputs(T[] inputs) {
            // Arrays.asList returns a fixed-size list backed by the array, so input(T) must not
            // follow this call, because add on that list throws UnsupportedOperationException.
            this.inputs = Arrays.asList(inputs);
            return this;
        }
        
        MultipleInputsIOBuilder<T, R> input(T input) {
            // The first call creates an ArrayList, so any number of single inputs can then be
            // appended.
            inputs().add(input);
            return this;
        }

        MultipleInputsIOBuilder<T, R> output(R out) {
            output = out;
            return this;
        }

        ExpressionIO<T, R> build() {
            // If no input was ever supplied, the policy becomes OUTPUT_ONLY whichever factory was
            // used, so a null input list is never streamed into a log message.
            if (inputs == null) {
                return new ExpressionIO<T, R>(
                        inputs, output, LoggingPolicy.OUTPUT_ONLY);
            }
            return new ExpressionIO<T, R>(
                    inputs, output, policy);
        }
        
        private List<T> inputs() {
            if (inputs == null) {
                inputs = new ArrayList<>();
            }
            return inputs;
        }

        static <T, R> MultipleInputsIOBuilder<T, R> everything(
                Class<T> clz, Class<R> r) {
            return new MultipleInputsIOBuilder<T, R>(
                    LoggingPolicy.EVERYTHING);
        }

        static <T, R> MultipleInputsIOBuilder<T, R> nothing(
                Class<T> clz, Class<R> r) {
            return new MultipleInputsIOBuilder<T, R>(
                    LoggingPolicy.NOTHING);
        }

        static <T, R> MultipleInputsIOBuilder<T, R> outputOnly(
                Class<T> clz, Class<R> r) {
            return new MultipleInputsIOBuilder<T, R>(
                    LoggingPolicy.OUTPUT_ONLY);
        }
    }
}
