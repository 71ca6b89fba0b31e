/*
 * An internal frame that hosts the help viewer for one DataSpiderHelpSet, loaded on the first
 * construction and kept in a static field shared by all frames. setHelpContentID shows an ID by
 * briefly switching the model to whichever set, main or nested, defines it, then restoring the
 * main set and selecting the table of contents. The last requested ID is remembered so initGUI can
 * rebuild the viewer and show that page again. Frame events reapply the always-on-top client
 * property.
 */
package com.zenlatix.ds.studio.common.help;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Enumeration;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.help.JHelpNavigator;
import javax.help.JHelpTOCNavigator;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class HelpInternalFrame extends StudioInternalFrame {

	/**
	 * Client property keys read from the JHelp component; each feature is on only when the value
	 * is Boolean.TRUE.
	 */
	static String PROPERTY_SYNCHRONIZE_HELP_CONTENT = "SynchronizeHelpContent";
	static String PROPERTY_HELP_ALWAYSONTOP = "HelpAlwaysOnTop";

	/**
	 * Shared by every frame; if it is still null when initGUI runs, the frame is hidden instead of
	 * showing a viewer.
	 */
	private static DataSpiderHelpSet mainHelpSet;

	private InternalFrameListener studioInternalFrameListener;

	// GUIObject
	private JHelp help;
	/**
	 * Stored even when help is null, so that a later initGUI can restore the page.
	 */
	private String lastContentID;

	/**
	 * Constructor
	 */
	public HelpInternalFrame(StudioManager studioManager, LaunchManager launchManager) throws Exception {
		super(studioManager, Messages.getString("help.title"), true, true, true, true);

		Assert.notNull(launchManager, "LaunchManager");

		if (mainHelpSet == null) {
			mainHelpSet = HelpSetInitializer.getDesignerHelpSet();
		}

		initGUI();
	}

	/**
	 * Initialize this object.
	 */
	@Override
	protected void init(StudioManager studioManager) {
		super.init(studioManager);

		Assert.notNull(studioManager, "StudioManager");
		this.studioManager = studioManager;

		studioInternalFrameListener = new HelpInternalFrameListener();
		addInternalFrameListener(studioInternalFrameListener);

	}

	static HelpSet getHelpSet() {
		return mainHelpSet;
	}

	static void setHelpSet(DataSpiderHelpSet helpSet) {
		mainHelpSet = helpSet;
	}

	/**
	 * Initlaize the GUI.
	 */
	void initGUI() {

		this.setName("HelpInternalFrame");

		Container contentPane = getContentPane();
		// Cleared first, so that a repeated call replaces the viewer instead of adding a second
		// one.
		contentPane.removeAll();
		contentPane.setLayout(new BorderLayout());

		if (mainHelpSet != null) {
			help = new DataSpiderHelp(mainHelpSet);
			contentPane.add(help, BorderLayout.CENTER);
			pack();

			try {
				// Errors from restoring the earlier page are swallowed so they cannot make frame
				// construction fail; a null ID only gets recorded.
				setHelpContentID(lastContentID);
			} catch (Exception e) {
			}

		} else {
			setVisible(false);
		}

	}

	/**
	 * 引数のコンテントIDに対応するヘルプを表示します。
	 *
	 * @param contentID
	 * @throws Exception
	 */
	void setHelpContentID(String contentID) throws Exception {
		lastContentID = contentID;
		if (help != null && contentID != null) {
			HelpSet current = help.getModel().getHelpSet();
			HelpSet target = findHelpSet(contentID);
			// The model holds the set that defines the ID while setCurrentID runs, and is switched
			// back to mainHelpSet afterwards, so the main set is installed between calls.
			if (current != target) {
				help.getModel().setHelpSet(target);
			}
			help.setCurrentID(contentID);
			if (target != mainHelpSet) {
				help.getModel().setHelpSet(mainHelpSet);
			}
			// If another navigator such as search is in front, the table of contents is selected;
			// getHelpTOCNavigator throws if the viewer has none.
			if (!((Object) help.getCurrentNavigator() instanceof JHelpTOCNavigator)) {
				JHelpNavigator nav = getHelpTOCNavigator();
				help.setCurrentNavigator(nav);
			}
		}
	}

	/**
	 * Studioと連動が有効か
	 *
	 * @return
	 */
	boolean doSynchronize() {
		Boolean synchronize = (Boolean) help.getClientProperty(PROPERTY_SYNCHRONIZE_HELP_CONTENT);
		// Compared by identity, so only the Boolean.TRUE instance turns synchronisation on; an
		// absent property means off.
		return synchronize == Boolean.TRUE;
	}

	/**
	 * If the property is read successfully, the frame stays on top only when it is Boolean.TRUE.
	 * If reading throws NullPointerException, the catch returns, but the finally block still
	 * applies the initial true.
	 */
	private void setAlwaysOnTop() {
		boolean alwaysOnTop = true;
		try {
			Boolean alwaysontop = (Boolean) help.getClientProperty(PROPERTY_HELP_ALWAYSONTOP);
			alwaysOnTop = (alwaysontop == Boolean.TRUE);
		} catch (NullPointerException e) {
			return;
		} finally {
			super.setAlwaysOnTop(alwaysOnTop);
		}
	}

	/**
	 * Checks the main set's own map first, then each nested set in enumeration order. The first
	 * set whose local map accepts the ID is returned, and null means no set defines it.
	 */
	private HelpSet findHelpSet(String contentID) {
		if (mainHelpSet.getLocalMap().isValidID(contentID, mainHelpSet)) {
			return mainHelpSet;
		}
		@SuppressWarnings("unchecked")
		Enumeration<HelpSet> helpSets = mainHelpSet.getHelpSets();
		while (helpSets.hasMoreElements()) {
			HelpSet subHelpSet = helpSets.nextElement();
			if (subHelpSet.getLocalMap().isValidID(contentID, subHelpSet)) {
				return subHelpSet;
			}
		}
		return null;
	}

	private JHelpNavigator getHelpTOCNavigator() {
		@SuppressWarnings("unchecked")
		Enumeration<JHelpNavigator> e = help.getHelpNavigators();
		while (e.hasMoreElements()) {
			JHelpNavigator nav = e.nextElement();
			if (nav instanceof JHelpTOCNavigator) {
				return nav;
			}
		}
		throw new IllegalStateException("TOC Navigator is not found.");
	}

	@Override
	public void dispose() {
		// Removes the listener added in init before the frame is disposed.
		this.removeInternalFrameListener(studioInternalFrameListener);

		super.dispose();
	}

	// inner cclass

	private class HelpInternalFrameListener implements InternalFrameListener {

		/**
		 * Activated, closed and opened do nothing; deiconified, deactivated, closing and iconified
		 * each reapply the always-on-top property.
		 */
		@Override
		public void internalFrameActivated(InternalFrameEvent e) {
		}

		@Override
		public void internalFrameDeiconified(InternalFrameEvent e) {
			setAlwaysOnTop();
		}

		@Override
		public void internalFrameDeactivated(InternalFrameEvent e) {
			setAlwaysOnTop();
		}

		@Override
		public void internalFrameClosing(InternalFrameEvent e) {
			setAlwaysOnTop();
		}

		@Override
		public void internalFrameClosed(InternalFrameEvent e) {
		}

		@Override
		public void internalFrameIconified(InternalFrameEvent e) {
			setAlwaysOnTop();
		}

		@Override
		public void internalFrameOpened(InternalFrameEvent e) {
		}

	}

}
