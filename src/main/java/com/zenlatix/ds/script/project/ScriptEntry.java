/*
 * Manages one script entry of a project on disk: an in-memory Script model that is loaded on first
 * use, its serialized .script file, a .class file of compiled output, a .java file, and a
 * per-entry directory of local history copies. store writes the model back, compiles it, and then
 * writes either the class bytes or empty .java and .class files, reporting any compile failure to
 * the listener. setName checks the new name with the project and refuses it when another user
 * holds a valid lock. The state attribute lives in the model's attributes, and setting it notifies
 * state listeners.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.script.model.CompileResult;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptModelException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScriptEntry extends LocalEntry {

	public static final String SCRIPT_FILE_SUFFIX	= ".script";
	public static final String SRC_FILE_SUFFIX	= ".java";
	public static final String CLASS_FILE_SUFFIX	= ".class";

	/**
	 * Cached model, null until getScript, store or setScript fills it; store writes out whatever
	 * is held here.
	 */
	private Script script = null;

	ScriptEntry() {

	}

	protected void init() throws ProjectException {

	}

	protected String[] getEntryNames() {
		// Only the .script and .class names are listed; the .java file is left out.
		return new String[]{SCRIPT_FILE_SUFFIX,CLASS_FILE_SUFFIX};
	}

	protected File[] getArchiveFiles() throws IOException, ProjectException {
		// The class file comes first, then the script file; absent files are skipped, so the array
		// holds zero to two files.
		List<File> list = new ArrayList<File>();

		File classFile  = getEntryFile(CLASS_FILE_SUFFIX);
		if(classFile.exists()) list.add(classFile);

		File scriptFile = getEntryFile(SCRIPT_FILE_SUFFIX);
		if(scriptFile.exists()) list.add(scriptFile);

		return list.toArray(new File[0]);
	}

	public void setScript(Script script) {
		this.script = script;
	}

	public Script getScript() throws IOException, ProjectException, ScriptModelException {
		// Loads from the current .script stream only once; later calls return the same instance
		// until setScript replaces it.
		if(script==null) {
			script = loadScript();
		}
		return script;
	}

	/**
	 * Reads the .script content stored for the given version; the stream is closed even when
	 * deserialization throws.
	 */
	public Script loadOtherVersion(String version) throws IOException, ProjectException, ScriptModelException {

		Script			s	= null;
		InputStream		in	= null;

		try {
			in = getScriptInputStream(version);
			s = Script.deserialize(in);

		} finally {
			if(in!=null) in.close();
		}

		return s;
	}

	public Script loadFromLocalHistory(String localHistoryId) throws IOException, ProjectException, ScriptModelException {

		Script			s	= null;
		InputStream		in	= null;

		try {
			in = new FileInputStream(new File(getLocalEntryDir(),localHistoryId));
			s = Script.deserialize(in);

		} finally {
			if(in!=null) in.close();
		}
		return s;
	}

	public String[] getLocalHistory() throws Exception {
		File entryDir = getLocalEntryDir();
		// No local directory means no history, so an empty array is returned rather than an error.
		if(!entryDir.exists()) return new String[0];

		List<String> historyList = new ArrayList<String>();
		historyList.addAll(Arrays.asList(entryDir.list()));

		return historyList.toArray(new String[0]);
	}

	/**
	 * Order matters: the name is validated first, then the lock is checked, and only then is the
	 * name changed; both failures reach the caller as ProjectException.
	 */
	public void setName(String newName) throws IOException, ProjectException {
		//
		// Checks if the specified script name is valid. If not, throws ScriptModelException.
		//
		try {
			getProject().checkScriptName(newName);
		} catch(ScriptModelException e) {
			throw new ProjectException(e);
		}

		//
		// Checks if the script is locked. Throws EntryIsLockedException if the script is locked.
		//
		try {
			verifyScriptLock();
		} catch(Exception e) {
			throw new ProjectException(e);
		}

		super.setName(newName);
	}

	/**
	 * Returns false when nothing was done, and true once the entry was written, even if
	 * compilation then failed.
	 */
	public boolean store(boolean force, boolean forLocalStore, LocalProjectListener listener) throws IOException, ProjectException {

		//
		// If not modified, do nothing. A forced store (a build) fetches and compiles an entry that
		// was never cached too, so the archive gets its class.
		//
		if(!force && !isCached()) return false;
		// A missing class file makes an unmodified cached entry store again, so a deleted class
		// file gets rebuilt.
		if(!force && !isModified() && getClassFile().exists()) return false;

		try {

			// The model must be present because it is serialized and compiled below.
			if(script==null) script = loadScript();

			// Only a local store marks a modified entry as not committed.
			if(forLocalStore) {
				if(isModified()) {
					setNotCommitted(true);
				}
			}

			// The class file is deleted up front, so if a later step throws, its absence makes the
			// next non-forced store run again.
			getClassFile().delete();
			// Component modified marks are removed before the script is serialized.
			for(ProcessComponent component : getScript().getComponents()) {
				component.removeModified();
			}

			OutputStream out = null;
			try {
				out = getScriptOutputStream();
				getScript().serialize(out);

			} finally {
				if(out!=null) out.close();
			}

			CompileResult result= null;
			try {
				// On any Throwable the listener is told and the method returns early, so
				// clearModified is skipped and the entry stays modified.
				result = getScript().compile(getID());
			} catch(Throwable t) {
				listener.scriptModelCompileFailed(this,t);
				return true;
			}

			if(result==null || result.getJavacStatus()!=0) {
				if(result!=null) {
					listener.scriptJavaCompileFailed(this,result.getJavacStatus(),result.getJavacLog(),result.getFailure());
				} else {
					// A null result is reported with status -1 and no log or failure.
					listener.scriptJavaCompileFailed(this,-1,null,null);
				}

				// After a failed compile, both the .java and .class files are written empty; the
				// class file then exists, so an unmodified entry is not recompiled by a later
				// non-forced store.
				try {
					out = getSrcOutputStream();
					out.write(new byte[0]);

				} finally {
					if(out!=null) out.close();
				}

				try {
					out = getClassOutputStream();
					out.write(new byte[0]);

				} finally {
					if(out!=null) out.close();
				}
			} else {
				try {
					out = getClassOutputStream();
					out.write(result.getClassData());

				} finally {
					if(out!=null) out.close();
				}
			}

			// Modified state is cleared only after every output has been written.
			clearModified();

		} catch(ScriptModelException e) {
			throw new ProjectException(e);
		}

		return true;
	}

	protected void copyConfigurationFrom(LocalEntry srcEntry) throws IOException, ProjectException {
		// The source must be a ScriptEntry. Its model is deep-copied by serializing into memory
		// and deserializing, so the two entries never share one Script instance.
		ScriptEntry srcSriptEntry = (ScriptEntry)srcEntry;

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

		try {
			srcSriptEntry.getScript().serialize(byteOut);
			setScript(Script.deserialize(new ByteArrayInputStream(byteOut.toByteArray())));

		} catch(ScriptModelException e) {
			throw new ProjectException(e);
		}
	}

	private Script loadScript() throws IOException, ProjectException, ScriptModelException {

		Script			s	= null;
		InputStream		in	= null;

		try {
			in = getScriptInputStream();
			s = Script.deserialize(in);

		} catch(FileNotFoundException e) {
			s = new Script();

		} finally {
			if(in!=null) in.close();
		}

		return s;
	}

	private File getClassFile() throws IOException, ProjectException {
		return getEntryFile(CLASS_FILE_SUFFIX);
	}

	private InputStream getScriptInputStream(String version) throws IOException, ProjectException {
		return getEntryInputStream(SCRIPT_FILE_SUFFIX,version);
	}

	private InputStream getScriptInputStream() throws IOException, ProjectException {
		return getEntryInputStream(SCRIPT_FILE_SUFFIX);
	}

	OutputStream getScriptOutputStream() throws IOException, ProjectException {
		return getEntryOutputStream(SCRIPT_FILE_SUFFIX);
	}

	private InputStream getSrcInputStream() throws IOException, ProjectException {
		return getEntryInputStream(SRC_FILE_SUFFIX);
	}

	private OutputStream getSrcOutputStream() throws IOException, ProjectException {
		return getEntryOutputStream(SRC_FILE_SUFFIX);
	}

	private InputStream getClassInputStream() throws IOException, ProjectException {
		return getEntryInputStream(CLASS_FILE_SUFFIX);
	}

	private OutputStream getClassOutputStream() throws IOException, ProjectException {
		return getEntryOutputStream(CLASS_FILE_SUFFIX);
	}

	public void verifyScriptLock() throws ProjectException, IOException {
		EntryLock lock = getLock();
		// Throws only when the lock is valid and held by someone other than the manager's user.
		// The user name is the receiver of equals, so a null owner counts as a different owner.
		if(lock.isValid() && !getProject().getManager().getUserName().equals(lock.getOwner())) {
			throw new EntryIsLockedException(getName()+" lockOwner="+lock.getOwner());
		}
	}

	public String getState() throws IOException, ProjectException {
		try {
			return getScript().getAttributes().getString("state");
		} catch(ScriptModelException e) {
			// A load failure is logged and reported as a null state instead of being thrown.
			Res.script().warn(e.getMessage(),e);
			return null;
		}
	}

	public void setState(String state) throws IOException, ProjectException {
		try {
			getScript().getAttributes().setString("state",state);
		} catch(ScriptModelException e) {
			// A load failure here becomes an unchecked exception, and listeners are not fired.
			throw new IllegalStateException("Script load failed.",e);
		}

		fireStateChangeListener();
	}

	private File getLocalEntryDir() throws ProjectException, IOException {
		// The local history directory sits beside the .script file and is named after the entry
		// id.
		File scriptFile = getEntryFile(SCRIPT_FILE_SUFFIX);
		return new File(scriptFile.getParentFile(),getID());
	}

}
