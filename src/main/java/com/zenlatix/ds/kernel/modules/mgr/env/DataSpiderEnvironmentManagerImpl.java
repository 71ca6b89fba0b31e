/*
 * Keeps the server's environment variables in a name-sorted map in memory, filled from
 * /etc/env.xml of the file manager by init and reload. Each change first checks that the calling
 * session may change variables, then builds a changed copy of the map under the map's lock, writes
 * the whole copy to the file as root, and only then puts it into the map. Reads take the same
 * lock. setModuleContext must come before init, which needs the context for its module proxies.
 */
package com.zenlatix.ds.kernel.modules.mgr.env;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.env.EnvironmentException;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;

/**
 * The environment manager module: the server's environment variables (name, value, description),
 * kept in /etc/env.xml of the file manager in the form the export writes (an "env" element with
 * one "var" element per variable). Scripts and resource settings refer to them by name. Changes
 * need a root session.
 */
public class DataSpiderEnvironmentManagerImpl implements EnvironmentManager, ModuleComponent {

	/** The store in the file manager. */
	public static final String ENV_FILE_PATH = "/etc/env.xml"; //$NON-NLS-1$

	private static final String ROOT_ELEMENT = "env"; //$NON-NLS-1$

	private static final String VAR_ELEMENT = "var"; //$NON-NLS-1$

	/**
	 * A TreeMap keyed by name, so getVariables and getEnv list variables in name order; it is also
	 * the lock that every read and change takes.
	 */
	private final Map<String, EnvironmentVariable> variables = new TreeMap<String, EnvironmentVariable>();

	private ModuleContext context;

	private FileManager fileManager;

	private DataSpiderSessionManager sessionManager;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** Reads the store. */
	public void init() throws Exception {
		// Both proxies are set before reload, which reads the file through the file manager and
		// runs as root through the session manager.
		fileManager = context.getModuleProxy(FileManager.class);
		sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		reload();
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		synchronized (variables) {
			variables.clear();
		}
	}

	/** {@inheritDoc} */
	public EnvironmentVariable[] getVariables() throws IOException, EnvironmentException {
		synchronized (variables) {
			return variables.values().toArray(new EnvironmentVariable[variables.size()]);
		}
	}

	/** @return the variable, or null when it is not defined */
	public EnvironmentVariable getVariable(String name) throws IOException, EnvironmentException {
		synchronized (variables) {
			return variables.get(name);
		}
	}

	/** @return name -> value of every variable */
	public Map<String, String> getEnv() throws IOException, EnvironmentException {
		// A LinkedHashMap keeps the name order of the TreeMap in the returned map, which the
		// caller may change without touching the variables.
		Map<String, String> env = new LinkedHashMap<String, String>();
		synchronized (variables) {
			for (EnvironmentVariable var : variables.values()) {
				env.put(var.getName(), var.getValue());
			}
		}
		return env;
	}

	/** Defines a new variable (root only). */
	public void defineVariable(EnvironmentVariable variable) throws IOException, EnvironmentException {
		Assert.notNull(variable, "EnvironmentVariable"); //$NON-NLS-1$
		Assert.notNullNorBlank(variable.getName(), "name"); //$NON-NLS-1$
		// The root check runs before the lock is taken; a call without a session passes it (see
		// checkRoot).
		checkRoot("defineVariable"); //$NON-NLS-1$
		synchronized (variables) {
			if (variables.containsKey(variable.getName())) {
				throw new EnvironmentException("Variable already defined: " + variable.getName()); //$NON-NLS-1$
			}
			// The change is made on a copy; store replaces the map only after the file is written,
			// so if writing throws, the variables in memory stay as they were.
			Map<String, EnvironmentVariable> changed = new TreeMap<String, EnvironmentVariable>(variables);
			// A copy is kept so that later changes to the caller's object do not reach the map.
			changed.put(variable.getName(), copy(variable));
			store(changed);
		}
	}

	/** Replaces value and description of a variable (root only). */
	public void updateVariable(EnvironmentVariable variable) throws IOException, EnvironmentException {
		Assert.notNull(variable, "EnvironmentVariable"); //$NON-NLS-1$
		checkRoot("updateVariable"); //$NON-NLS-1$
		synchronized (variables) {
			if (!variables.containsKey(variable.getName())) {
				throw new EnvironmentException("Variable not defined: " + variable.getName()); //$NON-NLS-1$
			}
			Map<String, EnvironmentVariable> changed = new TreeMap<String, EnvironmentVariable>(variables);
			changed.put(variable.getName(), copy(variable));
			store(changed);
		}
	}

