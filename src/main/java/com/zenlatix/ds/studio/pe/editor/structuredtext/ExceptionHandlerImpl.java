/*
 * ExceptionHandler that shows errors as ErrorDialogUtil dialogs over the given parent component.
 * Only the two error forms that take a title and a message are implemented; every other error and
 * warn overload throws UnsupportedOperationException, so callers must use the titled error forms.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;

import java.awt.Component;

public class ExceptionHandlerImpl implements ExceptionHandler {

	private final Component parent;

	public ExceptionHandlerImpl(Component parent) {
		this.parent = parent;
	}

	public void error(String operation) {
		throw new UnsupportedOperationException();
	}

	public void error(String operation, Throwable t) {
		throw new UnsupportedOperationException();
	}

	public void error(String title, String msg) {
		ErrorDialogUtil.showDialog(parent, title, msg);
	}

	public void error(String title, String msg, Throwable t) {
		ErrorDialogUtil.showDialog(parent, title, msg, t);
	}

	public void warn(String operation) {
		throw new UnsupportedOperationException();
	}

	public void warn(String operation, Throwable t) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Even the titled warn forms are unsupported, so warnings cannot be passed to this handler.
	 */
	public void warn(String title, String msg) {
		throw new UnsupportedOperationException();
	}

	public void warn(String title, String msg, Throwable t) {
		throw new UnsupportedOperationException();
	}
}
