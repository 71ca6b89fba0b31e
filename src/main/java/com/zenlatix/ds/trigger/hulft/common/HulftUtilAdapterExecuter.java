package com.zenlatix.ds.trigger.hulft.common;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;

import java.util.Map;

/**
 * Runs HULFT utility commands on the server through the HULFT adapter's utility operation, on the
 * HULFT connection (global resource) that the request names.
 * <p>
 * A request is a map with "CMDTYPE" (the command, as a string) and "REFERENCE_NAME" (the HULFT
 * connection), plus the command's values: 1 lists the file IDs; 2 lists the commands of the job
 * "JOBID"; 3 registers the job "NEWJOBID" with the commands "NEWJOBCONTENTLIST" (String[]); 4 sets
 * the job "NEWJOBID" on the file ID "NEWFILEID" for success or, with "ISFAILEDFLAG" (Boolean) true,
 * failure; 6 gives the job ID of kind "JOBTYPE" ("JOBID" or "EJOBID") set on the file ID "FILEID".
 * The result map holds "exitValue" (the utility's exit value as a string, "0" on success),
 * "standardError" and "RESULT_LIST" (a List of String, the lines asked for).
 */
public class HulftUtilAdapterExecuter {

	/** the adapter module of the HULFT connections */
	public static final String MODULE_NAME = "hulft_adapter";

	/** the operation of {@link #MODULE_NAME} that runs a HULFT utility command */
	public static final String OPERATION_NAME = "hulft_util";

	/** the operation property naming the HULFT connection */
	private static final String KEY_CONNECTION = "CONNECTION";

	/**
	 * One name serves as the resource to open, the CONNECTION property and the resource to close.
	 */
	private static final String KEY_REFERENCE_NAME = "REFERENCE_NAME";

	private final DataProcessingConnectionManager dpcManager;

	/**
	 * @param dpcManager the data processing connection manager of the server (not null)
	 */
	public HulftUtilAdapterExecuter(final DataProcessingConnectionManager dpcManager) {
		Assert.notNull(dpcManager, "dpcManager");
		this.dpcManager = dpcManager;
	}

	/**
	 * Runs one request on a connection of its own; the connection and the resource are closed
	 * afterwards.
	 *
	 * @param request the command and its values (see the class comment)
	 * @return the result map of the operation
	 * @throws Exception if the connection, the resource or the operation fails
	 */
	public Map execute(final Map request) throws Exception {
		// A missing entry gives null, which is passed on unchecked. A non-String value throws
		// ClassCastException.
		final String referenceName = (String) request.get(KEY_REFERENCE_NAME);
		// Each call uses a connection of its own. The nested finally blocks close the operation,
		// then the resource, then the connection, each even when an inner step throws.
		final DataProcessingConnection con = this.dpcManager.getConnection(null);
		try {
			// The same name is given for both arguments, and closeResource below uses it too.
			con.initResource(null, referenceName, referenceName);
			try {
				final PropertiesConfigurationImpl properties = new PropertiesConfigurationImpl();
				properties.setReferenceName(KEY_CONNECTION, referenceName);
				final DataProcessingOperation operation = con.createOperation(null, MODULE_NAME,
						OPERATION_NAME, properties.toMap());
				try {
					// The result map is returned as it is. A nonzero "exitValue" is not turned
					// into a HulftException here.
					return operation.execute(request);
				} finally {
					operation.close();
				}
			} finally {
				con.closeResource(null, referenceName);
			}
		} finally {
			con.close();
		}
	}
}
