package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.RMIPortConfiguration;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.xmlfw.StructuredData;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Server side of a {@link RemoteDataProcessingOperation}: exported over RMI (clients reach it through
 * RemoteDataProcessingOperationStub_Stub), it runs the calls on the local operation of a data processing
 * connection, and sends its results as the client can read them. Closing it closes the operation and
 * withdraws the export.
 */
public class RemoteDataProcessingOperationStub extends UnicastRemoteObject implements RemoteDataProcessingOperation {
	private static final long serialVersionUID = 4702385119733208171L;

	/**
	 * Transient and null after close. getOperation then rejects every call with
	 * AlreadyClosedException.
	 */
	private transient DataProcessingOperation operation;

	/**
	 * Exports an operation on the RMI port of {@link RMIPortConfiguration}.
	 * 
	 * @param operation the local operation
	 * @throws RemoteException if the export fails
	 */
	public RemoteDataProcessingOperationStub(DataProcessingOperation operation) throws RemoteException {
		super(RMIPortConfiguration.getRMIPort());
		Assert.notNull(operation, "DataProcessingOperation");
		this.operation = operation;
	}

	/** {@inheritDoc} */
	public Map execute(Map input) throws PlugInException, IOException {
		try {
			// The result is converted before it is returned, so values that cannot be serialized
			// do not break the reply.
			return toClient(getOperation().execute(input));
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public Map next() throws PlugInException, IOException {
		try {
			return toClient(getOperation().next());
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public void close() throws PlugInException, IOException {
		// Only the first close acts. The finally block clears the field and unexports the stub
		// even if operation.close throws.
		if (operation != null) {
			try {
				operation.close();
			} catch (Exception e) {
				throw RemoteDataProcessingConnectionStub.toClient(e);
			} finally {
				operation = null;
				UnicastRemoteObject.unexportObject(this, false);
			}
		}
	}

	/**
	 * Makes a result map travel to the client: structured data (tables, XML) that cannot be serialized
	 * goes as its XML text, a byte[] that the client's XML framework reads like the data itself.
	 */
	private static Map toClient(Map result) throws Exception {
		if (result == null) {
			return null;
		}
		// The loop reads the original map and writes into a copy, so the operation's map is never
		// changed and iteration cannot fail on modification. The result is always a HashMap,
		// whatever type came in.
		Map sent = new HashMap(result);
		for (Object o : result.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			// Structured data that is already Serializable is sent unchanged.
			if (entry.getValue() instanceof StructuredData && !(entry.getValue() instanceof Serializable)) {
				// try-with-resources closes the stream even when reading fails. That failure then
				// reaches the client through the caller's catch.
				try (InputStream in = ((StructuredData) entry.getValue()).getXmlInputStream()) {
					// The whole XML document is held in memory as one array.
					sent.put(entry.getKey(), in.readAllBytes());
				}
			}
		}
		return sent;
	}

	private DataProcessingOperation getOperation() {
		if (operation == null) {
			throw new AlreadyClosedException("DataProcessingOperation");
		}
		return operation;
	}
}
