package com.zenlatix.ds.kernel.modules.mgr.system;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.SystemManager;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Properties;

/**
 * The system manager module: facts about the server process (VM ID, locale, system properties,
 * processors, memory, threads), a garbage collection on request, and the clean-up of the server's
 * temporary directory.
 */
public class DataSpiderSystemManagerImpl implements SystemManager, ModuleComponent {

	private ModuleContext context;

	/** {@inheritDoc} */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/** {@inheritDoc} */
	public void init() throws Exception {
	}

	/** {@inheritDoc} */
	public void destroy() throws Exception {
	}

	/** {@inheritDoc} */
	public String getVMID() {
		return LocalSystem.getVMID();
	}

	/** @return the locale of the caller's session, else the server's */
	public Locale getLocale() {
		Session session = context.getSession();
		// A session whose locale is null gets the server's default locale, as a call with no
		// session does.
		return session != null && session.getLocale() != null ? session.getLocale() : Locale.getDefault();
	}

	/** @return a copy of the server's system properties */
	public Properties getProperties() {
		// Copied into a new object so that changes by callers never reach the JVM's own system
		// properties.
		Properties props = new Properties();
		props.putAll(System.getProperties());
		return props;
	}

	/** {@inheritDoc} */
	public int getAvailableProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** {@inheritDoc} */
	public long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	/** {@inheritDoc} */
	public long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	/** {@inheritDoc} */
	public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	/** {@inheritDoc} */
	public void runGC() {
		System.gc();
	}

	/** @return the number of live threads */
	public int getThreadCount() {
		return ManagementFactory.getThreadMXBean().getThreadCount();
	}

	/** @return a dump of every live thread: name, state and stack */
	public String getThreadInfo() {
		StringBuilder sb = new StringBuilder();
		// Locked monitors and synchronizers are left out, so each entry gives only the name, id,
		// state and stack, e.g. "main" id=1 RUNNABLE.
		ThreadInfo[] infos = ManagementFactory.getThreadMXBean().dumpAllThreads(false, false);
		for (int i = 0; i < infos.length; i++) {
			sb.append('"').append(infos[i].getThreadName()).append("\" id=").append(infos[i].getThreadId()) //$NON-NLS-1$
					.append(' ').append(infos[i].getThreadState()).append(System.lineSeparator());
			StackTraceElement[] stack = infos[i].getStackTrace();
			for (int j = 0; j < stack.length; j++) {
				sb.append("\tat ").append(stack[j]).append(System.lineSeparator()); //$NON-NLS-1$
			}
			sb.append(System.lineSeparator());
		}
		return sb.toString();
	}

	/** Deletes the contents of the server's temporary directory (root only); the directory stays. */
	public void deleteTmpDir() throws GeneralSecurityException, IOException {
		Session session = context.getSession();
		// A call with no session is let through; only a session that is not root is refused.
		if (session != null && !session.isRoot()) {
			throw new ProhibitedOperationException("deleteTmpDir"); //$NON-NLS-1$
		}
		// listFiles gives null when the directory is missing or unreadable, and then nothing is
		// deleted.
		File[] children = new File(LocalSystem.getTmpDir()).listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
	}

	/**
	 * Depth first, because a directory can only be deleted once it is empty. A file already gone
	 * counts as deleted. The first failure aborts the whole clean-up and leaves the rest in place.
	 */
	private static void delete(File file) throws IOException {
		File[] children = file.isDirectory() ? file.listFiles() : null;
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		if (!file.delete() && file.exists()) {
			throw new IOException("Cannot delete " + file); //$NON-NLS-1$
		}
	}
}
