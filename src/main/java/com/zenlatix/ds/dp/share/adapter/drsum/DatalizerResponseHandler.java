package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;

import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses a Datalizer response document. A subclass reads the elements of its request's response,
 * records the common parts with setaCode, setStatus and setMessage, and makes the model in
 * createResponseModel; getResponseModel then returns the model with the common parts set.
 */
public abstract class DatalizerResponseHandler extends DefaultHandler2 implements XmlHandler, DatalizerConstants {

	/**
	 * aCode and message stay null unless the subclass sets them.
	 */
	private String aCode;

	/**
	 * Starts as STATUS_OK, so a response whose handler never calls setStatus is reported as a
	 * success.
	 */
	private int status = STATUS_OK;

	private String message;

	/**
	 * Returns the handler for the response of a request mode (see DatalizerConstants).
	 *
	 * @param mode MODE_XQACD, MODE_XQDIR, MODE_XQTBLDTL or MODE_XQRESOLVER_ERROR
	 * @return a new handler
	 * @throws IllegalArgumentException for a mode whose response is not parsed this way
	 */
	public static DatalizerResponseHandler newInstance(int mode) {
		switch (mode) {
		case MODE_XQACD:
			return new XQAcdResponseHandler();
		case MODE_XQDIR:
			return new XQDirResponseHandler();
		case MODE_XQTBLDTL:
			return new XQtblDtlResponseHandler();
		case MODE_XQRESOLVER_ERROR:
			return new XQResolverErrorResponseHandler();
		// MODE_XQRESOLVER has no handler here; only its error mode does.
		default:
			throw new IllegalArgumentException("Invalid datalizer response mode.:" + mode);
		}
	}

	/**
	 * Records the access code of the response.
	 */
	protected void setaCode(String aCode) {
		this.aCode = aCode;
	}

	/**
	 * Records the status of the response.
	 */
	protected void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Records the message of the response.
	 */
	protected void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Makes the model of the parsed response, without the common parts.
	 */
	protected abstract DatalizerResponseModel createResponseModel();

	/**
	 * Returns the model of the parsed response, with access code, status and message set.
	 */
	public DatalizerResponseModel getResponseModel() {
		// A new model is made on each call, and the common parts set after creation replace any
		// the subclass put there.
		DatalizerResponseModel model = createResponseModel();
		model.setaCode(aCode);
		model.setStatus(status);
		model.setMessage(message);
		return model;
	}
}
