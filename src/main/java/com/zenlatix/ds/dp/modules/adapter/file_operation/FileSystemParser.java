/*
 * Lists the immediate entries of one directory through the platform FileManager and reports each
 * to a FileSystem2XML handler, so a parse yields one element per entry under the root. parse wraps
 * parseDirectory between the handler's start and end of file system. The only implementation here,
 * an anonymous subclass from createParser, reads the sort settings from the FileOperationContext
 * and keeps directory and file counts that callers read after parse returns. Subdirectories are
 * reported but not descended into.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

abstract class FileSystemParser {

    static FileSystemParser createParser(final FileOperationContext foContext) {
        return new FileSystemParser() {

            // Both counters are reset at the start of each parseDirectory call, so after a parse
            // they hold only that call's totals.
            private int directoryCount = 0;
            private int fileCount = 0;

            int getDirectoryCount() {
                return directoryCount;
            }

            int getFileCount() {
                return fileCount;
            }

            void parseDirectory(FileSystem2XML handler, String dirName) throws Exception {
                Assert.notNull(handler, "handler");
                Assert.notNull(dirName, "dirName");
                OperationContext context = foContext.getOperationContext();
                FileManager fm = context.getProxy(FileManager.class);
                // A path the FileManager does not report as a directory is rejected before
                // listing, so no entry events are sent for it.
                if (!fm.isDirectory(dirName)) {
                    throw new FileIsNotDirectoryException(dirName);
                }

                DSFile[] files = fm.listFiles(dirName);
                if (foContext.isSorted()) {
                    if (foContext.isAscendingSort()) {
                        // Ascending order uses the natural ordering of DSFile; Arrays.sort throws
                        // ClassCastException if the elements are not mutually Comparable.
                        Arrays.sort(files);
                    } else {
                        // reverseOrder reverses that same natural ordering; the unchecked cast
                        // only adapts its type so it can sort the DSFile array.
                        @SuppressWarnings("unchecked") final Comparator<Object> comparator = Collections.reverseOrder();
                        Arrays.sort(files, comparator);
                    }
                }
                DSFile file = null;
                String name = null;
                directoryCount = 0;
                fileCount = 0;
                for (int i = 0, length = files.length; i < length; i++) {
                    file = files[i];
                    name = file.getName();
                    if (file.isDirectory()) {
                        // The . and .. entries are skipped, so only real subdirectories are
                        // reported and counted. For entries ., .., src (a directory) and
                        // readme.txt, the handler sees one directory and one file, and both counts
                        // end at 1.
                        if (!(name.equals(".."))) {
                            if (!(name.equals("."))) {
                                handler.startOfDirectory(name);
                                handler.endOfDirectory();
                                directoryCount++;
                            }
                        }
                    } else {
                        handler.startOfFile(name);
                        handler.endOfFile();
                        fileCount++;
                    }
                }
            }
        }; // FileSystemParser
    }

    /**
     * Opens the document and root element, emits the entries of dirName, then closes both. If
     * parseDirectory throws, the two end calls are not made.
     */
    void parse(FileSystem2XML handler, String dirName) throws Exception {
        Assert.notNull(handler, "handler");
        Assert.notNull(dirName, "dirName");
        handler.startOfFileSystem();
        parseDirectory(handler, dirName);
        handler.endOfFileSystem();
    }

    protected FileSystemParser() {
    }

    abstract int getDirectoryCount();

    abstract int getFileCount();

    abstract void parseDirectory(FileSystem2XML handler, String dirName) throws Exception;
}
