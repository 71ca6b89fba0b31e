/*
 * Loads a project archive from a local jar and serves its runtime entries. The constructor opens a
 * class loader and a JarFile on the jar, reads project attributes from project.xml and an optional
 * repository path from build.properties. It then reflectively builds one RuntimeEntry per schema
 * entry and files it in a per-class map keyed by name. Lookups and script loading read that map.
 * destroy releases the jar and class loader, deletes the file and drops the map, and finalize
 * retries a failed delete on a background thread.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptLoadFailedException;
import com.zenlatix.ds.common.script.ScriptNotFoundException;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ProjectSchemaEntry;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.script.runtime.RuntimeContext;
import com.zenlatix.ds.script.runtime.RuntimeEntry;
import com.zenlatix.ds.script.runtime.RuntimeProject;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeScriptEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class ProjectJar implements RuntimeProject {

private static final String RUNTIME_ENTRY_CLASS_PREFIX = "com.zenlatix.ds.script.runtime.Runtime";

private final String projectName;
private final String localJarFileName;
private final String repositoryPath;

private File localJarFile;
private final URLClassLoader cl;
private final JarFile jar;
/**
 * Inner maps are created on demand by getEntries and are never removed, except when destroy drops
 * the whole map.
 */
private Map entries = new HashMap ();	// Class -> Map[name -> RuntimeEntry]
private final Attributes attributes;

ProjectJar (final String projectName, final File localJarFile, final Map env) throws IOException, ProjectException {
	this.projectName = projectName;
	
	final ProjectSchemaXML schema = new ProjectSchemaXML ();

	Assert.notNull (localJarFile, "LocalJarFile");
	localJarFileName = localJarFile.getName();
	this.localJarFile = localJarFile;
	// Entry classes are loaded through this loader, whose parent is the shared common class
	// loader.
	cl = new URLClassLoader (new URL[] { localJarFile.toURI().toURL() }, LocalSystem.getCommonClassLoader ());
	jar = new JarFile (localJarFile);

	JarEntry jarEntry = jar.getJarEntry ("project.xml");

	InputStream in = null;
	// A parse failure becomes a ProjectException, and the finally closes the stream in every case.
	try {

		in = jar.getInputStream (jarEntry);
		schema.load (XMLUtil.parseStream (in));

	} catch (final XMLException e) {
		throw new ProjectException ("ProjectSchema load failed.", e);

	} finally {
		if (in != null) in.close ();
	}

	attributes = schema.getAttributes();

	jarEntry = jar.getJarEntry ("build.properties");
	final Properties buildProps = new Properties();

	in = null;
	// A jar without build.properties yields a null entry, which getInputStream rejects with the
	// NullPointerException caught below, so repositoryPath falls back to the empty string.
	try {

		in = jar.getInputStream (jarEntry);
		if (in != null) {
			buildProps.load(in);
		}

	} catch (final NullPointerException ignore) {
		// buildProps will be empty
	} finally {
		if (in != null) in.close();
	}

	repositoryPath = buildProps.getProperty("repositoryPath", "");
	
	for (Iterator i = schema.toSchemaEntries ().iterator(); i.hasNext(); ) {

		final ProjectSchemaEntry entry = (ProjectSchemaEntry)i.next ();
		// Each entry is loaded in its own try, so a missing class or a failing constructor or init
		// is logged and skipped without stopping the rest.
		try {
			
			// The entry type is appended to the runtime class prefix. For example type
			// "ScriptEntry" loads com.zenlatix.ds.script.runtime.RuntimeScriptEntry.
			final Class entryClass = Class.forName (RUNTIME_ENTRY_CLASS_PREFIX + entry.getType (), true, cl);
			// Entry classes must declare a constructor taking a RuntimeProject and a ClassLoader,
			// and they receive this project and the jar loader.
			final RuntimeEntry runtime = 
				(RuntimeEntry)entryClass.getDeclaredConstructor (new Class[] { RuntimeProject.class, ClassLoader.class }).newInstance (new Object[] { this, cl });
			runtime.setID (entry.getID ());
			runtime.setName (entry.getName ());
			runtime.setVersion (entry.getVersion ());
			runtime.setDescription (entry.getDescription ());
			runtime.init (env);

			final Map map = getEntries (runtime.getClass ());
			
			final String name = runtime.getName ();
			// Names are unique per entry class: the first entry with a name is kept, and later
			// duplicates are only logged.
			if (map.containsKey (name)) {
				Res.log ().warn (Messages.getString ("resource.load.duplicated", projectName, entry.getName (), entry.getID ()));
			} else {
				map.put (name, runtime);
			}
			Res.log ().info (Messages.getString ("resource.load.succeeded", projectName, entry.getName (), entry.getID ()));

		} catch (final ClassNotFoundException e) {
			Res.log ().fwarn (Messages.getString ("resource.load.script.not.found", projectName, entry.getName (), entry.getID ()), e);

		} catch (final ClassFormatError e) {
			Res.log ().fwarn (Messages.getString ("resource.load.script.failed", projectName, entry.getName (), entry.getID ()), e);

		} catch (final ResourceNotFoundException e) {
			Res.log ().fwarn (Messages.getString ("resource.load.not.found", projectName, entry.getName (), entry.getID ()), e);

		} catch (final Throwable t) {
			Res.log ().warn (Messages.getString ("resource.load.failed", projectName, entry.getName (), entry.getID ()), t);

		}
		
	}
}
	
