package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMessageCodeDefinition;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.dp.connection.DataProcessingTransactionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.PoolNotDefinedException;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.common.transaction.XidImpl;
import com.zenlatix.ds.dp.mgr.ConfiguratorComponent;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponent;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.OperationComponent;
import com.zenlatix.ds.dp.mgr.OperationConfiguratorComponent;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.mgr.ResourceConfiguratorComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMessageCodeDefinition;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationContextAttributeKeys;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.script.runtime.RuntimeContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.transaction.xa.Xid;

/**
 * One job's connection to the adapter modules of the connection manager: it holds the resources
 * the job initialised (by namespace, the project archive, and reference name), creates the
 * operations, and runs the transaction over them. Resources named by a pool come from the global
 * resource of the script runner's execution type ("default" when none, or when the option
 * ENABLE_TYPE_SWITCH allows falling back to it).
 */
class DataProcessingConnectionImpl implements DataProcessingConnection {

	/**
	 * script runner option naming the execution type of the pools
	 */
	private static final String OPTION_TYPE = "TYPE"; //$NON-NLS-1$

	/**
	 * script runner option allowing the "default" pool when the type has none
	 */
	private static final String OPTION_ENABLE_TYPE_SWITCH = "ENABLE_TYPE_SWITCH"; //$NON-NLS-1$

	private final DataSpiderDataProcessingConnectionManagerImpl manager;

	private final LoggingContext loggingContext;

	private Map options = new HashMap();

	/**
	 * attributes shared by the operations of the connection
	 */
	private final Map<Object, Object> attributes = new HashMap<Object, Object>();

	/**
	 * resources by namespace and reference name
	 */
	private final Map<String, ResourceComponent> resources = new LinkedHashMap<String, ResourceComponent>();

	/**
	 * the components (resources, operations) of the connection, in creation order
	 */
	private final List<DataProcessingComponent> components = new ArrayList<DataProcessingComponent>();

	/**
	 * components closed by their user during a transaction: closed when it ends
	 */
	private final List<DataProcessingComponent> closeAfterTransaction = new ArrayList<DataProcessingComponent>();

	private final Map<String, Context> contexts = new HashMap<String, Context>();

	private boolean inTransaction;

	/**
	 * the global transaction of beginXATransaction, or null
	 */
	private XidImpl globalTransaction;

	private boolean closed;

	/**
	 * Creates a connection.
	 * 
	 * @param manager
	 *            the connection manager
	 * @param loggingContext
	 *            the log of the job (the runtime context of a script), or null for the modules' own
	 */
	DataProcessingConnectionImpl(DataSpiderDataProcessingConnectionManagerImpl manager, LoggingContext loggingContext) {
		this.manager = manager;
		this.loggingContext = loggingContext;
		if (loggingContext instanceof RuntimeContext)
			attributes.put(OperationContextAttributeKeys.ATTRIBUTE_KEY_RUNTIME_CONTEXT, loggingContext);
	}

	public Map getOption() {
		return options;
	}

	public void setOption(Map options) {
		this.options = options == null ? new HashMap() : options;
	}

