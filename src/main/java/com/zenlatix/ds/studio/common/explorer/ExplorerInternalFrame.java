package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.lang.WarningException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidDestinationFileException;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.comp.ProgressMonitorDialog;
import com.zenlatix.ds.studio.common.explorer.dialogs.MoveConfDialog;
import com.zenlatix.ds.studio.common.explorer.dialogs.RemoveConfDialog;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Explorer frame that runs copy, move, remove, download and upload on background threads while a
 * progress dialog is shown, and keeps the cut/copy state used by paste.
 */
public abstract class ExplorerInternalFrame extends FileOperationManagerInternalFrame implements Explorer, ClipboardOwner {

  /** Paste menu item for file explorer */
  protected JMenuItem pasteMenuItem;
  /** Paste condition */
  protected PasteCondition pasteCondition = null;
  /**
   * Holds only the most recently started monitor; a second showProgressMonitor call replaces it,
   * so disposeProgressMonitor can then stop only the newer one.
   */
  private ProgressMonitorThread monitorThread;

  /**
   * Constructs ExplorerInternalFrame.
   * 
   * @param studioManager
   *          studio manager class
   * @param path
   *          the path passed to the super class
   * @throws Exception
   *           thrown if ExplorerInternalFrame is failed to be initialized
   */
  public ExplorerInternalFrame(StudioManager studioManager, String path) throws Exception {
    super(studioManager, path);
  }

  /**
   * Initializes components which extend classes have.
   * 
   * @throws Exception
   *           thrown if this is failed to be initialized
   */
  protected void initializeOtherComponents() throws Exception {
    ActionMap am = getManagerActionMap();
    // Shares the "paste" action with the manager action map, so both are enabled and disabled
    // together through setPasteActionEnabled.
    pasteMenuItem = new JMenuItem(am.get("paste"));
  }

  /**
   * Returns the transferable which has data as the specified studio file array.
   * 
   * @param files
   *          list of selected studio files
   * @return the transferable
   */
  protected abstract Transferable createTransferable(StudioFile[] files);

  /**
   * Returns a default data flavor.
   * 
   * @return a default data flavor
   */
  protected abstract DataFlavor getSupportedDataFlavor();

  /**
   * Returns an array of studio files to paste from the specified contents.
   * 
   * @param contents
   *          the transferable which contains studio files to paste on it
   * @return studio files to paste
   * @throws Exception
   *           thrown if this fails to get studio files to paste
   */
  protected abstract StudioFile[] getStudioFilesToPaste(Transferable contents) throws Exception;

  @Override
  public void lostOwnership(Clipboard clip, Transferable transferable) {
  }

  @Override
  public void toClipboard(StudioFile[] files, PasteCondition pasteCondition) {
    // The condition is checked even when files is null or empty, although nothing is put on the
    // clipboard in that case.
    Assert.notNull(pasteCondition, "PasteCondition");

    // A null or empty selection leaves the clipboard, the stored condition and the paste action
    // unchanged.
    if (files != null && files.length > 0) {
      Transferable contents = createTransferable(files);
      studioManager.toClipboard(contents, this);
      this.pasteCondition = pasteCondition;
      setPasteActionEnabled(true);
    }
  }

  @Override
  public void copy(StudioFile[] files, StudioFile destDir) {
    showProgressMonitor(Messages.getString("progress.monitor.message.copy"));
    new CopyThread(files, destDir).start();
  }

  @Override
  public void move(StudioFile[] files, StudioFile destDir) {
    // if files to be moved are same to the destination
    if (files.length == 1 && files[0].equals(destDir)) {
      return;
    }

    showProgressMonitor(Messages.getString("progress.monitor.message.move"));
    new MoveThread(files, destDir).start();
  }

