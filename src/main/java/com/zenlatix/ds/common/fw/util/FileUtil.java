package com.zenlatix.ds.common.fw.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FileUtil class.
 */
public class FileUtil {

    /**
     * Default constructor prevents the class from being instantiated.
     */
    private FileUtil() {
    }

    /**
     * Reads some data from the specified file.
     * @param file designated file
     * @return byte[] of file
     * @throws IOException
     */
    public static byte[] read(File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("File cannot be null.");
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            // The whole file is read into memory.
            return StreamUtil.toByteArray(in);
        } finally {
            // The stream is closed even when reading fails.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Writes the specified byte array to a file given the file. Inner file to
     * be written cannot be already existed.
     * @param file designated file
     * @param dat data which will be written to the specified file
     * @throws IOException
     */
    public static void write(File file, byte[] dat) throws IOException {
        FileUtil.write(file, dat, false);
    }

    /**
     * Writes the specified byte array to a file given the file. Inner file to
     * be written cannot be already existed.
     * @param file designated file
     * @param dat data which will be written to the specified file
     * @param append If true, file data isappended to the end of the file rather
     *            than the beginning.
     * @throws IOException
     */
    public static void write(File file, byte[] dat, boolean append) throws IOException {
        FileUtil.write(file, dat, append, false);
    }

    /**
     * Writes the specified byte array to a file given the file.
     * @param file designated file
     * @param dat data which will be written to the specified file
     * @param append If true, file data isappended to the end of the file rather
     *            than the beginning.
     * @param overwrite make it possible to overwrite if file is already existed
     * @throws IOException
     */
    public static void write(File file, byte[] dat, boolean append, boolean overwrite) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("File cannot be null.");
        }
        if (dat == null) {
            throw new IllegalArgumentException("Data cannot be null.");
        }

        // An existing file is refused only when neither appending nor overwriting. Appending to a
        // missing file creates it.
        if (append == false && overwrite == false && file.exists()) {
            throw new FileAlreadyExistedException(file);
        }

        FileOutputStream out = null;
        try {
            // Without append, existing contents are truncated.
            out = new java.io.FileOutputStream(file.getAbsolutePath(), append);
            out.write(dat);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Delets the specified source file(include children). If a deletion is
     * failed, file is skipped and try to delete next file.
     * @param source file to be deleted.
     * @param children whether or not child files are deleted.
     * @return number of deleted files
     * @exception IOException
     */
    public static int delete(File source, boolean children) throws IOException {
        int deletedFiles = 0;

        // Depth-first: children are deleted before their directory. listFiles returns null for an
        // unreadable directory, and only the directory itself is then attempted.
        if (children && source.isDirectory()) {
            File[] files = source.listFiles();

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deletedFiles += delete(files[i], children);
                }
            }
        }

        // Failures are silent; the count includes source itself when it is removed. A null source
        // throws NullPointerException.
        if (source.delete()) {
            deletedFiles++;
        }

        return deletedFiles;
    }

    /**
     * Moves the sourcefile to the destination file. If destination file exists,
     * thorws {@link FileAlreadyExistedException}.
     * @param source source file which will be moved
     * @param dest destination file
     * @exception FileNotFoundException
     * @exception FileAlreadyExistedException
     * @exception IOException
     */
    public static void move(File source, File dest) throws IOException {
        move(source, dest, false);
    }

    /**
     * Moves the sourcefile to the destination file.
     * @param source source file which will be moved
     * @param dest destination file
     * @param force whether if overwrite destination file if
     *            dest(designated) file is already exist.
     * @exception FileNotFoundException
     * @exception FileAlreadyExistedException
     * @exception IOException
     */
    public static void move(File source, File dest, boolean force) throws IOException {
        // This runs first so that, with force, an existing dest is deleted before the rename.
        checkAndFreeDestFile(source, dest, force);

        // renameTo can fail, e.g. across file systems, so the fallback copies and then deletes.
        // The result of deleting source is ignored, so source may remain.
        if (source.renameTo(dest) == false) {
            write(dest, read(source));
            source.delete();
        }
    }

    /**
     * Copies a file. If destination file exists, thorws
     * {@link FileAlreadyExistedException}.
     * @param source source file which will be copied
     * @param dest destination file
     * @exception FileNotFoundException
     * @exception FileAlreadyExistedException
     * @exception IOException
     */
    public static void copy(File source, File dest) throws IOException {
        copy(source, dest, false);
    }

    /**
     * Copies a file.
     * @param source source file which will be copied
     * @param dest destination file
     * @param force whether if overwrite destination file if
     *            dest(designated) file is already exist.
     * @exception FileNotFoundException
     * @exception FileAlreadyExistedException
     * @exception IOException
     */
    public static void copy(File source, File dest, boolean force) throws IOException {
        checkAndFreeDestFile(source, dest, force);
        // Writes without overwrite; the previous step has already removed any existing dest.
        write(dest, read(source));
    }

    /**
     * Checks whether if sourcefile and destoination file. Also checks whether if
     * destialized file is already exist.
     * @param source source file
     * @param dest destoination file
     * @param forceUpdate whether if file will be overwritten or not
     */
    private static void checkAndFreeDestFile(File source, File dest, boolean forceUpdate) //
            throws FileNotFoundException, FileAlreadyExistedException {
        if (source == null) {
            throw new IllegalArgumentException("SourceFile cannot be null.");
        } else if (dest == null) {
            throw new IllegalArgumentException("DestinationFile cannot be null.");
        }
        // Absolute paths are compared as text, not canonicalised, so two spellings of one file
        // pass this check.
        if (source.getAbsolutePath().equals(dest.getAbsolutePath())) {
            throw new IllegalArgumentException("Source and Destination cannot be same.");
        }
        if (!source.exists()) {
            throw new FileNotFoundException(source.getAbsolutePath());
        }
        if (dest.exists()) {
            if (!forceUpdate) {
                throw new FileAlreadyExistedException(dest);
            }
            // The delete result is not checked. If it fails, the later write throws
            // FileAlreadyExistedException.
            dest.delete();
        }
    }

    /**
     * A file extension string is obtained from file name.
     * @param f file
     * @return a file extension string
     */
    public static String getExtension(File f) {
        String ext = null;
        String fileName = f.getName();
        int num = fileName.lastIndexOf('.');
        // A leading or trailing dot gives null, e.g. ".profile" and "a."; "A.TXT" gives "txt", and
        // "a.tar.gz" gives "gz".
        if (num > 0 && num < fileName.length() - 1) {
            ext = fileName.substring(num + 1).toLowerCase();
        }
        return ext;
    }
}