	public String[] getModuleNames() throws PlugInException, IOException {
		File[] dirs = DataProcessingModuleUtil.getModulesDir().listFiles();
		List<String> names = new ArrayList<String>();
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir.isDirectory() && componentManagerOrNull(dir.getName()) != null)
					names.add(dir.getName());
			}
		}
		String[] result = names.toArray(new String[0]);
		Arrays.sort(result);
		return result;
	}

	public DataProcessingModuleMetaData getMetaData(String moduleName) throws PlugInException, IOException {
		return new MetaData(componentManager(moduleName));
	}

	public DataProcessingResourceConfigElementProvider createResourceConfigurator(String moduleName,
			String resourceName) throws PlugInException, IOException {
		return createResourceConfigurator(moduleName, resourceName, null);
	}

	public DataProcessingResourceConfigElementProvider createResourceConfigurator(String moduleName,
			String resourceName, Map properties) throws PlugInException, IOException {
		try {
			ResourceConfiguratorComponent rcc = componentManager(moduleName).createResourceConfiguratorComponent(
					resourceName, context(null), manager.getEnv());
			rcc.init(properties);
			return new Configurator(rcc, properties, null);
		} catch (Exception e) {
			throw toPlugInException(e);
		}
	}

	public DataProcessingOperationConfigElementContainer createOperationConfigurator(String moduleName,
			String operationName) throws PlugInException, IOException {
		return createOperationConfigurator(moduleName, operationName, null);
	}

	public DataProcessingOperationConfigElementContainer createOperationConfigurator(String moduleName,
			String operationName, Map properties) throws PlugInException, IOException {
		try {
			OperationConfiguratorComponent occ = componentManager(moduleName).createOperationConfiguratorComponent(
					operationName, context(null), manager.getEnv());
			occ.init(properties);
			OperationIO io = occ.getOperationIO();
			IOConstraints constraints = io == null ? new IOConstraints() : new IOConstraints(
					io.getInputValueConstraints(), io.getOutputValueConstraints());
			return new Configurator(occ, properties, constraints);
		} catch (Exception e) {
			throw toPlugInException(e);
		}
	}

	/**
	 * Returns whether a resource is initialised under the reference name in the namespace.
	 */
	public synchronized boolean isResourceInitialized(String namespace, String referenceName) {
		return resources.containsKey(key(namespace, referenceName));
	}

	/**
	 * Initialises a new resource of a module under the reference name in the namespace.
	 * 
	 * @param namespace
	 *            the namespace (project archive), or null
	 * @param referenceName
	 *            the reference name by which operations find the resource
	 * @param moduleName
	 *            the adapter module
	 * @param resourceName
	 *            the resource of the module
	 * @param properties
	 *            the resource properties
	 */
	public synchronized void initResource(String namespace, String referenceName, String moduleName,
			String resourceName, Map properties) throws PlugInException, IOException {
		checkOpen();
		try {
			ResourceComponent rc = manager.getResource(moduleName, resourceName, properties, context(namespace));
			addResource(namespace, referenceName, rc);
		} catch (Exception e) {
			throw toPlugInException(e);
		}
	}

	/**
	 * Initialises a resource of a global resource (pool) under the reference name in the namespace.
	 * 
	 * @param namespace
	 *            the namespace (project archive), or null
	 * @param referenceName
	 *            the reference name by which operations find the resource
	 * @param poolName
	 *            the name of the global resource
	 */
	public synchronized void initResource(String namespace, String referenceName, String poolName)
			throws PlugInException, IOException {
		checkOpen();
		String type = ExecutionTypes.TYPE_DEFAULT;
		boolean typeSwitch = false;
		if (loggingContext instanceof RuntimeContext) {
			RuntimeContext rc = (RuntimeContext) loggingContext;
			type = ExecutionTypes.toType(rc.getScriptRunnerOption(OPTION_TYPE));
			typeSwitch = rc.getScriptRunnerOptionForBoolean(OPTION_ENABLE_TYPE_SWITCH);
		}
		try {
			ResourceComponent rc;
			try {
				rc = manager.getPooledResource(poolName, type, context(namespace));
			} catch (PoolNotDefinedException e) {
				if (!typeSwitch || ExecutionTypes.TYPE_DEFAULT.equals(type))
					throw e;
				rc = manager.getPooledResource(poolName, ExecutionTypes.TYPE_DEFAULT, context(namespace));
			}
			addResource(namespace, referenceName, rc);
		} catch (Exception e) {
			throw toPlugInException(e);
		}
	}

	/**
	 * Closes the resource initialised under the reference name, without namespace.
	 */
	public boolean closeResource(String referenceName) throws IOException {
		return closeResource(null, referenceName);
	}

	/**
	 * Closes the resource initialised under the reference name in the namespace (a pooled one goes
	 * back to its pool). During a transaction it is closed when the transaction ends.
	 * 
	 * @return whether there was such a resource
	 */
	public synchronized boolean closeResource(String namespace, String referenceName) throws IOException {
		ResourceComponent rc = resources.remove(key(namespace, referenceName));
		if (rc == null)
			return false;
		closeComponent(rc);
		return true;
	}

	/**
	 * Creates and initialises an operation of a module; it finds its resources by reference name in
	 * the namespace.
	 * 
	 * @param namespace
	 *            the namespace (project archive) of the resources, or null
	 * @param moduleName
	 *            the adapter module
	 * @param operationName
	 *            the operation of the module
	 * @param properties
	 *            the operation properties
	 */
	public synchronized DataProcessingOperation createOperation(String namespace, String moduleName,
			String operationName, Map properties) throws PlugInException, IOException {
		checkOpen();
		try {
			OperationComponent oc = componentManager(moduleName).createOperationComponent(operationName,
					context(namespace));
			oc.init(properties);
			components.add(oc);
			joinTransaction(oc);
			return new Operation(oc);
		} catch (Exception e) {
			throw toPlugInException(e);
		}
	}

	public synchronized void beginTransaction() throws PlugInException, IOException {
		begin(null);
	}

	public synchronized Xid beginXATransaction() throws PlugInException, IOException {
		XidImpl xid = new XidImpl();
		begin(xid);
		return xid;
	}

	private void begin(XidImpl xid) throws PlugInException {
		checkOpen();
		if (inTransaction)
			throw new DataProcessingTransactionException("The transaction has already begun."); //$NON-NLS-1$
		inTransaction = true;
		globalTransaction = xid;
		try {
			for (DataProcessingComponent c : new ArrayList<DataProcessingComponent>(components))
				joinTransaction(c);
		} catch (Exception e) {
			try {
				rollback();
			} catch (Exception ignore) {
				// the first failure is reported
			}
			throw toPlugInException(e);
		}
	}

	/**
	 * Commits the components' transactions: two-phase when more than one has work to commit (the
	 * XA ones are prepared first, then the local ones and the XA ones are committed). A failure
	 * before anything is committed rolls all back.
	 * 
	 * @return false when no transaction had begun
	 */
	public synchronized boolean commit() throws PlugInException, IOException {
		if (!inTransaction)
			return false;
		List<DataProcessingComponent> active = activeComponents();
		List<DataProcessingComponent> toCommit = new ArrayList<DataProcessingComponent>();
		DataProcessingTransactionException failure = null;
		try {
			try {
				for (DataProcessingComponent c : active) {
					if (c.end())
						toCommit.add(c);
					else
						c.clearTransaction();
				}
				if (toCommit.size() > 1) {
					for (DataProcessingComponent c : new ArrayList<DataProcessingComponent>(toCommit)) {
						if (c.supportsXATransaction() && c.prepare() == DataProcessingComponent.PREPARE_READ_ONLY) {
							c.clearTransaction();
							toCommit.remove(c);
						}
					}
				}
			} catch (Exception e) {
				failure = new DataProcessingTransactionException(DataProcessingTransactionException.Flag.ROLLED_BACK_INSTEAD_OF_COMMIT,
						e.getMessage(), e);
				rollbackAll(activeComponents(), failure);
				throw failure;
			}
			List<DataProcessingComponent> ordered = new ArrayList<DataProcessingComponent>();
			for (DataProcessingComponent c : toCommit)
				if (!c.supportsXATransaction())
					ordered.add(c);
			for (DataProcessingComponent c : toCommit)
				if (c.supportsXATransaction())
					ordered.add(c);
			for (DataProcessingComponent c : ordered) {
				try {
					c.commit();
				} catch (Exception e) {
					DataProcessingTransactionException f = new DataProcessingTransactionException(
							DataProcessingTransactionException.Flag.COMMIT_FAILED, e.getMessage(), e);
					if (failure == null)
						failure = f;
					else
						failure.addFailure(f);
				}
			}
			if (failure != null)
				throw failure;
			return true;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Rolls back the components' transactions.
	 * 
	 * @return false when no transaction had begun
	 */
	public synchronized boolean rollback() throws PlugInException, IOException {
		if (!inTransaction)
			return false;
		try {
			DataProcessingTransactionException failure = new DataProcessingTransactionException(
					DataProcessingTransactionException.Flag.ROLLBACK_FAILED, "Rollback failed."); //$NON-NLS-1$
			if (rollbackAll(activeComponents(), failure))
				throw failure;
			return true;
		} finally {
			endTransaction();
		}
	}

	/**
	 * Rolls back a transaction still open, then closes the operations and resources of the
	 * connection.
	 */
	public synchronized void close() throws PlugInException, IOException {
		if (closed)
			return;
		try {
			rollback();
		} finally {
			closed = true;
			resources.clear();
			List<DataProcessingComponent> all = new ArrayList<DataProcessingComponent>(components);
			components.clear();
			for (int i = all.size() - 1; i >= 0; i--)
				closeQuietly(all.get(i));
			for (Context c : contexts.values())
				c.attributes.clear();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////

	private static String key(String namespace, String referenceName) {
		return (namespace == null ? "" : namespace) + '\u0000' + referenceName; //$NON-NLS-1$
	}

	private void checkOpen() throws PlugInException {
		if (closed)
			throw new PlugInException("The data processing connection is closed."); //$NON-NLS-1$
	}

	private Context context(String namespace) {
		String key = namespace == null ? "" : namespace; //$NON-NLS-1$
		Context c = contexts.get(key);
		if (c == null) {
			c = new Context(namespace);
			contexts.put(key, c);
		}
		return c;
	}

	private void addResource(String namespace, String referenceName, ResourceComponent rc) throws Exception {
		ResourceComponent old = resources.put(key(namespace, referenceName), rc);
		if (old != null)
			closeComponent(old);
		components.add(rc);
		try {
			joinTransaction(rc);
		} catch (Exception e) {
			resources.remove(key(namespace, referenceName));
			components.remove(rc);
			closeQuietly(rc);
			throw e;
		}
	}

	/**
	 * During a transaction, makes a component that supports transactions take part: it joins the
	 * branch of a component of the same resource manager, or begins its own.
	 */
	private void joinTransaction(DataProcessingComponent c) throws Exception {
		if (!inTransaction || !c.supportsTransaction() || c.isTransactionProcessing())
			return;
		if (!c.joinTransaction(activeComponents()) && !c.ignoreTransaction())
			c.beginTransaction(c.supportsXATransaction() ? globalTransaction : null);
	}

	private List<DataProcessingComponent> activeComponents() {
		List<DataProcessingComponent> list = new ArrayList<DataProcessingComponent>();
		for (DataProcessingComponent c : components)
			if (c.isTransactionProcessing())
				list.add(c);
		return list;
	}

	/**
	 * Rolls back each component; the failures are added to the exception.
	 * 
	 * @return whether one failed
	 */
	private boolean rollbackAll(List<DataProcessingComponent> list, DataProcessingTransactionException failure) {
		boolean failed = false;
		for (DataProcessingComponent c : list) {
			try {
				c.rollback();
			} catch (Exception e) {
				failed = true;
				failure.addFailure(new DataProcessingTransactionException(DataProcessingTransactionException.Flag.ROLLBACK_FAILED,
						e.getMessage(), e));
			}
		}
		return failed;
	}

	private void endTransaction() {
		inTransaction = false;
		globalTransaction = null;
		List<DataProcessingComponent> list = new ArrayList<DataProcessingComponent>(closeAfterTransaction);
		closeAfterTransaction.clear();
		for (DataProcessingComponent c : list) {
			components.remove(c);
			closeQuietly(c);
		}
	}

	private void closeComponent(DataProcessingComponent c) {
		if (inTransaction && c.isTransactionProcessing()) {
			closeAfterTransaction.add(c);
		} else {
			components.remove(c);
			closeQuietly(c);
		}
	}

	private void closeQuietly(DataProcessingComponent c) {
		try {
			c.close();
		} catch (Exception e) {
			log().warn("Closing a data processing component failed.", e); //$NON-NLS-1$
		}
	}

	private LoggingContext log() {
		return loggingContext != null ? loggingContext : Res.mgr();
	}

	private DataProcessingComponentManager componentManagerOrNull(String moduleName) {
		try {
			return manager.getComponentManager(moduleName);
		} catch (Exception e) {
			return null;
		}
	}

	private DataProcessingComponentManager componentManager(String moduleName) throws PlugInException {
		DataProcessingComponentManager mgr;
		try {
			mgr = manager.getComponentManager(moduleName);
		} catch (Exception e) {
			throw toPlugInException(e);
		}
		if (mgr == null)
			throw new PlugInException(new ModuleNotFoundException(moduleName));
		return mgr;
	}

	private static PlugInException toPlugInException(Exception e) {
		if (e instanceof PlugInException)
			return (PlugInException) e;
		return new PlugInException(e.getMessage(), e);
	}

	/**
	 * What the components of the connection see of it, for one namespace of resources.
	 */
	private class Context implements ConnectionContext {

		private final String namespace;

		private final Map<Object, Object> attributes = new HashMap<Object, Object>();

		Context(String namespace) {
			this.namespace = namespace;
		}

		public LoggingContext getLoggingContext() {
			return loggingContext;
		}

		public ResourceComponent getResource(String referenceName) {
			synchronized (DataProcessingConnectionImpl.this) {
				return resources.get(key(namespace, referenceName));
			}
		}

		public String getOption(String key) {
			Object value = options.get(key);
			return value == null ? null : value.toString();
		}

		public Object getAttribute(Object key) {
			synchronized (DataProcessingConnectionImpl.this) {
				return DataProcessingConnectionImpl.this.attributes.get(key);
			}
		}

		public Object setAttribute(Object key, Object value) {
			synchronized (DataProcessingConnectionImpl.this) {
				return DataProcessingConnectionImpl.this.attributes.put(key, value);
			}
		}
	}

	/**
	 * An operation of the connection.
	 */
	private class Operation implements DataProcessingOperation {

		private final OperationComponent component;

		Operation(OperationComponent component) {
			this.component = component;
		}

		public Map execute(Map parameters) throws PlugInException, IOException {
			try {
				return component.execute(parameters);
			} catch (Exception e) {
				throw toPlugInException(e);
			}
		}

		public Map next() throws PlugInException, IOException {
			try {
				return component.next();
			} catch (Exception e) {
				throw toPlugInException(e);
			}
		}

		/**
		 * Closes the operation; during a transaction it is closed when the transaction ends.
		 */
		public void close() {
			synchronized (DataProcessingConnectionImpl.this) {
				if (components.contains(component))
					closeComponent(component);
			}
		}
	}

	/**
	 * The configuration elements of a resource or operation configurator of a module.
	 */
	private static class Configurator extends PropertiesConfigElementProvider implements
			DataProcessingResourceConfigElementProvider, DataProcessingOperationConfigElementContainer {

		private final ConfiguratorComponent component;

		private final IOConstraints constraints;

		Configurator(ConfiguratorComponent component, Map properties, IOConstraints constraints) throws PlugInException,
				IOException {
			super(component.getConfigurator(), toProperties(properties));
			this.component = component;
			this.constraints = constraints;
		}

		private static Properties toProperties(Map map) {
			Properties props = new Properties();
			if (map != null)
				props.putAll(map);
			return props;
		}

		public IOConstraints getIOConstraints() {
			return constraints;
		}

		public void close() throws PlugInException {
			try {
				component.close();
			} catch (Exception e) {
				throw toPlugInException(e);
			}
		}
	}

	/**
	 * The metadata of a module.
	 */
	private class MetaData implements DataProcessingModuleMetaData {

		private final DataProcessingComponentManager mgr;

		MetaData(DataProcessingComponentManager mgr) {
			this.mgr = mgr;
		}

		public String getModuleName() {
			return mgr.getModuleName();
		}

		public DataProcessingModuleInfo getModuleInfo() throws PlugInException {
			try {
				return mgr.getMetaData().getInfo();
			} catch (Exception e) {
				throw toPlugInException(e);
			}
		}

		public String[] getResourceNames() {
			return mgr.getResourceNames();
		}

		public ResourceInfo getResourceInfo(String resourceName) throws PlugInException {
			try {
				return mgr.getResourceMetaData(resourceName, context(null)).getInfo();
			} catch (Exception e) {
				throw toPlugInException(e);
			}
		}

		public String[] getOperationNames() {
			return mgr.getOperationNames();
		}

		public OperationInfo getOperationInfo(String operationName) throws PlugInException {
			try {
				return mgr.getOperationMetaData(operationName, context(null)).getInfo();
			} catch (Exception e) {
				throw toPlugInException(e);
			}
		}

		public DataProcessingModuleMessageCodeDefinition getMessageCodeDefinition() {
			DataProcessingModuleComponentMetaData meta;
			try {
				meta = mgr.getMetaData();
			} catch (Exception e) {
				log().warn("Reading the message codes of " + getModuleName() + " failed.", e); //$NON-NLS-1$ //$NON-NLS-2$
				return new MessageCodes(null);
			}
			return new MessageCodes(meta.getMessageCodeDefinition());
		}

		public void close() {
			// holds nothing
		}
	}

	/**
	 * The message codes of a module, by component class name.
	 */
	private static class MessageCodes implements DataProcessingModuleMessageCodeDefinition {

		private final String category;

		private final Map<String, MessageCode> codes;

		MessageCodes(DataProcessingModuleComponentMessageCodeDefinition definition) {
			this.category = definition == null ? null : definition.getCategory();
			this.codes = definition == null ? new HashMap<String, MessageCode>() : definition.getMessageCodeMap();
		}

		public String getCategory() {
			return category;
		}

		public boolean hasCategory() {
			return category != null;
		}

		public MessageCode getCode(Class componentClass) {
			return codes.get(componentClass.getName());
		}

		public boolean hasCode(Class componentClass) {
			return codes.containsKey(componentClass.getName());
		}
	}
}
