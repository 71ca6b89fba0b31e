/*
 * Runs project searches from the condition rows entered in the search window and shows the results
 * as a tree. doSearch turns each condition row into a ProjectSearchCondition, sends them all to
 * the SearchManager proxy reached through the registered StudioService, and builds a root,
 * project, script, item tree while counting results for the status message.
 * handleDefaultTreeCellRenderer picks an icon by result type, and doOpen launches OpenProject for
 * a selected project result. The services registry passed to the constructor must contain
 * StudioService, or doSearch fails when it looks it up.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.SearchManager;
import com.zenlatix.ds.common.search.condition.ProjectSearchCondition;
import com.zenlatix.ds.common.search.condition.ProjectSearchTarget;
import com.zenlatix.ds.common.search.condition.SearchTarget;
import com.zenlatix.ds.common.search.result.ComponentResult;
import com.zenlatix.ds.common.search.result.ConditionalLoopResult;
import com.zenlatix.ds.common.search.result.DataProcessingCallResult;
import com.zenlatix.ds.common.search.result.ItemResult;
import com.zenlatix.ds.common.search.result.ProjectResult;
import com.zenlatix.ds.common.search.result.ScriptResult;
import com.zenlatix.ds.common.search.result.SubprocedureResult;
import com.zenlatix.ds.common.search.result.VariableProcessingResult;
import com.zenlatix.ds.common.search.result.VariableResult;
import com.zenlatix.ds.gui.comp.ScaledIcon;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.search.AbstractSearchManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

@SuppressWarnings("serial")
public class ProjectSearchManager extends AbstractSearchManager {

	private final Services services;

	public ProjectSearchManager(StudioManager manager, Services services) {
		super(manager, Messages.getString("ProjectSearch.Title"));
		this.services = services;
	}

	@Override
	protected SearchTarget[] getSupportSearchTargets() {
		// All ProjectSearchTarget values are offered as search targets.
		return ProjectSearchTarget.values();
	}

	@Override
	protected TreeModel doSearch(SearchConditionRecordPanel[] searchConditionRecordPanels) throws Exception {
		// One condition per row, in row order; the cast requires each row's target to be a
		// ProjectSearchTarget, which holds because only those targets are offered.
		ProjectSearchCondition[] conditions = new ProjectSearchCondition[searchConditionRecordPanels.length];
		for (int i = 0; i < conditions.length; i++) {
			conditions[i] = new ProjectSearchCondition(
					(ProjectSearchTarget) searchConditionRecordPanels[i].getTarget(),
					searchConditionRecordPanels[i].getRelation(),
					searchConditionRecordPanels[i].getKeyword());
		}

		StudioService studioService = services.find(StudioService.class);
		// The search runs remotely through the shell's SearchManager proxy, and any failure
		// propagates out of doSearch.
		SearchManager searchManager = studioService.getShell().getProxy(SearchManager.class);
		ProjectResult[] results = searchManager.searchProject(conditions);

		// Counters for the status message; the item loop counts only variables and components, so
		// other item kinds appear in the tree but in neither count.
		int projectNum = 0;
		int scriptNum = 0;
		int varNum = 0;
		int componentNum = 0;
		// The root holds RESULT_ROOT_OBJECT, which the renderer compares against to give the root
		// the search icon.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(RESULT_ROOT_OBJECT);
		for (ProjectResult result : results) {
			DefaultMutableTreeNode projectNode = new DefaultMutableTreeNode(result);
			root.add(projectNode);
			projectNum++;

			for (ScriptResult sr : result.getScriptResults()) {
				DefaultMutableTreeNode scriptNode = new DefaultMutableTreeNode(sr);
				projectNode.add(scriptNode);
				scriptNum++;

				for (ItemResult itemResult : sr.getItemResults()) {
					DefaultMutableTreeNode arrangeNode = new DefaultMutableTreeNode(itemResult);
					scriptNode.add(arrangeNode);

					// A VariableResult is checked first, so it is counted as a variable even if it
					// were also a ComponentResult.
					if (itemResult instanceof VariableResult) {
						varNum++;
					} else if (itemResult instanceof ComponentResult) {
						componentNum++;
					}
				}
			}
		}

		// The status is updated only when at least one project was found; with no results the
		// previous status message stays, e.g. two projects with five scripts, three variables and
		// one component pass 2, 5, 3, 1.
		if (projectNum > 0) {
			updateStatusMessage(Messages.getString(
					"ProjectSearch.Status.Message",
					projectNum,
					scriptNum,
					varNum,
					componentNum));
		}
		return new DefaultTreeModel(root);
	}

	@Override
	protected Component handleDefaultTreeCellRenderer(Object value, DefaultTreeCellRenderer renderer) {
		// 結果の種類に応じてアイコンを変更する
		Icon icon;
		try {
			// Comparing with equals on the root marker must come before the instanceof checks,
			// since the root's user object is not a result type.
			if (RESULT_ROOT_OBJECT.equals(value)) {
				icon = IconManager.getImage("myprojects.search.icon.small");
			} else if (value instanceof ProjectResult) {
				boolean isTestProject = ((ProjectResult) value).isTestProject();
				StudioResources resources = studioManager.getStudioContext().getStudioResources();
				icon = isTestProject ? resources.getTestProjectSmallIcon() : resources.getProjectSmallIcon();
			} else if (value instanceof ScriptResult) {
				// Script icons differ by the result's isPSP flag.
				icon = DesignerResourceManager.getScriptIcon(((ScriptResult) value).isPSP());
			} else if (value instanceof VariableResult) {
				icon = DesignerResourceManager.getVariableIcon(((VariableResult) value).getType());
			} else if (value instanceof DataProcessingCallResult) {
				DataProcessingCallResult dpcr = (DataProcessingCallResult) value;
				// Module icons are scaled down to the small tree icon size.
				icon = ScaledIcon.createSmallIcon(
						DesignerResourceManager.getDataProcessingCallIcon(studioManager, dpcr.getModuleName(), dpcr.getOperationName()));
			} else if (value instanceof VariableProcessingResult) {
				VariableProcessingResult vpr = (VariableProcessingResult) value;
				icon = ScaledIcon.createSmallIcon(
						DesignerResourceManager.getVariableProcessingIcon(vpr.getType()));
			} else if (value instanceof ConditionalLoopResult) {
				icon = ScaledIcon.createSmallIcon(
						DesignerResourceManager.getConditionalLoopIcon(((ConditionalLoopResult) value).getType()));
			} else if (value instanceof SubprocedureResult) {
				icon = ScaledIcon.createSmallIcon(
						DesignerResourceManager.getSubprocedureIcon(((SubprocedureResult) value).getType()));
			} else if (value instanceof ComponentResult) {
				icon = ScaledIcon.createSmallIcon(
						DesignerResourceManager.getComponentIcon(((ComponentResult) value).getComponentClass()));
			} else {
				// Unknown result types fall back to the renderer's default leaf icon.
				icon = renderer.getLeafIcon();
			}
		} catch (Exception e) {
			// Any failure while looking up an icon also falls back to the leaf icon, so one bad
			// result does not break rendering of the tree.
			icon = renderer.getLeafIcon();
		}

		renderer.setIcon(icon);
		return renderer;
	}

	@Override
	protected boolean isSelectedObjectSupprtOpenAction(Object selectionObject) {
		// Only project nodes can be opened; scripts and items are display-only here.
		return selectionObject instanceof ProjectResult;
	}

	@Override
	protected void doOpen(Object selectedObject) {
		if (selectedObject instanceof ProjectResult) {
			// Opens the project by its repository path via the OpenProject launcher.
			studioManager.launch("OpenProject", ((ProjectResult) selectedObject).getRepositoryPath());
		}
	}

	@Override
	protected String getHelpContentID() {
		// Help topic shown from this search window.
		return "studio.myproject";
	}

}
