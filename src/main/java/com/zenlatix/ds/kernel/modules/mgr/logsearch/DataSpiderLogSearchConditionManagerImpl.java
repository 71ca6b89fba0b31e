package com.zenlatix.ds.kernel.modules.mgr.logsearch;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.lsc.LogSearchConditionManager;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Log search condition module: keeps the execution-log search conditions each user saves, by name,
 * in one file of the user's home directory (/home/&lt;user&gt;/.logsearchconditions, the serialized
 * array of conditions in the order they were added). Every call works on the conditions of the
 * session user and reads and writes the file as that user (the first store makes a missing home
 * directory as the file manager's cd() does).
 */
public class DataSpiderLogSearchConditionManagerImpl implements LogSearchConditionManager, ModuleComponent {

	/** Name of the conditions file in the user's home directory. */
	private static final String CONDITIONS_FILE_NAME = ".logsearchconditions"; //$NON-NLS-1$

	private ModuleContext moduleContext;

	private DataSpiderSessionManager sessionManager;

	private FileManager fileManager;

	/**
	 * Called before init, which reads its module proxies from this context.
	 */
	public void setModuleContext(ModuleContext moduleContext) throws Exception {
		this.moduleContext = moduleContext;
	}

	/**
	 * Proxies are looked up once here, so every public method needs init to have run first.
	 */
	public void init() throws Exception {
		this.sessionManager = this.moduleContext.getModuleProxy(DataSpiderSessionManager.class);
		this.fileManager = this.moduleContext.getModuleProxy(FileManager.class);
	}

	public void destroy() throws Exception {
	}

	/**
	 * @return the saved conditions of the session user, in the order they were added (empty when
	 *         there are none)
	 */
	public synchronized LogSearchCondition[] getMyLogSearchConditions() throws Exception {
		List<LogSearchCondition> list = load();
		return list.toArray(new LogSearchCondition[list.size()]);
	}

	/**
	 * @return the session user's condition of the name, or null when there is none
	 */
	public synchronized LogSearchCondition getMyLogSearchCondition(String name) throws Exception {
		Assert.notNull(name, "name"); //$NON-NLS-1$
		List<LogSearchCondition> list = load();
		int index = indexOf(list, name);
		return (index < 0) ? null : list.get(index);
	}

	/**
	 * Saves a new condition; its created and modified times become now.
	 *
	 * @throws IllegalArgumentException if the user has a condition of that name
	 */
	public synchronized void addLogSearchCondition(LogSearchCondition condition) throws Exception {
		Assert.notNull(condition, "LogSearchCondition"); //$NON-NLS-1$
		// Load, change and store run inside one synchronized call, so two calls on this instance
		// cannot interleave and lose an update.
		List<LogSearchCondition> list = load();
		// Names must be unique per user and are compared exactly with String.equals; a null name
		// never matches, since equals(null) is false.
		if (indexOf(list, condition.getName()) >= 0) {
			throw new IllegalArgumentException("LogSearchCondition already exists: " + condition.getName()); //$NON-NLS-1$
		}
		// One timestamp for both, so a new condition starts with created equal to modified.
		long now = System.currentTimeMillis();
		condition.setCreated(now);
		condition.setModified(now);
		list.add(condition);
		store(list);
	}

	/**
	 * Replaces the condition of the name in its place; the new condition may carry another name
	 * that is not in use. Its modified time becomes now, and it keeps the old created time when it
	 * has none of its own.
	 *
	 * @throws IllegalArgumentException if the user has no condition of the name, or the new name
	 *             is another condition's
	 */
	public synchronized void updateLogSearchCondition(String name, LogSearchCondition condition) throws Exception {
		Assert.notNull(name, "name"); //$NON-NLS-1$
		Assert.notNull(condition, "LogSearchCondition"); //$NON-NLS-1$
		List<LogSearchCondition> list = load();
		int index = indexOf(list, name);
		if (index < 0) {
			throw new IllegalArgumentException("LogSearchCondition not found: " + name); //$NON-NLS-1$
		}
		// Keeping the same name skips the duplicate check, since the only match would be the entry
		// being replaced.
		if (!name.equals(condition.getName()) && indexOf(list, condition.getName()) >= 0) {
			throw new IllegalArgumentException("LogSearchCondition already exists: " + condition.getName()); //$NON-NLS-1$
		}
		// Zero counts as unset; a caller passing its own nonzero created time keeps it.
		if (condition.getCreated() == 0L) {
			condition.setCreated(list.get(index).getCreated());
		}
		condition.setModified(System.currentTimeMillis());
		// Set at the same index, so the file keeps the order in which conditions were added.
		list.set(index, condition);
		store(list);
	}

	/**
	 * @throws IllegalArgumentException if the user has no condition of the name
	 */
	public synchronized void removeLogSearchCondition(String name) throws Exception {
		Assert.notNull(name, "name"); //$NON-NLS-1$
		List<LogSearchCondition> list = load();
		int index = indexOf(list, name);
		if (index < 0) {
			throw new IllegalArgumentException("LogSearchCondition not found: " + name); //$NON-NLS-1$
		}
		list.remove(index);
		store(list);
	}

	/**
	 * Linear scan that returns the first exact name match, or -1 when there is none.
	 */
	private static int indexOf(List<LogSearchCondition> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The home directory of the session user. */
	private String getHomePath() throws Exception {
		// Resolved from the current session on every call, so one instance serves each user their
		// own file.
		return DataSpiderSystem.getUserHomeDirectory(this.sessionManager.getSession().getDSUser().getName());
	}

	/** The conditions file of the session user. */
	private String getConditionsPath() throws Exception {
		return getHomePath() + FilePath.SEPARATOR + CONDITIONS_FILE_NAME;
	}

	/** Reads the session user's conditions; none when the file does not exist. */
	private List<LogSearchCondition> load() throws Exception {
		// A new list on each call; the file is the only state kept between calls.
		List<LogSearchCondition> list = new ArrayList<LogSearchCondition>();
		String path = getConditionsPath();
		if (this.fileManager.exists(path)) {
			InputStream in = this.fileManager.getInputStream(path);
			try {
				// The file holds exactly one object, a LogSearchCondition[]; any other content
				// fails here with a cast or deserialization error.
				LogSearchCondition[] conditions = (LogSearchCondition[]) new ObjectInputStream(in).readObject();
				for (LogSearchCondition condition : conditions) {
					list.add(condition);
				}
			} finally {
				in.close();
			}
		}
		return list;
	}

	/** Writes the session user's conditions over the file. */
	private void store(List<LogSearchCondition> list) throws Exception {
		// Only store needs the home directory; load on a missing file just returns an empty list.
		if (!this.fileManager.exists(getHomePath())) {
			// A home directory is made on the user's first cd() (owned by the user, mode 700); the
			// session's current directory is put back afterwards.
			String current = this.fileManager.pwd().getAbsolutePath();
			this.fileManager.cd();
			this.fileManager.cd(current);
		}
		String path = getConditionsPath();
		// The whole array is rewritten each time; an empty list writes an empty array and leaves
		// the file in place.
		OutputStream out = this.fileManager.getOutputStream(path);
		try {
			ObjectOutputStream oout = new ObjectOutputStream(out);
			oout.writeObject(list.toArray(new LogSearchCondition[list.size()]));
			oout.flush();
		} finally {
			out.close();
		}
		Res.mgr().dev(() -> "stored " + list.size() + " log search conditions in " + path); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
