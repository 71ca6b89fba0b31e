/*
 * Collects failure details from running scripts and prints them into a log text pane in shades of
 * red. Its ErrorLogService implementation is registered so other code can clear the pane or append
 * to it. An event player registered with the script run service in afterInit forwards the failure
 * from each event it handles to that service on the Swing event thread. The pane's init needs the
 * services, so it runs in afterInit rather than in the constructor.
 */
package com.zenlatix.ds.designer.gui.view.log;

import com.zenlatix.ds.client.common.ServiceRegister;
import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayer;
import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayerAdapter;
import com.zenlatix.ds.designer.gui.view.Viewer;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ErrorLogService;
import com.zenlatix.ds.designer.service.ScriptRunService;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A viewer that shows error messages received from the running scripts.
 */
public class ErrorLogViewer extends Viewer {

	private final LogTextPane textPane = new LogTextPane();
	private final ErrorLogService errorLogService
			= new ErrorLogServiceImpl();
	private final DesignerScriptRunnerEventPlayer scriptPlayer
			= new ScriptRunnerEventPlayerImpl();

	/**
	 * The message code and the stack trace share bright red, and the message itself uses a darker
	 * red.
	 */
	private static final Color MESSAGE_CODE = new Color(255, 0, 0);
	private static final Color MESSAGE = new Color(125, 0, 0);
	private static final Color STACKTRACE = new Color(255, 0, 0);

	public ErrorLogViewer() {
		super(Messages.getString("ErrorLogViewer.ErrorLogDetail"),
				Messages.getString("ErrorLogViewer.ShowErrorLogDetail"),
				ResourceManager.getImageIcon("ErrorLogViewer_small.png"));
	}

	@Override
	public void createServices(ServiceRegister register) {
		register.register(ErrorLogService.class, errorLogService);
	}

	@Override
	protected void afterInit() {
		ScriptRunService executionService
				= getServices().find(ScriptRunService.class);
		// Without this registration no script event reaches the pane.
		executionService.addScriptRunnerEventPlayer(scriptPlayer);

		textPane.init(getServices());
	}

	@Override
	public void createContent(Container parent) {
		parent.setLayout(new GridLayout(1, 1));
		parent.add(new JScrollPane(textPane));
	}

	/**
	 * Sends error messages to the text pane.
	 * Appends the message code if available, the message and the stack trace.
	 */
	private class ErrorLogServiceImpl implements ErrorLogService {

		@Override
		public void clear() {
			textPane.clear();
		}

		@Override
		public void append(FailureInfo failure) {
			// Events that carry no failure pass null, which adds nothing to the pane.
			if (failure == null) {
				return;
			}
			// An empty message code is skipped, so only the message and trace lines appear; the
			// code must be non-null because length() is called on it directly.
			if (0 < failure.getMessageCode().length()) {
				textPane.add(MESSAGE_CODE, Messages.getString("MessageCode.Label")
						+ " = " + failure.getMessageCode());
			}
			textPane.add(MESSAGE, failure.getMessage());
			// Tabs in the trace become two spaces each, so indented frames keep a narrow, even
			// indent in the pane.
			textPane.add(STACKTRACE,
					StringUtil.replaceAll(failure.getDetail(), "\t", "  "));
		}

	}

	/**
	 * Handler for failures reported by the running scripts.
	 */
	private class ScriptRunnerEventPlayerImpl
			extends DesignerScriptRunnerEventPlayerAdapter {

		private void addMessage(final FailureInfo failure) {
			// Queues the append on the Swing event thread so the document is only changed there;
			// the failure is captured through the final parameter.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					errorLogService.append(failure);
				}
			});
		}

		@Override
		public void componentEnded(long timestamp, String componentID,
				FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void loopEnded(long timestamp, String componentID,
				int count, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void branchEnded(long timestamp, String componentID,
				FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void tryEnded(long timestamp, String componentID,
				FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void transactionEnded(long timestamp, boolean commit,
				FailureInfo f) {
			addMessage(f);
		}

		/**
		 * Execution end is ignored here, so this viewer does not print the final failure of a run.
		 */
		@Override
		public void executionEnded(long timestamp, int exitStatus,
				FailureInfo f) {
		}

		@Override
		public void error(String msg, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void notice(String msg, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void warn(String msg, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void info(String msg, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void fwarn(String msg, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void finfo(String msg, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void finest(String msg, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void debug(String msg, FailureInfo f) {
			addMessage(f);
		}

		@Override
		public void dev(String msg, FailureInfo f) {
			addMessage(f);
		}

	}

}