  @Override
  public void paste(StudioFile destDir) {
    Transferable contents = studioManager.fromClipboard(this);

    if (contents != null) {
      if (contents.isDataFlavorSupported(getSupportedDataFlavor())) {
        try {
          StudioFile[] files = getStudioFilesToPaste(contents);

          // A cut can be pasted only once: the condition is cleared and paste disabled right after
          // the move thread starts, while a copy stays pasteable again.
          if (pasteCondition == PasteCondition.CUT_TO_PASTE) {
            move(files, destDir);
            this.pasteCondition = null;
            setPasteActionEnabled(false);
          }

          // Not an else branch: after a cut the condition is already null, so this test fails and
          // the files are not copied as well.
          if (pasteCondition == PasteCondition.COPY_TO_PASTE) {
            copy(files, destDir);
          }
        } catch (Exception e) {
          // Only exceptions thrown while reading the clipboard contents reach here; copy and move
          // report their own failures from their threads.
          showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.message.paste"), e);
        }
      }
    }
  }

  @Override
  public void remove(StudioFile[] files) {
    int count = files.length;
    String title = Messages.getString("remove.selectedfiles.conf.dialog.title");
    // The single-file message names the file; the multiple message shows only the count. An empty
    // array takes the multiple branch with count 0.
    String message = count == 1 ? Messages.getString("remove.selectedfiles.conf.dialog.message.single", files[0].getName())
        : Messages.getString("remove.selectedfiles.conf.dialog.message.multiple", String.valueOf(count));

    boolean removeOK = showRemoveConfDialog(title, message);

    if (removeOK) {
      showProgressMonitor(Messages.getString("progress.monitor.message.remove"));
      new RemoveThread(files).start();
    }
  }

  @Override
  public void lock(StudioFile[] files) {
    Assert.notNull(files, "StudioFile[]");

    // Each file is tried independently: a failure shows a dialog for that file and the loop goes
    // on with the rest.
    for (int i = 0; i < files.length; i++) {
      try {
        proxy.flock(files[i].getAbsolutePath());
      } catch (FileIsLockedException fsle) {
        Lock lock = fsle.getLock();
        showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString(
            "error.dialog.message.already.locked", files[i].getAbsolutePath(), lock.getOwner()), fsle);
      } catch (UnsupportedOperationException uoe) {
        showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.message.lock"), uoe);
      } catch (Exception e) {
        showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.message.lock"), e);
      }
    }

