/*
 * Builds JAR files from a file or a directory tree, and finds JAR or ZIP archives in a directory.
 * The three short jar overloads delegate to the four-argument form. It picks the target and the
 * manifest, hands the entries to the recursive compress, and closes the output in a finally block.
 * listJarFiles and toJarURL stand alone.
 */
package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * JARファイルを扱うためのUtilityクラス。
 * 
 */
public class JarUtil {
	/**
	 * 指定ファイル／ディレクトリをJARファイル化する。Manifestはデフォルトを使用。<br>
	 * <br>
	 * JARファイル名は、JARファイル化するディレクトリ／ファイルの名前＋".jar"となる。<br>
	 * 例えば、sourceにC:/xxx/yyyを指定しそれがディレクトリの場合、C:/xxx/yyy.jarとなる。<br>
	 * C:/xxx/zzz.javaを指定しそれがファイルの場合、C:/xxx/zzz.java.jarとなる。<br>
	 * JARファイル化するディレクトリ／ファイルは親ディレクトリが存在している必要がある。
	 * 
	 * @param source
	 *            対象となるファイル。ディレクトリも指定可
	 * @throws IOException
	 *             IO障害時
	 */
	public static void jar(File source) throws IOException {
		jar(source, null, null);
	}

	/**
	 * 指定ファイル／ディレクトリをJARファイル化する。
	 * 
	 * @param source
	 *            対象となるファイル。ディレクトリも指定可
	 * @param manifest
	 *            Manifest。nullでデフォルト
	 * @throws IOException
	 *             IO障害時
	 */
	public static void jar(File source, Manifest manifest) throws IOException {
		jar(source, manifest, null);
	}

	/**
	 * 指定ファイル／ディレクトリをJARファイル化する。Manifestはデフォルトを使用。
	 * 
	 * @param source
	 *            対象となるファイル。ディレクトリも指定可
	 * @param dest
	 *            JARファイル。nullで自動生成（{@link #jar(File, Manifest)}参照）
	 * @throws IOException
	 *             IO障害時
	 */
	public static void jar(File source, File dest) throws IOException {
		jar(source, null, dest);
	}

	/**
	 * 指定ファイル／ディレクトリをJARファイル化する。
	 * 
	 * @param source
	 *            対象となるファイル。ディレクトリも指定可
	 * @param manifest
	 *            Manifest。nullでデフォルト
	 * @param dest
	 *            JARファイル。nullで自動生成（{@link #jar(File, Manifest)}参照）
	 * @throws IOException
	 *             IO障害時
	 */
	public static void jar(File source, Manifest manifest, File dest) throws IOException {

		Assert.notNull(source, "SourceFile");

		if (dest == null) {
			// The default target sits beside the source, e.g. /x/lib becomes /x/lib.jar, so it
			// lies outside a source directory and is not swept into that directory's listing.
			dest = new File(source.getParentFile(), source.getName() + ".jar");
		}

		JarOutputStream out = null;
		try {
			// JarOutputStream writes the manifest as the first entry; an empty Manifest is used
			// when none is given.
			out = new JarOutputStream(new FileOutputStream(dest), manifest != null ? manifest
					: new Manifest());
			if (source.isDirectory()) {
				// A directory's children go to the archive root, so the directory's own name is
				// not part of any entry path.
				compress("", source.listFiles(), out);
			}
			else {
				compress("", new File[] { source }, out);
			}
		}
		finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Writes each regular file as an entry named by parentPath plus its name. Directories add no
	 * entry of their own but recurse with their name and a slash appended, giving paths such as
	 * a/b/c.txt.
	 */
	private static void compress(String parentPath, File[] source, JarOutputStream dest)
			throws IOException {
		for (int i = 0; i < source.length; i++) {
			if (source[i].isDirectory()) {
				compress(parentPath + source[i].getName() + "/", source[i].listFiles(),
						dest);
			}
			else {
				String name = parentPath + source[i].getName();
				InputStream in = null;
				try {
					in = new FileInputStream(source[i]);
					JarEntry entry = new JarEntry(name);
					entry.setSize(source[i].length());
					dest.putNextEntry(entry);

					byte[] buf = new byte[1024];
					int read = in.read(buf);
					while (read != -1) {
						dest.write(buf, 0, read);
						read = in.read(buf);
					}
				}
				finally {
					// Each file's stream is closed even when the copy fails, before the next file
					// is opened.
					if (in != null) {
						in.close();
					}
				}
			}
		}
	}

	/**
	 * 対象ディレクトリに含まれるJARファイルを取得する。対象となるのは直下に存在するファイルかつ拡張子がjarまたはzipで正しいManifestを持つファイルのみ。<br>
	 * 指定ディレクトリが存在しない場合やディレクトリ指定でない場合、nullではなく空配列となる。
	 * 
	 * @param dir
	 *            対象のディレクトリ
	 * @return 見つかったJARファイル
	 */
	public static File[] listJarFiles(File dir) {
		if (!dir.exists()) {
			return new File[0];
		}
		if (!dir.isDirectory()) {
			return new File[0];
		}
		return dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return false;
				}
				// The extension check ignores case, so LIB.JAR matches.
				String name = file.getName().toLowerCase();
				if (!(name.endsWith(".jar") || name.endsWith(".zip"))) {
					return false;
				}
				JarFile jarFile = null;
				try {
					// A file is accepted when it opens as a JarFile and reading its manifest
					// throws no IOException; an archive without a manifest still passes, because
					// getManifest then returns null.
					jarFile = new JarFile(file);
					jarFile.getManifest();
					return true;
				} catch (IOException e) {
					return false;
				} finally {
					if (jarFile != null) {
						try {
							jarFile.close();
						} catch (IOException e) {
							// ignore
						}
					}
				}
			}
		});
	}

	/**
	 * JarのURLを取得する
	 * 
	 * @param file
	 *            Jarファイル
	 * @return Jar URL
	 * @throws MalformedURLException 不正なJarファイル参照時
	 */
	public static URL toJarURL(File file) throws MalformedURLException {
		// Wraps the file URL as a jar URL that addresses the archive root, e.g. /tmp/a.jar gives
		// jar:file:/tmp/a.jar!/.
		return new URL("jar:" + file.toURI().toURL().toString() + "!/");
	}
}
