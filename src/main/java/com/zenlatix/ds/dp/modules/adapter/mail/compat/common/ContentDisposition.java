/*
 * Holds a Content-Disposition value. The disposition token is parsed and kept by a javax.mail
 * ContentDisposition, while the parameters live in a separate ParameterList. That list is built
 * from the parsed parameters with the given encoding, or supplied directly. Parameter reads and
 * writes go to the list, not to the wrapped object.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import com.zenlatix.ds.common.fw.lang.ImpossibleException;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.ParseException;

public class ContentDisposition {

    private final javax.mail.internet.ContentDisposition cd;

    private ParameterList list;

    private String encoding;

    public ContentDisposition(final String string, final String encoding)
            throws ParseException {
        cd = new javax.mail.internet.ContentDisposition(string);
        list = new ParameterList(cd.getParameterList(), encoding);
        this.encoding = encoding;
    }

    /**
     * Only the disposition token of the string is used. Output takes its parameters from the
     * supplied list, and the encoding field stays unset.
     */
    public ContentDisposition(final String disposition,
            final ParameterList list) throws ParseException {
        cd = new javax.mail.internet.ContentDisposition(disposition);
        this.list = list;
    }

    public String getDisposition() {
        return cd.getDisposition();
    }

    public String getParameter(final String name) throws ParseException,
            UnsupportedEncodingException {
        return list.get(name);
    }

    public ParameterList getParameterList() {
        return list;
    }

    public void setDisposition(final String disposition) {
        cd.setDisposition(disposition);
    }

    public void setParameter(final String name, final String value) {
        list.set(name, value);
    }

    public void setParameterList(final ParameterList list) {
        this.list = list;
    }

    /**
     * Emits the token, then adds "; " and the list rendered with used and encode, but only when
     * the list is non-empty.
     */
    public String toString(final int used, final String encode)
            throws UnsupportedEncodingException {

        final StringBuilder buf = new StringBuilder();
        buf.append(getDisposition());

        if (list.size() > 0) {
            buf.append("; ");
            buf.append(list.toString(used, encode));
        }
        return buf.toString();
    }

    @Override
    public String toString() {
        try {
            // Fixed arguments; the checked exception is rethrown as ImpossibleException.
            return toString(2, "us-ascii");
        } catch (final UnsupportedEncodingException uee) {
            throw new ImpossibleException(uee);
        }
    }
}
