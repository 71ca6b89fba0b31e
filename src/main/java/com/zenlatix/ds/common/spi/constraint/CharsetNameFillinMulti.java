package com.zenlatix.ds.common.spi.constraint;

import com.zenlatix.ds.common.fw.util.CharsetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * CharsetNameFillinMulti is class to specify a character set name as combo box.<br>
 * This class uses<br>
 * @see CharsetUtil#getCharsetNames()
 */
public class CharsetNameFillinMulti extends FillinMulti {

    /**
     * Never read in this class.
     */
    private final static byte[] EMPTY_BYTES = new byte[0];

    private static final long serialVersionUID = -1257802202674732840L;

    /**
     * This constructor use default character set values from
     * @see CharsetUtil#getCharsetNames();
     */
    public CharsetNameFillinMulti() {
        super(CharsetUtil.getCharsetNames());
        this.setInitialValue(CharsetUtil.getDefaultCharsetName());
    }

    /**
     * Lists the standard charset names first, then the extra names in their given order; a null or
     * empty array adds nothing. No initial value is set, unlike the no-argument constructor, and
     * duplicates are kept.
     */
    public CharsetNameFillinMulti(String[] _exts) {
        final String[] _default = CharsetUtil.getCharsetNames();

        final List<Item> charsetList = new ArrayList<Item>();

        for (String s : _default) {
            charsetList.add(new Item(s));
        }

        if (_exts != null && _exts.length > 0) {
            for (String s : _exts) {
                charsetList.add(new Item(s));
            }
        }

        super.setItems(charsetList.toArray(new Item[0]));
    }
}
