/*
 * Provides a Swing list model of the entries in the manager's current directory, loaded in the
 * background. validateFileCache starts a LoadFilesThread that reads, filters and name-sorts the
 * listing, then posts batches of entries to the event thread as DoChangeContents runnables; each
 * runnable appends its batch to fileCache and fires a change event. A counter shared by the model
 * and the runnables tags each scan, so batches from an older scan are skipped once a new scan
 * starts. getFiles and getDirectories split fileCache lazily, and each change event resets that
 * split.
 */
package com.zenlatix.ds.studio.common.explorer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

public class FileListModel extends AbstractListModel {
  /**
   * Combined listing the list displays. After a scan completes it holds all directories in name
   * order followed by the files in name order, because the directory batches are posted to the
   * event queue before the file batch.
   */
  private Vector fileCache = null;
  private LoadFilesThread loadThread = null;
  private Vector files = null;
  private Vector directories = null;
  /**
   * Identifies the current scan. Each validateFileCache increments it, and a DoChangeContents
   * applies its batch only while its own id still equals this value.
   */
  private int fetchID = 0;
  private final FileOperationManager manager;

  public FileListModel(FileOperationManager manager) {
    this.manager = manager;
    validateFileCache();
  }

  public void fireContentsChanged() {
    // clear cache
    files = null;
    directories = null;
    fireContentsChanged(this, 0, getSize() - 1);    
  }

  @Override
  public int getSize() {
    if (fileCache != null) {
      return fileCache.size();
    } else {
      return 0;
    }
  }

  @Override
  public Object getElementAt(int index) {
    // Indexes at or past the current size return null; the listing may still be growing while a
    // scan runs.
    if (fileCache != null && index < getSize()) {
      return fileCache.elementAt(index);
    } else {
      return null;
    }
  }

  /**
   * Clears all caches containing files
   */
  public void invalidateFileCache() {
    files = null;
    directories = null;
    fileCache = null;
  }

  public Vector getDirectories() {
    if (directories != null) {
      return directories;
    } else {
      getFiles();
      return directories;
    }
  }

  /**
   * Builds both split vectors in one pass over fileCache and returns the non-directories;
   * getDirectories relies on this call to fill its own vector.
   */
  public Vector getFiles() {
    if (files != null) {
      return files;
    } else {
      files = new Vector();
      directories = new Vector();
      if (fileCache != null) {
        for (int i = 0; i < getSize(); i++) {
          StudioFile f = (StudioFile) fileCache.elementAt(i);
          if (f.isDirectory()) {
            directories.addElement(f);
          } else {
            files.addElement(f);
          }
        }
      }
      return files;
    }
  }

  public Vector getAllFiles() {
    return fileCache;
  }

  /**
   * Validates fileCache and corresponding vectors. This method creates
   * vectors with correct files and directories list as per the current
   * settings in manager
   */
  public void validateFileCache() {
    StudioFile currentDirectory = manager.getCurrentDirectory();
    if (currentDirectory == null) {
      invalidateFileCache();
      return;
    }

    // Interrupting the previous loader makes it cancel its pending batches instead of posting
    // more.
    if (loadThread != null) {
      loadThread.interrupt();
    }

    // cancel all existing runnables
    // need this so no old requests left
    fetchID++;
    invalidateFileCache();
    // The new cache starts empty and is filled by the batches as they run on the event thread.
    fileCache = new Vector(50);
    loadThread = new LoadFilesThread(currentDirectory, fetchID);
    loadThread.start();
  }

  /**
   * The returned file is the manager's result; the list itself shows the rename only after the
   * scan started by validateFileCache delivers its batches.
   */
  public StudioFile renameFile(String oldName, String newName) throws Exception {
    StudioFile renamed = null;
    synchronized (fileCache) {
      renamed = manager.renameFile(oldName, newName);
      validateFileCache();
    }
    return renamed;
  }

  public boolean contains(Object o) {
    if (fileCache != null) {
      return fileCache.contains(o);
    } else {
      return false;
    }
  }

  public int indexOf(Object o) {
    if (fileCache != null) {
      return fileCache.indexOf(o);
    } else {
      return 0;
    }
  }

  protected void sort(Vector v) {
    quickSort(v, 0, v.size() - 1);
  }

  /**
   * In-place quicksort around the name at the middle index, using lt for case-insensitive order.
   * Example with names b, A, c: the pivot is A, so b and A swap to give A, b, c, then the right
   * part b, c is sorted recursively and stays as it is. An empty vector gives hi0 of -1 and
   * returns at once. The order is not stable, so names differing only in case may come out either
   * way.
   */
  private void quickSort(Vector v, int lo0, int hi0) {
    int lo = lo0;
    int hi = hi0;
    if (hi0 > lo0) {
      String mid = ((StudioFile) v.elementAt((lo0 + hi0) / 2)).getName();
      while (lo <= hi) {
        while ((lo < hi0) && (lt(((StudioFile) v.elementAt(lo)).getName(), mid))) {
          ++lo;
        }

        while ((hi > lo0) && (lt(mid, ((StudioFile) v.elementAt(hi)).getName()))) {
          --hi;
        }

        if (lo <= hi) {
          swap(v, lo, hi);
          ++lo;
          --hi;
        }
      }
      if (lo0 < hi) {
        quickSort(v, lo0, hi);
      }
      if (lo < hi0) {
        quickSort(v, lo, hi0);
      }
    }
  }

