/*
 * Shared base for macro-mode operations: it holds the configuration and context and turns
 * configuration values into a MacroRule and output files. Subclasses call createMacroRule first,
 * add a request body with setParameters or setDataSouce, attach the rule to a WebContext and play
 * it. They finish with writeData or writeDataAsXHTML to copy the fetched DataSource to a path
 * opened through the context. The rule helpers read the configuration field directly rather than
 * through getConfiguration.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.modules.adapter.web.macro.BasicSchemeAuthentication;
import com.zenlatix.ds.dp.modules.adapter.web.macro.DataSource;
import com.zenlatix.ds.dp.modules.adapter.web.macro.MacroRule;
import com.zenlatix.ds.dp.modules.adapter.web.macro.Parameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * common Operation
 *
 */
public abstract class MacroModeOperation implements Operation, WebAdapterConstants{

    /**
     * Both fields are assigned once in the constructor, after the null assertions.
     */
    private final OperationConfiguration configuration;

	private final OperationContext context;

    public MacroModeOperation(OperationConfiguration conf,
                              OperationContext context) throws Exception {
        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");
		this.configuration = conf;

		this.context = context;
	}

    /**
     * The accessors throw AlreadyDestroyedException if their field is null; subclasses reach the
     * fields only through them.
     */
    protected OperationContext getContext() {
		if (this.context == null) {
			throw new AlreadyDestroyedException("MacroModeOperation");
        }
        return this.context;
    }

    protected OperationConfiguration getConfiguration() {
		if (this.configuration == null) {
			throw new AlreadyDestroyedException("MacroModeOperation");
		}
		return this.configuration;
    }

	/**
	 * Builds the rule from the context's target URL and the METHOD value; being final, subclasses
	 * cannot change how rules are built.
	 */
	protected final MacroRule createMacroRule(WebContext ctx) throws Exception {

		String targetURL = ctx.getTargetURL();
		String method = (configuration.getValue(METHOD)).toString();

		MacroRule rule = new MacroRule(targetURL, method);

		// auth: only basic authentication sets a scheme
		String authMode = (configuration.getValue(AUTHENTICATION_MODE)).toString();
		// Only the basic mode adds credentials; any other mode, including none, leaves the rule
		// without an auth scheme.
		if(authMode != null && authMode.equals(AUTHENTICATION_MODE_BASIC)){
			String user = (configuration.getValue(AUTHENTICATION_USER)).toString();
			Configuration.Value value = configuration.getValue(AUTHENTICATION_PASSWORD);

			String password = null;
			// An encrypted stored password is decrypted first, so the scheme receives the plain
			// value.
			if(value.isEncrypted()){
				password = value.decryptPassword();
			}else{
				password = value.toString();
			}
			
			rule.setAuthScheme(new BasicSchemeAuthentication(user, password));
		}

		// referer
		String referer = (configuration.getValue(REFERER)).toString();    
		// The referer is set only when the configured value's string is non-null.
		if(referer != null){
			rule.setReferer(referer);
		}
		
		return rule;
	}

	/**
	 * Opens the file at POST_FILE_PATH through the context and sets it on the rule as the request
	 * body, tagged with POST_CONTENT_TYPE.
	 */
	protected final MacroRule setDataSouce(WebContext ctx, MacroRule rule) throws Exception {
		InputStream in = null;
		// content-type
		String contentType = (configuration.getValue(POST_CONTENT_TYPE)).toString();
		String path = (configuration.getValue(POST_FILE_PATH)).toString();
		try {
			in = ctx.getInputStream(path);
			DataSource ds =  new DataSource(in, contentType);
			rule.setDataSource(ds);
		} finally {

			// The stream is closed in finally whether or not the data source was built; a failed
			// open leaves it null and skips the close.
			if (in != null) {
				in.close();
			}
		}
		return rule;
	}

	/**
	 * The encoding is applied only when present, and parameters only when the table exists and has
	 * rows; an empty or missing table leaves the rule's parameters untouched.
	 */
	protected final MacroRule setParameters(MacroRule rule) throws Exception {
		// parameter
		String paramEncoding = (configuration.getValue(PARAMETER_ENCODING)).toString();
			if(paramEncoding != null){
			rule.setParameterEncoding(paramEncoding);
		}

		// parameters
		Configuration.Table paramTable = configuration.getTable(PARAMETER_TABLE);
		int paramTableCount = 0;
		if(paramTable != null){
			paramTableCount = paramTable.getRowCount();
		}
		
		if(paramTableCount != 0){
			Parameter[] params = new Parameter[paramTableCount];
			// Column 0 of each row is the parameter name and column 1 its value; a two-row table
			// yields two Parameters in row order.
			for(int i=0; i<paramTableCount; i++){
				String name = (paramTable.getValue(i,0)).toString();
				String value = (paramTable.getValue(i,1)).toString();
				params[i] = new Parameter(name, value);
			}
			rule.setParameters(params);
		}
		

		return rule;
	}	

	/**
	 * Parses the fetched data into a DOM document and prints it to the output path, so the file
	 * holds serialized XML rather than the raw response bytes.
	 */
	protected void writeDataAsXHTML(WebContext ctx, DataSource ds, String path ) throws Exception {
		InputStream in = null;
		try {
			in = ds.getInputStream();
			OutputStream out = null;
			try {
				out = ctx.getOutputStream(path, false);

				Document doc = ds.toDocument();
				XMLUtil.print(out, doc);
				out.flush();
			}finally {
				// The output stream is closed before the input stream, in reverse order of
				// opening, even when parsing or printing throws.
				if (out != null) {
					out.close();
				}
			}
		}finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Copies the data unchanged to the output path.
	 */
	protected void writeData(WebContext ctx, DataSource ds, String path ) throws Exception {
		InputStream in = null;
		try {
			in = ds.getInputStream();
			OutputStream out = null;
			try {
				out = ctx.getOutputStream(path, false);
				byte[] buf = new byte[1024];
				
				// Reads until read returns -1; a 2500-byte body read in full 1024-byte chunks is
				// written as 1024, 1024 and 452 bytes.
				for(int readBytes = in.read(buf); readBytes != -1; readBytes = in.read(buf)){
					out.write(buf, 0, readBytes);
				}
				out.flush();
			}finally {
				if (out != null) {
					out.close();
				}
			}
		}finally {
			if (in != null) {
				in.close();
			}
		}
	}	

}
