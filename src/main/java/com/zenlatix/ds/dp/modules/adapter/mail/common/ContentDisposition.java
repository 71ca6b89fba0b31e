/*
 * Keeps the disposition value in a javax.mail ContentDisposition and keeps the parameters in a
 * separate ParameterList, which handles charset decoding and encoding. toString joins the two.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.fw.lang.ImpossibleException;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.ParseException;

public class ContentDisposition {

	private final javax.mail.internet.ContentDisposition cd;

	private ParameterList list;

	public ContentDisposition(String string, String encoding)
			throws ParseException {
		super();
		cd = new javax.mail.internet.ContentDisposition(string);
		// Parameters parsed from the header are decoded into the project's list with the given
		// encoding, and later edits go only to that list.
		list = new ParameterList(cd.getParameterList(), encoding);
	}

	public ContentDisposition(String disposition, ParameterList list)
			throws ParseException {
		super();
		cd = new javax.mail.internet.ContentDisposition(disposition);
		this.list = list;
	}

	public String getDisposition() {
		return cd.getDisposition();
	}

	public String getParameter(String name) throws ParseException,
			UnsupportedEncodingException {

		return list.get(name);
	}

	public ParameterList getParameterList() {
		return list;
	}

	public void setDisposition(String disposition) {
		cd.setDisposition(disposition);
	}

	public void setParameter(String name, String value) {
		list.set(name, value);
	}

	public void setParameterList(ParameterList list) {
		this.list = list;
	}

	public String toString(int mode, String encode)
			throws UnsupportedEncodingException {
		StringBuilder buf = new StringBuilder();
		buf.append(getDisposition());
		// With no parameters only the disposition is written, with no trailing separator.
		if (list.size() > 0) {
			buf.append("; ");
			buf.append(list.toString(mode, encode));
		}
		return buf.toString();
	}

	@Override
	public String toString() {
		try {
			// Uses mode 2 and us-ascii. The encoding exception is rewrapped unchecked.
			return toString(2, "us-ascii");
		} catch (UnsupportedEncodingException uee) {
			throw new ImpossibleException(uee);
		}
	}

}