public String getName () {
	return projectName;
}

public String getArchive () {
	return localJarFileName;
}
	
public String getRepositoryPath () {
	return repositoryPath;
}
	
public String getVersion () {
	return attributes.getString ("version", null);
}

/**
 * Looking up an unseen class registers an empty map for it, so even a miss leaves that class
 * listed in toString.
 */
public Map getEntries (final Class entryClass) {
	Map map = (Map)entries.get (entryClass);
	if (map == null) {
		map = new HashMap ();
		entries.put (entryClass, map);	
	}
	return map;
}

public RuntimeEntry getEntry (final Class entryClass, final String referenceName) {
	return (RuntimeEntry)getEntries (entryClass).get (referenceName);
}

public boolean isTestProject () {
	return attributes.getBoolean ("testProject", false);
}

/**
 * Callers get a new Attributes object filled by copyAttributes, not the stored instance.
 */
public Attributes getAttributes () {
	final Attributes attr = new Attributes ();
	attr.copyAttributes (attributes);
	return attr;
}

/**
 * Returns null when no script entry has this name, and any exception from the entry's own loading
 * is wrapped in ScriptLoadFailedException.
 */
RuntimeScript loadScript (final String name, final RuntimeContext context) throws ScriptNotFoundException, ScriptLoadFailedException {
	final RuntimeScriptEntry entry = (RuntimeScriptEntry)getEntry (RuntimeScriptEntry.class, name);
	if (entry == null) {
		return null;
	
	} else {
		try {
			
			return entry.loadScript (context);
		} catch (Exception e) {
			throw new ScriptLoadFailedException (e);
		}
	}	
}

void destroy () throws IOException {

	// The nested finally blocks run every release step even if an earlier close throws. The file
	// reference is cleared only when the delete succeeds, which finalize relies on to retry.
	try {
		jar.close ();

	} finally {
		try {
			cl.close ();

		} finally {
			if (localJarFile != null) {
				if (localJarFile.delete()) {
					localJarFile = null;
				}
			}
			entries = null;
		}
	}
}

public String toString () {
	final StringBuilder sb = new StringBuilder ();

	sb.append (localJarFileName);
	// A null map marks a destroyed project; otherwise the registered entry classes are listed,
	// comma separated.
	if (entries == null) {
		sb.append ("[destroyed]");

	} else {
		sb.append ("[");
		final Iterator i = entries.keySet().iterator();
		if (i.hasNext()) {
			sb.append(i.next().toString());
			while (i.hasNext()) {
				sb.append(", ").append(i.next().toString());
			}
		}
		sb.append ("]");
	}
 return sb.toString();
}

public void finalize () throws Throwable {

	try {
		destroy ();

		// A file still set here was not deleted by destroy, so a background thread waits a second,
		// tries once more and logs if that also fails.
		if (localJarFile != null) {
			final File target = localJarFile;
			new Thread ("FileDeleteThread:" + target.getAbsolutePath ()) {

				public void run () {
					try {
						sleep (1000);
						
					} catch (final Exception e) {
						Res.log ().warn ("INTERRUPTED|FILE_DELETE_THREAD|FILE=" + target.getAbsolutePath (), e);
					}
					if (!target.delete ()) 
						Res.log ().warn ("TEMPORAL_JAR_FILE_DELETE_FAILED");	
				}
				
			}.start ();
			localJarFile = null;
		}			

	} finally {
		super.finalize ();
	}
}

}
