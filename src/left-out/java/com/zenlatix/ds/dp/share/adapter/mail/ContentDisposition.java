/*
 * Holds a Content-Disposition header as a disposition value parsed by JavaMail plus a separate
 * ParameterList, which the getters, setters and toString use. Parameters are read from the parsed
 * header only in the first constructor, decoded with the given encoding; the second constructor
 * takes a ready list. Changing parameters never touches the wrapped JavaMail object, so toString
 * rebuilds the header from the disposition and the list.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.lang.ImpossibleException;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.ParseException;

/** Content-Disposition ヘッダを操作する
  */
public class ContentDisposition {

	private final javax.mail.internet.ContentDisposition cd; 

	private ParameterList list;

	private String encoding;

	public ContentDisposition(String disposition, String encoding) throws ParseException {
		this.cd = new javax.mail.internet.ContentDisposition(disposition);
		this.list = new ParameterList(cd.getParameterList(), encoding);
		this.encoding = encoding;
	}
	
	public ContentDisposition(String disposition, ParameterList list) throws ParseException {
		this.cd = new javax.mail.internet.ContentDisposition(disposition);
		this.list = list;
	}
	
	public String getDisposition() {
		return this.cd.getDisposition();
	}

	public String getParameter(String name) throws javax.mail.internet.ParseException, UnsupportedEncodingException {
		return this.list.get(name);
	}
	
	public ParameterList getParameterList() {
		return this.list;
	}
	
	public void setDisposition(String disposition) {
		this.cd.setDisposition(disposition);
	}
	
	public void setParameter(String name, String value) {
		this.list.set(name, value);
	}
	
	public void setParameterList(ParameterList list) {
		this.list = list;
	}
	
	public String toString(int mode, String encode) throws UnsupportedEncodingException {
		StringBuffer buf = new StringBuffer();
		buf.append(getDisposition());
		// With no parameters the result is the bare disposition, e.g. "inline", with no trailing
		// "; ".
		if (this.list.size() > 0) {
			buf.append("; ");
			buf.append(this.list.toString(mode, encode));
		}
		return buf.toString();
	}
	
	@Override
	public String toString() {
		try {
			// Default rendering passes mode 2 and us-ascii to ParameterList.toString; an
			// unsupported-encoding failure is treated as impossible.
			return toString(2, "us-ascii");
		} catch (UnsupportedEncodingException uee) {
			throw new ImpossibleException(uee);
		}
	}
	
}
