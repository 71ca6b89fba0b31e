/*
 * Stand-in for com.jidesoft.docking.DefaultDockingManager of JIDE's commercial Docking Framework
 * (not served by any registry), written with the members this project calls.
 */
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Lays out the frames in the holder container with split panes: the workspace in the middle, the
 * frames of each side (north, south, east, west) beside it. Frames of one side and index share a
 * tabbed pane (a jide-oss JideTabbedPane, given to the tabbed pane customizer); the groups of one
 * side are split in index order. A tab's close button hides its frame (when frames are hidable).
 * The frame holding the keyboard focus is the active frame. The layout saved and loaded is, per
 * frame key, whether the frame is hidden and its side and index.
 */
public class DefaultDockingManager implements DockingManager {

	private final RootPaneContainer rootPaneContainer;
	private final Container container;
	private final JPanel workspace = new JPanel(new BorderLayout());
	private final Map<String, DockableFrame> frames = new LinkedHashMap<String, DockableFrame>();
	private final Map<String, int[]> places = new LinkedHashMap<String, int[]>();
	private TabbedPaneCustomizer tabbedPaneCustomizer;
	private DockableFrame maximizedFrame;
	private boolean loading;
	private boolean hidable = true;
	private boolean floatable;
	private boolean autohidable;
	private boolean useFrameBounds;
	private boolean useFrameState;
	private int doubleClickAction;
	private int initSplitPriority;
	private String profileKey;

