package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The server side of the clients' update check (<code>boot.main.Synchronization</code>): registers a
 * servlet at <code>/system/synchronization</code> of the web container. A request holds the key
 * <code>{applicationType, null}</code>, answered with the list of the files the application takes
 * (<code>target</code> = the home directories of the module attribute
 * <code>&lt;applicationType&gt;.target</code>, and <code>&lt;target&gt;!&lt;path&gt;</code> = the
 * file's time stamp), or <code>{applicationType, "&lt;target&gt;!&lt;path&gt;"}</code>, answered with
 * the file's bytes.
 */
public class SynchronizationService implements ModuleComponent {

	/** Path of the servlet in the web container. */
	public static final String PATH = "/system/synchronization"; //$NON-NLS-1$

	private ModuleContext context;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
		DataSpiderWebContainer webContainer = context.getModuleProxy(DataSpiderWebContainer.class);
		webContainer.addServlet(PATH, new HttpServlet() {
			private static final long serialVersionUID = 1L;

			protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
				String[] key;
				try {
					// Only String[] may be resolved. Strings travel without resolveClass, so a
					// String[] needs no other class; anything else is answered with 400.
					key = (String[]) new ObjectInputStream(req.getInputStream()) {
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!String[].class.getName().equals(desc.getName())) {
								throw new ClassNotFoundException(desc.getName());
							}
							return super.resolveClass(desc);
						}

						// Dynamic proxies are refused outright, whatever interfaces they name.
						protected Class<?> resolveProxyClass(String[] interfaces) throws ClassNotFoundException {
							throw new ClassNotFoundException("proxy"); //$NON-NLS-1$
						}
					}.readObject();
				} catch (ClassNotFoundException e) {
					res.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
				// For example, application type "client" reads attribute "client.target", a
				// comma-separated list such as "a, b".
				String targets = context.getAttributes().getString(key[0] + ".target"); //$NON-NLS-1$
				Object answer = key[1] == null ? list(targets) : read(targets, key[1]);
				if (answer == null) {
					res.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				res.setContentType("application/x-java-serialized-object"); //$NON-NLS-1$
				ObjectOutputStream out = new ObjectOutputStream(res.getOutputStream());
				out.writeObject(answer);
				out.flush();
			}
		});
	}

	/** The file list of the targets, or null when the application has none. */
	private static Properties list(String targets) {
		if (targets == null) {
			return null;
		}
		Properties props = new Properties();
		props.setProperty("target", targets); //$NON-NLS-1$
		// Each entry is trimmed. With "a, b" the keys start with "a!" and "b!".
		for (String target : targets.split(",")) { //$NON-NLS-1$
			target = target.trim();
			list(props, target + "!", new File(LocalSystem.getDataSpiderDir(target))); //$NON-NLS-1$
		}
		return props;
	}

	private static void list(Properties props, String prefix, File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory, which then adds no entries.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				// Subdirectories join with '/' whatever the platform, e.g. "a!lib/x.jar" = the
				// last-modified millis.
				list(props, prefix + files[i].getName() + "/", files[i]); //$NON-NLS-1$
			} else {
				props.setProperty(prefix + files[i].getName(), String.valueOf(files[i].lastModified()));
			}
		}
	}

	/** The bytes of a listed file, or null when the key names no file of the targets. */
	private static byte[] read(String targets, String key) throws IOException {
		// The key is split at the first '!', so the path after it may hold further '!'.
		int sep = key.indexOf('!');
		if (targets == null || sep < 0) {
			return null;
		}
		String target = key.substring(0, sep);
		for (String t : targets.split(",")) { //$NON-NLS-1$
			// Only targets configured for this application count; the target from the key must
			// equal a trimmed entry exactly.
			if (t.trim().equals(target)) {
				// Canonical files resolve ".." and symbolic links before the containment test.
				File dir = new File(LocalSystem.getDataSpiderDir(target)).getCanonicalFile();
				File file = new File(dir, key.substring(sep + 1)).getCanonicalFile();
				// Path.startsWith compares whole name elements, so "/x/data2" is not inside
				// "/x/data"; directories are never returned.
				if (file.isFile() && file.toPath().startsWith(dir.toPath())) {
					return Files.readAllBytes(file.toPath());
				}
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
		// The servlet ends with the web container.
	}
}
