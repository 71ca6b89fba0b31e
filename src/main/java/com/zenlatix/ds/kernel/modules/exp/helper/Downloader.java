/*
 * Copies a file or directory tree from the server file manager to local disk. download resolves
 * the local target, and doDownload then recurses. A directory becomes a same-named local folder
 * whose children are copied into it, and a file is streamed into the target. Every server entry
 * visited, directories included, goes into an insertion-ordered set read through
 * getDownloadedFiles, and that set grows across calls on one instance.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * ファイルダウンロードを行う。
 */
class Downloader {

	private final FileManager fm;
	/**
	 * Keeps visit order and drops an entry equal to one already added.
	 */
	private final Set<DSFile> downloadFileSet = new LinkedHashSet<DSFile>();

	/**
	 * 初期化を行う。
	 * @param fm ファイルマネージャ
	 */
	Downloader(FileManager fm) {
		this.fm = fm;
	}

	/**
	 * ダウンロードした DSFile
	 * @return ダウンロードした DSFile の配列
	 */
	DSFile[] getDownloadedFiles() {
		// Returns a new array, so later downloads do not change what a caller already holds.
		return downloadFileSet.toArray(new DSFile[downloadFileSet.size()]);
	}

	/**
	 * 再帰的にダウンロードを行う。
	 *
	 * @param serverPath サーバー上のファイルパス
	 * @param localPath export ディレクトリ。null または空の場合、クライアントのホームディレクトリに出力する。
	 * @throws Exception
	 */
	void download(String serverPath, String localPath) throws Exception {
		Assert.notNull(serverPath, "Server Path");

		if (Res.log().isDebugEnabled()) {
			Res.log().debug(":: download [START] ::");
			Res.log().debug("\tserverPath=" + serverPath + ", localPath=" + localPath);
		}

		// Used both as the base for a relative local path and as the target when no path is given.
		final String clientHomePath = LocalSystem.getDataSpiderHomeDir();
		final DSFile dsFile = fm.getFileFor(serverPath);

		Assert.notNull(dsFile, "Server File");

		// An absolute path is used as given, while a relative one such as exp/out is placed under
		// the home directory. Both are canonicalized, so . and .. are resolved before anything is
		// written.
		if (localPath != null && !localPath.equals("")) {
			final File specifiedLocalFile = new File(localPath);
			final File localFile;
			if (specifiedLocalFile.isAbsolute()) {
				localFile = specifiedLocalFile.getCanonicalFile();
			} else {
				localFile = new File(clientHomePath, localPath).getCanonicalFile();
			}
			Assert.notNull(localFile, "LocalPath");
			doDownload(dsFile, localFile);
        } else {
            final File localFile = new File(clientHomePath).getCanonicalFile();
            Assert.notNull(localFile, "Local File");
            doDownload(dsFile, localFile);
        }

		if (Res.log().isDebugEnabled()) {
			Res.log().debug(":: download [END] ::");
		}
    }

	private void doDownload(DSFile dsFile, File localFile) throws Exception {
		// Added before copying, so an entry whose copy then fails is still in the set.
		downloadFileSet.add(dsFile);
		if (dsFile.isDirectory()) {
			if (Res.log().isDebugEnabled()) {
				Res.log().debug("\tDSFile is a directory.");
			}

			// The directory is recreated by name inside the target; server folder a copied into
			// local gs gives gs/a.
			final File localChildFile = new File(localFile, dsFile.getName()).getCanonicalFile();
			if (!localChildFile.exists()) {
				if (Res.log().isDebugEnabled()) {
					Res.log().debug("\tcreating " + localChildFile.getName() + " ...");
				}

                // A failed mkdir is only logged; writing the children into the missing folder then
                // fails when their output streams open.
                if (localChildFile.mkdir()) {
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("\t" + localChildFile.getName() + " directory is created.");
					}

				} else {
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("\t" + localFile.getName() + " directory counld not be created.");
					}
				}

			}

			DSFile[] dsFiles = fm.listFiles(dsFile.getAbsolutePath());
			for(int i = 0; i < dsFiles.length; i++) {
				// Entries named . and .. are skipped so the recursion neither revisits the folder
				// nor climbs to its parent.
				if (!dsFiles[i].getName().equals(".") && !dsFiles[i].getName().equals("..")) {
	                doDownload(dsFiles[i], localChildFile);
				}
            }
		} else {
			if (Res.log().isDebugEnabled()) {
				Res.log().debug("\tDSFile is a file");
			}

            // When the target is a folder, the file keeps its server name inside it; otherwise the
            // target path itself becomes the file.
            if (localFile.isDirectory()) {
                localFile = new File(localFile, dsFile.getName()).getCanonicalFile();
            }

			if (Res.log().isDebugEnabled()) {
				Res.log().debug("\tLocalFile is " + localFile.getName());
			}

			final File localParentFile = localFile.getParentFile();
			InputStream in = null;
			try {
				if (Res.log().isDebugEnabled()) {
					Res.log().debug("downloading " + dsFile.getAbsolutePath() + " to " + localParentFile.getAbsolutePath() + "...");
				}
				in = fm.getInputStream(dsFile.getAbsolutePath());
				OutputStream out = null;
				try {
					out = new FileOutputStream(localFile);
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					byte[] buf = new byte[1024];
					int size = in.read(buf);
					while (size > 0) {
						out.write(buf, 0, size);
						size = in.read(buf);
					}
					out.flush();
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("download complete");
					}
				} finally {
					// Nested finally blocks close output before input, and each stream is closed
					// even if the copy throws.
					if (out != null) out.close();
				}
			} finally {
				if (in != null) in.close();
			}
		}
	}
}