	/** Removes a variable (root only). */
	public void undefineVariable(String name) throws IOException, EnvironmentException {
		checkRoot("undefineVariable"); //$NON-NLS-1$
		synchronized (variables) {
			if (!variables.containsKey(name)) {
				throw new EnvironmentException("Variable not defined: " + name); //$NON-NLS-1$
			}
			Map<String, EnvironmentVariable> changed = new TreeMap<String, EnvironmentVariable>(variables);
			changed.remove(name);
			store(changed);
		}
	}

	/** Reads the variables again from the store (e.g. after an import wrote it). */
	public void reload() throws IOException, EnvironmentException {
		// The file is read as root, whatever session calls reload, and outside the lock; a missing
		// file gives an empty map and so clears every variable.
		Map<String, EnvironmentVariable> loaded = (Map<String, EnvironmentVariable>) asRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				Map<String, EnvironmentVariable> map = new TreeMap<String, EnvironmentVariable>();
				if (!fileManager.exists(ENV_FILE_PATH)) {
					return map;
				}
				MementoObject memento = new MementoObject();
				InputStream in = fileManager.getInputStream(ENV_FILE_PATH);
				try {
					memento.deserialize(XMLUtil.parseStream(in).getDocumentElement());
				} finally {
					in.close();
				}
				Attributes attrs = memento.getAttributes();
				for (String name : attrs.keySet()) {
					// Only nested attribute groups become variables, named by their key; e.g. a
					// group "HOST" with value "db1" gives the variable HOST = db1. Plain top-level
					// attributes are skipped.
					if (attrs.isAttributes(name)) {
						Attributes a = attrs.getAttributes(name);
						EnvironmentVariable var = new EnvironmentVariable(name);
						var.setValue(a.getString("value")); //$NON-NLS-1$
						var.setDescription(a.getString("description")); //$NON-NLS-1$
						map.put(name, var);
					}
				}
				return map;
			}
		});
		// The loaded map replaces the content in one locked step, so a reader sees either the old
		// set or the new one, never a mix.
		synchronized (variables) {
			variables.clear();
			variables.putAll(loaded);
		}
	}

	private void store(final Map<String, EnvironmentVariable> changed) throws IOException, EnvironmentException {
		asRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// Each variable becomes an attribute group under the "env" root, named after the
				// variable and tagged "var"; the whole file is rewritten on every change.
				MementoObject memento = new MementoObject(ROOT_ELEMENT);
				for (EnvironmentVariable var : changed.values()) {
					Attributes attrs = memento.getAttributes().getAttributes(var.getName());
					attrs.setTagName(VAR_ELEMENT);
					attrs.setString("value", var.getValue()); //$NON-NLS-1$
					attrs.setString("description", var.getDescription()); //$NON-NLS-1$
				}
				Document doc = XMLUtil.createDocument();
				doc.appendChild(memento.serialize(doc));
				OutputStream out = fileManager.getOutputStream(ENV_FILE_PATH);
				try {
					XMLUtil.print(out, doc);
				} finally {
					out.close();
				}
				return null;
			}
		});
		// The map is changed here without taking its lock, so store must only be called while the
		// caller holds it, as the three changing methods do.
		variables.clear();
		variables.putAll(changed);
	}

	/**
	 * IOException passes through unchanged; any other exception from the action, checked or not,
	 * is wrapped in EnvironmentException, so callers only see the two declared types.
	 */
	private Object asRoot(DataSpiderSessionManager.Action action) throws IOException, EnvironmentException {
		try {
			return sessionManager.doAsRoot(action);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new EnvironmentException(e);
		}
	}

	private void checkRoot(String operation) throws EnvironmentException {
		Session session = context.getSession();
		// Only a session that is present and not root is refused; with no session in the context
		// the operation is allowed.
		if (session != null && !session.isRoot()) {
			throw new EnvironmentException(new ProhibitedOperationException(operation));
		}
	}

	/**
	 * Name, value and description are copied into a new object, so the map never shares an object
	 * with a caller.
	 */
	private static EnvironmentVariable copy(EnvironmentVariable variable) {
		EnvironmentVariable var = new EnvironmentVariable(variable.getName());
		var.setValue(variable.getValue());
		var.setDescription(variable.getDescription());
		return var;
	}
}
