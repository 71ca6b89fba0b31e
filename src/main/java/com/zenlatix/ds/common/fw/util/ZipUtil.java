/*
 * Packs a file or directory tree into a zip archive and unpacks archives into a directory.
 * Compression walks the tree recursively, writing a size-zero "name/" entry for each directory and
 * streaming each file into one shared ZipOutputStream. An optional encoding picks the charset for
 * entry names. Decompression opens a ZipFile with that charset, creates directories and copies
 * file contents, checking each resolved path against the destination first. Each public method
 * closes its stream or zip file in a finally block.
 */
package com.zenlatix.ds.common.fw.util;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static void compress(File source) throws IOException {
        compress(source, null, null);
    }

    public static void compress(File source, String encoding) throws IOException {
        compress(source, null, encoding);
    }

    public static void compress(File source, File dest) throws IOException {
        compress(source, dest, null);
    }

    /**
     * Without dest, the archive is written beside the source as "<name>.zip". A source directory's
     * own name becomes the top-level folder in the archive.
     */
    public static void compress(File source, File dest, String encoding) throws IOException {
        Assert.notNull(source, "SourceFile");

        if (dest == null) {
            dest = new File(source.getParentFile(), source.getName() + ".zip");
        }

        ZipOutputStream out = null;
        try {
            out = createZipOutputStream(dest, encoding);
            compress("", source, out);

        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public static void compress(File source, File dest, boolean isIncluded) throws IOException {
        compress(source, dest, null, isIncluded);
    }

    public static void compress(File source, File dest, String encoding, boolean isIncluded) throws IOException {
        Assert.notNull(source, "SourceFile");

        if (dest == null) {
            dest = new File(source.getParentFile(), source.getName() + ".zip");
        }

        ZipOutputStream out = null;
        try {
            out = createZipOutputStream(dest, encoding);
            // a null parent path leaves the top-level directory itself out of the archive
            if (isIncluded) {
                compress("", source, out);
            } else {
                compress(null, source, out);
            }

        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * The encoding names the charset for entry names and comments. Null selects the platform
     * default.
     */
    private static ZipOutputStream createZipOutputStream(File dest, String encoding) throws IOException {
        ZipOutputStream out;
        if (encoding != null) {
            out = new ZipOutputStream(new FileOutputStream(dest), Charset.forName(encoding));
        } else {
            out = new ZipOutputStream(new FileOutputStream(dest), Charset.defaultCharset());
        }
        return out;
    }

    /**
     * A null parentPath marks a top call that leaves out the top-level directory, whose children
     * then get "" as parent. For example, a "logs" folder holding a.txt yields "a.txt" instead of
     * "logs/" and "logs/a.txt". A plain file source gets just its name.
     */
    private static void compress(String parentPath, File source, ZipOutputStream dest) throws IOException {
        if (source.isDirectory()) {
            String nextParent = "";
            if (parentPath != null) {
                nextParent = parentPath + source.getName() + "/";
                // The trailing slash is what makes ZipEntry.isDirectory recognise this entry
                // during extraction.
                ZipEntry entry = new ZipEntry(nextParent);
                entry.setSize(0L);
                dest.putNextEntry(entry);
            }

            File[] files = source.listFiles();
            for (int i = 0; i < files.length; i++) {
                compress(nextParent, files[i], dest);
            }
        } else {
            String name = (parentPath != null ? parentPath : "") + source.getName();

            InputStream in = null;
            try {
                in = new FileInputStream(source);

                ZipEntry entry = new ZipEntry(name);
                entry.setSize(source.length());
                dest.putNextEntry(entry);
                byte[] buf = new byte[1024];

                // Copies until read returns -1, writing only the bytes actually read on each pass.
                int read = in.read(buf);
                while (read != -1) {
                    dest.write(buf, 0, read);
                    read = in.read(buf);
                }

            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    public static void decompress(File source) throws IOException {
        decompress(source, null);
    }

    public static void decompress(File source, File dest) throws IOException {
        decompress(source, dest, null);
    }

    /**
     * With no dest, entries are extracted into the directory that holds the archive.
     */
    public static void decompress(File source, File dest, String encoding) throws IOException {
        Assert.notNull(source, "SourceFile");

        if (dest == null) {
            // getAbsoluteFile gives even a bare file name a parent directory.
            dest = source.getAbsoluteFile().getParentFile();
        }

        ZipFile zf = null;
        try {
            if (encoding != null) {
                zf = new ZipFile(source, Charset.forName(encoding));
            } else {
                zf = new ZipFile(source, Charset.defaultCharset());
            }

            decompress("", zf, dest);

        } finally {
            if (zf != null) {
                zf.close();
            }
        }
    }

    /**
     * parentPath is only ever "" here, so each entry resolves to dest's path plus the entry name.
     */
    private static void decompress(String parentPath, ZipFile source, File dest) throws IOException {

        Enumeration entries = source.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();

            if (entry.isDirectory()) {
                String nextParent = parentPath + dest.getPath() + File.separator + entry.getName();
                resolveEntry(parentPath + dest.getPath(), nextParent).mkdirs();
            } else {

                String name = parentPath + dest.getPath() + File.separator + entry.getName();
                File target = resolveEntry(parentPath + dest.getPath(), name);
                // Missing parent folders are created because a file entry may come before, or
                // without, the entry for its directory.
                target.getParentFile().mkdirs();

                FileOutputStream out = null;
                InputStream in = null;
                try {
                    byte[] buf = new byte[1024];
                    in = source.getInputStream(entry);

                    out = new FileOutputStream(target);
                    int size = 0;
                    while ((size = in.read(buf)) != -1) {
                        out.write(buf, 0, size);
                    }

                } finally {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, and throws
     * IOException for any entry outside basePath. The trailing separator in prefix stops a base
     * like "/out" from accepting "/out2/x", while a path equal to the base itself passes.
     */
    private static File resolveEntry(String basePath, String path) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        File file = new File(path);
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + path);
        }
        return file;
    }

}
