/*
 * Runs a wizard that lets the user pick one file or a directory of files, checks the targets, and
 * migrates them on a background thread. finish reads the choices from MigrationPage and filters or
 * validates targets with isProject, is15Project and is15Script. It then asks before overwriting
 * any project repository path that already exists, and starts MigrationThread. The thread loads a
 * migrator class by name for each file, sends progress text to ProgressService and writes CSV logs
 * to two timestamped files. On the Swing event thread it then shows MigrationResultDialog and
 * clears the migrating flag of each returned model. Every file read goes through the FileManager
 * proxy of the studio shell.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ContextServiceListenerAdapter;
import com.zenlatix.ds.designer.service.ProgressService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.migration.CSVMigrationLogHandler;
import com.zenlatix.ds.studio.migration.MigrationLogHandler;
import com.zenlatix.ds.studio.migration.MigrationLogger;
import com.zenlatix.ds.studio.service.StudioService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A wizard dialog that migrates 1.5 projects and scripts.
 */
public class MigrationDialog extends BasicWizardDialogPane implements ScriptDesignerConstants {
    // GUI
	/**
	 * ページ設定
	 */
    private MigrationPage configPage;

    /**
     * コンストラクタ
     */
    public MigrationDialog() {
    	super(Messages.getString("MigrationDialog.Title"));
    }

