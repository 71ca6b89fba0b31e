/*
 * Shows the running script's log in a text pane, with each line colored by its log level. Script
 * events reach an event player that is registered with the script run service in afterInit. The
 * player turns start, end, condition and log callbacks into LogMessage objects and queues them
 * onto the Swing event thread. There the LogService implementation picks the color and writes the
 * message and any failure summary. The same LogService is registered so other code can clear the
 * pane or append its own messages.
 */
package com.zenlatix.ds.designer.gui.view.log;

import com.zenlatix.ds.client.common.ServiceRegister;
import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayer;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayerAdapter;
import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.LogMessage;
import com.zenlatix.ds.designer.service.LogService;
import com.zenlatix.ds.designer.service.ScriptRunService;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A viewer that shows script execution logs.
 */
public class LogViewer extends Viewer {

	private final LogTextPane textPane = new LogTextPane();
	private final LogService logService = new LogServiceImpl();
	private final DesignerScriptRunnerEventPlayer scriptPlayer
			= new ScriptRunnerEventPlayerImpl();

	/**
	 * FATAL and ERROR share pure red and NOTICE and INFO share black; FWARN is orange, FINFO,
	 * FINEST and DEBUG run from dark to light grey, and DEV is green.
	 */
	private static final Color FATAL = new Color(0xff, 0x00, 0x00);
	private static final Color ERROR = new Color(0xff, 0x00, 0x00);
	private static final Color NOTICE = new Color(0x00, 0x00, 0x00);
	private static final Color WARN = new Color(0x80, 0x00, 0x00);
	private static final Color INFO = new Color(0x00, 0x00, 0x00);
	private static final Color FWARN = new Color(0xc6, 0x60, 0x00);
	private static final Color FINFO = new Color(0x40, 0x40, 0x40);
	private static final Color FINEST = new Color(0x80, 0x80, 0x80);
	private static final Color DEBUG = new Color(0xA8, 0xA8, 0xA8);
	private static final Color DEV = new Color(0x00, 0x80, 0x40);

	public LogViewer() {
		super(Messages.getString("LogViewer.Log"),
				Messages.getString("LogViewer.ShowLog"),
				ResourceManager.getImageIcon("LogViewer_small.png"));

		textPane.setName("LogViewer.textPane");
	}

	@Override
	public void createServices(ServiceRegister register) {
		register.register(LogService.class, logService);
	}

	@Override
	protected void afterInit() {
		ScriptRunService executionService
				= getServices().find(ScriptRunService.class);
		// The player only receives events after this registration, and the pane's actions only
		// exist after its init.
		executionService.addScriptRunnerEventPlayer(scriptPlayer);

		textPane.init(getServices());
	}

	@Override
	public void createContent(Container parent) {
		parent.setLayout(new GridLayout(1, 1));
		parent.add(new JScrollPane(textPane));
	}

	private class LogServiceImpl implements LogService {

		@Override
		public void clear() {
			textPane.clear();
		}

		@Override
		public void append(LogMessage msg) {
			// Picks the text color by the numeric log level.
			switch (msg.getLogLevel()) {
			// A level outside these ten constants matches no case, and the message is dropped
			// without output.
			case LogLevel.FATAL_INT:
				appendLogMessage(FATAL, msg);
				break;
			case LogLevel.ERROR_INT:
				appendLogMessage(ERROR, msg);
				break;
			case LogLevel.NOTICE_INT:
				appendLogMessage(NOTICE, msg);
				break;
			case LogLevel.WARN_INT:
				appendLogMessage(WARN, msg);
				break;
			case LogLevel.INFO_INT:
				appendLogMessage(INFO, msg);
				break;
			case LogLevel.FWARN_INT:
				appendLogMessage(FWARN, msg);
				break;
			case LogLevel.FINFO_INT:
				appendLogMessage(FINFO, msg);
				break;
			case LogLevel.FINEST_INT:
				appendLogMessage(FINEST, msg);
				break;
			case LogLevel.DEBUG_INT:
				appendLogMessage(DEBUG, msg);
				break;
			case LogLevel.DEV_INT:
				appendLogMessage(DEV, msg);
				break;
			}
		}

		private void appendLogMessage(Color c, LogMessage msg) {
			// The text and the failure are each optional. An end event passes an empty string,
			// which is not null, so an empty colored line is written before the failure lines.
			// Unlike the error log, no stack trace is shown.
			if (msg.getMessage() != null) {
				textPane.add(c, msg.getMessage());
			}
			if (msg.getFailure() != null) {
				// The message code must be non-null, since length() is called on it directly; an
				// empty code adds no line.
				if (0 < msg.getFailure().getMessageCode().length()) {
					textPane.add(c, Messages.getString("MessageCode.Label") + " = "
							+ msg.getFailure().getMessageCode());
				}
				textPane.add(c, msg.getFailure().getMessage());
			}
		}

	}

