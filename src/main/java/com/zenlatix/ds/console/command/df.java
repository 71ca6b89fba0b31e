/*
 * Reports file counts and byte sizes below a directory as a table. `execute` lists the given path,
 * or the working directory when none is given. Plain files directly inside it form the "." row,
 * and each subdirectory becomes a `DFSum` whose constructor walks that whole subtree through the
 * same `FileManager`. The rows and a footer of grand totals go into a `TableData`. With -k, every
 * size is divided by 1024 before it is shown.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.console.TableDataMetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class df extends AbstractConsoleCommand {

  private FileManager fm;

  public void init() throws Exception {
    fm = getContext().getProxy(FileManager.class);
  }

  public String getShortDesc() {
    return "";
  }

  public String getFormat() {
    return "df [ -k ] [ path ]";
  }
  
  public String getDescription() {
    return "";
  }
  
  public String getExample() {
    return "";
  }

  public String getRelation() {
    return "";
  }

  public String getAttention() {
    return "";
  }
  
  public List<CommandOption> getOptions() {
    List<CommandOption> list = super.getOptions();

    // Declared with a null long name and an empty description; `execute` reads 'k' only as a
    // boolean.
    list.add(new CommandOption('k', null,
            0, ""));

    return list;
  }

  public List<CommandArgument> getArguments() {
    List<CommandArgument> list = super.getArguments();

    list.add(new CommandArgument("path", CommandArgument.OPTIONAL, ""));

    return list;
  }

  public Object execute(CommandParam param) throws Exception {
    boolean kiloFlag = param.getOptionByShortName('k').getBooleanValue();

    List argList = param.getArguments();
    String path = ((CommandArgument) argList.get(0)).getStringArgument();
    // A null path is replaced with the working directory's absolute path, which the header then
    // shows as well.
    if (path == null) {
      DSFile pwd = fm.pwd();
      path = pwd.getAbsolutePath();
    }

    List<DFSum> dfSumList = new ArrayList<DFSum>();

    DSFile[] files = fm.listFiles(path);
    // The sort relies on `DSFile`'s natural ordering and fixes the order of the subdirectory rows,
    // because `dfSumList` follows this loop.
    Arrays.sort(files);

    int currentFiles = 0;
    long currentSize = 0;

    for (DSFile file : files) {
      String fileName = file.getName();
      // "." and ".." are skipped, so the directory and its parent are neither counted nor walked.
      if (fileName.equals("..") || fileName.equals(".")) {
        continue;
      }
      if (file.isDirectory()) {
        // Each `DFSum` walks its whole subtree while it is constructed, so all the listing work
        // happens in this loop.
        dfSumList.add(new DFSum(file.getAbsolutePath()));
      } else {
        currentFiles++;
        currentSize += file.getSize();
      }
    }

    int totalFiles = 0;

    long totalSize = 0;

    // Row 0 holds the listed directory's own files, and row i+1 holds `dfSumList` entry i, hence
    // the one extra row.
    Object[][] data = new Object[dfSumList.size() + 1][3];

    data[0][0] = ".";
    data[0][1] = currentFiles;
    data[0][2] = sizeFormat(kiloFlag, currentSize);

    // The grand totals start from the directory's own files and then add each subtree's counts in
    // the loop below.
    totalFiles += currentFiles;
    totalSize += currentSize;

    for (int i = 0, length = dfSumList.size(); i < length; i++) {
      DFSum dfSum = dfSumList.get(i);
      data[i + 1][0] = dfSum.getDirectoryName();
      data[i + 1][1] = dfSum.getTotalCount();
      data[i + 1][2] = sizeFormat(kiloFlag, dfSum.getTotalSize());

      totalFiles += dfSum.getTotalCount();
      totalSize += dfSum.getTotalSize();
    }

    TableData table = new TableData();
    TableDataMetaData metaData = table.getTableDataMetaData();

    Header header = new Header(path, new String[] {"Directories", "Files",
            (kiloFlag ? "Size(K)" : "Size")});

    Header footer = new Header();
    // The total is divided after summing, so in -k mode it can differ from the sum of the rows:
    // two rows of 1500 bytes each show 1 and 1, but the total is 3000/1024 = 2.
    footer.setDescription(new Object[] {"[ Total ]", Integer.valueOf(totalFiles), Long.valueOf(sizeFormat(kiloFlag, totalSize))});

    metaData.setHeader(header);
    metaData.setFooter(footer);

    table.setData(data);

    return table;
  }

  /**
   * Uses integer division, which truncates: with -k, 1023 bytes gives 0 and 2048 bytes gives 2.
   */
  private long sizeFormat(boolean kiloFlag, long number) {

    if (kiloFlag) {
      return number / 1024;
    } else {
      return number;
    }
  }

  /**
   * File count and total size of a directory tree, collected recursively.
   */
  class DFSum {

    private final String current;

    private long totalSize;

    private int totalCount;

    /**
     * `Assert` rejects a null or blank path. The subtree is summed here, so the getters only
     * return stored fields.
     */
    DFSum(String current) throws Exception {
      Assert.notNullNorBlank(current, "current");

      this.current = current;

      recursiveParser(current);

    }

    /**
     * If a listing throws, its message goes to standard output and this directory adds nothing
     * more. Counts already gathered stay, and the rest of the report continues.
     */
    private void recursiveParser(String directory) throws Exception {
      DSFile[] currentFiles = null;

      try {
        currentFiles = fm.listFiles(directory);
      } catch (Exception e) {
        System.out.println(e.getMessage());
        return;
      }

      for (DSFile file : currentFiles) {

        // Subdirectories are recursed into rather than counted, so only non-directory entries add
        // to the count and size.
        if (file.isDirectory() && !file.getName().equals("..") && !file.getName().equals(".")) {
          recursiveParser(file.getAbsolutePath());
        } else if (!file.getName().equals("..") && !file.getName().equals(".")) {
          totalCount++;
          totalSize += file.getSize();
        }
      }
    }

    /**
     * Returns the text after the last '/': "/a/b/c" gives "c". A string without '/' is returned
     * whole, since index -1 leads to `substring(0)`.
     */
    public String getDirectoryName() {
      int index = this.current.lastIndexOf("/");
      return this.current.substring(index + 1);
    }

    public String getDirectory() {
      return this.current;
    }

    public int getTotalCount() {
      return totalCount;
    }

    public long getTotalSize() {
      return totalSize;
    }

  }
}