	private final PropertyChangeListener focusListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			Object owner = evt.getNewValue();
			if (owner instanceof Component) {
				setActive(frameOf((Component) owner));
			}
		}
	};

	/**
	 * @param rootPaneContainer the window of the layout
	 * @param container the container the manager lays the frames and the workspace out in
	 */
	public DefaultDockingManager(RootPaneContainer rootPaneContainer, Container container) {
		this.rootPaneContainer = rootPaneContainer;
		this.container = container;
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", focusListener); //$NON-NLS-1$
	}

	/**
	 * @return the window given to the constructor
	 */
	public RootPaneContainer getRootPaneContainer() {
		return rootPaneContainer;
	}

	public Container getWorkspace() {
		return workspace;
	}

	public void addFrame(DockableFrame frame) {
		frames.put(frame.getKey(), frame);
		frame.manager = this;
		DockContext c = frame.getContext();
		frame.hidden = c.getInitMode() == DockContext.STATE_HIDDEN;
		places.put(frame.getKey(), new int[] { c.getInitSide(), c.getInitIndex() });
		relayout();
	}

	public void removeAllFrames() {
		for (DockableFrame f : frames.values()) {
			f.manager = null;
		}
		frames.clear();
		places.clear();
		maximizedFrame = null;
		relayout();
	}

	public DockableFrame getFrame(String key) {
		return frames.get(key);
	}

	public List<String> getAllFrames() {
		return new ArrayList<String>(frames.keySet());
	}

	public List<String> getAllFrameNames() {
		return getAllFrames();
	}

	public void showFrame(String key) {
		DockableFrame f = frames.get(key);
		if (f != null && f.hidden) {
			f.hidden = false;
			relayout();
			f.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_SHOWN);
		}
	}

	public void hideFrame(String key) {
		DockableFrame f = frames.get(key);
		if (f != null && !f.hidden) {
			f.hidden = true;
			if (maximizedFrame == f) {
				maximizedFrame = null;
			}
			if (f.active) {
				setActive(null);
			}
			relayout();
			f.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_HIDDEN);
		}
	}

	public void activateFrame(String key) {
		DockableFrame f = frames.get(key);
		if (f == null) {
			return;
		}
		showFrame(key);
		if (f.getParent() != null && f.getParent().getParent() instanceof JideTabbedPane) {
			((JideTabbedPane) f.getParent().getParent()).setSelectedComponent(f.getParent());
		}
		setActive(f);
		f.requestFocusInWindow();
	}

	public DockableFrame getActiveFrame() {
		for (DockableFrame f : frames.values()) {
			if (f.active) {
				return f;
			}
		}
		return null;
	}

	private void setActive(DockableFrame frame) {
		DockableFrame old = getActiveFrame();
		if (old == frame) {
			return;
		}
		if (old != null) {
			old.active = false;
			old.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_DEACTIVATED);
		}
		if (frame != null) {
			frame.active = true;
			frame.fireDockableFrameEvent(DockableFrameEvent.DOCKABLE_FRAME_ACTIVATED);
		}
	}

	private DockableFrame frameOf(Component c) {
		for (Component p = c; p != null; p = p.getParent()) {
			if (p instanceof DockableFrame && frames.get(((DockableFrame) p).getKey()) == p) {
				return (DockableFrame) p;
			}
			if (p == container) {
				return null;
			}
		}
		return getActiveFrame();
	}

	public void toggleMaximizeState(DockableFrame frame) {
		maximizedFrame = maximizedFrame == frame ? null : frame;
		relayout();
	}

	public void beginLoadLayoutData() {
		loading = true;
	}

	public void loadLayoutDataFromFile(String file) {
		loading = false;
		File f = file == null ? null : new File(file);
		if (f != null && f.isFile()) {
			try {
				InputStream in = new FileInputStream(f);
				try {
					apply(read(in));
				} finally {
					in.close();
				}
			} catch (IOException e) {
				resetToDefault();
			}
		} else {
			relayout();
		}
	}

	public void saveLayoutDataToFile(String file) {
		try {
			File f = new File(file);
			if (f.getParentFile() != null) {
				f.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(f);
			try {
				layout().store(out, profileKey);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot save the docking layout to " + file, e); //$NON-NLS-1$
		}
	}

	public String getLayoutData() {
		StringWriter out = new StringWriter();
		try {
			layout().store(out, profileKey);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	/**
	 * The layout data is java.util.Properties text holding hidden, side and index for each frame
	 * key. JIDE's own docking layout data is a different format, so layouts saved by one are not
	 * read by the other.
	 */
	private Properties layout() {
		Properties p = new Properties();
		for (DockableFrame f : frames.values()) {
			int[] place = places.get(f.getKey());
			p.setProperty(f.getKey() + ".hidden", String.valueOf(f.hidden)); //$NON-NLS-1$
			p.setProperty(f.getKey() + ".side", String.valueOf(place[0])); //$NON-NLS-1$
			p.setProperty(f.getKey() + ".index", String.valueOf(place[1])); //$NON-NLS-1$
		}
		return p;
	}

	public void setLayoutData(String data) {
		try {
			Properties p = new Properties();
			p.load(new StringReader(data));
			apply(p);
		} catch (IOException e) {
			throw new IllegalArgumentException("Not a docking layout", e); //$NON-NLS-1$
		}
	}

	private static Properties read(InputStream in) throws IOException {
		Properties p = new Properties();
		p.load(in);
		return p;
	}

	private void apply(Properties p) {
		for (DockableFrame f : frames.values()) {
			String hidden = p.getProperty(f.getKey() + ".hidden"); //$NON-NLS-1$
			if (hidden == null) {
				continue;
			}
			boolean wasHidden = f.hidden;
			f.hidden = Boolean.parseBoolean(hidden);
			int[] place = places.get(f.getKey());
			place[0] = Integer.parseInt(p.getProperty(f.getKey() + ".side", String.valueOf(place[0]))); //$NON-NLS-1$
			place[1] = Integer.parseInt(p.getProperty(f.getKey() + ".index", String.valueOf(place[1]))); //$NON-NLS-1$
			if (wasHidden != f.hidden) {
				f.fireDockableFrameEvent(f.hidden ? DockableFrameEvent.DOCKABLE_FRAME_HIDDEN : DockableFrameEvent.DOCKABLE_FRAME_SHOWN);
			}
		}
		maximizedFrame = null;
		relayout();
	}

	public void resetToDefault() {
		Properties p = new Properties();
		for (DockableFrame f : frames.values()) {
			DockContext c = f.getContext();
			p.setProperty(f.getKey() + ".hidden", String.valueOf(c.getInitMode() == DockContext.STATE_HIDDEN)); //$NON-NLS-1$
			p.setProperty(f.getKey() + ".side", String.valueOf(c.getInitSide())); //$NON-NLS-1$
			p.setProperty(f.getKey() + ".index", String.valueOf(c.getInitIndex())); //$NON-NLS-1$
		}
		apply(p);
	}

	public void dispose() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", focusListener); //$NON-NLS-1$
	}

	/**
	 * Builds the split panes and tabbed panes of the visible frames in the container again.
	 */
	private void relayout() {
		if (loading) {
			return;
		}
		container.removeAll();
		container.setLayout(new BorderLayout());
		if (maximizedFrame != null) {
			container.add(maximizedFrame, BorderLayout.CENTER);
		} else {
			Component center = workspace;
			Component south = side(DockContext.DOCK_SIDE_SOUTH);
			Component north = side(DockContext.DOCK_SIDE_NORTH);
			Component west = side(DockContext.DOCK_SIDE_WEST);
			Component east = side(DockContext.DOCK_SIDE_EAST);
			if (north != null) {
				center = split(JSplitPane.VERTICAL_SPLIT, north, center, 0.25);
			}
			if (south != null) {
				center = split(JSplitPane.VERTICAL_SPLIT, center, south, 0.7);
			}
			if (west != null) {
				center = split(JSplitPane.HORIZONTAL_SPLIT, west, center, 0.25);
			}
			if (east != null) {
				center = split(JSplitPane.HORIZONTAL_SPLIT, center, east, 0.8);
			}
			container.add(center, BorderLayout.CENTER);
		}
		container.validate();
		container.repaint();
	}

	private static JSplitPane split(int orientation, Component a, Component b, double weight) {
		JSplitPane s = new JSplitPane(orientation, true, a, b);
		s.setResizeWeight(weight);
		s.setBorder(null);
		return s;
	}

	private Component side(int side) {
		Map<Integer, List<DockableFrame>> groups = new TreeMap<Integer, List<DockableFrame>>();
		for (DockableFrame f : frames.values()) {
			int[] place = places.get(f.getKey());
			if (!f.hidden && place[0] == side) {
				List<DockableFrame> g = groups.get(place[1]);
				if (g == null) {
					g = new ArrayList<DockableFrame>();
					groups.put(place[1], g);
				}
				g.add(f);
			}
		}
		Component result = null;
		int orientation = side == DockContext.DOCK_SIDE_EAST || side == DockContext.DOCK_SIDE_WEST ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT;
		for (List<DockableFrame> g : groups.values()) {
			Component tabs = tabs(g);
			result = result == null ? tabs : split(orientation, result, tabs, 0.5);
		}
		return result;
	}

	private Component tabs(List<DockableFrame> group) {
		final JideTabbedPane tabs = new JideTabbedPane(JideTabbedPane.BOTTOM);
		DockableFrame first = group.get(0);
		if (first.isPreferredSizeSet() && first.getPreferredSize().width > 0) {
			tabs.setPreferredSize(first.getPreferredSize());
		}
		for (DockableFrame f : group) {
			// The tab holds a holder panel, so the tabbed pane's own showing and hiding of tab
			// components does not reach the frame's setVisible (which hides the frame here).
			JPanel holder = new JPanel(new BorderLayout());
			holder.add(f, BorderLayout.CENTER);
			tabs.addTab(f.getTabTitle(), f.getFrameIcon(), holder, f.getToolTipText());
		}
		tabs.setCloseAction(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				Component holder = source instanceof Component && tabs.indexOfComponent((Component) source) >= 0 ? (Component) source : tabs.getSelectedComponent();
				Component c = holder instanceof Container && ((Container) holder).getComponentCount() > 0 ? ((Container) holder).getComponent(0) : null;
				if (hidable && c instanceof DockableFrame) {
					final String key = ((DockableFrame) c).getKey();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							hideFrame(key);
						}
					});
				}
			}
		});
		if (tabbedPaneCustomizer != null) {
			tabbedPaneCustomizer.customize(tabs);
		}
		return tabs;
	}

	public void setProfileKey(String profileKey) {
		this.profileKey = profileKey;
	}

	public String getProfileKey() {
		return profileKey;
	}

	/**
	 * Records which of the side splits takes priority; this manager always nests north/south
	 * inside east/west.
	 */
	public void setInitSplitPriority(int priority) {
		this.initSplitPriority = priority;
	}

	public int getInitSplitPriority() {
		return initSplitPriority;
	}

	/**
	 * Records whether saved layouts carry the window bounds; this manager saves none.
	 */
	public void setUseFrameBounds(boolean useFrameBounds) {
		this.useFrameBounds = useFrameBounds;
	}

	public boolean isUseFrameBounds() {
		return useFrameBounds;
	}

	/**
	 * Records whether saved layouts carry the window state; this manager saves none.
	 */
	public void setUseFrameState(boolean useFrameState) {
		this.useFrameState = useFrameState;
	}

	public boolean isUseFrameState() {
		return useFrameState;
	}

	/**
	 * Records whether frames may slide out of a side bar; this manager has no side bars.
	 */
	public void setAutohidable(boolean autohidable) {
		this.autohidable = autohidable;
	}

	public boolean isAutohidable() {
		return autohidable;
	}

	/**
	 * Sets whether the close button of a frame's tab hides it.
	 */
	public void setHidable(boolean hidable) {
		this.hidable = hidable;
	}

	public boolean isHidable() {
		return hidable;
	}

	/**
	 * Records whether frames may float in their own window; this manager keeps them docked.
	 */
	public void setFloatable(boolean floatable) {
		this.floatable = floatable;
	}

	public boolean isFloatable() {
		return floatable;
	}

	/**
	 * Records what a double click on a frame's tab does; this manager does nothing on it.
	 */
	public void setDoubleClickAction(int action) {
		this.doubleClickAction = action;
	}

	public int getDoubleClickAction() {
		return doubleClickAction;
	}

	public void setTabbedPaneCustomizer(TabbedPaneCustomizer customizer) {
		this.tabbedPaneCustomizer = customizer;
		relayout();
	}
}
