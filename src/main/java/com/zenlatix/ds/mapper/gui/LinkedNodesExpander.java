/*
 * Collapses a category tree so that only the branches leading to link endpoints of the current
 * mapping layer stay open. Every row is first expanded, then each row is collapsed unless it is an
 * ancestor of, or equal to, an endpoint path. With the force flag, rows inside a data category,
 * and rows under the data icon enclosing an endpoint, also stay open. Two caching suppliers
 * compute the endpoint paths and their enclosing data icon paths, and init rebuilds them on each
 * call.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.mapper.model.DataCategoryIcon;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.Link;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.VariableMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.tree.TreePath;

class LinkedNodesExpander {
	private final CategoryTree tree;
	private final Mapping mapping;
	private final boolean forceDataCategoryExpanded;

	private Supplier<List<TreePath>> linkedPaths;
	private Supplier<Set<TreePath>> dataIconPathsWithLink;

	LinkedNodesExpander(CategoryTree tree, boolean forceDataCategoryExpanded) {
		this.tree = tree;
		this.mapping = tree.getMediator().getMappingInformation();
		this.forceDataCategoryExpanded = forceDataCategoryExpanded;
	}

	void setOnlyLinkedNodesExpanded() {
		// New suppliers on each call mean that link changes since the last call are seen, and both
		// caches fill on first use inside the loop.
		init();
		tree.expandAll();

		int rowCount = tree.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			// getPathForRow returns null for a row beyond the current row count, and
			// needToCollapse leaves such a row alone.
			final TreePath current = tree.getPathForRow(row);
			if (needToCollapse(current, forceDataCategoryExpanded)) {
				tree.collapsePath(current);
			}
		}
	}

	private void init() {
		this.linkedPaths = new LinkedPaths();
		this.dataIconPathsWithLink = new DataIconPathsWithLink();
	}

	private boolean needToCollapse(TreePath path, boolean forceDataCategoryExpanded) {
		if (path == null) {
			return false;
		}

		if (forceDataCategoryExpanded) {
			// A VariableMapping gets no automatic exemption for data category rows.
			if (!(mapping instanceof VariableMapping) && isDataCategory(path)) {
				return false;
			}
			if (belongsToTheSameDataIconWithLinkedPaths(path)) {
				return false;
			}
		}
		// isDescendant is also true for the path itself, so every endpoint row and all of its
		// ancestors stay expanded.
		if (linkedPaths.get().stream().anyMatch(path::isDescendant)) {
			return false;
		}

		return true;
	}

	private static boolean isDataCategory(TreePath path) {
		return Arrays.stream(path.getPath()).anyMatch(o -> (o instanceof DataCategoryIcon));
	}

	private boolean belongsToTheSameDataIconWithLinkedPaths(TreePath path) {
		return dataIconPathsWithLink.get().stream().anyMatch((TreePath d) -> d.isDescendant(path));
	}

	private class LinkedPaths implements Supplier<List<TreePath>> {
		private List<TreePath> paths;

		@Override
		public List<TreePath> get() {
			if (paths != null) {
				return paths;
			}

			paths = new ArrayList<>();
			for (Link link : mapping.getCurrentLayer().getAllLinks()) {
				// A left-to-right tree takes each link's source as its endpoint, and any other
				// orientation takes the target.
				IMapperIcon icon = tree.getComponentOrientation().isLeftToRight() ? link.getSource() : link.getTarget();
				ClientModel[] path = icon.getPath();
				// Endpoints whose path starts at a different root are skipped.
				if ((path != null) && (path[0] == tree.getModel().getRoot())) {
					paths.add(new TreePath(path));
				}
			}
			return paths;
		}
	}

	private class DataIconPathsWithLink implements Supplier<Set<TreePath>> {
		private Set<TreePath> dataIconPaths;

		@Override
		public Set<TreePath> get() {
			if (dataIconPaths != null) {
				return dataIconPaths;
			}

			dataIconPaths = new HashSet<>();
			for (TreePath linked : linkedPaths.get()) {
				// Walks upward from the endpoint itself and records only the nearest DataIcon, so
				// an endpoint with no DataIcon above it adds nothing.
				for (TreePath candidate = linked; candidate != null; candidate = candidate.getParentPath()) {
					if (candidate.getLastPathComponent() instanceof DataIcon) {
						dataIconPaths.add(candidate);
						break;
					}
				}
			}
			return dataIconPaths;
		}
	}
}
