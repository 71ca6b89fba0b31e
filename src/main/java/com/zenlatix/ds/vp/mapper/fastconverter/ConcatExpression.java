/*
 * Joins the string values of several input expressions into one string. At construction it chooses
 * between two forms: one with two operands and an optional null option, and one with a null
 * option, an input count and any number of inputs. The outer expression forwards isNull,
 * getStringValue and the display name to the chosen form, logging a null result itself. In each
 * form, isNull uses the NullOption to decide whether a null input makes the whole result null,
 * throws CalculationException, or is skipped. getExpressionIO then builds the string, so isNull
 * must be asked first: the plain concatenation paths read every input without a null check.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class ConcatExpression extends StringResultExpression {
    
    private StringResultExpression concat;
    
    public ConcatExpression(Context context, String[] arguments) {
        super(context);
        
        // Four or more arguments select the counted form, whose arguments[0] is not read; two or
        // three select the two-operand form, where a third argument is the NullOption, so
        // ["a","b"] is a two-input concat under COMPAT.
        if (arguments.length >= 4) {
            this.concat = new MultipleInputsConcatExpression(context, arguments);
        } else {
            this.concat = new TwoInputsConcatExpression(context, arguments);
        }
    }

    @Override
    public boolean isNull() {
        // A null outcome is logged here through log(null) before it is returned.
        boolean isNull = this.concat.isNull();
        if (isNull) {
            this.log(null);
        }
        
        return isNull;
    }
    
    @Override
    public String getStringValue() {
        return this.concat.getStringValue();
    }

    @Override
    protected String getDisplayName() {
        return this.concat.getDisplayName();
    }
    
    private static String displayName() {
        return Messages.getString("ConcatExpression.DisplayName");
    }
    
    private static class MultipleInputsConcatExpression extends StringResultExpression {

        private final NullOption nullOption;
        private final IExpression[] expressions;
        
        private MultipleInputsConcatExpression(Context context, String[] arguments) {
            super(context);
            
            // Here arguments[1] must name a NullOption, and arguments[2] holds the number of
            // inputs that follow from index 3.
            this.nullOption = NullOption.valueOf(arguments[1]);
            
            // A count larger than the arguments after index 2 makes the loop fail with
            // ArrayIndexOutOfBoundsException, and arguments beyond the count are ignored.
            int inputCount = Integer.parseInt(arguments[2]);
            this.expressions = new IExpression[inputCount];
            for (int i = 0; i < inputCount; i++) {
                this.expressions[i] = Parser.parseExpression(context, arguments[i + 3]);
            }
        }

        @Override
        public boolean isNull() {
            // CONVERT never yields null; UNIQUE yields null only when every input is null, and
            // also for zero inputs; EXCEPTION throws, naming the class of the first null input;
            // COMPAT and any other option yield null as soon as one input is null, and false for
            // zero inputs.
            switch (this.nullOption) {
            case CONVERT:
                return false;
            case UNIQUE:
                for (IExpression e: this.expressions) {
                    if (!e.isNull()) {
                        return false;
                    }
                }
                
                return true;
            case EXCEPTION:
                for (IExpression e: this.expressions) {
                    if (e.isNull()) {
                        throw new CalculationException(this, e.getClass().getName());
                    }
                }
                
                return false;
            default:
                for (IExpression e: this.expressions) {
                    if (e.isNull()) {
                        return true;
                    }
                }
                
                return false;
            }
        }
        
        @Override
        protected ExpressionIO<?, String> getExpressionIO() {
            MultipleInputsIOBuilder<String, String> ioBuilder = MultipleInputsIOBuilder
                    .everything(String.class, String.class);
            
            switch (this.nullOption) {
            case CONVERT:
            case UNIQUE:
                // Null inputs are recorded as null in the IO log but add nothing to the text, so
                // "a", null, "c" gives "ac" and all-null inputs give "".
                StringBuilder builder = new StringBuilder();
                for (IExpression e: this.expressions) {
                    if (e.isNull()) {
                        ioBuilder.input(null);
                    } else {
                        String stringValue = e.getStringValue();
                        ioBuilder.input(stringValue);
                        builder.append(stringValue);
                    }
                }
                
                return ioBuilder.output(builder.toString()).build();
            default:
                // This reuses the builder variable declared in the case above, since switch cases
                // share one scope, and reads every input without a null check, relying on isNull
                // having already reported null under COMPAT or thrown under EXCEPTION.
                builder = new StringBuilder();
                for (IExpression e: this.expressions) {
                    String stringValue = e.getStringValue();
                    ioBuilder.input(stringValue);
                    builder.append(stringValue);
                }
                
                return ioBuilder.output(builder.toString()).build();
            }
        }

        @Override
        protected String getDisplayName() {
            return displayName();
        }
        
    }
    
    private static class TwoInputsConcatExpression extends StringResultExpression {

        private final IExpression left;
        private final IExpression right;
        private NullOption nullOption;
        
        private TwoInputsConcatExpression(Context context, String[] arguments) {
            super(context);
            
            // The two operands are arguments[0] and arguments[1]; with exactly two arguments the
            // option defaults to COMPAT.
            this.left = Parser.parseExpression(context, arguments[0]);
            this.right = Parser.parseExpression(context, arguments[1]);
            if (arguments.length == 3) {
                this.nullOption = NullOption.valueOf(arguments[2]);
            } else {
                this.nullOption = NullOption.COMPAT;
            }
        }

        @Override
        public boolean isNull() {
            // The rules match the counted form, except that EXCEPTION names the null side as
            // "first" or "second" and checks the left side first.
            switch (this.nullOption) {
            case CONVERT:
                return false;
            case UNIQUE:
                return this.left.isNull() && this.right.isNull();
            case EXCEPTION:
                if (this.left.isNull()) {
                    throw new CalculationException(this, "first");
                }
                
                if (this.right.isNull()) {
                    throw new CalculationException(this, "second");
                }
                
                return false;
            default:
                return this.left.isNull() || this.right.isNull();
            }
        }

        @Override
        protected ExpressionIO<?, String> getExpressionIO() {
            DoubleInputsIOBuilder<String, String> ioBuilder = DoubleInputsIOBuilder
                    .everything(String.class, String.class);
            
            switch (this.nullOption) {
            case CONVERT:
                // With one side null the other side's text is the output, and both null give ""
                // with no inputs recorded; when neither is null there is no break, so control
                // falls into the UNIQUE case, whose checks fail, and then reaches the plain
                // concatenation below.
                boolean leftNull = this.left.isNull();
                boolean rightNull = this.right.isNull();
                
                if (leftNull && rightNull) {
                    return ioBuilder.output("").build();
                } else if (leftNull) {
                    String r = this.right.getStringValue();
                    return ioBuilder.right(r).output(r).build();
                } else if (rightNull) {
                    String l = this.left.getStringValue();
                    return ioBuilder.left(l).output(l).build();
                }
                
            case UNIQUE:
                // UNIQUE only gets here with at least one side non-null, because isNull reports
                // null when both are; the non-null side alone becomes the output.
                if (this.left.isNull()) {
                    String r = this.right.getStringValue();
                    return ioBuilder.right(r).output(r).build();
                }
                
                if (this.right.isNull()) {
                    String l = this.left.getStringValue();
                    return ioBuilder.left(l).output(l).build();
                }
                
                break;
            default:
                break;
            }
            
            String l = this.left.getStringValue();
            String r = this.right.getStringValue();
            // Example: "ab" and "cd" give "abcd"; under COMPAT or EXCEPTION this line is reached
            // only after isNull has ruled out a null side.
            return ioBuilder.left(l).right(r).output(l.concat(r)).build();
        }

        @Override
        protected String getDisplayName() {
            return displayName();
        }
        
    }
    
}