    // Rescans even when some locks failed, so the listing shows whichever locks did succeed.
    rescanCurrentDirectory();
  }

  @Override
  public void unlock(StudioFile[] files) {
    Assert.notNull(files, "StudioFile[]");

    for (int i = 0; i < files.length; i++) {
      try {
        proxy.unlock(files[i].getAbsolutePath());
      } catch (Exception e) {
        showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString("error.dialog.message.unlock"), e);
      }
    }

    rescanCurrentDirectory();
  }

  @Override
  public void download(StudioFile[] files, File destDir) {
    Assert.notNull(files, "StudioFile[]");
    Assert.notNull(destDir, "File");
    showProgressMonitor(Messages.getString("progress.monitor.message.download"));
    new DownloadThread(files, destDir).start();
  }

  @Override
  public void upload(File[] localFiles, StudioFile destDir) {
    Assert.notNull(localFiles, "File[]");
    Assert.notNull(destDir, "StudioFile");
    showProgressMonitor(Messages.getString("progress.monitor.message.upload"));
    new UploadThread(localFiles, destDir).start();
  }

  /**
   * Shows a progress monitor dialog.
   * 
   * @param message
   *          the message of this dialog
   */
  protected synchronized void showProgressMonitor(String message) {
    // Starts the monitor before the worker thread, so the dialog is already running when the
    // worker disposes it.
    monitorThread = new ProgressMonitorThread(message);
    monitorThread.start();
  }

  /**
   * Disposes this progress monitor dialog.
   */
  protected synchronized void disposeProgressMonitor() {
    if (monitorThread != null) {
      monitorThread.setCompleted(true);
    }
  }

  /**
   * This is called just after a progress monitor dialog is made visible.
   * Extend classes may override this method.
   */
  protected void afterProgressMonitorStartup() {
  }

  /**
   * This is called just after a progress monitor dialog is disposed. Extend
   * classes may override this method.
   */
  protected void afterProgressMonitorDisposed() {
  }

  /**
   * Updates both the shared action and the menu item.
   */
  private void setPasteActionEnabled(boolean enabled) {
    ActionMap am = getManagerActionMap();
    Action pasteAction = am.get("paste");
    pasteAction.setEnabled(enabled);
    pasteMenuItem.setEnabled(enabled);
  }

  private boolean showRemoveConfDialog(String title, String message) {
    RemoveConfDialog dialog = new RemoveConfDialog(this, title, message);
    Integer ret = (Integer) dialog.showDialog();

    // A dialog closed without a choice returns null, which counts as cancel.
    return ret != null && ret.equals(RemoveConfDialog.OK);
  }

  private Integer moveConfDialogRetValue = null;
  private boolean moveConfDialogDisposed = false;

  /**
   * Called from a worker thread. It opens the dialog on the event thread and polls every 100 ms
   * until the dialog is closed. Calling it on the event thread would never return, because the
   * queued dialog could not run.
   */
  private Integer showMoveConfDialog(final String fileName, final boolean multiple) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        MoveConfDialog dialog = new MoveConfDialog(ExplorerInternalFrame.this, fileName, multiple);
        setMoveConfDialogRetValue((Integer) dialog.showDialog());
        setMoveConfDialogDisposed(true);
      }
    });

    // wait until file exists confirmation dialog is disposed
    while (true) {
      // The flag is written under the lock but read here without it; the loop depends on the write
      // eventually being seen.
      if (moveConfDialogDisposed == true) {
        break;
      }

      try {
        Thread.sleep(100);
      } catch (InterruptedException ie) {
        // On interrupt the wait stops early, and the value returned may still be null, which the
        // caller treats as cancel.
        break;
      }
    }

    Integer ret = moveConfDialogRetValue;
    // Both fields are reset so the next call starts from a clean state.
    setMoveConfDialogRetValue(null);
    setMoveConfDialogDisposed(false);

    return ret;
  }

  private synchronized void setMoveConfDialogRetValue(Integer value) {
    moveConfDialogRetValue = value;
  }

  private synchronized void setMoveConfDialogDisposed(boolean disposed) {
    moveConfDialogDisposed = disposed;
  }

  private String createDestFilePath(StudioFile srcFile, StudioFile destDir) {
    String originalName = srcFile.getName();
    // Example: directory "/a" and file "b.txt" give "/a" + SEPARATOR + "b.txt".
    String destDirPath = destDir.getAbsolutePath() + FilePath.SEPARATOR;
    return destDirPath + originalName;
  }

  /**
   * Thread to show a progress monitor dialog and display its progress
   * according to the process of copy, move, remove, upload, download etc.
   * 
   */
  private class ProgressMonitorThread extends Thread {

    private boolean completed = false;
    private final ProgressMonitorDialog dialog;
    private final Runnable startup;
    private final Runnable update;
    private final Runnable finish;

    private ProgressMonitorThread(String message) {
      this.dialog = new ProgressMonitorDialog(ExplorerInternalFrame.this, message);
      this.startup = new Runnable() {
        public void run() {
          SwingUtilities.invokeLater(() -> ExplorerInternalFrame.this.afterProgressMonitorStartup());
          dialog.showDialog();
        }
      };
      this.update = new Runnable() {
        public void run() {
          dialog.increase();
        }
      };
      this.finish = new Runnable() {
        public void run() {
          dialog.dispose();
          afterProgressMonitorDisposed();
        }
      };
    }

    private synchronized void setCompleted(boolean completed) {
      this.completed = completed;
    }

    public void run() {
      // All dialog calls go through invokeLater, so this thread only schedules work and never
      // touches Swing itself.
      SwingUtilities.invokeLater(startup);

      while (true) {
        if (completed) {
          break;
        }

        try {
          // Queues an increase every 100 ms until setCompleted(true) is seen, so the bar moves by
          // elapsed time rather than by actual progress.
          SwingUtilities.invokeLater(update);
          Thread.sleep(100);
        } catch (InterruptedException ie) {
          break;
        }
      }

      // Queued after every update, so dispose runs after all pending increases.
      SwingUtilities.invokeLater(finish);
    }
  }

  /**
   * Abstract thread class which accesses a file.
   * 
   */
  protected abstract class FileAccessThread extends Thread {
    private String errorTitle = "";
    private String errorMessage = "";

    /**
     * Constructs FileAccessThread.
     * 
     * @param name
     *          the name of this thread
     * @param errorTitle
     *          the title of an error dialog
     * @param errorMessage
     *          the message of an error dialog
     */
    protected FileAccessThread(String name, String errorTitle, String errorMessage) {
      super(name);
      this.errorTitle = errorTitle;
      this.errorMessage = errorMessage;
    }

    /**
     * Template for every file operation: execute, clear the selection and rescan on success, and
     * always dispose the monitor and report the result.
     */
    public void run() {
      boolean succeeded = false;

      try {
        execute();
        setSelectedFiles(new StudioFile[] {});
        rescanCurrentDirectory();
        succeeded = true;
      } catch (Throwable t) {
        handleError(t);

        succeeded = false;
        if (t instanceof Error) {
          // Errors are shown and then rethrown; other exceptions are only reported through
          // handleError.
          throw (Error) t;
        }
      } finally {
        // Runs on every path so the progress dialog never stays open.
        disposeProgressMonitor();
        afterDisposeProgressMonitor(succeeded);
      }
    }

    /**
     * Executes this file access process.
     * 
     * @throws Exception
     *           thrown if this process is failed
     */
    protected abstract void execute() throws Exception;

    /**
     * This is called when an exception occurs in this process. The default
     * behavior is to show an error dialog. Subclasses handle specific
     * exceptions and call this method for the rest.
     * 
     * @param t
     *          the throwable to be handled
     */
    protected void handleError(Throwable t) {
      // Shows the dialog on the event thread because this method runs on the worker thread.
      SwingUtilities.invokeLater(() -> ExplorerInternalFrame.this.showErrorDialog(errorTitle, errorMessage, t));
    }

    /**
     * This is called just after this progress dialog to display progress of
     * this file access process is disposed.
     * 
     * @param succeeded
     *          whether this process succeeded or not
     */
    protected void afterDisposeProgressMonitor(boolean succeeded) {
    }
  }

  /**
   * Thread which does copy process.
   * 
   */
  protected class CopyThread extends FileAccessThread {
    private final StudioFile[] files;
    private final StudioFile destDir;

    private StudioFile errorFile;

    protected CopyThread(StudioFile[] files, StudioFile destDir) {
      super("CopyThread", Messages.getString("error.dialog.title"), Messages
          .getString("error.dialog.message.copy"));
      this.files = files;
      this.destDir = destDir;
    }

    @Override
    protected void execute() throws Exception {
      for (int i = 0; i < files.length; i++) {
        try {
          proxy.cp(files[i], destDir);
        } catch (Exception e) {
          // Remembers the failing file for the invalid-destination message; files before it have
          // already been copied.
          errorFile = files[i];
          throw e;
        }
      }
    }

    @Override
    protected void handleError(final Throwable e) {
      if (e instanceof InvalidDestinationFileException) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString(
                "error.dialog.message.copy.invalid.dest.file", errorFile.getName()), e);
          }
        });
      } else {
        super.handleError(e);
      }
    }
  }

  /**
   * Thread which does move process.
   * 
   */
  protected class MoveThread extends FileAccessThread {
    private final StudioFile[] files;
    private final StudioFile destDir;

    private StudioFile errorFile;

    protected MoveThread(StudioFile[] files, StudioFile destDir) {
      super("MoveThread", Messages.getString("error.dialog.title"), Messages
          .getString("error.dialog.message.move"));
      this.files = files;
      this.destDir = destDir;
    }

    @Override
    protected void execute() throws Exception {
      boolean multiple = files.length > 1;
      boolean needsDialog = true;
      boolean yesToAll = false;

      for (int i = 0; i < files.length; i++) {
        StudioFile srcFile = files[i];

        String destFilePath = createDestFilePath(srcFile, destDir);
        boolean exists = proxy.exists(destFilePath);
        // No prompt when the user chose Yes to All, or when the source is already in the
        // destination directory.
        needsDialog = !yesToAll && !destDir.getAbsolutePath().equals(srcFile.getAbsoluteFilePath().getParentAbsolutePath());

        if (exists && needsDialog) {
          Integer ret = showMoveConfDialog(srcFile.getName(), multiple);

          if (ret == null) {
            // Closing the dialog without a choice stops the whole move; files already moved stay
            // moved.
            return;
          } else if (ret == MoveConfDialog.YES) {
            // nothing to do
          } else if (ret == MoveConfDialog.YES_ALL) {
            yesToAll = true;
          } else if (ret == MoveConfDialog.NO) {
            continue;
          } else {
            throw new IllegalStateException("undefined return value: " + ret);
          }
        }

        try {
          proxy.mv(srcFile, destDir);
        } catch (Exception e) {
          errorFile = srcFile;
          throw e;
        }
      }
    }

    @Override
    protected void handleError(final Throwable e) {
      if (e instanceof InvalidDestinationFileException) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString(
                "error.dialog.message.move.invalid.dest.file", errorFile.getName()), e);
          }
        });
      } else {
        super.handleError(e);
      }
    }
  }

  /**
   * Thread which does remove process.
   * 
   */
  protected class RemoveThread extends FileAccessThread {
    private final StudioFile[] files;

    protected RemoveThread(StudioFile[] files) {
      super("RemoveThread", Messages.getString("error.dialog.title"), Messages
          .getString("error.dialog.message.remove"));
      this.files = files;
    }

    @Override
    protected void execute() throws Exception {
      for (int i = 0; i < files.length; i++) {
        try {
          proxy.rm(files[i]);
        } catch (WarningException we) {
          // Warning, prohibited and locked failures are reported per file and the loop continues;
          // any other exception stops the remaining removals.
          showWarningDialog(we.getTitle(), we.getMessage());
        } catch (ProhibitedOperationException poe) {
          showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString(
              "error.dialog.message.remove.prohibited", files[i].getAbsolutePath()), poe);
        } catch (FileIsLockedException fsle) {
          Lock lock = fsle.getLock();
          showErrorDialog(Messages.getString("error.dialog.title"), Messages.getString(
              "error.dialog.message.remove.locked", files[i].getAbsolutePath(), lock.getOwner()), fsle);
        } catch (Exception e) {
          throw e;
        }
      }
    }
  }

  /**
   * Thread which does download process.
   * 
   */
  protected class DownloadThread extends FileAccessThread {
    private final StudioFile[] files;
    private final File destDir;

    protected DownloadThread(StudioFile[] files, File destDir) {
      super("DownloadThread", Messages.getString("error.dialog.title"), Messages
          .getString("error.dialog.message.download"));
      this.files = files;
      this.destDir = destDir;
    }

    @Override
    protected void execute() throws Exception {
      for (int i = 0; i < files.length; i++) {
        // Downloads in order and stops at the first exception, leaving the earlier files already
        // downloaded.
        proxy.download(files[i].getAbsolutePath(), destDir.getCanonicalPath());
      }
    }
  }

  /**
   * Thread which does upload process.
   * 
   */
  protected class UploadThread extends FileAccessThread {
    private final File[] localFiles;
    private final StudioFile destDir;

    protected UploadThread(File[] localFiles, StudioFile destDir) {
      super("UploadThread", Messages.getString("error.dialog.title"), Messages
          .getString("error.dialog.message.upload"));
      this.localFiles = localFiles;
      this.destDir = destDir;
    }

    @Override
    protected void execute() throws Exception {
      for (int i = 0; i < localFiles.length; i++) {
        proxy.upload(localFiles[i].getCanonicalPath(), destDir.getAbsolutePath());
      }
    }
  }

}
