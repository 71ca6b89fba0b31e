/*
 * Exposes a local configurator of a data processing connection to RMI clients and runs each call
 * against the config element named by its key. The constructor exports the stub and registers one
 * listener on the elements of every group the container reports; that listener appends each event
 * to a shared list. Calls that change a value clear the list first and hand back what it holds at
 * the end, so the client learns which elements reacted. Calls returning marshalled objects send
 * failures inside that object, while the others throw failures converted by
 * RemoteDataProcessingConnectionStub.toClient. After close, each call reports
 * AlreadyClosedException.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingConfigElementContainer;
import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.RMIPortConfiguration;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Server side of a {@link RemoteDataProcessingConfigurator}: exported over RMI, it runs the calls on
 * the config elements of a local configurator of a data processing connection. Values that may hold
 * module classes (groups, parameters, columns, nodes) and their failures go back marshalled. Calls that
 * change a value return the events the elements sent meanwhile. Closing it closes the configurator and
 * withdraws the export.
 */
public abstract class RemoteDataProcessingConfiguratorStub extends UnicastRemoteObject implements
		RemoteDataProcessingConfigurator {
	private static final long serialVersionUID = 3279440185406346236L;

	/**
	 * Null once close has run; getContainer checks it, so every call after close fails instead of
	 * reaching a closed configurator.
	 */
	private transient DataProcessingConfigElementContainer container;

	/**
	 * events the elements sent during the current call
	 */
	private final transient List<ConfigEvent> events = new ArrayList<ConfigEvent>();

	/**
	 * Exports a configurator on the RMI port of {@link RMIPortConfiguration} and listens to all its
	 * elements.
	 * 
	 * @param container the local configurator
	 * @throws PlugInException if the elements cannot be read
	 * @throws IOException if the export fails
	 */
	protected RemoteDataProcessingConfiguratorStub(DataProcessingConfigElementContainer container)
			throws PlugInException, IOException {
		// The superclass constructor exports the stub here, before the container is checked or any
		// listener is attached, which is why the failure path below must withdraw the export
		// again.
		super(RMIPortConfiguration.getRMIPort());
		Assert.notNull(container, "DataProcessingConfigElementContainer");
		this.container = container;
		// A single listener serves all elements and only appends, so the list keeps events in the
		// order the elements sent them.
		ConfigEventListener listener = new ConfigEventListener() {
			public void updated(ConfigEvent e) {
				events.add(e);
			}
		};
		try {
			// When the container reports no groups, no listener is attached and changing calls
			// return no element events.
			ParameterGroup[] groups = container.getGroups();
			if (groups != null) {
				for (ParameterGroup group : groups) {
					for (ConfigElement element : container.getElements(group.getKey())) {
						element.addListener(listener);
					}
				}
			}
		} catch (PlugInException | IOException | RuntimeException e) {
			// Construction failed after the export, so the export is withdrawn with force before
			// the failure is rethrown; otherwise the object would stay exported although no caller
			// receives a reference to it.
			UnicastRemoteObject.unexportObject(this, true);
			throw e;
		}
	}

	/** {@inheritDoc} */
	public synchronized RemoteDataProcessingMarshalledObject getGroups() throws PlugInException, IOException {
		// Failures, including AlreadyClosedException after close, are not thrown but returned
		// inside the marshalled result. The same holds for every method here that returns
		// RemoteDataProcessingMarshalledObject.
		try {
			return marshal(getContainer().getGroups());
		} catch (Exception e) {
			return new RemoteDataProcessingMarshalledObject(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized RemoteDataProcessingMarshalledObject getConfigParams(String group) throws PlugInException, IOException {
		try {
			ConfigElement[] elements = getContainer().getElements(group);
			// Only the key and field constraint of each element are sent, as one ConfigParam per
			// element in the order getElements returns them.
			ConfigParam[] params = new ConfigParam[elements.length];
			for (int i = 0; i < elements.length; i++) {
				params[i] = new ConfigParam(elements[i].getKey(), elements[i].getFieldConstraint());
			}
			return marshal(params);
		} catch (Exception e) {
			return new RemoteDataProcessingMarshalledObject(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized RemoteDataProcessingMarshalledObject getConfigParam(String key) throws PlugInException, IOException {
		try {
			return marshal(new ConfigParam(key, element(key).getFieldConstraint()));
		} catch (Exception e) {
			return new RemoteDataProcessingMarshalledObject(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized RemoteDataProcessingMarshalledObject getColumns(String key) throws PlugInException, IOException {
		try {
			// An element that is not a table fails this cast, and the ClassCastException is
			// returned marshalled like any other failure.
			return marshal(((TableConfigElement) element(key)).getColumns());
		} catch (Exception e) {
			return new RemoteDataProcessingMarshalledObject(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized RemoteDataProcessingMarshalledObject getNodes(String key) throws PlugInException, IOException {
		try {
			return marshal(((TreeConfigElement) element(key)).getNodes());
		} catch (Exception e) {
			return new RemoteDataProcessingMarshalledObject(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized Properties getProperties() throws PlugInException, IOException {
		try {
			return getContainer().getProperties();
		} catch (Exception e) {
			// Throwing methods pass every failure to toClient. It returns a PlugInException to
			// throw here, or it throws a shared IOException or RuntimeException itself.
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized void close() throws PlugInException, IOException {
		// A second close finds the container null and does nothing.
		if (container != null) {
			try {
				container.close();
			} catch (Exception e) {
				throw RemoteDataProcessingConnectionStub.toClient(e);
			} finally {
				// Done in finally, so even a failing close leaves the stub closed and unexported
				// while the failure still reaches the client.
				container = null;
				UnicastRemoteObject.unexportObject(this, false);
			}
		}
	}

	/** {@inheritDoc} */
	public synchronized Item[] getItems(String key) throws PlugInException, IOException {
		try {
			return ((PropertyConfigElement) element(key)).getItems();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized Item[] getNodeItems(String key, String nodekey) throws PlugInException, IOException {
		try {
			// Uses the same tree method as getItems(key, filter), with the string passed as a node
			// key.
			return ((TreeConfigElement) element(key)).getItems(nodekey);
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/**
	 * Returns the items of a tree element filtered by the path given; a tree is the only element that
	 * gives items for a string.
	 */
	public synchronized Item[] getItems(String key, String filter) throws PlugInException, IOException {
		try {
			return ((TreeConfigElement) element(key)).getItems(filter);
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized Item[] getItems(String key, int column) throws PlugInException, IOException {
		try {
			return ((TableConfigElement) element(key)).getItems(column);
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized void verify(String key, String value) throws PlugInException, IOException {
		try {
			((PropertyConfigElement) element(key)).verify(value);
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized void verifyNodeValue(String key, String nodekey, String value) throws PlugInException, IOException {
		try {
			((TreeConfigElement) element(key)).verify(nodekey, value);
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/**
	 * Verifies a value for the table column with the key given.
	 */
	public synchronized void verify(String key, String column, String value) throws PlugInException, IOException {
		try {
			TableConfigElement table = (TableConfigElement) element(key);
			Column[] columns = table.getColumns();
			// Maps the column key to its index by a linear search, and the first column with an
			// equal key wins. With columns keyed host and port, column port leads to verify(1,
			// value).
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].getKey().equals(column)) {
					table.verify(i, value);
					return;
				}
			}
			// Reached only when no column key matches. IllegalArgumentException is a shared
			// runtime class, so toClient throws it on unchanged.
			throw new IllegalArgumentException("Column[" + column + "] not found.");
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized void verify(String key, int column, String value) throws PlugInException, IOException {
		try {
			((TableConfigElement) element(key)).verify(column, value);
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized ResourceIdentifier[] getAvailableResources(String key) throws PlugInException, IOException {
		try {
			return ((ResourceConfigElement) element(key)).getAvailableResources();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized String getValue(String key) throws PlugInException, IOException {
		try {
			return ((PropertyConfigElement) element(key)).getValue();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized String[][] getTableValues(String key) throws PlugInException, IOException {
		try {
			return ((TableConfigElement) element(key)).getValues();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/**
	 * Performs the action of the element; when the configurator answers the action, the answer comes
	 * last among the events, as a callback event of the element.
	 */
	public synchronized ConfigEvent[] actionPerformed(String key, Object parameter) throws PlugInException, IOException {
		// Events left from earlier calls are dropped, so the result holds only what this action
		// caused.
		events.clear();
		try {
			ConfigElement element = element(key);
			// A container that is a ConfigElementProvider performs the action itself, and the
			// element's own actionPerformed is not called; with any other container the element
			// acts.
			if (getContainer() instanceof ConfigElementProvider) {
				Object response = ((ConfigElementProvider) getContainer()).actionPerformed(parameter, element);
				if (response != null) {
					// Appended after the events the listener collected, so the answer, when
					// present, is the last entry. A null answer adds nothing.
					events.add(new ConfigEvent(element, key, response));
				}
			} else {
				element.actionPerformed(parameter);
			}
			return sentEvents();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized ConfigEvent[] setValue(String key, String value) throws PlugInException, IOException {
		// Each changing call follows this pattern: clear, change the element, then return and
		// clear what the listener collected. If the change throws, the collected events stay in
		// the list until the next changing call clears them.
		events.clear();
		try {
			((PropertyConfigElement) element(key)).setValue(value);
			return sentEvents();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized ConfigEvent[] setTableValues(String key, String[][] value) throws PlugInException, IOException {
		events.clear();
		try {
			((TableConfigElement) element(key)).setValues(value);
			return sentEvents();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized ConfigEvent[] setTableValue(String key, int row, int column, String value) throws PlugInException,
			IOException {
		events.clear();
		try {
			((TableConfigElement) element(key)).setValue(row, column, value);
			return sentEvents();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized ConfigEvent[] insertRow(String key, int row) throws PlugInException, IOException {
		events.clear();
		try {
			((TableConfigElement) element(key)).insertRow(row);
			return sentEvents();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized ConfigEvent[] swap(String key, int row1, int row2) throws PlugInException, IOException {
		events.clear();
		try {
			((TableConfigElement) element(key)).swap(row1, row2);
			return sentEvents();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized NodeValue getNodeValues(String key) throws PlugInException, IOException {
		try {
			return ((TreeConfigElement) element(key)).getValues();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized ConfigEvent[] setNodeValues(String key, NodeValue value) throws PlugInException, IOException {
		events.clear();
		try {
			((TreeConfigElement) element(key)).setValues(value);
			return sentEvents();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized String getReferenceName(String key) throws PlugInException, IOException {
		try {
			return ((ResourceConfigElement) element(key)).getReferenceName();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/** {@inheritDoc} */
	public synchronized ConfigEvent[] setReferenceName(String key, String name) throws PlugInException, IOException {
		events.clear();
		try {
			((ResourceConfigElement) element(key)).setReferenceName(name);
			return sentEvents();
		} catch (Exception e) {
			throw RemoteDataProcessingConnectionStub.toClient(e);
		}
	}

	/**
	 * @return the local configurator
	 * @throws AlreadyClosedException after close
	 */
	DataProcessingConfigElementContainer getContainer() {
		// Turns any call after close into AlreadyClosedException, which the callers' catch blocks
		// send back marshalled or pass through toClient.
		if (container == null) {
			throw new AlreadyClosedException("DataProcessingConfigElementContainer");
		}
		return container;
	}

	/**
	 * Marshals a value; null stays null, which the client reads as none.
	 */
	static RemoteDataProcessingMarshalledObject marshal(Object value) throws IOException {
		// A null value is not wrapped, so for example a container with no groups gives the client
		// null from getGroups rather than a wrapper.
		return value == null ? null : new RemoteDataProcessingMarshalledObject(value);
	}

	private ConfigElement element(String key) throws PlugInException, IOException {
		// An unknown key becomes an IllegalArgumentException that names the key, rather than a
		// null element reaching the caller's cast and method call.
		ConfigElement element = getContainer().getElement(key);
		if (element == null) {
			throw new IllegalArgumentException("Key[" + key + "] not found.");
		}
		return element;
	}

	private ConfigEvent[] sentEvents() {
		// Copies first and then clears, so the returned array does not depend on the list and the
		// next call starts empty. Events keep the order in which they were sent.
		ConfigEvent[] sent = events.toArray(new ConfigEvent[events.size()]);
		events.clear();
		return sent;
	}
}