	/**
	 * Handler for log output from the running scripts.
	 */
	private class ScriptRunnerEventPlayerImpl
			extends DesignerScriptRunnerEventPlayerAdapter {

		private void addMessage(final int logLevel, final String message,
				final FailureInfo failure) {
			// Queues the append on the Swing event thread, so the document is only changed there;
			// all three arguments are captured through final parameters.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					logService.append(new LogMessage(logLevel, message, failure));
				}
			});

		}

		@Override
		public void executionStarted(long timestamp) {
			addMessage(LogLevel.INFO_INT,
					Messages.getString("LogViewer.ScriptStartLog"), null);
		}

		@Override
		public void executionEnded(long timestamp, int exitStatus,
				FailureInfo f) {
			// The end of a run is logged at INFO with fixed text, and its exit status and failure
			// are not shown here.
			addMessage(LogLevel.INFO_INT,
					Messages.getString("LogViewer.ScriptEndLog"), null);
		}

		@Override
		public void componentStarted(long timestamp, String componentID,
				String name) {
			// Components without a name produce no start line.
			if (name == null || name.length() == 0) {
				return;
			}
			// MessageFormat inserts the name as argument 0 of the localized pattern.
			String msg = MessageFormat.format(
					Messages.getString("LogViewer.ComponentStartLog"), name);
			addMessage(LogLevel.INFO_INT, msg, null);
		}

		@Override
		public void componentEnded(long timestamp, String componentID,
				FailureInfo f) {
			handleComponentEnd(f);
		}

		@Override
		public void loopStarted(long timestamp, String componentID,
				String name) {
			// Loops, branches and try blocks log their start exactly like components, with the
			// same empty-name check.
			componentStarted(timestamp, componentID, name);
		}

		@Override
		public void loopEnded(long timestamp, String componentID,
				int count, FailureInfo f) {
			handleComponentEnd(f);
		}

		@Override
		public void branchStarted(long timestamp, String componentID,
				String name) {
			componentStarted(timestamp, componentID, name);
		}

		@Override
		public void branchEnded(long timestamp, String componentID,
				FailureInfo f) {
			handleComponentEnd(f);
		}

		@Override
		public void tryStarted(long timestamp, String componentID,
				String name) {
			componentStarted(timestamp, componentID, name);
		}

		@Override
		public void tryEnded(long timestamp, String componentID,
				FailureInfo f) {
			handleComponentEnd(f);
		}

		@Override
		public void evaluationSucceeded(String relationID, String name,
				boolean result) {
			// Only conditions that evaluated to true and have a name are logged.
			if (!result || name == null) {
				return;
			}
			String msg = MessageFormat.format(
					Messages.getString("LogViewer.ConditionMatched.Message"),
					name);
			addMessage(LogLevel.INFO_INT, msg, null);
		}

		/**
		 * A null failure logs nothing; a failure becomes an ERROR entry with empty text, so it is
		 * always written in red.
		 */
		private void handleComponentEnd(FailureInfo f) {
			if (f != null) {
				addMessage(LogLevel.ERROR_INT, "", f);
			}
		}

		@Override
		public void transactionEnded(long timestamp, boolean commit,
				FailureInfo f) {
			// The commit flag is ignored; only a failure is logged, as ERROR.
			if (f != null) {
				addMessage(LogLevel.ERROR_INT, "", f);
			}
		}

		@Override
		public void error(String msg, FailureInfo f) {
			// Each log callback maps one-to-one onto a level constant, so the color follows the
			// callback used.
			addMessage(LogLevel.ERROR_INT, msg, f);
		}

		@Override
		public void notice(String msg, FailureInfo f) {
			addMessage(LogLevel.NOTICE_INT, msg, f);
		}

		@Override
		public void warn(String msg, FailureInfo f) {
			addMessage(LogLevel.WARN_INT, msg, f);
		}

		@Override
		public void info(String msg, FailureInfo f) {
			addMessage(LogLevel.INFO_INT, msg, f);
		}

		@Override
		public void fwarn(String msg, FailureInfo f) {
			addMessage(LogLevel.FWARN_INT, msg, f);
		}

		@Override
		public void finfo(String msg, FailureInfo f) {
			addMessage(LogLevel.FINFO_INT, msg, f);
		}

		@Override
		public void finest(String msg, FailureInfo f) {
			addMessage(LogLevel.FINEST_INT, msg, f);
		}

		@Override
		public void debug(String msg, FailureInfo f) {
			addMessage(LogLevel.DEBUG_INT, msg, f);
		}

		@Override
		public void dev(String msg, FailureInfo f) {
			addMessage(LogLevel.DEV_INT, msg, f);
		}

	}

}
