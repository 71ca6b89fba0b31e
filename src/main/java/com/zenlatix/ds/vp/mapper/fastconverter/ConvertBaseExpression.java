/*
 * Base for string expressions that replace a matched key with a value wrapped in a prefix and
 * suffix. Subclasses call one of the init methods to store the context, the check and replace
 * modes parsed from their names, and the wrapping strings; replace then builds the output. The
 * short init selects "contains" and "part" with an empty prefix and suffix.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

abstract class ConvertBaseExpression extends StringResultExpression {

    /**
     * Positions in these name tables match the constants below, so reordering a table changes
     * which mode a name selects.
     */
    protected static final String[] CHECK_TYPE_STRINGS = { "equals", "contains" };
    public static final int CHECK_TYPE_EQUALS = 0;
    public static final int CHECK_TYPE_CONTAINS = 1;
    
    protected static final String[] REPLACE_TYPE_STRINGS = { "all", "part" };
    public static final int REPLACE_TYPE_ALL = 0;
    public static final int REPLACE_TYPE_PART = 1;
    
    protected int checkType;
    protected int replaceType;
    protected String prefix;
    protected String suffix;
    protected Context context;
    
    protected ConvertBaseExpression(Context context) {
        super(context);
    }
    
    final void init(Context context) {
        init(context, CHECK_TYPE_STRINGS[1], REPLACE_TYPE_STRINGS[1], "", "");
    }
    
    final void init(Context context, String checkType, String replaceType, String prefix,
            String suffix) {
        this.context = context;
        this.checkType = Parser.parseInt(checkType, CHECK_TYPE_STRINGS);
        this.replaceType = Parser.parseInt(replaceType, REPLACE_TYPE_STRINGS);
        this.prefix = prefix;
        this.suffix = suffix;
    }
    
    final Context getContext() {
        return this.context;
    }
    
    protected String replace(String value, String key, String keyValue) {
        switch (this.replaceType) {
        case REPLACE_TYPE_ALL:
            // ALL discards the original text: with prefix "[", value "X" and suffix "]", any value
            // becomes "[X]".
            return this.prefix + keyValue + this.suffix;
        case REPLACE_TYPE_PART:
            if (key.length() == 0) {
                return replaceWithEmptyStringKey(value, this.prefix + keyValue + this.suffix);
            } else {
                // Every occurrence is replaced: "a-b-c" with key "-" and value "+" gives "a+b+c".
                return value.replace(key, this.prefix + keyValue + this.suffix);
            }
        }
        
        throw new IllegalStateException("illegal replace type");
    }
    
    /**
     * Inserts the text before each code point and once at the end, so "ab" with "*" gives "*a*b*";
     * a surrogate pair is copied as one code point, so the text never lands between its halves.
     */
    private static String replaceWithEmptyStringKey(String value, String keyValue) {
        StringBuilder builder = new StringBuilder();
        
        int cp;
        char[] ch = value.toCharArray();
        int length = ch.length;
        for (int i = 0; i < length; i++) {
            builder.append(keyValue);
            if (Character.isHighSurrogate(ch[i])) {
                cp = Character.codePointAt(ch, i);
                // A valid pair yields a supplementary code point that differs from the high
                // surrogate, so the low half is skipped; an unpaired high surrogate yields itself
                // and is copied alone.
                if (ch[i] != cp) {
                    i++;
                }
            } else {
                cp = ch[i];    
            }
            
            builder.appendCodePoint(cp);
        }
        
        builder.append(keyValue);
        
        return builder.toString();
    }
    
}
