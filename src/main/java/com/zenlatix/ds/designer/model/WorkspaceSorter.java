package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the child models of projects and folders.
 */
public class WorkspaceSorter {

	/** Constant for name property sort. */
	public static final int SORT_TYPE_NAME = 0;
	/** Constant for creation date property sort. */
	public static final int SORT_TYPE_CREATION_DATE = 1;
	/** Constant for last updated date property sort. */
	public static final int SORT_TYPE_LASTE_UPDATE_DATE = 2;

	/**
	 * Sorts project models and child models.
	 * @param project {@link ProjectModel} to sort.
	 * @param sortType sort type.
	 * @param ascending true if sort ascending.
	 * @throws Exception if something is wrong.
	 */
	public static void sort(ProjectModel project, int sortType, boolean ascending) throws Exception {
		doSort(project, sortType, ascending);
	}

	/**
	 * Sorts project models and script models or folder models.
	 * @param folder {@link FolderModel} to sort.
	 * @param sortType sort type.
	 * @param ascending true if sort ascending.
	 * @throws Exception if something is wrong.
	 */
	public static void sort(FolderModel folder, int sortType, boolean ascending) throws Exception {
		doSort(folder, sortType, ascending);
	}

	/**
	 * Sorts child models.
	 * @param container {@link ClientContainerModel} to sort.
	 * @param sortType sort type.
	 * @param ascending true if sort ascending.
	 * @throws Exception if something is wrong.
	 */
	private static void doSort(ClientContainerModel container, int sortType, boolean ascending) throws Exception {
		ClientModel[] children = container.getChildren();
		Arrays.sort(children, new ComparatorImpl(sortType));
		// Descending order reverses the whole sorted array, so scripts come before folders when
		// sorting descending.
		if (!ascending) {
			List<ClientModel> childList = Arrays.asList(children);
			Collections.reverse(childList);
			children = childList.toArray(new ClientModel[0]);
		}
		// move each child to the top, starting from the last one, so that the sorted order is kept
		for (int i = children.length - 1; i >= 0; i--) {
			if (container instanceof ProjectModel) {
				ProjectModel project = (ProjectModel) container;
				if (children[i] instanceof FolderModel) {
					FolderModel childFolder = (FolderModel) children[i];
					project.moveFolderToRoot(0, childFolder);
				} else if (children[i] instanceof ScriptModel) {
					ScriptModel childScript = (ScriptModel) children[i];
					project.moveScriptToRoot(0, childScript);
				}
			} else if (container instanceof FolderModel) {
				FolderModel folder = (FolderModel) container;
				ProjectModel project = folder.getParentProject();
				if (children[i] instanceof FolderModel) {
					FolderModel childFolder = (FolderModel) children[i];
					project.moveFolder(folder, 0, childFolder);
				} else if (children[i] instanceof ScriptModel) {
					ScriptModel childScript = (ScriptModel) children[i];
					project.moveScript(folder, 0, childScript);
				}
			}
		}
	}

	/**
	 * Orders folders before scripts and compares models of the same kind by the sort type.
	 */
	private static final class ComparatorImpl implements Comparator<ClientModel> {

		private final int sortType;

		/**
		 * Constructor of {@link ComparatorImpl}.
		 * @param sortType sort type.
		 */
		ComparatorImpl(int sortType) {
			this.sortType = sortType;
		}

		/**
		 * Compares two models.
		 * @param o1 first model.
		 * @param o2 second model.
		 * @return -1 if o1 is less than o2. return 1 if o1 is greater than o2. return 0 if o1 equals o2.
		 */
		@Override
		public int compare(ClientModel o1, ClientModel o2) {
			// Nulls compare as equal to anything; this keeps the sort from failing but does not
			// place nulls in any fixed position.
			if (o1 == null || o2 == null) {
				return 0;
			}
			if (o1 instanceof FolderModel && o2 instanceof FolderModel) {
				return compare((FolderModel) o1, (FolderModel) o2);
			} else if (o1 instanceof ScriptModel && o2 instanceof ScriptModel) {
				return compare((ScriptModel) o1, (ScriptModel) o2);
			} else if (o1 instanceof FolderModel && !(o2 instanceof FolderModel)) {
				return -1;
			} else if (!(o1 instanceof FolderModel) && o2 instanceof FolderModel) {
				return 1;
			} else if (o1 instanceof ScriptModel && !(o2 instanceof ScriptModel)) {
				return -1;
			} else if (!(o1 instanceof ScriptModel) && o2 instanceof ScriptModel) {
				return 1;
			} else {
				return 0;
			}
		}

		private int compare(FolderModel folder1, FolderModel folder2) {
			Long timestamp1;
			Long timestamp2;
			int result;

			switch (sortType) {
			case SORT_TYPE_NAME:
				result = folder1.getName().compareTo(folder2.getName());
				break;
			case SORT_TYPE_CREATION_DATE:
				try {
					timestamp1 = folder1.getCreated();
					timestamp2 = folder2.getCreated();
					// A null timestamp throws, and the exception is caught here and logged. The
					// pair is then treated as equal, so the sort still completes.
					result = timestamp1.compareTo(timestamp2);
				} catch (Exception e) {
					Res.designer().warn("Failed to get creation timestamp for script. folder1=" + folder1.getName() + ", folder2=" + folder2.getName());
					result = 0;
				}
				break;
			case SORT_TYPE_LASTE_UPDATE_DATE:
				try {
					timestamp1 = folder1.getLastUpdated();
					timestamp2 = folder2.getLastUpdated();
					result = timestamp1.compareTo(timestamp2);
				} catch (Exception e) {
					Res.designer().warn("Failed to get last updated timestamp for script. folder1=" + folder1.getName() + ", folder2=" + folder2.getName());
					result = 0;
				}
				break;
			default:
				// An unknown sortType only fails when two models of the same kind are compared, so
				// a container with no such pair sorts without error.
				throw new IllegalStateException("Invalid sorting type. sortType=" + sortType);
			}
			return result;
		}

		private int compare(ScriptModel script1, ScriptModel script2) {
			Long timestamp1;
			Long timestamp2;
			int result;

			switch (sortType) {
			case SORT_TYPE_NAME:
				result = script1.getName().compareTo(script2.getName());
				break;
			case SORT_TYPE_CREATION_DATE:
				try {
					timestamp1 = script1.getCreated();
					timestamp2 = script2.getCreated();
					result = timestamp1.compareTo(timestamp2);
				} catch (Exception e) {
					Res.designer().warn("Failed to get creation timestamp for script. script1=" + script1.getName() + ", script2=" + script2.getName());
					result = 0;
				}
				break;
			case SORT_TYPE_LASTE_UPDATE_DATE:
				try {
					timestamp1 = script1.getLastUpdated();
					timestamp2 = script2.getLastUpdated();
					result = timestamp1.compareTo(timestamp2);
				} catch (Exception e) {
					Res.designer().warn("Failed to get last updated timestamp for script. script1=" + script1.getName() + ", script2=" + script2.getName());
					result = 0;
				}
				break;
			default:
				throw new IllegalStateException("Invalid sorting type. sortType=" + sortType);
			}
			return result;
		}

	}


}
