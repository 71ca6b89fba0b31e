/*
 * A task manager tab that shows memory use and thread activity of the system reached through the
 * shell's SystemManager proxy, and lets the user run garbage collection or view a thread dump. The
 * constructor builds the layout, which creates the memory monitor and the thread count label.
 * startMonitoring then starts both the monitor and a one-second timer that refreshes the label,
 * and stopMonitoring halts both. Every use of the proxy fetches it anew through getSystemManager,
 * which returns null on failure. A null proxy makes the GC and label updates do nothing, and makes
 * the thread info dialog fail with an IOException that is reported in an error dialog.
 */
package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The Performance panel whose appearance is а {@link JPanel}.
 */
class PerformancePanel extends TaskManagerPanel {

	/**
	 * Only used to look up the SystemManager proxy; getSystemManager asks it again on every call
	 * instead of keeping the result.
	 */
	private final DataSpiderShell shell;
	private MemoryMonitorPanel monitor;
	private JLabel threadCountLabel;
	/**
	 * Because this is a Swing timer, each tick runs on the event dispatch thread and can update
	 * threadCountLabel directly. The first tick comes one 1000 ms delay after start, so the label
	 * stays blank for the first second.
	 */
	private final Timer timer = new Timer(1000, new ThreadCountUpdateTaskPerformer());
	
	/**
	 * Constructs this Performance panel.
	 *
	 * @param shell - the DataSpiderShell.
	 */
	PerformancePanel(DataSpiderShell shell) {
		Assert.notNull(shell, "DataSpiderShell");
		this.shell = shell;
		// This must run in the constructor because it assigns monitor and threadCountLabel.
		// startMonitoring and the timer ticks dereference both without null checks.
		initGUI();
	}
	
	/**
	 * Starts monitoring this Performance panel.
	 */
	public void startMonitoring() {
		timer.start();
		monitor.start();
	}
	
	/**
	 * Stops monitoring this Performance panal.
	 */
	public void stopMonitoring() {
		// The guards let this be called at any time, including before startMonitoring; stopping a
		// Timer that is not running has no effect.
		if (timer != null) { timer.stop(); }
		if (monitor != null) { monitor.stop(); }
	}
	