  private void swap(Vector a, int i, int j) {
    Object obj = a.elementAt(i);
    a.setElementAt(a.elementAt(j), i);
    a.setElementAt(obj, j);
  }

  protected boolean lt(String a, String b) {
    return a.toLowerCase().compareTo(b.toLowerCase()) < 0;
  }

  // Each runnable only stays active for 1 directory scan session
  // (ie once another directory scan starts, previous Runnables become inactive).
  // The check (fetchID==fid) isn't atomic - if the ID is no longer valid,
  // DoChangeContents doesn't update anything; the final update
  // happens in a different Runnable with the correct ID.
  // There is only 1 synchronization per DoChangeContents fired.
  class LoadFilesThread extends Thread {
    StudioFile currentDirectory = null;
    int fid;

    public LoadFilesThread(StudioFile currentDirectory, int fid) {
      super("Zenlatix L&F File Loading Thread");
      this.currentDirectory = currentDirectory;
      this.fid = fid;
    }

    public void run() {
      Vector runnables = new Vector(10);

      List list;
      try {
        // A failing listing is treated as an empty directory, so the scan still posts an empty
        // file batch and finishes.
        StudioFile[] files = manager.getFiles(currentDirectory.getAbsolutePath());
        list = Arrays.asList(files);
      } catch (Exception e) {
        list = new ArrayList();
      }

      Vector acceptsList = new Vector();

      Iterator i = list.iterator();
      while (i.hasNext()) {
        StudioFile file = (StudioFile) i.next();
        String fileName = file.getName();

        // Entries the manager rejects, and the ".", ".." and "/" names, never reach the listing.
        if (manager.accept(file) && !fileName.equals(".") && !fileName.equals("..") && !fileName.equals("/")) {
          acceptsList.addElement(file);
        }
      }

      sort(acceptsList);
      Vector directories = new Vector(10);
      Vector files = new Vector();

      // First add the directories
      for (int i1 = 0; i1 < acceptsList.size(); i1++) {
        StudioFile f = (StudioFile) acceptsList.elementAt(i1);
        boolean isDir = f.isDirectory();
        if (isDir) {
          directories.addElement(f);
        } else {
          // Files are kept only when file selection is enabled; directories are always kept.
          if (!isDir && manager.isFileSelectionEnabled()) {
            files.addElement(f);
          }
        }
        // Directories are flushed in batches of ten, plus the remainder at the last accepted
        // entry. Example with 23 directories among 28 entries: batches of 10, 10 and 3 are posted,
        // then the 5 files follow in one final batch.
        if (directories.size() == 10 || i1 == acceptsList.size() - 1) {
          DoChangeContents runnable = new DoChangeContents(directories, fid);
          runnables.addElement(runnable);
          SwingUtilities.invokeLater(runnable);
          directories = new Vector(10);
        }
        if (isInterrupted()) {
          cancelRunnables(runnables);
          return;
        }
      }

      // add the files
      DoChangeContents runnable = new DoChangeContents(files, fid);
      runnables.addElement(runnable);
      SwingUtilities.invokeLater(runnable);

      if (isInterrupted()) {
        cancelRunnables(runnables);
        return;
      }

      // wait until all runnables are completed
      while (true) {
        if (areRunnablesCompleted(runnables)) {
          break;
        }

        try {
          Thread.currentThread().sleep(100);
        } catch (InterruptedException ie) {
          break;
        }
      }

      manager.rescanCompleted();
    }

    public void cancelRunnables(Vector runnables) {
      for (int i = 0; i < runnables.size(); i++) {
        ((DoChangeContents) runnables.elementAt(i)).cancel();
      }
    }

    boolean areRunnablesCompleted(Vector runnables) {
      for (int i = 0; i < runnables.size(); i++) {
        if (!((DoChangeContents) runnables.elementAt(i)).isCompleted()) {
          return false;
        }
      }

      return true;
    }
  }

  class DoChangeContents implements Runnable {
    private final Vector files;
    private boolean doFire = true;
    private final Object lock = new Object();
    private final int fid;
    private boolean completed = false;

    public DoChangeContents(Vector files, int fid) {
      this.files = files;
      this.fid = fid;
    }

    /**
     * Holding lock makes cancel and run mutually exclusive, so a batch cancelled before it runs
     * adds nothing to fileCache.
     */
    synchronized void cancel() {
      synchronized (lock) {
        doFire = false;
        completed = true;
      }
    }

    boolean isCompleted() {
      return completed;
    }

    public void run() {
      if (fetchID == fid) {// Check whether this ID is still valid....
        synchronized (lock) {
          // add each element individually
          if (doFire && fileCache != null) {
            for (int i = 0; i < files.size(); i++) {
              fileCache.addElement(files.elementAt(i));
            }
          }

          // Fires even when nothing was added, so the split vectors are still cleared.
          fireContentsChanged();

          completed = true;
        }
      }
    }

  }

}
