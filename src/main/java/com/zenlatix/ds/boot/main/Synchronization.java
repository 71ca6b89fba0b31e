/*
 * Brings local files in line with a list held on the server. synchronize fetches a Properties
 * through Proxy whose target entry is a comma-separated list of directories; its other keys have
 * the form target!relative/path with a numeric timestamp. Each matching key becomes a
 * DownloadFile, which fetches and writes the file only when it is missing, force is set, or the
 * timestamp differs from the one saved in the local .application.<type> file. Local entries the
 * server no longer lists are deleted, and then the saved file is rewritten with the server
 * timestamps. setApplicationType must be called before synchronize.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class Synchronization {

	public static final String KEY_TARGET = "target"; //$NON-NLS-1$

	public static final String TARGET_SEPARATOR = "!"; //$NON-NLS-1$

	public static final String TARGET_LIST_SEPARATOR = ","; //$NON-NLS-1$

	public static final String SYNCHRONIZATION_HTTP_PATH = "/system/synchronization"; //$NON-NLS-1$

	/**
	 * Keys starting with system!boot mark files whose change sets requireRestart.
	 */
	private static final String KEY_BOOT_FILE = "system" + TARGET_SEPARATOR + "boot"; //$NON-NLS-1$ //$NON-NLS-2$

	private static File getApplicationPropertiesFileFor(String name) {
		// Per-type record of key=timestamp lines from the last run, kept in the conf directory;
		// type client gives .application.client.
		return new File(Configuration.getDataSpiderDir("conf"), ".application." + name); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private final Proxy proxy;

    private final Log log = new Log();

    private String applicationType;

    /**
     * When true, every listed file is downloaded regardless of its saved timestamp.
     */
    private boolean force;
    /**
     * Counts files actually rewritten and is never reset, so a second synchronize on the same
     * object adds to it.
     */
    private int updateCount;
    private boolean requireRestart;

    private final SynchronizeMonitor synchronizeMonitor;

    public Synchronization() throws IOException {
        // Monitor that ignores all progress, for callers without a UI.
        this(new SynchronizeMonitor() {
            public void setMaximumDownloadFileCount(int n) {
            }

            public void setCurrentDownloadedFileCount(int n) {
            }
        });
    }

	public Synchronization(SynchronizeMonitor synchronizeMonitor) throws IOException {
		Configuration conf = Configuration.getInstance();
		// Server context followed by /system/synchronization; a context of /ds gives
		// /ds/system/synchronization.
		String path = conf.getServerContext() + SYNCHRONIZATION_HTTP_PATH;
		this.proxy = new Proxy(conf.getServerHost(), conf.getServerPort(), path);
        this.synchronizeMonitor = synchronizeMonitor;
	}

    public void setApplicationType(String newApplicationType) {
        this.applicationType = newApplicationType;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean newForce) {
        this.force = newForce;
    }

    public boolean isAvailable() {
        return proxy.isAvailable();
    }

    public void checkAvailability() throws Exception {
        proxy.checkAvailability();
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public boolean isRequireRestart() {
        return requireRestart;
    }

    public void synchronize() throws Exception {
		if (applicationType == null) {
			throw new IllegalStateException("ApplicationType cannot be null"); //$NON-NLS-1$
		}

		File applicationFile = getApplicationPropertiesFileFor(applicationType);
		// Creates the conf directory first so the record can be written at the end, even on a
		// first run.
		applicationFile.getParentFile().mkdirs();
        Properties localProperties = loadLocalProperties(applicationFile);
        Properties serverProps = loadServerProperties();

        List downloadFiles = new ArrayList();

		String targets = serverProps.getProperty(KEY_TARGET);
		if (targets == null || targets.trim().equals("")) { //$NON-NLS-1$
            throw new IllegalArgumentException("Targets cannot be null in the server application properties."); //$NON-NLS-1$
        }
        // Targets are trimmed, and a target with a .. segment is rejected before its directory is
        // created.
        for (StringTokenizer st = new StringTokenizer(targets, TARGET_LIST_SEPARATOR); st.hasMoreTokens();) {
            String target = st.nextToken().trim();
            if (hasParentSegment(target)) {
                throw new IllegalArgumentException("Invalid target: " + target); //$NON-NLS-1$
            }
            File targetDir = Configuration.getDataSpiderDir(target);
            if(!targetDir.exists()) {
                targetDir.mkdirs();
            }
            // The separator is part of the prefix, so target lib gives lib! and matches
            // lib!ext/a.jar (file ext/a.jar in the lib directory) but not lib2!x.jar.
            String prefix = target + TARGET_SEPARATOR;
            int prefixIndex = prefix.length();
            for (Iterator keys = serverProps.keySet().iterator(); keys.hasNext();) {
                String key = (String) keys.next();
                if (!key.startsWith(prefix)) {
                    continue;
                }
                String timestamp = serverProps.getProperty(key);
                if (hasParentSegment(key.substring(prefixIndex))) {
                    throw new IllegalArgumentException("Invalid key: " + key); //$NON-NLS-1$
                }
                File targetFile = new File(targetDir, key.substring(prefixIndex));
                // A timestamp that is not a number throws NumberFormatException and aborts the run
                // before any download.
                downloadFiles.add(new DownloadFile(key, Long.parseLong(timestamp), targetFile));
            }
        }

        // The total is reported before any download begins.
        synchronizeMonitor.setMaximumDownloadFileCount(downloadFiles.size());

        int processCount = 0;
        for (Iterator i = downloadFiles.iterator(); i.hasNext();) {
            DownloadFile df = (DownloadFile)i.next();
            // A download failure propagates and stops the whole run, leaving the record file as
            // the previous run wrote it.
            df.download(localProperties);
            if (df.isDownloaded()) {
                updateCount++;
                if (df.isBootFile()) {
                    requireRestart = true;
                }
            }
            // Every listed key is removed whether or not it was downloaded, so only keys the
            // server no longer lists remain for deletion below.
            localProperties.remove(df.getKey());
            synchronizeMonitor.setCurrentDownloadedFileCount(++processCount);
        }

        // entries left in the local list are no longer on the server
        List removeFiles = new ArrayList();
        for (Iterator i = localProperties.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            // Splits at the first !, so lib!old/b.jar gives target lib and path old/b.jar; keys
            // without ! are skipped.
            int dotIndex = key.indexOf(TARGET_SEPARATOR);
            if (dotIndex < 0) {
                continue;
            }
            String target = key.substring(0, dotIndex);
            String path = key.substring(dotIndex + 1);
            File file = new File(Configuration.getDataSpiderDir(target), path);
            removeFiles.add(new RemoveFile(file));
        }

        for (Iterator i = removeFiles.iterator(); i.hasNext();) {
            RemoveFile rf = (RemoveFile)i.next();
            rf.delete();
        }

		OutputStream out = null;
		try {
			// Written after all downloads and deletions; it lists every server key with its server
			// timestamp, so deleted keys drop out of it.
			out = new FileOutputStream(applicationFile);
			PrintStream ps = new PrintStream(out);
			ps.println("# "); //$NON-NLS-1$
			ps.println("# @(#)" + applicationFile.getName()); //$NON-NLS-1$
			ps.println("# "); //$NON-NLS-1$
			ps.println("# "); //$NON-NLS-1$
			ps.println("# @lastModified " + new Date()); //$NON-NLS-1$
			ps.println("# "); //$NON-NLS-1$
            ps.println();
            for (Iterator i = downloadFiles.iterator(); i.hasNext();) {
                DownloadFile df = (DownloadFile)i.next();
                df.printTimestamp(ps);
            }
			ps.close();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

    /**
     * A missing record yields empty properties, which makes every listed file download again.
     */
    private Properties loadLocalProperties(File applicationFile) throws IOException {
        Properties props = new Properties();
        if (applicationFile.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(applicationFile);
                props.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return props;
    }

    private static boolean hasParentSegment(String path) {
        // Splits on both / and \, so a/../b and a\..\b are both caught, while a name like ..x is
        // not.
        for (StringTokenizer st = new StringTokenizer(path, "/\\"); st.hasMoreTokens();) { //$NON-NLS-1$
            if (st.nextToken().trim().equals("..")) { //$NON-NLS-1$
                return true;
            }
        }
        return false;
    }

    private Properties loadServerProperties() throws IOException {
        // Sends the application type with a null key and casts the reply to Properties.
        return (Properties)proxy.get(new String[] { applicationType, null });
    }

	private void deleteEmptyDirectories(File file) {
		if (!file.isDirectory()) {
			return;
		}
		if (file.getName().startsWith(".")) { //$NON-NLS-1$
			return;
		}
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteEmptyDirectories(files[i]);
		}
		if (file.list().length == 0) {
			if (file.delete()) {
				log.deleted(file);
			} else {
				log.deleteFailed(file);
			}
		}
	}

    /**
     * One server entry: its key, the server timestamp, and the local file the key maps to.
     */
    class DownloadFile {
        private final String key;

        private final long serverTimestamp;

        private final File target;

        private boolean downloaded;

        DownloadFile(String key, long timestamp, File target) {
            this.key = key;
            this.serverTimestamp = timestamp;
            this.target = target;
        }

        String getKey() {
            return key;
        }

        void printTimestamp(PrintStream out) {
            out.print(key);
            out.print("="); //$NON-NLS-1$
            out.println(serverTimestamp);
        }

        void download(Properties localProps) throws Exception {
            // Skips the download only when the file exists and its saved timestamp equals the
            // server's exactly; a saved value that cannot be parsed is ignored, so the file is
            // fetched again.
            if (!force && target.exists()) {
                try {
                    String time = localProps.getProperty(key);
                    if (time != null) {
                        if (Long.parseLong(time) == serverTimestamp) {
                            return;
                        }
                    }
                } catch (Exception ignore) {
                    // NOP
                }
            }
            File dir = target.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            byte[] dat = null;
            try {
                // Requests the file's bytes by sending the application type together with this
                // key.
                dat = (byte[]) Synchronization.this.proxy.get(new String[] { applicationType, key });
                log.downloaded(key);
            } catch (Exception e) {
                log.downloadFailed(key);
                throw e;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(target);
                out.write(dat);
                log.stored(target);
            } catch (Exception e) {
                log.storeFailed(target);
                throw e;
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            // The written length must match the bytes received; a 1024-byte reply must leave a
            // 1024-byte file, or the run fails.
            if (target.length() != dat.length) {
                throw new IllegalStateException("FileSize was expected [" + dat.length + "] but was [" + target.length() + "].");
            }
            // Set only after a complete write whose size checks out, so updateCount and
            // requireRestart count only files that actually changed.
            downloaded = true;
        }

        boolean isDownloaded() {
            return downloaded;
        }

        boolean isBootFile() {
            return key.startsWith(KEY_BOOT_FILE);
        }
    }

    class RemoveFile {
        private final File target;

        RemoveFile(File target) {
            this.target = target;
        }

        void delete() throws Exception {
            // Files whose names start with a dot are kept; a failed delete is logged but not
            // thrown.
            if (target.getName().startsWith(".")) { //$NON-NLS-1$
                return;
            }
            if (target.delete()) {
                log.deleted(target);
            } else {
                log.deleteFailed(target);
            }
        }
    }

	/**
	 * Prints localized status lines to standard output through Messages.
	 */
	private static class Log {
		void downloaded(String key) {
			System.out.println(Messages.getString("download.succeeded", key)); //$NON-NLS-1$
		}

		void downloadFailed(String key) {
			System.out.println(Messages.getString("download.failed", key)); //$NON-NLS-1$
		}

		void stored(File file) {
			System.out.println(Messages.getString("store.succeeded", file.getAbsolutePath())); //$NON-NLS-1$
		}

		void storeFailed(File file) {
			System.out.println(Messages.getString("store.failed", file.getAbsolutePath())); //$NON-NLS-1$
		}

		void deleted(File file) {
			System.out.println(Messages.getString("delete.succeeded", file.getAbsolutePath())); //$NON-NLS-1$
		}

		void deleteFailed(File file) {
			System.out.println(Messages.getString("delete.failed", file.getAbsolutePath())); //$NON-NLS-1$
		}
	}

}