	private void initGUI() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add( createMemoryUsagePanel() );
		add( createThreadPanel() );
		add( Box.createVerticalGlue() );
	}
	
	private JPanel createMemoryUsagePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(Messages.getString("title.memory.text")));
		panel.add( createMemoryMonitorPanel() );
		panel.add( Box.createVerticalStrut(5) );
		panel.add( createRunGCPanel() );
		// Caps the height at the preferred height so the vertical BoxLayout does not stretch this
		// titled box. The width stays unbounded, and the glue added in initGUI takes any spare
		// height.
		panel.setMaximumSize( new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height) );
		return panel;
	}
	
	private JPanel createMemoryMonitorPanel() {
		// The proxy is fetched once here for the monitor; if the lookup fails, the monitor is
		// given null.
		monitor = new MemoryMonitorPanel( getSystemManager() );
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel.add(monitor, BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel createRunGCPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add( createRunGCDescPanel() );
		panel.add( createRunGCButtonPanel() );
		
		return panel;		
	}
	
	private JPanel createRunGCDescPanel() {
		MultilineLabel runGCDescLabel = new MultilineLabel(
				Messages.getString("label.run.gc.desc.text",LocalSystem.getProductionAbbreviation())
		);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel.add(runGCDescLabel, BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel createRunGCButtonPanel() {
		JButton runGCButton = new JButton( new RunGCAction() ) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				// Gives the button a fixed 175-pixel width while keeping the height that the look
				// and feel computes, so its width does not follow the label text.
				return new Dimension(175, pref.height);
			}
		};

		JPanel panel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
		panel.add(runGCButton);
		
		return panel;
	}
	
	private JPanel createThreadPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder(Messages.getString("title.thread.text")));
		panel.add( createThreadDescPanel() );
		panel.add( createThreadButtonPanel() );
		panel.setMaximumSize( new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height) );
		
		return panel;
	}
	
	private JPanel createThreadDescPanel() {
		MultilineLabel threadDescLabel = new MultilineLabel(
				Messages.getString("label.thread.desc.text", LocalSystem.getProductionAbbreviation())
		);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel.add(threadDescLabel, BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel createThreadButtonPanel() {
		// The label is created empty and gets its text only from updateThreadCountLabel on timer
		// ticks.
		threadCountLabel = new JLabel();

		JButton threadInfoButton = new JButton( new ThreadInfoAction() ) {
			@Override
			public Dimension getPreferredSize() {
				Dimension pref = super.getPreferredSize();
				return new Dimension(100, pref.height);
			}
		};

		JPanel panel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
		panel.add(threadCountLabel);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(threadInfoButton);

		return panel;
	}
	
	private void updateThreadCountLabel() {
		SystemManager systemManager = getSystemManager();
		// Without a proxy the label keeps its previous text; getSystemManager has already logged
		// the failure.
		if (systemManager == null) { return; }
		threadCountLabel.setText(
				Messages.getString("label.thread.count.text", String.valueOf( systemManager.getThreadCount() )
		));
	}

	private SystemManager getSystemManager() {
		SystemManager systemManager = null;
		// Any exception from the lookup is logged and turned into null, and every caller treats
		// null as the service being unavailable.
		try {
			systemManager = shell.getProxy(SystemManager.class);
		} catch (Exception e) {
			Res.studio().finfo("Exception occurred while trying to get SystemManager.", e);
		}
		return systemManager;
	}
	
	private class ThreadCountUpdateTaskPerformer implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			updateThreadCountLabel();
		}
	}

	private class RunGCAction extends AbstractAction {
		
		private RunGCAction() {
			super(Messages.getString("button.run.gc.text"));
		}

		public void actionPerformed(ActionEvent event) {
			SystemManager systemManager = getSystemManager();
			if (systemManager == null) { return; }
			// The completion dialog opens only after runGC returns; if no proxy was found, nothing
			// is shown at all.
			systemManager.runGC();
			new GCCompletedDialog().showDialog();
		}
		
	}
	
	private class GCCompletedDialog extends XInputDialog {

		@Override
		protected Object handleUserInput() {
			// This dialog only shows a message; RunGCAction ignores whatever showDialog returns.
			return "";
		}
		
		private GCCompletedDialog() {
			super( PerformancePanel.this, Messages.getString("dialog.title.gc.completed.text") );
			initGUI();
		}
		
		private void initGUI() {
			JPanel mainPanel = new JPanel( new BorderLayout(5, 5) );
			mainPanel.setBorder( new EmptyBorder(10, 10, 10, 10) );
			mainPanel.add( createMessagePanel(), BorderLayout.NORTH );
			mainPanel.add( createButtonPanel(), BorderLayout.CENTER );

			getContentPane().setLayout( new GridLayout(1, 1) );
			getContentPane().add(mainPanel);
			// The dialog is packed to fit its single message and OK button, then locked at that
			// size.
			pack();
			setResizable(false);
		}
		
		private JPanel createMessagePanel() {
			JLabel messageLabel = new JLabel(
				Messages.getString("dialog.msg.gc.completed.text", LocalSystem.getProductionAbbreviation())
			);
			
			JPanel panel = new JPanel();
			panel.add(messageLabel);
			
			return panel;
		}
		
		private JPanel createButtonPanel() {
			JButton okButton = new JButton( SwingResources.OK_BUTTON_TEXT );
			okButton.addActionListener( new CancelListener(this) );
			
			JPanel panel = new JPanel();
			panel.add(okButton);
			
			return panel;
		}
		
	}

	private class ThreadInfoAction extends AbstractAction {
		
		private ThreadInfoAction() {
			super(Messages.getString("button.thread.info.text"));
		}

		public void actionPerformed(ActionEvent event) {
			try {
				// Building the dialog fetches the thread info, so an unavailable SystemManager
				// shows up here as an IOException before anything is displayed.
				ThreadInfoDialog dialog = new ThreadInfoDialog();
				dialog.showDialog();
			} catch (IOException ioe) {
				new ErrorDialog(
					PerformancePanel.this,
					Messages.getString("dialog.error.title.text"),
					Messages.getString("dialog.error.msg.thread.info.text"),
					ioe,	// cause
					true
				).setVisible(true);
			}
		}
	}
	
	private class ThreadInfoDialog extends XInputDialog {

		@Override
		protected Object handleUserInput() {
			return "";
		}
		
		private ThreadInfoDialog() throws IOException {
			super( PerformancePanel.this, Messages.getString("dialog.title.thread.info.text") );
			initGUI();
		}
		
		private void initGUI() throws IOException {
			JPanel mainPanel = new JPanel( new BorderLayout(5, 5) );
			mainPanel.add( createThreadInfoPanel(), BorderLayout.CENTER );
			mainPanel.add( createButtonPanel(), BorderLayout.SOUTH );
			getContentPane().setLayout( new GridLayout(1, 1) );
			getContentPane().add(mainPanel);
		}
		
		private JPanel createThreadInfoPanel() throws IOException {
			SystemManager systemManager = getSystemManager();
			// Turns a missing proxy into an IOException so ThreadInfoAction can report it in an
			// error dialog instead of opening an empty one.
			if (systemManager == null) { throw new IOException("SystemManager is not available."); }
			JTextArea threadInfoArea = new JTextArea( systemManager.getThreadInfo() );
			threadInfoArea.setEditable(false);
			
			JScrollPane scrollPane = new JScrollPane(threadInfoArea);
			// Sizes the viewport rather than the text area, so a long thread dump scrolls inside a
			// 450 by 300 area.
			scrollPane.getViewport().setPreferredSize( new Dimension(450, 300) );
			
			JPanel panel = new JPanel();
			panel.setLayout( new GridLayout(1, 1) );
			panel.add(scrollPane);
			
			return panel;
		}
		
		private JPanel createButtonPanel() {
			JButton okButton = new JButton( SwingResources.OK_BUTTON_TEXT );
			okButton.addActionListener( new CancelListener(this) );
			JPanel panel = new JPanel();
			panel.add(okButton);
			return panel;			
		}
	}
	
}
