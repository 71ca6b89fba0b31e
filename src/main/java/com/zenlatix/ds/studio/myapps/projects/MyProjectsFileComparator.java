/*
 * Orders project rows for the details table by one column chosen at construction, and reverses the
 * result for descending order. Times missing from MyProjectsFile arrive as 0, so they sort first
 * when ascending.
 */
package com.zenlatix.ds.studio.myapps.projects;

import java.util.Comparator;

/** Table sorting logic is defined here. */
public class MyProjectsFileComparator implements Comparator<MyProjectsFile> {
  public static enum SortKey {
    NAME, OWNER, CREATED, SERVER_MODIFIED, LOCAL_MODIFIED, SHARED
  };

  private final SortKey sortKey;
  private final boolean ascending;

  public MyProjectsFileComparator(SortKey sortKey, boolean ascending) {
    this.sortKey = sortKey;
    this.ascending = ascending;
  }

  @Override
  public int compare(MyProjectsFile file1, MyProjectsFile file2) {
    int result = 0;
    switch (sortKey) {
      case NAME:
        result = file1.getName().compareTo(file2.getName());
        break;
      case OWNER:
        // A null owner is treated as the empty string, so projects without an owner sort ahead of
        // named ones in ascending order.
        final String owner1 = file1.getOwner() != null ? file1.getOwner() : "";
        final String owner2 = file2.getOwner() != null ? file2.getOwner() : "";
        result = owner1.compareTo(owner2);
        break;
      case CREATED:
        // Compares with < and > instead of subtracting, so a large long difference cannot overflow
        // the int result.
        if (file1.getCreated() < file2.getCreated())
          result = -1;
        else if (file1.getCreated() > file2.getCreated())
          result = 1;
        break;
      case SERVER_MODIFIED:
        if (file1.getModified() < file2.getModified())
          result = -1;
        else if (file1.getModified() > file2.getModified())
          result = 1;
        break;
      case LOCAL_MODIFIED:
        if (file1.getLocalModified() < file2.getLocalModified())
          result = -1;
        else if (file1.getLocalModified() > file2.getLocalModified())
          result = 1;
        break;
      case SHARED:
        // Boolean ordering puts false before true, so unshared projects come first when ascending.
        result = Boolean.valueOf(file1.isShared()).compareTo(file2.isShared());
        break;
      default:
        // unreachable; kept so that the switch covers all cases for the compiler.
        return 0;
    }
    // Descending order only negates the result; for example, 1 becomes -1.
    return ascending ? result : -result;
  }
}
