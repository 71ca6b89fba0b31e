/*
 * Builds the studio's main desktop panel and routes tool opening through it. Tool keys map to
 * Launcher objects, most of them created by reflection during construction, and the actions in the
 * panel's ActionMap call launch with those keys. The three show methods place frames on the
 * desktop. Windows get a task-bar button and a cascaded position; dialogs get no button.
 * processLogin loops until the server accepts the user, then startupStudio registers trigger
 * launchers, fills the desktop and adds the task bar; doLogoff tears these down before showing the
 * login dialog again.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.AmazonSQSServiceLauncherManager;
import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.common.trigger.util.TriggerInformation;
import com.zenlatix.ds.common.trigger.util.TriggerInformationManager;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.DesktopContextManager;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.myapps.triggers.MyTriggersUtil;
import com.zenlatix.ds.trigger.ftptrigger.FtpTriggerOperation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.ActionMapUIResource;

/**
 * Implements both StudioManager and LaunchManager, which is why putLauncher passes this same
 * instance twice to each launcher constructor.
 */
public class StudioMainPanel extends JPanel implements StudioManager,
		LaunchManager, ClipboardOwner {

	private final DataSpiderStudio studio;

	private final StudioContext context;
	/**
	 * The toolkit's system clipboard, which is shared with other applications; toClipboard and
	 * fromClipboard only forward to it.
	 */
	private final Clipboard clipboard = getToolkit().getSystemClipboard();

	private StudioDesktopPane desktopPane;
	private StudioTaskBar taskBar;
	private WindowBar windowBar;

	/**
	 * Tracks frame positions per frame kind and is the lookup behind single-window reuse in
	 * showInternalFrame.
	 */
	private final WindowLocationManager windowLocationManager = new WindowLocationManager();
	/**
	 * Maps each frame opened as a window (never a dialog) to its WindowButton; keys are
	 * JInternalFrame and values WindowButton. WindowInternalFrameListener fills and empties it,
	 * and titleChanged and closeAllInternalFrames read it.
	 */
	private final Map windowButtonMap = new HashMap();

	/**
	 * Holds every frame that fired an opened event through either listener, in opening order,
	 * until it closes; this order is the cycle used by Ctrl+Tab switching.
	 */
	private final List<JInternalFrame> internalFrameList = new ArrayList<>();

	/**
	 * One shared listener instance per kind, attached in addFrameToDesktop: dialogs get only the
	 * list bookkeeping, windows also get task-bar buttons and location tracking on close.
	 */
	private final InternalFrameListener dialogInternalFrameListener = new BaseInternalFrameListener();
	private final InternalFrameListener windowInternalFrameListener = new WindowInternalFrameListener();

	/**
	 * Both arguments are required. initGUI runs here, so launchers and actions exist before login,
	 * while the desktop icons and task bar wait for startupStudio.
	 */
	StudioMainPanel(DataSpiderStudio studio, StudioContext context) {
		Assert.notNull(studio, "DataSpiderStudio");
		Assert.notNull(context, "StudioContext");
		this.studio = studio;
		this.context = context;

		initGUI();
	}

	@Override
	public StudioContext getStudioContext() {
		return context;
	}

	/**
	 * Writes the logged-in user's password into the module's "users" attributes only when the
	 * login info has the save flag set; the char array is turned into a String for storage.
	 * processLogin calls this right after a successful login.
	 */
	@Override
	public void savePassword() throws Exception {
		LoginInfo loginInfo = context.getLoginInfo();
		if (loginInfo.getSavePassword()) {
			ModuleContext moduleContext = getStudioContext().getModuleContext();
			ModuleAttributes attr = moduleContext.getAttributes();
			ModuleAttributes users = attr.getAttributes("users");
			users.setPassword(loginInfo.getUserID(), new String(loginInfo.getPassword()));
		}
	}

	/**
	 * Returns the stored password for the user, or the empty string when the "users" attributes
	 * hold none for that ID.
	 */
	@Override
	public String loadPassword(String userID) {
		Assert.notNull(userID, "userID");

		ModuleContext moduleContext = getStudioContext().getModuleContext();
		ModuleAttributes attr = moduleContext.getAttributes();
		ModuleAttributes users = attr.getAttributes("users");
		return users.getPassword(userID, "");
	}

	@Override
	public LoginInfo getLoginInfo() {
		return context.getLoginInfo();
	}

	@Override
	public ActionMap getStudioActionMap() {
		return getActionMap();
	}

	/**
	 * Looks up the nearest DataSpiderStudio ancestor, so it returns null until this panel has been
	 * placed inside that frame.
	 */
	@Override
	public JFrame getParentFrame() {
		return (JFrame) SwingUtilities.getAncestorOfClass(DataSpiderStudio.class, this);
	}

	/**
	 * Keeps a window's task-bar button text in step with its title; frames opened as dialogs have
	 * no button and are ignored here.
	 */
	@Override
	public void titleChanged(JInternalFrame f) {
		WindowButton button = (WindowButton) windowButtonMap.get(f);
		if (button != null) {
			button.setText(f.getTitle());
		}
	}

	@Override
	public void toClipboard(Transferable contents, ClipboardOwner owner) {
		clipboard.setContents(contents, owner);
	}

	@Override
	public Transferable fromClipboard(Object requestor) {
		return clipboard.getContents(requestor);
	}

	/**
	 * The public show overloads differ only in the flags they pass to the private
	 * showInternalFrame. Single mode reuses an open frame of the same kind, and dialog mode
	 * changes decorations and the listener. Any location type other than 1, including the default
	 * 0, uses the cascade placement.
	 */
	@Override
	public void showInternalFrame(DataSpiderInternalFrame f) {
		showInternalFrame(f, 0);
	}

	@Override
	public void showInternalFrame(DataSpiderInternalFrame f, int locationType) {
		showInternalFrame(f, false, false, locationType);
	}

	@Override
	public void showSingleInternalFrame(DataSpiderInternalFrame f) {
		showSingleInternalFrame(f, 0);
	}

	@Override
	public void showSingleInternalFrame(DataSpiderInternalFrame f, int locationType) {
		showInternalFrame(f, true, false, locationType);
	}

	@Override
	public void showInternalDialog(DataSpiderInternalFrame f) {
		showInternalDialog(f, 0);
	}

	@Override
	public void showInternalDialog(DataSpiderInternalFrame f, int locationType) {
		showInternalFrame(f, false, true, locationType);
	}

	/**
	 * Unknown keys are silently ignored because getLauncher returns null for them. Launchers are
	 * kept and reused across calls, so the user object is set on the launcher before each run.
	 */
	@Override
	public void launch(String toolKey, Object userObject) {
		Assert.notNull(toolKey, "tool key");

		Launcher launcher = getLauncher(toolKey);
		if (launcher != null) {
			launcher.setUserObject(userObject);
			launcher.run();
		}
	}

	/**
	 * In single-window mode, the frame registered first under the same class-and-id key is brought
	 * forward, and f itself is never added to the desktop. Only frames placed by the cascade
	 * (location type other than 1) are registered, so a centred frame is never found for reuse.
	 */
	private void showInternalFrame(DataSpiderInternalFrame f, boolean singleWindow, boolean dialog, int locationType) {
		if (singleWindow) {
			JInternalFrame frame = windowLocationManager.getFirstWindowFor(f);
			if (frame == null) {
				addFrameToDesktop(f, dialog, locationType);
				activateInternalFrame(f);
			} else {
				activateInternalFrame(frame);
			}
		} else {
			addFrameToDesktop(f, dialog, locationType);
			activateInternalFrame(f);
		}
	}

	private void addFrameToDesktop(DataSpiderInternalFrame f, boolean dialog, int locationType) {
		// locationType 1: center on the owner frame (or this panel)
		if (locationType == 1) {
			Component owner = this;
			if (f.getOwnerFrame() != null) {
				owner = f.getOwnerFrame();
			}
			Point ownerLocation = owner.getLocation();
			Dimension ownerSize = owner.getSize();
			Dimension size = f.getSize();
			// A frame with zero width or height is centred using its preferred size instead.
			if (size.width == 0 || size.height == 0) {
				size = f.getPreferredSize();
			}
			// Example: an owner at (100, 50) sized 800x600 and a 400x300 frame give x = 100 + 200
			// = 300 and y = 50 + 150 = 200. A 500-wide frame on a 300-wide owner at x 50 gives 50
			// - 100 = -50, which is clamped to 0 below.
			int x = ownerLocation.x + ((ownerSize.width - size.width) / 2);
			int y = ownerLocation.y + ((ownerSize.height - size.height) / 2);
			x = Math.max(x, 0);
			y = Math.max(y, 0);
			f.setLocation(x, y);
		} else {
			windowLocationManager.windowOpening(f);
		}
		// The listener is attached after adding to the desktop but before setVisible, so the
		// opened event of the first showing reaches it and creates the list entry and, for
		// windows, the task-bar button.
		desktopPane.add(f);
		f.addInternalFrameListener(dialog ? dialogInternalFrameListener
				: windowInternalFrameListener);
		if (dialog) {
			// A TRUE client property under this name keeps the dialog fixed-size; a missing or
			// FALSE value makes it resizable. Dialogs can never be maximized or iconified but can
			// always be closed.
			String propName = "isResizablePropertyInvalid";
			Boolean resizablePropInvalid = (Boolean) f.getClientProperty(propName);
			if (resizablePropInvalid != null && resizablePropInvalid) {
				f.setResizable(false);
			} else {
				f.setResizable(true);
			}
			f.setMaximizable(false);
			f.setClosable(true);
			f.setIconifiable(false);
		}
		f.setVisible(true);
		// The desktop is revalidated after showing so that it lays out the new child.
		desktopPane.revalidate();
	}

	@Override
	public DataSpiderInternalFrame getCurrentInternalFrame() {
		return (DataSpiderInternalFrame) desktopPane.getSelectedFrame();
	}

	/**
	 * Listener for frames opened as dialogs and base class of the window listener; it keeps
	 * internalFrameList in step with the frames that are open.
	 */
	private class BaseInternalFrameListener extends InternalFrameAdapter {

		@Override
		public void internalFrameActivated(InternalFrameEvent e) {
			JInternalFrame f = e.getInternalFrame();
			if (f instanceof DataSpiderInternalFrame) {
				desktopPane.setSelectedFrame(f);
			}
		}

		@Override
		public void internalFrameOpened(InternalFrameEvent e) {
			internalFrameList.add(e.getInternalFrame());
		}

		@Override
		public void internalFrameClosed(InternalFrameEvent e) {
			internalFrameList.remove(e.getInternalFrame());
		}
	}

	/**
	 * Adds task-bar button handling on top of the list bookkeeping. It requires startupStudio to
	 * have run, because windowBar is created there.
	 */
	private class WindowInternalFrameListener extends BaseInternalFrameListener {

		@Override
		public void internalFrameOpened(InternalFrameEvent e) {
			super.internalFrameOpened(e);

			JInternalFrame f = e.getInternalFrame();
			WindowButton button = new WindowButton(f);
			windowBar.add(button);
			windowBar.revalidate();
			windowBar.repaint();
			windowButtonMap.put(f, button);
		}

		@Override
		public void internalFrameActivated(InternalFrameEvent e) {
			super.internalFrameActivated(e);

			JInternalFrame f = e.getInternalFrame();
			WindowButton button = (WindowButton) windowButtonMap.get(f);
			if (button != null) {
				button.setSelected(true);
				button.requestFocus();
			}
		}

		@Override
		public void internalFrameClosed(InternalFrameEvent e) {
			super.internalFrameClosed(e);

			JInternalFrame f = e.getInternalFrame();
			WindowButton button = (WindowButton) windowButtonMap.get(f);
			if (button != null) {
				windowBar.remove(button);
			}
			windowBar.revalidate();
			windowBar.repaint();
			windowButtonMap.remove(f);
			windowLocationManager.windowClosed(f);
		}

		@Override
		public void internalFrameDeactivated(InternalFrameEvent e) {
			super.internalFrameDeactivated(e);

			JInternalFrame f = e.getInternalFrame();
			WindowButton button = (WindowButton) windowButtonMap.get(f);
			if (button != null) {
				button.setSelected(false);
			}
		}
	}

	/**
	 * The studio does nothing when another owner replaces the clipboard contents.
	 */
	public void lostOwnership(Clipboard c, Transferable t) {
		return;
	}

	/**
	 * The menu path passes true here; the login-cancel path in processLogin passes false.
	 */
	void showShutdownOptionDialog() {
		showShutdownOptionDialog(true);
	}

	/**
	 * Blocks in processLogin until a login succeeds or the user shuts down, then rebuilds the
	 * desktop through startupStudio.
	 */
	void showLoginDialog() {
		processLogin();
		startupStudio();
	}

	private void showReconnectDialog() {
		new ReconnectDialog(this, this).showDialog();
	}

	/**
	 * A null result, from a dismissed dialog, changes nothing; results are compared by identity
	 * against the dialog's constants. SHUTDOWN ends the JVM in doShutdown, and LOGOFF runs
	 * doLogoff, which itself shows the login dialog again.
	 */
	private void showShutdownOptionDialog(boolean logginIn) {
		Object shutdown = new ShutdownOptionDialog(this, this, logginIn).showDialog();
		if (shutdown == null) {
			return;
		}
		if (shutdown == ShutdownOptionDialog.SHUTDOWN) {
			doShutdown();
		}
		if (shutdown == ShutdownOptionDialog.LOGOFF) {
			doLogoff();
		}
	}

	/**
	 * initLauncherMap must run before createActionMap, because many action constructors read their
	 * title and icon from getLauncher and would fail on a null launcher. Extension tools come last
	 * because they write into the action map that was set just before.
	 */
	private void initGUI() {

		setName(StudioMainPanel.class.getSimpleName());

		initLauncherMap();
		setActionMap(createActionMap());
		initControlPanelToolExtension();

		// The dispatcher is registered on the global focus manager, so it sees key presses in
		// every window of the application, not only in this panel.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new WindowSwitchingKeyEventDispatcher());

		// F1 anywhere in the studio window maps to the "contextHelp" entry created in
		// createActionMap.
		getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "contextHelp");

		desktopPane = new StudioDesktopPane(this);

		setLayout(new BorderLayout());

		add(desktopPane, BorderLayout.CENTER);

	}

	/**
	 * Ctrl+Tab moves to the next top-level frame and Ctrl+Shift+Tab to the previous one. Returning
	 * true consumes the key, so normal focus traversal does not also handle it.
	 */
	private class WindowSwitchingKeyEventDispatcher implements KeyEventDispatcher {

		@Override
		public boolean dispatchKeyEvent(KeyEvent e) {
			// Only key-pressed events count, so the matching release and typed events pass through
			// untouched.
			if (e.getID() != KeyEvent.KEY_PRESSED) {
				return false;
			}
			if (e.getKeyCode() != KeyEvent.VK_TAB) {
				return false;
			}
			if (e.isControlDown() && !e.isShiftDown()) {
				switchWindow(1);
				return true;
			}
			if (e.isControlDown() && e.isShiftDown()) {
				switchWindow(-1);
				return true;
			}
			return false;
		}

		/**
		 * order is +1 or -1. Frames owned by another frame are skipped, and the selected frame is
		 * first walked up to its top-level owner, so a selected child dialog counts at its owner's
		 * place in the cycle.
		 */
		private void switchWindow(int order) {

			KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

			// Nothing happens when the application has no focus owner or when a modal dialog is
			// the active window, so switching cannot move focus out from under a modal dialog.
			if (focusManager.getFocusOwner() == null) {
				return;
			}

			Component activeWindow = focusManager.getActiveWindow();
			if (activeWindow == null) {
				return;
			}
			if (activeWindow instanceof Dialog) {
				if (((Dialog) activeWindow).isModal()) {
					return;
				}
			}

			List<DataSpiderInternalFrame> list = new ArrayList<>();
			for (JInternalFrame frame : internalFrameList) {
				if (frame instanceof DataSpiderInternalFrame == false) {
					continue;
				}
				if (((DataSpiderInternalFrame) frame).getOwnerFrame() != null) {
					continue;
				}
				list.add((DataSpiderInternalFrame) frame);
			}
			if (list.isEmpty()) {
				return;
			}

			DataSpiderInternalFrame[] frames = list
					.toArray(new DataSpiderInternalFrame[0]);

			DataSpiderInternalFrame selectedFrame = findSelectedFrameOwner(desktopPane.getSelectedFrame());
			if (selectedFrame == null) {
				// With no usable selected frame, focus goes to the oldest open top-level frame.
				doFocus(frames[0]);
				return;
			}

			// Wrap-around example with three frames: from index 2 with order +1, nextIndex 3
			// becomes 0; from index 0 with order -1, nextIndex -1 becomes 2. If the selected
			// top-level frame is not in the list, the loop ends without moving focus.
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] != selectedFrame) {
					continue;
				}
				int nextIndex = i + order;
				if (nextIndex >= frames.length) {
					nextIndex = 0;
				} else if (nextIndex < 0) {
					nextIndex = frames.length - 1;
				}
				doFocus(frames[nextIndex]);
				return;
			}

		}

		/**
		 * Returns null when nothing is selected or the selection is a plain JInternalFrame.
		 * Otherwise it follows getOwnerFrame until it reaches a frame without an owner.
		 */
		private DataSpiderInternalFrame findSelectedFrameOwner(JInternalFrame frame) {
			if (frame == null) {
				return null;
			}
			if (frame instanceof DataSpiderInternalFrame == false) {
				return null;
			}
			DataSpiderInternalFrame dsIframe = (DataSpiderInternalFrame) frame;
			while (dsIframe.getOwnerFrame() != null) {
				dsIframe = dsIframe.getOwnerFrame();
			}
			return dsIframe;
		}

		/**
		 * Restores an iconified frame first, then raises and selects it; a vetoed change is only
		 * logged as a warning.
		 */
		private void doFocus(JInternalFrame iframe) {
			try {
				if (iframe.isIcon()) {
					iframe.setIcon(false);
				}
				iframe.moveToFront();
				iframe.setSelected(true);
			} catch (PropertyVetoException e) {
				Res.studio().warn(e.getMessage(), e);
			}
		}
	}

	/**
	 * Repeats until the whole success branch completes without an exception. Cancelling shows the
	 * shutdown option dialog, and if that is dismissed, the loop shows the login dialog again. An
	 * exception from savePassword after a successful doLogin lands in the generic branch, which
	 * resets succeeded and shows the login dialog again.
	 */
	private void processLogin() {
		boolean succeeded = false;

		do {
			try {
				Object obj = new LoginDialog(this, this).showDialog();
				if (obj == null) {
					//user cancelled!
					showShutdownOptionDialog(false);
				} else {
					doLogin();
					succeeded = true;
					savePassword();
					configureTeamDevelopmentEnabled();
				}
			} catch (LoginException e) {
				// A LoginException shows its own message; any other exception shows a fixed login
				// error text with the exception attached.
				new ErrorDialog(this, Messages.getString("err.title.login"), e.getMessage(), e, true, true)
						.setVisible(true);
				succeeded = false;
			} catch (Exception e) {
				new ErrorDialog(this, Messages.getString("err.title.login"), Messages
						.getString("err.msg.login"), e, true, true).setVisible(true);
				succeeded = false;
			}
		} while (!succeeded);
	}

	/**
	 * Reads the user ID and password from the context's LoginInfo at call time and logs in under
	 * the client name "Studio".
	 */
	private void doLogin() throws Exception {
		DataSpiderShell shell = context.getShell();
		LoginInfo loginInfo = context.getLoginInfo();
		shell.login(loginInfo.getUserID(), loginInfo.getPassword(), "Studio");
	}

	/**
	 * Copies the server's team-development flag into the context. A failure is logged at info
	 * level and leaves the context flag unchanged, so it never interrupts the login.
	 */
	private void configureTeamDevelopmentEnabled() {
		try {
			DataSpiderShell shell = context.getShell();
			TeamDevelopmentManager tdm = shell.getProxy(TeamDevelopmentManager.class);
			context.setTeamDevelopmentEnabled(tdm.isTeamDevelopmentEnabled());
		} catch (Exception e) {
			Res.studio().finfo("couldn't check team development enabled.", e);
		}
	}

	/**
	 * Closes open frames first and then the shell; the process exits with status 0 even if closing
	 * the shell failed.
	 */
	private void doShutdown() {
		closeAllInternalFrames();
		DataSpiderShell shell = context.getShell();
		try {
			shell.close();
		} catch (Exception e) {
			Res.studio().finfo("failed to close DataSpiderShell.", e);
		}
		System.exit(0);
	}

	/**
	 * The task bar, editor and desktop icons are removed here because startupStudio adds new ones
	 * on the next login. showLoginDialog runs inside this call, so doLogoff returns only after the
	 * next login.
	 */
	private void doLogoff() {
		closeAllInternalFrames();
		DataSpiderShell shell = context.getShell();
		try {
			shell.logout();
		} catch (Exception e) {
			Res.studio().finfo("failed to logout.", e);
		}
		studio.changeFrameTitle(context, false);
		remove(taskBar);
		desktopPane.disposeEditor();
		desktopPane.removeAllDesktopIcons();
		desktopPane.defaultColors();
		revalidate();
		repaint();
		showLoginDialog();
	}

	private void startupStudio() {

		context.initializeStudioPreferences();

		// Trigger launchers need the shell's session (the server answers only after login), so
		// they are registered here. A failure is logged, and the studio still starts.
		try {
			putTriggerLaunchers();
		} catch (Exception e) {
			Res.studio().warn("failed to put trigger launchers", e);
		}

		// The desktop manager and the global desktop reference are set before the icons are built,
		// and each login sets them again.
		desktopPane.setDesktopManager(new StudioDesktopManager());
		DesktopContextManager.setDesktop(desktopPane);

		// Project
		DesktopIcon newProject = desktopPane.createDesktopIcon(getLauncher("ProjectCreationDialog"));
		newProject.setName("StudioMainPanel.DesktopIcon.newProject");
		DesktopIcon openProject = desktopPane.createDesktopIcon(getLauncher("OpenProjectDialog"));
		openProject.setName("StudioMainPanel.DesktopIcon.openProject");
		DesktopIcon myProjects = desktopPane.createDesktopIcon(getLauncher("MyProjects"));
		myProjects.setName("StudioMainPanel.DesktopIcon.myProjects");

		// Trigger
		DesktopIcon myTriggers = desktopPane.createDesktopIcon(getLauncher("MyTriggers"));
		myTriggers.setName("StudioMainPanel.DesktopIcon.myTriggers");

		// Log
		DesktopIcon myLogs = desktopPane.createDesktopIcon(getLauncher("MyLogs"));
		myLogs.setName("StudioMainPanel.DesktopIcon.myLogs");

		// Service
		DesktopIcon myServices = desktopPane.createDesktopIcon(getLauncher("MyServices"));
		myServices.setName("StudioMainPanel.DesktopIcon.myServices");

		// Designer/Explorer
		DesktopIcon designer = desktopPane.createDesktopIcon(getLauncher("Designer"));
		designer.setName("StudioMainPanel.DesktopIcon.designer");
		DesktopIcon explorer = desktopPane.createDesktopIcon(getLauncher("Explorer"));
		explorer.setName("StudioMainPanel.DesktopIcon.explorer");

		// ControlPanel/Help
		DesktopIcon controlPanel = desktopPane.createDesktopIcon(getLauncher("ControlPanel"));
		controlPanel.setName("StudioMainPanel.DesktopIcon.controlPanel");
		DesktopIcon help = desktopPane.createDesktopIcon(getLauncher("Help"));
		help.setName("StudioMainPanel.DesktopIcon.help");

		desktopPane.addDesktopIcon(newProject);
		desktopPane.addDesktopIcon(openProject);
		desktopPane.addDesktopIcon(myProjects);
		// The My Triggers icon is created in every case but added to the desktop only when
		// isStandalone is false.
		if (!isStandalone()) {
			desktopPane.addDesktopIcon(myTriggers);
		}
		desktopPane.addDesktopIcon(myLogs);
		desktopPane.addDesktopIcon(myServices);
		desktopPane.addDesktopIcon(designer);
		desktopPane.addDesktopIcon(explorer);
		desktopPane.addDesktopIcon(controlPanel);
		desktopPane.addDesktopIcon(help);

		// A fresh WindowBar is created on each login; the window listener adds buttons to
		// whichever bar the field currently holds.
		windowBar = new WindowBar();
		taskBar = new StudioTaskBar(this, windowBar);
		add(taskBar, BorderLayout.SOUTH);

		studio.changeFrameTitle(context, true);

		// Colors are applied after the icons exist; doLogoff restores the defaults.
		desktopPane.initializeColors();

		revalidate();
		repaint();
	}

	/**
	 * Compares the context's license package type with 2.
	 */
	private boolean isStandalone() {
		int licenseType = context.getLicensePackageType();
		return licenseType == 2;
	}

	/**
	 * The window pass works on a copy of the keys, because each setClosed fires
	 * internalFrameClosed, which removes the entry from windowButtonMap during the loop.
	 */
	private void closeAllInternalFrames() {
		JInternalFrame[] frames = (JInternalFrame[]) windowButtonMap.keySet()
				.toArray(new JInternalFrame[0]);
		for (int i = 0; i < frames.length; i++) {
			try {
				frames[i].setClosed(true);
			} catch (PropertyVetoException e) {
				Res.studio().finfo("failed to close internal frame.", e);
			}
		}

		//in case of iframe is opened as dialog on desktop,
		//it is not closed on above loop.
		List<JInternalFrame> list = new ArrayList();
		// The components are copied into a list first, because closing a frame removes it from the
		// desktop and would shift the indices being read.
		int count = desktopPane.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component comp = desktopPane.getComponent(i);
			if (comp instanceof JInternalFrame) {
				list.add(((JInternalFrame) comp));
			}
		}

		for (JInternalFrame frame : list) {
			try {
				frame.setClosed(true);
			} catch (PropertyVetoException e) {
				Res.studio().finfo("failed to close internal frame.", e);
			}
		}
	}

	/**
	 * Restores an iconified frame before selecting and raising it; a vetoed change is logged at
	 * info level and the frame stays as it was.
	 */
	private void activateInternalFrame(JInternalFrame f) {
		try {
			if (f.isIcon()) {
				f.setIcon(false);
			}
			f.setSelected(true);
			f.moveToFront();
		} catch (PropertyVetoException e) {
			Res.studio().finfo("failed to activate internal frame.", e);
		}
	}

	private StudioResources getStudioResources() {
		return context.getStudioResources();
	}

	/**
	 * Places frames opened by the cascade and keeps the open frames of each kind in opening order.
	 * The kind key is the class name, plus "/" and the id when a DataSpiderInternalFrame has one.
	 */
	private class WindowLocationManager {

		private final Map windowMap = new HashMap();
		private final Random random = new Random();
		/**
		 * Serves as the cascade step and as the size of the random range for a fresh start:
		 * random.nextInt(30) + 30 gives coordinates from 30 to 59.
		 */
		private final int base = 30;

		/**
		 * The first frame of a kind, or the first after all frames of that kind have closed,
		 * starts at a random point; later ones are offset from the most recently opened frame of
		 * the same kind.
		 */
		void windowOpening(JInternalFrame f) {

			String key = getKey(f);

			LinkedList windowList = (LinkedList) windowMap.get(key);
			if (windowList == null || windowList.isEmpty()) {
				windowList = new LinkedList();
				windowMap.put(key, windowList);
				f.setLocation(random.nextInt(base) + base, random.nextInt(base)
						+ base);
			} else {
				JInternalFrame last = (JInternalFrame) windowList.getLast();
				Point loc = last.getLocation();
				Dimension size = f.getSize();
				Point p = nextLocation(loc, size);
				f.setLocation(p);
			}

			windowList.add(f);

		}

		/**
		 * Unknown frames are ignored. An emptied list stays in the map, and windowOpening and
		 * getFirstWindowFor treat it like a missing one.
		 */
		void windowClosed(JInternalFrame f) {

			String key = getKey(f);

			LinkedList windowList = (LinkedList) windowMap.get(key);
			if (windowList != null && windowList.contains(f)) {
				windowList.remove(f);
			}
		}

		/**
		 * Returns the earliest still-open frame of f's kind, or null when there is none.
		 */
		JInternalFrame getFirstWindowFor(JInternalFrame f) {
			String key = getKey(f);

			LinkedList windowList = (LinkedList) windowMap.get(key);
			if (windowList != null && !windowList.isEmpty()) {
				return (JInternalFrame) windowList.get(0);
			}

			return null;
		}

		/**
		 * Example: a last frame at (45, 40) gives (75, 70). With a 760-wide frame on an 800-wide
		 * desktop, 75 + 760 = 835 exceeds 800, so a new random start between 30 and 59 is chosen
		 * instead.
		 */
		private Point nextLocation(Point lastLoc, Dimension size) {
			int x = lastLoc.x + base;
			int y = lastLoc.y + base;

			Dimension desktopSize = desktopPane.getSize();
			if (x + size.width > desktopSize.width
					|| y + size.height > desktopSize.height) {
				x = random.nextInt(base) + base;
				y = random.nextInt(base) + base;
			}

			return new Point(x, y);
		}

		/**
		 * Two frames of the same class share one cascade only when their ids are equal or both
		 * null.
		 */
		private String getKey(JInternalFrame f) {
			String className = f.getClass().getName();
			String id = null;
			if (f instanceof DataSpiderInternalFrame) {
				id = ((DataSpiderInternalFrame) f).getId();
			}
			return id == null ? className : className + "/" + id;
		}
	}

	/**
	 * This and the following menu actions each call launch with a fixed tool key and a null user
	 * object, or open a studio dialog. Their labels and icons come either from Messages keys or
	 * from the launcher registered under the same key.
	 */
	class ShowShutdownOptionAction extends AbstractAction {
		ShowShutdownOptionAction() {
			super(Messages.getString("menu.shutdown.or.logoff"));
			putValue(Action.SMALL_ICON, getStudioResources().getImage(
					Messages.getString("icon.shutdown.or.logoff.small")));
		}

		public void actionPerformed(ActionEvent event) {
			showShutdownOptionDialog();
		}
	}

	class ReconnectAction extends AbstractAction {
		ReconnectAction() {
			super(Messages.getString("menu.reconnect"));
			putValue(Action.SMALL_ICON, getStudioResources().getImage(
					Messages.getString("icon.reconnect.small")));
		}

		public void actionPerformed(ActionEvent event) {
			showReconnectDialog();
		}
	}

	// File
	class LaunchDataSpiderServerAction extends AbstractAction {
		LaunchDataSpiderServerAction() {
			// The label is formatted with the product abbreviation from LocalSystem.
			super(Messages.getString("menu.dataspiderserver", LocalSystem
					.getProductionAbbreviation()));
			putValue(Action.SMALL_ICON, getStudioResources().getImage(
					Messages.getString("icon.dataspiderserver.small")));
		}

		public void actionPerformed(ActionEvent event) {
			launch("DataSpiderServer", null);
		}
	}

	class LaunchContainerAction extends AbstractAction {
		LaunchContainerAction() {
			super(Messages.getString("menu.container"));
			putValue(Action.SMALL_ICON, getStudioResources().getImage(
					Messages.getString("icon.container.small")));
		}

		public void actionPerformed(ActionEvent event) {
			launch("Container", null);
		}
	}

	// Project
	class LaunchProjectCreationDialogAction extends AbstractAction {
		LaunchProjectCreationDialogAction() {
			super(Messages.getString("menu.project.creation"));
			putValue(Action.SMALL_ICON, getStudioResources().getNewProjectSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("ProjectCreationDialog", null);
		}
	}

	class LaunchProjectOpenDialogAction extends AbstractAction {
		LaunchProjectOpenDialogAction() {
			super(Messages.getString("menu.project.open"));
			putValue(Action.SMALL_ICON, getStudioResources().getOpenProjectSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("OpenProjectDialog", null);
		}
	}

	// Project
	class LaunchMyProjectsAction extends AbstractAction {
		/**
		 * Reads the launcher twice, so the MyProjects launcher must already be registered when
		 * this action is built.
		 */
		LaunchMyProjectsAction() {
			super(getLauncher("MyProjects").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("MyProjects").getSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("MyProjects", null);
		}
	}

	// Trigger
	class LaunchMyTriggersAction extends AbstractAction {
		LaunchMyTriggersAction() {
			super(getLauncher("MyTriggers").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("MyTriggers").getSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("MyTriggers", null);
		}
	}

	class LaunchMyLogsAction extends AbstractAction {
		LaunchMyLogsAction() {
			super(getLauncher("MyLogs").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("MyLogs").getSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("MyLogs", null);
		}
	}

	class LaunchMyServicesAction extends AbstractAction {
		LaunchMyServicesAction() {
			super(getLauncher("MyServices").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("MyServices").getSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("MyServices", null);
		}
	}

	// Designer/Explorer
	class LaunchDesignerAction extends AbstractAction {
		LaunchDesignerAction() {
			super(Messages.getString("menu.designer"));
			putValue(Action.SMALL_ICON, getStudioResources().getDesignerWindowIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("Designer", null);
		}
	}

	class LaunchLogViewerAction extends AbstractAction {
		LaunchLogViewerAction() {
			super(Messages.getString("menu.logviewer"));
			putValue(Action.SMALL_ICON, getStudioResources().getImage(
					Messages.getString("icon.logviewer.small")));
		}

		public void actionPerformed(ActionEvent event) {
			launch("LogViewer", null);
		}
	}

	class LaunchExplorerAction extends AbstractAction {
		LaunchExplorerAction() {
			super(getLauncher("Explorer").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("Explorer").getSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("Explorer", null);
		}
	}

	class LaunchTextEditorAction extends AbstractAction {
		LaunchTextEditorAction() {
			super(getLauncher("TextEditor").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("TextEditor").getSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("TextEditor", null);
		}
	}

	/**
	 * This action gets a title but no icon.
	 */
	class LaunchFilePropertiesDialogAction extends AbstractAction {
		LaunchFilePropertiesDialogAction() {
			super(getLauncher("FilePropertiesDialog").getTitle());
		}

		public void actionPerformed(ActionEvent event) {
			launch("FilePropertiesDialog", null);
		}
	}

	// ControlPanel
	class LaunchControlPanelAction extends AbstractAction {
		LaunchControlPanelAction() {
			super(getLauncher("ControlPanel").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("ControlPanel").getSmallIcon());
		}

		public void actionPerformed(ActionEvent event) {
			launch("ControlPanel", null);
		}
	}

	/**
	 * ControlPanelTool actions also report whether they are offered in standalone mode and whether
	 * they are licensed. This one is not offered in standalone mode and returns true for licensed.
	 */
	class LaunchUserAccountManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchUserAccountManagerAction() {
			super(getLauncher("UserAccountManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("UserAccountManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("UserAccountManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("UserAccountManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return false;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	class LaunchRepositoryDatabaseManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchRepositoryDatabaseManagerAction() {
			super(getLauncher("RepositoryDatabaseManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("RepositoryDatabaseManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("RepositoryDatabaseManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("RepositoryDatabaseManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return false;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	/**
	 * Offered in standalone mode and reported as licensed without any server check.
	 */
	class LaunchDSServerManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchDSServerManagerAction() {
			super(getLauncher("DSServerManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("DSServerManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("DSServerManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("DSServerManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return true;
		}

		@Override
		public boolean isLicensed() {
			return true;
		}
	}

	class LaunchTaskManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchTaskManagerAction() {
			super(getLauncher("TaskManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("TaskManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("TaskManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("TaskManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return true;
		}

		@Override
		public boolean isLicensed() {
			return true;
		}
	}

	class LaunchMountManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchMountManagerAction() {
			super(getLauncher("MountManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("MountManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("MountManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("MountManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return true;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	class LaunchGlobalDataResourceManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchGlobalDataResourceManagerAction() {
			super(getLauncher("GlobalDataResourceManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("GlobalDataResourceManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("GlobalDataResourceManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("GlobalDataResourceManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return true;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	class LaunchHolidaySettingsAction extends AbstractAction implements ControlPanelTool {
		LaunchHolidaySettingsAction() {
			super(getLauncher("HolidaySettings").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("HolidaySettings").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("HolidaySettings").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("HolidaySettings", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return false;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	/**
	 * Not offered in standalone mode; the license answer comes from the server's FTP trigger
	 * module.
	 */
	class LaunchDSFtpServerManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchDSFtpServerManagerAction() {
			super(getLauncher("DSFtpServerManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("DSFtpServerManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("DSFtpServerManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("DSFtpServerManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return false;
		}

		/**
		 * Returns true only when a proxy for the "ftp_trigger" module exists and its isAccept
		 * returns true. A null proxy or any exception gives false.
		 */
		@Override
		public boolean isLicensed() {
			try {
				DataSpiderShell shell = context.getShell();
				TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
				FtpTriggerOperation ftpTriggerOperation = (FtpTriggerOperation) TriggerProxyFactory.createProxy(triggerManager,
						"ftp_trigger", FtpTriggerOperation.class);
				return ftpTriggerOperation == null ? false : ftpTriggerOperation.isAccept();
			} catch (Exception e) {
				// nothing
			}
			return false;
		}
	}

	class LaunchEnvironmentManagerFrameAction extends AbstractAction implements ControlPanelTool {
		LaunchEnvironmentManagerFrameAction() {
			super(getLauncher("EnvironmentManagerFrame").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("EnvironmentManagerFrame").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("EnvironmentManagerFrame").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("EnvironmentManagerFrame", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return true;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	class LaunchScriptRunnerSQSManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchScriptRunnerSQSManagerAction() {
			super(getLauncher("ScriptRunnerSQSManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("ScriptRunnerSQSManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("ScriptRunnerSQSManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("ScriptRunnerSQSManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return false;
		}

		/**
		 * Asks the server-side SQS launcher manager through the shell; any failure counts as not
		 * licensed.
		 */
		@Override
		public boolean isLicensed() {
			try {
				DataSpiderShell shell = context.getShell();
				AmazonSQSServiceLauncherManager amazonSQSServiceLauncherManager = shell
						.getProxy(AmazonSQSServiceLauncherManager.class);
				return amazonSQSServiceLauncherManager.isLicensed();
			} catch (Exception e) {
				// nothing
			}
			return false;
		}
	}

	class LaunchApplicationLoggerManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchApplicationLoggerManagerAction() {
			super(getLauncher("ApplicationLoggerManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("ApplicationLoggerManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("ApplicationLoggerManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("ApplicationLoggerManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return false;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	class LaunchDSLogCnofigManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchDSLogCnofigManagerAction() {
			super(getLauncher("DSLogConfigManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("DSLogConfigManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("DSLogConfigManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("DSLogConfigManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return true;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	class LaunchGlobalSchemaManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchGlobalSchemaManagerAction() {
			super(getLauncher("GlobalSchemaManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("GlobalSchemaManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("GlobalSchemaManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("GlobalSchemaManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return false;
		}

		@Override
		public boolean isLicensed() {
			//TODO check implements
			return true;
		}
	}

	// Help
	class LaunchHelpAction extends AbstractAction {
		LaunchHelpAction() {
			super(getLauncher("Help").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("Help").getSmallIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("Help").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("Help", null);
		}
	}

	/**
	 * Bound to F1 by initGUI. Only the first selected desktop icon counts, and with no selection
	 * nothing happens. An icon without a help content id launches Help with no command.
	 */
	class ContextHelpAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent event) {
			DesktopIcon[] icons = desktopPane.getSelected();
			if (icons.length > 0) {
				DesktopIcon icon = icons[0];
				String helpContentId = icon.getHelpContentId();
				if (helpContentId == null) {
					launch("Help", null);
				} else {
					launch("Help", new HelpCommand(helpContentId, false));
				}
			}
		}

	}

	/**
	 * Launches the ComponentVersionManager tool; it is offered in standalone mode and reported as
	 * licensed.
	 */
	class LaunchVersionManagerAction extends AbstractAction implements ControlPanelTool {
		LaunchVersionManagerAction() {
			super(getLauncher("ComponentVersionManager").getTitle());
			putValue(Action.SMALL_ICON, getLauncher("ComponentVersionManager").getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher("ComponentVersionManager").getLongDescription());
		}

		public void actionPerformed(ActionEvent event) {
			launch("ComponentVersionManager", null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return true;
		}

		@Override
		public boolean isLicensed() {
			return true;
		}
	}

	/**
	 * Wraps a launcher registered from the extension properties and is built only after
	 * putLauncher succeeded, because the constructor reads the title, icon and description from
	 * it. Extension tools are never offered in standalone mode.
	 */
	public class ControlPanelToolExtensionAction extends AbstractAction implements ControlPanelTool {

		private final String toolKey;

		public ControlPanelToolExtensionAction(String toolKey) {
			super(getLauncher(toolKey).getTitle());
			putValue(Action.SMALL_ICON, getLauncher(toolKey).getIcon());
			putValue(Action.LONG_DESCRIPTION, getLauncher(toolKey).getLongDescription());
			this.toolKey = toolKey;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			launch(toolKey, null);
		}

		@Override
		public boolean isAvailableInStandalone() {
			return false;
		}

		@Override
		public boolean isLicensed() {
			return true;
		}
	}

	/**
	 * The keys here are the names that other code looks up through getStudioActionMap. An action
	 * key and its tool key can differ: for example, "launchScriptRunnerSQSManagerFrame" launches
	 * "ScriptRunnerSQSManager".
	 */
	private ActionMap createActionMap() {

		ActionMap am = new ActionMapUIResource();

		// File
		am.put("showShutdownOption", new ShowShutdownOptionAction());
		am.put("reconnect", new ReconnectAction());

		// Project
		am.put("launchProjectCreationDialog", new LaunchProjectCreationDialogAction());
		am.put("launchProjectOpenDialog", new LaunchProjectOpenDialogAction());
		am.put("launchDataSpiderServer", new LaunchDataSpiderServerAction());
		am.put("launchContainer", new LaunchContainerAction());

		// AppsManager
		am.put("launchMyProjects", new LaunchMyProjectsAction());
		am.put("launchMyTriggers", new LaunchMyTriggersAction());
		am.put("launchMyLogs", new LaunchMyLogsAction());
		am.put("launchMyServices", new LaunchMyServicesAction());

		// Designer/Explorer
		am.put("launchDesigner", new LaunchDesignerAction());
		am.put("launchLogViewer", new LaunchLogViewerAction());
		am.put("launchExplorer", new LaunchExplorerAction());
		am.put("launchTextEditor", new LaunchTextEditorAction());
		am.put("launchFilePropertiesDialog", new LaunchFilePropertiesDialogAction());

		// ControlPanel
		am.put("launchControlPanel", new LaunchControlPanelAction());
		am.put("launchUserAccountManager", new LaunchUserAccountManagerAction());
		am.put("launchRepositoryDatabaseManager", new LaunchRepositoryDatabaseManagerAction());
		am.put("launchDSServerManager", new LaunchDSServerManagerAction());
		am.put("launchTaskManager", new LaunchTaskManagerAction());
		am.put("launchMountManager", new LaunchMountManagerAction());
		am.put("launchGlobalDataResourceManager", new LaunchGlobalDataResourceManagerAction());
		am.put("launchHolidaySettings", new LaunchHolidaySettingsAction());
		am.put("launchDSFtpServerManager", new LaunchDSFtpServerManagerAction());
		am.put("launchEnvironmentManagerFrame", new LaunchEnvironmentManagerFrameAction());
		am.put("launchScriptRunnerSQSManagerFrame", new LaunchScriptRunnerSQSManagerAction());

		am.put("launchApplicationLoggerManager", new LaunchApplicationLoggerManagerAction());
		am.put("launchDSLogConfigManager", new LaunchDSLogCnofigManagerAction());
		am.put("launchGlobalSchemaManager", new LaunchGlobalSchemaManagerAction());

		// Help
		am.put("launchHelp", new LaunchHelpAction());
		am.put("launchVersionManager", new LaunchVersionManagerAction());

		am.put("contextHelp", new ContextHelpAction());

		return am;
	}

	/**
	 * Maps tool keys to Launchers. It is filled during construction and after login by
	 * putTriggerLaunchers, and read by getLauncher; a later put with the same key replaces the
	 * earlier launcher.
	 */
	private final Map launcherMap = new HashMap();

	/**
	 * Stores a ready-made launcher; a null key or launcher is rejected by Assert.
	 */
	void putLauncher(String toolKey, Launcher launcher) {
		Assert.notNull(toolKey, "tool key");
		Assert.notNull(launcher, "launcher");
		launcherMap.put(toolKey, launcher);
	}

	/**
	 * Loads and initialises the class with this class's loader and calls its public constructor
	 * taking (StudioManager, LaunchManager, StudioContext), passing this panel for the first two.
	 * Any failure shows an init error dialog naming the key and leaves the map entry unchanged, so
	 * getLauncher then returns the earlier launcher or null.
	 */
	void putLauncher(String toolKey, String launcherClass) {
		Assert.notNullNorBlank(toolKey, "tool key");
		Assert.notNullNorBlank(launcherClass, "launcher class");

		try {
			Class c = Class.forName(launcherClass, true, getClass().getClassLoader());
			Constructor constructor = c.getConstructor(new Class[] { StudioManager.class,
					LaunchManager.class, StudioContext.class });
			Launcher launcher = (Launcher) constructor.newInstance(new Object[] { this,
					this, getStudioContext() });

			launcherMap.put(toolKey, launcher);

		} catch (Exception e) {
			ErrorDialogUtil.showDialog(this, Messages.getString("err.title.init"), Messages
					.getString("err.msg.init", toolKey), e);
		}
	}

	/**
	 * Returns null for keys that were never registered or whose class failed to load.
	 */
	Launcher getLauncher(String toolKey) {
		Assert.notNull(toolKey, "tool key");
		return (Launcher) launcherMap.get(toolKey);
	}

	/**
	 * Order within the map does not matter, but every key read by an action constructor in
	 * createActionMap must be registered here, or that constructor fails on the null launcher.
	 */
	private void initLauncherMap() {

		// Project
		putLauncher("ProjectCreationDialog",
				"com.zenlatix.ds.designer.launcher.ProjectCreationDialogLauncher");
		putLauncher("OpenProjectDialog", "com.zenlatix.ds.designer.launcher.ProjectOpenDialogLauncher");
		putLauncher("OpenProject", "com.zenlatix.ds.designer.launcher.ProjectOpenLauncher");
		putLauncher("MyProjects", "com.zenlatix.ds.studio.myapps.projects.MyProjectsLauncher");
		putLauncher("MyProjectsSearch", "com.zenlatix.ds.studio.myapps.projects.ProjectSearchLauncher");

		// Trigger
		putLauncher("MyTriggers", "com.zenlatix.ds.studio.myapps.triggers.MyTriggersLauncher");
		putLauncher("MyTriggersSearch", "com.zenlatix.ds.studio.myapps.triggers.TriggerSearchLauncher");

		// Log
		putLauncher("MyLogs", "com.zenlatix.ds.studio.myapps.logs.MyLogsLauncher");
		putLauncher("MyLogsSearchResult",
				"com.zenlatix.ds.studio.myapps.logs.MyLogsSearchResultLauncher");

		// Service
		putLauncher("MyServices", "com.zenlatix.ds.studio.myapps.services.MyServicesLauncher");

		// Designer

		putLauncher("Designer", "com.zenlatix.ds.designer.launcher.DesignerLauncher");
		putLauncher("Explorer", "com.zenlatix.ds.studio.fo.explorer.ExplorerLauncher");
		putLauncher("TextEditor", "com.zenlatix.ds.studio.fo.editor.TextEditorLauncher");
		putLauncher("FilePropertiesDialog",
				"com.zenlatix.ds.studio.fo.props.FilePropertiesDialogLauncher");

		// ControlPanel
		putLauncher("ControlPanel", "com.zenlatix.ds.studio.cp.ControlPanelLauncher");
		putLauncher("UserAccountManager",
				"com.zenlatix.ds.studio.cp.auth.UserAccountManagerLauncher");
		putLauncher("RepositoryDatabaseManager",
				"com.zenlatix.ds.studio.cp.db.RepositoryDatabaseManagerLauncher");
		putLauncher("DSServerManager", "com.zenlatix.ds.studio.cp.server.DSServerManagerLauncher");
		putLauncher("TaskManager", "com.zenlatix.ds.studio.cp.tm.TaskManagerLauncher");
		putLauncher("MountManager", "com.zenlatix.ds.studio.cp.mount.MountManagerLauncher");
		putLauncher("GlobalDataResourceManager",
				"com.zenlatix.ds.studio.cp.gdr.GlobalDataResourceManagerLauncher");
		putLauncher("GlobalDataResourceManagerSearch",
				"com.zenlatix.ds.studio.cp.gdr.GlobalResourceSearchLauncher");
		putLauncher("HolidaySettings", "com.zenlatix.ds.studio.cp.calendar.HolidaySettingsLauncher");
		putLauncher("DSFtpServerManager", "com.zenlatix.ds.studio.cp.ftp.DSFtpServerManagerLauncher");
		putLauncher("ScriptRunnerSQSManager",
				"com.zenlatix.ds.studio.cp.scriptrunnersqs.ScriptRunnerSQSManagerLauncher");

		putLauncher("GlobalSchemaManager",
				"com.zenlatix.ds.designer.launcher.GlobalSchemaManagerLauncher");

		putLauncher("EnvironmentManagerFrame",
				"com.zenlatix.ds.studio.cp.env.EnvironmentManagerFrameLauncher");

		putLauncher("ApplicationLoggerManager",
				"com.zenlatix.ds.studio.cp.applog.ApplicationLoggerManagerLauncher");
		putLauncher("DSLogConfigManager",
				"com.zenlatix.ds.studio.cp.dslog.DSLogConfigManagerLauncher");

		putLauncher("DSFileChooser",
				"com.zenlatix.ds.studio.fo.chooser.DataSpiderFileChooserLauncher");
		putLauncher("DSDirectoryChooser",
				"com.zenlatix.ds.studio.fo.chooser.DataSpiderDirectoryChooserLauncher");

		// Mount Wizard
		putLauncher("MountWizard", "com.zenlatix.ds.studio.cp.mount.MountWizardLauncher");
		putLauncher("ChangeMountPointWizard",
				"com.zenlatix.ds.studio.cp.mount.ChangeMountPointWizardLauncher");

		// Design Document
		putLauncher("DocumentGenerate",
				"com.zenlatix.ds.designer.launcher.DocumentGenerateLauncher");

		putLauncher("EnablePSPDataFlow",
				"com.zenlatix.ds.designer.launcher.EnablePSPDataFlowLauncher");
		putLauncher("DisablePSPDataFlow",
				"com.zenlatix.ds.designer.launcher.DisablePSPDataFlowLauncher");

		// Help
		putLauncher("Help", "com.zenlatix.ds.studio.common.help.HelpLauncher");
		putLauncher("ComponentVersionManager",
				"com.zenlatix.ds.studio.cp.version.ComponentVersionManagerLauncher");

		// Desktop Color Chooser
		putLauncher("DesktopColorChooser", "com.zenlatix.ds.studio.DesktopColorChooserLauncher");
	}

	/**
	 * Runs after login because it queries the server's trigger manager. Each trigger module that
	 * names a dialog launcher class gets a launcher under the creation-dialog key from
	 * MyTriggersUtil, and modules without one are skipped. A LicenseException skips the module
	 * silently, while other errors are logged and the loop continues; failures in getting the
	 * proxy or the list propagate to startupStudio, which logs them.
	 */
	private void putTriggerLaunchers() throws Exception {
		DataSpiderShell shell = context.getShell();
		TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
		TriggerInformationManager manager = TriggerInformationManager.getInstance(triggerManager);
		TriggerInformation[] allTriggerInfo = manager.getAllTriggerInformation();
		for (TriggerInformation triggerInfo : allTriggerInfo) {
			try {
				TriggerModuleInfo moduleInfo = triggerManager.getMetaData(triggerInfo.getModuleName())
						.getModuleInfo();
				String dialogLauncherClassName = moduleInfo.getDialogLauncherClassName();
				if (dialogLauncherClassName != null && !dialogLauncherClassName.isEmpty()) {
					putLauncher(MyTriggersUtil.getCreationDialogKey(triggerInfo),
							dialogLauncherClassName);
				}
			} catch (LicenseException ignore) {
				// nothing
			} catch (Exception e) {
				Res.studio().warn("failed to put " + triggerInfo.getModuleName() + " launcher", e);
			}

		}
	}

	/**
	 * Reads extra control-panel tools from the extension properties; the local launcherMap shadows
	 * the field of the same name, and putLauncher still writes to the field. An action is added
	 * under the same key only when the launcher was created, so a class that fails to load shows
	 * the error dialog but gets no action.
	 */
	private void initControlPanelToolExtension() {
		Properties props = ControlPanelToolExtensionUtil.loadProperties();
		Map<String, String> launcherMap = ControlPanelToolExtensionUtil.toLauncherMap(props);
		if (launcherMap.size() == 0) {
			return;
		}
		ActionMap am = getActionMap();
		launcherMap.forEach((key, value) -> {
			putLauncher(key, value);
			Res.studio().debug(
					() -> String.format("ControlPanelToolExtensionLauncher detected. key=%s, class=%s",
							key, value));
			if (getLauncher(key) != null) {
				am.put(key, new ControlPanelToolExtensionAction(key));
			}
		});
	}

}
