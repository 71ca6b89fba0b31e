/*
 * Renders the designer's workspace tree, giving projects, folders, scripts and variables their own
 * icons with status badges drawn on top. The renderer swaps its closed, open and leaf icons for
 * each cell before the default Swing rendering runs, and the editor reuses it so a cell being
 * edited keeps the same icon. Each icon object checks its model's state at paint time, so
 * modified, error, loading, conflict and lock badges follow the current model state. When team
 * development is on, uncommitted or conflicting projects and scripts get a "> " prefix, and
 * scripts get a lock and conflict tooltip. init must supply Services before cells render.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ProxyRemoteException;
import com.zenlatix.ds.designer.model.Cuttable;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTree;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DesignerTree extends ClientModelTree {

	private Services services;

	/**
	 * Stays false until init runs; the renderer only rebuilds icons once this is true, because
	 * icon building needs the services.
	 */
	private boolean initialized = false;
	
	private final DesignerTreeCellRenderer renderer;
	
	private final DesignerTreeCellEditor editor;

	/**
	 * The superclass receives false here. The renderer and editor are created first because the
	 * editor needs the renderer to draw its icon.
	 */
	public DesignerTree() {
		super(false);
		
		renderer = new DesignerTreeCellRenderer();
		editor = new DesignerTreeCellEditor(this, renderer);

		setRootVisible(false);
		setCellRenderer(renderer);
		setCellEditor(editor);

		// Tooltips from a JTree only appear once the tree is registered with the shared manager;
		// the script tooltips set by the renderer depend on this.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public void init(Services services) {
		Assert.notNull(services, "Services");
		this.services = services;
		initialized = true;
	}
	
	public Services getServices() {
		return services;
	}

	/**
	 * Returns a new icon object on each call, chosen by the model's type, so any change in model
	 * state shows on the next paint. A null value, a workspace or any other type gives null, which
	 * leaves that cell without an icon. The selected flag is not used; expanded only matters for
	 * folders.
	 */
	Icon getIconFor(Object value, boolean selected, boolean expanded) {
		if (value == null)
			return null;

		if (value instanceof WorkspaceModel)
			return null;

		if (value instanceof ProjectModel)
			return new ProjectImageIcon((ProjectModel) value, services);

		if (value instanceof FolderModel)
			return new FolderImageIcon((FolderModel) value, expanded, services);

		if (value instanceof ScriptModel)
			return new ScriptImageIcon((ScriptModel) value, services);

		if (value instanceof VariableModel)
			return new VariableImageIcon((VariableModel) value);

		return null;
	}

	/**
	 * DefaultTreeCellRenderer takes its icon from the closed, open or leaf slot depending on the
	 * node. Filling all three with the per-value icon just before the default rendering makes the
	 * chosen icon win in every case.
	 */
	private class DesignerTreeCellRenderer extends DefaultTreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			if (initialized) refreshIcons(value, sel, expanded);

			StudioService studioService = getServices().find(StudioService.class);
			// With team development off, the default label is returned unchanged and no "> "
			// prefix or tooltip is added.
			if (studioService.getStudioContext().isTeamDevelopmentEnabled() == false) {
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}

			Component defaultComponent = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			JLabel label = (JLabel)defaultComponent;
			
			if (value instanceof ProjectModel) {
				return getProjectRendererComponent((ProjectModel) value, label);
			} 
			else if (value instanceof FolderModel) {
				// Folders get no team-state marking; they keep the default label.
				return label;
			} 
			else if (value instanceof ScriptModel) {
				return getScriptRendererComponent((ScriptModel) value, label);
			}
			
			return label;
		}
		
		/**
		 * Skipped while the project is loading. An exception from the state checks leaves the
		 * label as it is, so one bad project cannot stop the tree from painting.
		 */
		private Component getProjectRendererComponent(ProjectModel project, JLabel label) {
			if (project.isLoading()) {
				return label;
			}
			
			try {
				if (project.isNotCommited() || project.isConflicting()) 
					label.setText("> " + label.getText());
			}
			catch (Exception e) {
				// ignore
			}
			return label;
		}
		
		/**
		 * The renderer component is shared by all cells, so the tooltip is set on every script
		 * row, and null clears a tooltip left by an earlier row.
		 */
		private Component getScriptRendererComponent(ScriptModel script, JLabel label) {
			if (script.isLoading()) {
				return label;
			}
			
			try {
				if (script.isNotCommitted() || script.isConflicting()) 
					label.setText("> " + label.getText());
			}
			catch (Exception e) {
				// ignore
			}
			
			label.setToolTipText(buildToolTipText(script));
			return label;
		}
		
		/**
		 * Returns null when the script is neither locked nor conflicting, or when that check
		 * throws. Otherwise the text is the script name followed by the conflict message, the lock
		 * message, or both. For example, a script that is locked but not conflicting gives its
		 * name plus the lock message.
		 */
		private String buildToolTipText(ScriptModel script) {
			try {
				if (script.isLocked() == false && script.isConflicting() == false) {
					return null;
				}
			} 
			catch (Exception e) {
				return null;
			}
			
			StringBuilder builder = new StringBuilder();			
			builder.append(script.getName());
			
			try {
				if (script.isConflicting()) {
					builder.append(Messages.getString("DesignerTree.Conflict.Message"));
				}
			}
			catch (Exception e) {
				// skip
			}
			
			if (script.isLocked()) {
				builder.append(Messages.getString("DesignerTree.Lock.Message"));
			}
			
			return builder.toString();
		}
		
		/**
		 * Must run before the superclass builds the component, because the superclass reads these
		 * icon slots during that call.
		 */
		void refreshIcons(Object value, boolean selected, boolean expanded) {
			Icon icon = getIconFor(value, selected, expanded);
			setClosedIcon(icon);
			setOpenIcon(icon);
			setLeafIcon(icon);
		}
	}
	
	/**
	 * DefaultTreeCellEditor draws the node's icon through the renderer it was given, so the
	 * renderer's icons are refreshed for the edited value first.
	 */
	private static class DesignerTreeCellEditor extends DefaultTreeCellEditor {

		private final DesignerTreeCellRenderer renderer;
		
		DesignerTreeCellEditor(JTree tree, DesignerTreeCellRenderer renderer) {
			super(tree, renderer);
			
			this.renderer = renderer;
		}
		
		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) { 
            renderer.refreshIcons(value, isSelected, expanded);
			return super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		}
		
	}

	/**
	 * Project icons extend ImageIcon directly, so a project marked for cutting is not dimmed the
	 * way folders, scripts and variables are.
	 */
	private static class ProjectImageIcon extends ImageIcon {

		private final ProjectModel project;

		private final boolean logViewerMode;

		ProjectImageIcon(ProjectModel project, Services services) {
			// The base image is fetched before the project is null-checked because the superclass
			// constructor has to run first.
			super(getBaseImage(project, services));

			Assert.notNull(project, "Project");
			this.project = project;
			
			ContextService contextService = services.find(ContextService.class);
			// In context mode 1 the modified badge is never drawn.
			logViewerMode = (contextService.getMode() == 1);
		}

		private static Image getBaseImage(ProjectModel project, Services services) {
			StudioService desktopService = services.find(StudioService.class);
			return project.getSmallIcon(desktopService.getStudioContext().getStudioResources()).getImage();
		}
		  
		/**
		 * Badges are layered in order: modified, then error, then loading, then conflict. If the
		 * conflict check throws, a warning is logged and the rest of the icon still shows.
		 */
		public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);

			if (!logViewerMode && project.isModified() && isWritable(project)) {
				DesignerTree.drawModified(g);
			}

			if (project.getStatus().getSeverity() == Status.ERROR) {
				DesignerTree.drawError(g);
			}
			if (project.isLoading()) {
				DesignerTree.drawLoading(g);
			}
			
			try {
				boolean conflicting = project.isConflicting();
				if (conflicting) {
					DesignerTree.drawConflict(g);
				}
			} catch (Exception e) {
				Res.designer().warn("Failed to check conflict for project.: " + project.getName());
			}
		}

	}

	private static class FolderImageIcon extends CuttableImageIcon {

		private final FolderModel folder;

		private final boolean logViewerMode;

		/**
		 * Expanded folders use the open-directory image and collapsed ones use the closed image. A
		 * new icon is built whenever the expanded state changes on render.
		 */
		FolderImageIcon(FolderModel folder, boolean expanded, Services services) {
			super(getBaseImageIcon(expanded, services), folder);

			Assert.notNull(folder, "Folder");
			this.folder = folder;
			
			ContextService contextService = services.find(ContextService.class);
			logViewerMode = (contextService.getMode() == 1);
		}

		private static ImageIcon getBaseImageIcon(boolean expanded, Services services) {
			StudioService desktopService = services.find(StudioService.class);
			if (expanded)
				return desktopService.getStudioContext().getStudioResources().getDirectoryOpenSmallIcon();
			else
				return desktopService.getStudioContext().getStudioResources().getDirectorySmallIcon();
		}

		public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);

			// The modified badge needs a parent project that can be written to; a folder with no
			// parent project never shows it.
			if (!logViewerMode && folder.isModified() && folder.getParentProject() != null && isWritable(folder.getParentProject())) {
				DesignerTree.drawModified(g);
			}

			if (folder.getStatus().getSeverity() == Status.ERROR)
				DesignerTree.drawError(g);
			
			if (folder.isLoading()) {
				DesignerTree.drawLoading(g);
			}
		}

	}

	private static class ScriptImageIcon extends CuttableImageIcon {

		private final ScriptModel script;

		private final boolean logViewerMode;

		ScriptImageIcon(ScriptModel script, Services services) {
			super(getImageIcon(script), script);

			Assert.notNull(script, "Script");
			Assert.notNull(services, "Services");

			this.script = script;
			
			ContextService contextService = services.find(ContextService.class);
			logViewerMode = (contextService.getMode() == 1);
		}
		
		private static ImageIcon getImageIcon(ScriptModel script) {
			return script.getIcon();
		}

		/**
		 * A loading script shows only the loading badge and returns early; the conflict, lock,
		 * modified and error badges are skipped until loading ends.
		 */
		public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);

			if (script.isLoading()) {
				DesignerTree.drawLoading(g);
				return;
			}
			
			boolean conflicting = false;
			try {
				conflicting = script.isConflicting();
				if (conflicting) {
					DesignerTree.drawConflict(g);
				}
			} catch (Exception e) {
				Res.designer().warn("Failed to check conflict for script.: " + script.getScriptFullPath());
			}
			
			if (script.isLocked()) {
				DesignerTree.drawLocked(g);
			}

			if (!logViewerMode && script.isModified() && script.getParentProject() != null && isWritable(script.getParentProject())) {
				DesignerTree.drawModified(g);
			}
			
			if (script.getStatus().getSeverity() == Status.ERROR) {
				DesignerTree.drawError(g);
			}
		}

	}

	private static class VariableImageIcon extends CuttableImageIcon {

		VariableImageIcon(VariableModel variable) {
			super(getBaseImageIcon(variable), variable);

			Assert.notNull(variable, "Variable");
		}

		/**
		 * Any failure in the adapter lookup is rethrown unchecked, so building the icon for that
		 * variable fails.
		 */
		private static ImageIcon getBaseImageIcon(VariableModel variable) {
			try {
				return (ImageIcon)variable.getAdapter(ImageIcon.class);
			} 
			catch (Exception e) {
				throw new IllegalStateException("Cannot get ImageIcon instance for VariableModel.", e);
			}
		}

	}

	/**
	 * Base for icons whose model can be marked for cutting. The wrapped icon is painted directly
	 * rather than the copied image, so an icon that draws itself, not just a bitmap, keeps its own
	 * painting.
	 */
	private static class CuttableImageIcon extends ImageIcon {

		private final ImageIcon baseImageIcon;

		private final Cuttable cuttable;

		CuttableImageIcon(ImageIcon baseImageIcon, Cuttable cuttable) {
			super(baseImageIcon.getImage());

			Assert.notNull(baseImageIcon, "ImageIcon");
			Assert.notNull(cuttable, "Cuttable");

			this.baseImageIcon = baseImageIcon;
			this.cuttable = cuttable;
		}

		/**
		 * While the item is marked for cutting, the base is drawn at 50% opacity. The earlier
		 * composite is restored afterwards so badges drawn by subclasses after this call are fully
		 * opaque.
		 */
		public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
			if (!cuttable.isCutting()) {
				baseImageIcon.paintIcon(c, g, x, y);
			}
			else {
				Graphics2D g2d = (Graphics2D)g;
				Composite oldComp = g2d.getComposite();
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				baseImageIcon.paintIcon(c, g, x, y);
				g2d.setComposite(oldComp);
			}
		}

	}

	/**
	 * A ProxyRemoteException counts as not writable, which hides the modified badge instead of
	 * breaking painting.
	 */
	private static boolean isWritable(ProjectModel project) {
		try {
			return project.isWritable();
		} 
		catch (ProxyRemoteException e) {
			return false;
		}
	}

	private static void drawConflict(Graphics g) {
		Image conflict = ResourceManager.getImageIcon("Conflict_small.png").getImage();
		g.drawImage(conflict, 0, 0, null);
	}
	
	private static void drawLocked(Graphics g) {
		Image locked = ResourceManager.getImageIcon("Locked_small.png").getImage();
		g.drawImage(locked, 0, 0, null);
	}
	
	/**
	 * The modified and error badges are small and sit at offsets 8,0 and 0,8 of the graphics, one
	 * along the top edge and one along the left edge. The conflict, lock and loading images are
	 * drawn at 0,0.
	 */
	private static void drawModified(Graphics g) {
		Image modified = ResourceManager.getImageIcon("Modified_verySmall.png").getImage();
		g.drawImage(modified, 8, 0, null);
	}

	private static void drawError(Graphics g) {
		Image error = ResourceManager.getImageIcon("Error_verySmall.png").getImage();
		g.drawImage(error, 0, 8, null);
	}

	private static void drawLoading(Graphics g) {
		Image refreshing = ResourceManager.getImageIcon("Loading_small.png").getImage();
		g.drawImage(refreshing, 0, 0, null);
	}

}
