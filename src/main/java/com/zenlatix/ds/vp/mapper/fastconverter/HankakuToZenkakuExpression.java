/*
 * Converts the string value of one argument expression with DataSpider.toZenkaku, passing along
 * four option strings and a middle-dot flag taken as given from the arguments. isNull mirrors the
 * argument's nullness and logs a single null input when it is null. getExpressionIO reports the
 * input and the converted output through SingleInputIOBuilder.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

/**
 * 半角を全角に
 */
public final class HankakuToZenkakuExpression extends StringResultExpression {

    /* input */
    private final IExpression value;
    /**
     * These option strings are stored unparsed, and their meaning is decided by
     * DataSpider.toZenkaku.
     */
    private final String kanaOption;
    private final String alphabetOption;
    private final String numberOption;
    private final String markOption;
    private final String middleDotTransformEnabled;

    public HankakuToZenkakuExpression(final Context context,
                                      final String[] arguments) {
        super(context);
        // At least five arguments are required; fewer throw ArrayIndexOutOfBoundsException.
        this.value = Parser.parseExpression(context, arguments[0
                ]);
        this.kanaOption = arguments[1
        ];
        this.alphabetOption = arguments[2
        ];
        this.numberOption = arguments[3
        ];
        this.markOption = arguments[4
        ];
        // The sixth argument is optional. When it is absent, the flag is the string "false".
        if (arguments.length >= 6) {
            this.middleDotTransformEnabled = arguments[5
            ];
        } else {
            this.middleDotTransformEnabled = Boolean
                    .toString(false);
        }
    }

    @Override
    public boolean isNull() {
        // Nullness comes only from the wrapped expression. The log entry records one null input
        // and a null output.
        final boolean isNull = this.value.isNull();
        if (isNull) {
            this.log(new Object[] {
                    null
            }, null);
        }
        return isNull;
    }

    @Override
    protected ExpressionIO<String, String> getExpressionIO() {
        final String input = this.value.getStringValue();
        final String output = DataSpider.toZenkaku(
                input,
                this.kanaOption,
                this.alphabetOption,
                this.numberOption,
                this.markOption,
                this.middleDotTransformEnabled);
        return SingleInputIOBuilder
                .everything(String.class, String.class)
                .input(input)
                .output(output)
                .build();
    }

    @Override
    protected String getDisplayName() {
        return Messages.getString("HankakuToZenkakuExpression.DisplayName"); //$NON-NLS-1$
    }

}
