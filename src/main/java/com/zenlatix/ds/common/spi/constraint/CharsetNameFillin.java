package com.zenlatix.ds.common.spi.constraint;

/**
 * CharsetNameFillin to specify a character set name to encoding or decoding<br>
 * This class is deprecated.
 * @see CharsetNameFillinMulti
 * 
 */
public class CharsetNameFillin extends Fillin {

    private static final long serialVersionUID = -4935097015388930611L;

    /**
     * Fixed key string, so renaming it changes what existing lookups find.
     */
    public static final String KEY_NAME = "CHARSET_NAME";

    /**
     * Never read or written in this class.
     */
    private boolean isEncDecl;

    /**
     * CharsetNameFillin to specify a character set name to encoding or decoding<br>
     * Output is ignored for a input data.
     */
    @Deprecated
    public CharsetNameFillin() {}
}