    /**
     * Registers a shutdown listener and adds the single settings page. Any exception shows an
     * error dialog and returns false.
     */
    protected boolean init(BasicPageList list) {
        try {
            ContextService contextService = getServices().find(ContextService.class);
            contextService.addListener(new ContextServiceListenerAdapter() {
            	public void shuttingDown() {
    	            // getAncestorOfClass walks up the parents to the nearest JInternalFrame, which
    	            // is hidden and disposed on shutdown. If there is no such ancestor the lookup
    	            // yields null and nothing happens.
    	            DataSpiderInternalFrame parentFrame = (DataSpiderInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, MigrationDialog.this);
    	            if (parentFrame != null) {
    	                parentFrame.setVisible(false);
    	                parentFrame.dispose();
    	            }
            	}

            });

            // configPage is kept so that finish can read the user's choices from it.
            list.append(configPage = new MigrationPage(getServices()));
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }

    /**
     * Returns false, with no migration started, when a chosen file fails validation, when the user
     * declines the overwrite prompt, or when any step throws. Returns true as soon as the thread
     * is started, without waiting for it.
     */
    protected boolean finish() {
    	StudioService studioService = getServices().find(StudioService.class);

    	try {
    		String[] targetFiles = new String[0];
    		// In file mode the single file is checked here: a .zip must pass is15Project and any
    		// other file must pass is15Script. In directory mode getFilePaths already filters, so
    		// no further check runs.
    		if (configPage.isDirectorySelected() == false) {
    			// Migrate the selected file.
    			String targetFile = configPage.getTargetFile();

    			if (isProject(targetFile)) {
    				if (is15Project(targetFile) == false) {
    			    	studioService.showErrorMessageDialog(Messages.getString("MigrationDialog.Error.InvalidProject.Title"), MessageFormat.format(Messages.getString("MigrationDialog.Error.InvalidProject.Message"), targetFile));
    					return false;
    				}
    			} else {
    				if (is15Script(targetFile) == false) {
    			    	studioService.showErrorMessageDialog(Messages.getString("MigrationDialog.InvalidScript.Title"), MessageFormat.format(Messages.getString("MigrationDialog.InvalidScrpt.Message"), targetFile));
    					return false;
    				}
    			}

    			targetFiles = new String[] { targetFile };
    		} else {
    			// Migrate the whole files under the target directory.
    			String targetDirectory = configPage.getTargetDirectory();
    			boolean recursive = configPage.isRecursive();

    			// Can be an empty array, for instance when the path is not a directory. The thread
    			// then runs with no files and still shows a result dialog.
    			targetFiles = getFilePaths(targetDirectory, recursive);
    		}

    		ServerService serverService = getServices().find(ServerService.class);
    		FileManager fileManager = studioService.getShell().getProxy(FileManager.class);

	    	List<String> existingProjectPathList = new ArrayList<String>();
    		for (String targetFile : targetFiles) {
    			// Only .zip targets (case-insensitive) are treated as projects that can clash with
    			// an existing repository project. Scripts are skipped here.
    			if (targetFile.toLowerCase().endsWith(".zip") == false) {
    				continue;
    			}

    			// The prefix is removed before conversion, e.g. /dses15/sales/p.zip becomes
    			// /sales/p.zip before it is passed to toServistaProjectPath. This is the same
    			// prefix that MigrationPage uses as its default directory.
    			if (targetFile.startsWith("/dses15")) {
    				targetFile = targetFile.substring("/dses15".length());
    			}
    			String projectName = MigrationUtil.toServistaProjectPath(targetFile);

    			String projectPath = serverService.getProjectRepositoryPath(projectName, true);
    			// All clashing paths are collected first, so the user sees them together in one
    			// confirmation.
    			if (fileManager.exists(projectPath)) {
    				existingProjectPathList.add(projectPath);
    			}
    		}

    		if (existingProjectPathList.size() > 0) {
    			StringBuilder sb = new StringBuilder();
    			for (String existingProjectPath : existingProjectPathList) {
    				sb.append(existingProjectPath);
    				sb.append(Messages.getString("MigrationDialog.LineSeparator"));
    			}
    			// Any answer other than YES_OPTION cancels the whole run, not only the clashing
    			// projects.
    			int answer = studioService.showConfirmationDialog(Messages.getString("MigrationDialog.Confirmation.ProjectOverwrite.Title"),
    					MessageFormat.format(Messages.getString("MigrationDialog.Confirmation.ProjectOverwrite.Message"), sb.toString()));
    			if (answer != JOptionPane.YES_OPTION) {
    				return false;
    			}
    		}

    		// Migration runs off the event thread so that finish can return at once. The thread
    		// reports back through invokeLater.
    		new MigrationThread(targetFiles).start();
     		return true;
		} catch (Exception e) {
	    	// Exceptions reaching here come from listing files, resolving project paths or the
	    	// existence check. Migration failures are reported by the thread itself.
	    	studioService.showErrorMessageDialog(Messages.getString("MigrationDialog.Error.Title"), Messages.getString("MigrationDialog.Error.Message"), e);
	    	return false;
		}
    }

    /**
     * ターゲットディレクトリ配下の移行対象ファイル一覧を返します。
     * @param targetDirectory 選択ターゲットディレクト
     * @param recursive 再帰
     * @return ターゲットディレクトの配下のファイル一覧
     * @throws Exception 取得エラー発生時
     */
    private String[] getFilePaths(String targetDirectory, boolean recursive) throws Exception {
    	StudioService studioService = getServices().find(StudioService.class);
    	FileManager fileManager = studioService.getShell().getProxy(FileManager.class);

    	if (fileManager.isDirectory(targetDirectory) == false) {
    		return new String[0];
    	}
    	List<String> targetFileList = new ArrayList<String>();

    	// Directories are entered only when recursive is true. Otherwise they match neither branch
    	// and are skipped.
    	for (DSFile file : fileManager.listFiles(targetDirectory)) {
    		String fileName = file.getName();
    		String filePath = file.getAbsolutePath();
    		if (recursive && fileManager.isDirectory(filePath)) {
    			// Skips the self and parent entries if the listing returns them, since recursing
    			// into them would never end.
    			if (fileName.equals(".") == false && fileName.equals("..") == false) {
    				// Recursion
    				for (String nestedFile : getFilePaths(filePath, recursive)) {
    					targetFileList.add(nestedFile);
    				}
    			}
    		} else if (fileManager.isDirectory(filePath) == false) {
    			// A .zip is kept only if is15Project accepts it. Any other file is kept if
    			// is15Script or is15Project accepts it. Each check opens and reads the file, so a
    			// large directory means many reads.
    			if ((isProject(filePath) == false || is15Project(filePath))
    					&& (is15Project(filePath) || is15Script(filePath))) {
    				// A 1.5 project or a 1.5 script.
    				targetFileList.add(filePath);
    			}
    		}
    	}

    	return targetFileList.toArray(new String[0]);
    }

	/**
	 * Does the path indicate project.
	 * @param path the path
	 * @return true: project file, false: script file
	 */
	private boolean isProject(String path) {
		Assert.notNullNorBlank(path, "Path");

		// The result depends on the extension alone, so a .zip always counts as a project and
		// everything else as a script.
		return path.toLowerCase().endsWith(".zip");
	}

	/**
	 * Does the project of the path indicate 1.5 project.
	 * @param path the path
	 * @return true: 1.5 project, false otherwise
	 */
	private boolean is15Project(String path) {
		// Any exception while opening or reading, e.g. a missing file, yields false instead of
		// propagating, so callers treat unreadable files as not migratable.
		InputStream in = null;
		try {
	    	StudioService studioService = getServices().find(StudioService.class);
	    	FileManager fileManager = studioService.getShell().getProxy(FileManager.class);

			in = new BufferedInputStream(fileManager.getInputStream(path));

			return MigrationUtil.is15Project(in);
		} catch (Exception e) {
			return false;
		} finally {
			// The stream is closed whatever the outcome. A failed close is only logged and does
			// not change the result.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
		            Res.designer().warn("Failed to close stream. path=" + path);
				}
			}
		}
	}

	/**
	 * Does the script of the path indicate 1.5 script.
	 * @param path the path
	 * @return true: 1.5 script, false otherwise
	 */
	private boolean is15Script(String path) {
		// Same pattern as is15Project, but the verdict comes from MigrationUtil.is15Script.
		InputStream in = null;
		try {
	    	StudioService studioService = getServices().find(StudioService.class);
	    	FileManager fileManager = studioService.getShell().getProxy(FileManager.class);

			in = new BufferedInputStream(fileManager.getInputStream(path));

			return MigrationUtil.is15Script(in);
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
		            Res.designer().warn("Failed to close stream. path=" + path);
				}
			}
		}
	}

    /**
     * The file array is stored as passed, not copied.
     */
    private class MigrationThread extends Thread {
    	private final String[] targetFiles;

    	MigrationThread(String[] targetFiles) {
    		this.targetFiles = targetFiles;
    	}

    	public void run() {
    		final StudioService studioService = getServices().find(StudioService.class);
    		final ProgressService progressService = getServices().find(ProgressService.class);

    		// Pairs with setFinished in the finally block, which runs whether migration succeeds
    		// or throws.
    		progressService.setStarted();

    		final MigrationLogger logger = new MigrationLogger();
    		// This handler only forwards info messages to the progress display, as "path:
    		// message". Its error and warning methods do nothing; those go to the CSV handler
    		// added below.
    		logger.addHandler(new MigrationLogHandler() {
				public void error(String type, String resourcePath, String msg, Throwable t) {}
				public void error(String type, String resourcePath, String msg) {}
				public void warn(String type, String resourcePath, String msg, Throwable t) {}
				public void warn(String type, String resourcePath, String msg) {}

				public void info(String type, String resourcePath, String msg) {
		    		progressService.setMessage(resourcePath + ": " + msg);
				}
			});

    		final String logFilePath;
    		final String errLogFilePath;

    		OutputStream out = null;
    		OutputStream err = null;
    		final List resultList;

    		try {
    			logFilePath = createLogFilePath();
    			errLogFilePath = createErrLogFilePath();
    			// Both logs are written to the local logs directory. If opening either stream
    			// fails, the catch shows the error dialog and the finally closes whichever stream
    			// was opened.
    			out = new BufferedOutputStream(new FileOutputStream(logFilePath));
    			err = new BufferedOutputStream(new FileOutputStream(errLogFilePath));
    			logger.addHandler(new CSVMigrationLogHandler(out, err));

    			// migrate runs synchronously on this thread and throws at the first failing file.
    			resultList = migrate(logger);

		    	// On the event thread, the result dialog gets the logger's error and warning
		    	// counts. After that, each returned project's scripts, or a returned script
		    	// itself, have their migrating flag cleared.
		    	SwingUtilities.invokeLater(new Runnable() {
		    		public void run() {
		    			MigrationResultDialog resultDialog = new MigrationResultDialog(getServices(), MigrationDialog.this, logFilePath, errLogFilePath, logger.getErrorCount(), logger.getWarningCount());
			    		resultDialog.setVisible(true);

			    		for (Object result : resultList) {
				    		if (result instanceof ProjectModel) {
				    			ProjectModel project = (ProjectModel)result;
				    			for (ScriptModel script : project.getAllScripts()) {
				    				script.setMigrating(false);
				    			}
				    		} else if (result instanceof ScriptModel) {
				    			ScriptModel script = (ScriptModel)result;
				    			script.setMigrating(false);
				    		}
			    		}
		    		}
		        });
    		} catch (Exception e) {
		    	SwingUtilities.invokeLater(new Runnable() {
		    		public void run() {
		    	    	studioService.showErrorMessageDialog(Messages.getString("MigrationDialog.MigrationDialog.Error.Title"), Messages.getString("MigrationDialog.Error.Message"), e);
		    		}
		        });
    		} finally {
    			// This can run before the queued Swing runnables execute, so progress may end
    			// before the result dialog appears.
    			progressService.setFinished();

    			try {
    				if (out != null) {
    					out.close();
    				}
    			} catch (Exception e) {
		            Res.designer().warn("Failed to close migration log stream.", e);
    			} finally {
        			// The nested finally makes sure err is still closed when closing out throws.
        			try {
        				if (err != null) {
        					err.close();
        				}
        			} catch (Exception e) {
    		            Res.designer().warn("Failed to close migration error log stream.", e);
        			}
    			}
    		}
    	}

    	/**
    	 * Stops at the first file whose migration throws; results from earlier files have their
    	 * migrating flags cleared, and the error dialog is shown instead of the result dialog.
    	 */
    	private List migrate(MigrationLogger logger) throws Exception {
    		List resultList = new ArrayList();

	    	StudioService studioService = getServices().find(StudioService.class);

    		// Files are migrated in array order, each with its own stream that is closed in the
    		// finally block.
    		for (String targetFile : targetFiles) {
    			InputStream in = null;
    			FileManager fileManager = studioService.getShell().getProxy(FileManager.class);
    			try {
    				in = new BufferedInputStream(fileManager.getInputStream(targetFile));

    				// The migrators are loaded reflectively.
    				Class migratorClass = null;
    				// The class is chosen by extension, as in isProject. newInstance needs a
    				// no-argument constructor, and getMethod needs a public migrate(Services,
    				// InputStream, String, MigrationLogger).
    				if (isProject(targetFile)) {
    					migratorClass = Class.forName("com.zenlatix.ds.migration.project.ProjectMigrator");
    				} else {
    					migratorClass = Class.forName("com.zenlatix.ds.migration.project.ScriptMigrator");
    				}
    				Object migrator = migratorClass.newInstance();
    				Method migrateMethod = migratorClass.getMethod("migrate", new Class[] { Services.class, InputStream.class, String.class, MigrationLogger.class });

    				// Flag clearing later handles only ProjectModel and ScriptModel results. Any
    				// other returned object stays in the list but is ignored there.
    				resultList.add(migrateMethod.invoke(migrator, new Object[] { getServices(), in, targetFile, logger }));
    			} catch (Exception e) {
    				// A failure thrown inside the migrator arrives here wrapped in an
    				// InvocationTargetException from Method.invoke.
    				clearMigrating(resultList);
    				throw e;
    			} finally {
    				if (in != null) {
    					try {
    						in.close();
    					} catch (Exception e) {
    						Res.designer().warn("Failed to close stream.", e);
    					}
    				}
    			}
    		}

    		return resultList;
    	}

    	/**
    	 * Runs the reset on the event thread, as the success path in run does. The list is read
    	 * when the runnable executes, not when it is queued.
    	 */
    	private void clearMigrating(final List resultList) {
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				for (Object result : resultList) {
    					if (result instanceof ProjectModel) {
    						for (ScriptModel script : ((ProjectModel)result).getAllScripts()) {
    							script.setMigrating(false);
    						}
    					} else if (result instanceof ScriptModel) {
    						((ScriptModel)result).setMigrating(false);
    					}
    				}
    			}
    		});
    	}

    	/**
    	 * sdf and now are set once when the thread object is built, so both log names share one
    	 * timestamp, e.g. migration_T.log and migrationerr_T.log for the same T.
    	 */
    	private SimpleDateFormat sdf = new SimpleDateFormat(Messages.getString("MigrationDialog.LogFileDateFormat"));
    	private Date now = new Date();
    	private String createLogFilePath() {
    		return LocalSystem.getLogsDir() + "/migration_" + sdf.format(now) + ".log";
    	}

    	private String createErrLogFilePath() {
    		return LocalSystem.getLogsDir() + "/migrationerr_" + sdf.format(now) + ".log";
    	}
    }

}
