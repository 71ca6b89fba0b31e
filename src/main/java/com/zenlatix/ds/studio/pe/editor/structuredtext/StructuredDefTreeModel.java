/*
 * Carries out drag-and-drop moves in the structured definition tree. canMoveTo decides whether a
 * drop is allowed, and moveTo dispatches on the drop target's type to move groups, records or
 * fields. A moved model is first detached through dispose, which also corrects the insert index
 * for the removal, then given a unique name in its new container and inserted, and its saved
 * children are re-added after it. Fields taken from a format root are deep-copied and linked
 * instead of detached. Moved fields collect in a shared list, which moveTo hands to the mediator
 * and clears. The constructor registers this model with the mediator, so each calls the other.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * 構造化定義ツリーモデルクラスです。<br>
 * <br>
 * 
 */
public class StructuredDefTreeModel extends StructuredTreeModel {

	/**
	 * Coordinator that this model registers with. It supplies the write-operation flag, selection
	 * handling, field links, start-point refreshes and repaint.
	 */
	private final WizardMediator mediator;

	/**
	 * moveTo reports every exception from the move helpers to this handler, so it has to be set
	 * before the first move.
	 */
	private ExceptionHandler exceptionHandler;

	// DataFlowの移動フィールドと再定義フィールドを設定するのに仕様します。
	private final List<StructuredFieldModel> pathChangedFieldsList = new ArrayList<StructuredFieldModel>();;

	/**
	 * moveToFieldsParent fills this with the new tree path of each moved field, at the same index
	 * as that field's source path; slots for entries it never reaches stay null.
	 */
	private TreePath[] targetPath;

	/**
	 * Field moves and moveFields set this to true; moveTo reads it to decide whether to pass
	 * pathChangedFieldsList to the mediator.
	 */
	private boolean isStructuredFieldPathChanged;

	/**
	 * コンストラクタです。
	 * 
	 * @param root
	 *            構造化ルートモデル
	 */
	public StructuredDefTreeModel(StructuredRootModel root, WizardMediator mediator) {
		super(root);
		this.mediator = mediator;
		// Registration happens inside the constructor, so the mediator holds this model before
		// construction finishes.
		mediator.registerStructuredDefinitionTreeModel(this);
	}

	/**
	 * <code>ExceptionHandler</code>を設定します。
	 * 
	 * @param handler
	 *            <code>ExceptionHandler</code>
	 */
	public void setExceptionHandler(ExceptionHandler handler) {
		this.exceptionHandler = handler;
	}

	/**
	 * Any selection may start a drag; all restrictions are applied at the drop target in
	 * canMoveTo.
	 */
	public Status canMove(TreePath[] moved) {
		return Status.STATUS_OK;
	}

	/**
	 * Checks in order: the target must be a container; outside a write operation, a selection
	 * whose first item sits directly in a format root is refused; then each item is checked. As
	 * soon as one item's current parent has the same path as the target, the whole drop is
	 * allowed, since reordering inside one container cannot clash names. Otherwise an item whose
	 * name already exists in the target gives an error status.
	 */
	public Status canMoveTo(TreePath[] moved, TreePath toContainer, int toIndex) {
		Object target = toContainer.getLastPathComponent();
		if (!(target instanceof ClientContainerModel)) {
			return Status.STATUS_NOT_SUPPORTED;
		}
		// Only the first selected item is checked for coming from a format root.
		if (moved != null && moved.length > 0) {
			ClientModel model = (ClientModel) moved[0].getLastPathComponent();
			// フォーマットから読み込み一覧フィールドは移動不可とするが
			// 復処理でデータフロー定義に追加する場合のみ例外
			if (!mediator.isWriteOperation()) {
				if (model.getContainer() instanceof FormatRootModel) {
					return Status.STATUS_NOT_SUPPORTED;
				}
			}
		}
		ClientContainerModel targetContainer = (ClientContainerModel) toContainer.getLastPathComponent();
		for (TreePath path : moved) {
			Object lastPathChild = path.getLastPathComponent();
			if (lastPathChild instanceof ClientModel) {
				ClientModel child = (ClientModel) lastPathChild;
				ClientContainerModel parent = child.getContainer();
				if (parent != null) {
					// Containers are compared by path string rather than by identity, so two
					// objects with the same path count as the same parent.
					String targetPath = ClientModelUtil.getPathString(targetContainer);
					String parentPath = ClientModelUtil.getPathString(parent);
					if (targetPath.equals(parentPath)) {
						return Status.STATUS_OK;
					}
				}
			}
			// isValidName throws IllegalStateException for an item that is not a NamedClientModel,
			// so such an item never produces an error status here.
			if (!isValidName(targetContainer, lastPathChild, path)) {
				return new Status(Status.ERROR, Messages.getString("StructuredDefTreeModel.0")); //$NON-NLS-1$
			}
		}
		return Status.STATUS_OK;
	}

	/**
	 * A null or non-container target is ignored. A root accepts groups and records, a group
	 * accepts records, and a record accepts fields; an unsupported item stops its helper, and
	 * items before it stay moved. Exceptions go to the exception handler rather than propagating,
	 * and the field-path hand-over and repaint still run, so a partial move is still reported.
	 */
	public void moveTo(TreePath[] moved, TreePath toPath, int toIndex) {
		if (toPath == null) {
			return;
		}
		Object target = toPath.getLastPathComponent();
		if (!(target instanceof ClientContainerModel)) {
			return;
		}
		try {
			if (target instanceof StructuredRootModel) {
				moveToRoot(moved, target, toIndex);
			} else if (target instanceof StructuredGroupModel) {
				moveToGroup(moved, target, toIndex);
			} else if (target instanceof StructuredRecordModel) {
				@SuppressWarnings("unused")
				StructuredRecordModel record = (StructuredRecordModel) target;
				moveToFieldsParent(moved, target, toIndex);
			}
		} catch (Exception e) {

			exceptionHandler.error(Messages.getString("StructuredDefTreeModel.1"), Messages.getString("StructuredDefTreeModel.2"), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (isStructuredFieldPathChanged()) {
			// The list is cleared after the hand-over so that fields from this move are not
			// reported again with the next one.
			mediator.updateStructuredFieldpath(pathChangedFieldsList
					.toArray(new StructuredFieldModel[0]));
			pathChangedFieldsList.clear();
		}

		mediator.repaintTree();
	}

	boolean isStructuredFieldPathChanged() {
		return isStructuredFieldPathChanged;
	}

	/**
	 * Returns false when the target already has a child with the moved item's name; for example,
	 * dropping "field1" into a record that already holds "field1" is refused.
	 */
	private boolean isValidName(ClientContainerModel targetContainer, Object lastPathChild, TreePath path) {
		if (false == lastPathChild instanceof NamedClientModel) {
			throw new IllegalStateException("ClientModel is not a " + NamedClientModel.class
					+ ". object=" + lastPathChild);
		}
		NamedClientModel model = (NamedClientModel) path.getLastPathComponent();
		ClientModel childModel = ClientModelUtil.getChildByName(targetContainer, model.getName());
		if (childModel != null) {
			return false;
		}
		return true;
	}

	// IGNORE GeneratedMethodBody
	private Map<ClientModel, ClientModel[]> getFieldsMap(ClientModel[] records) {
		Map<ClientModel, ClientModel[]> fieldsMap = new HashMap<ClientModel, ClientModel[]>();
		for (ClientModel model : records) {
			StructuredRecordModel r = (StructuredRecordModel) model;
			ClientModel[] fields = r.getChildren();
			fieldsMap.put(r, fields);
		}
		return fieldsMap;
	}

	// IGNORE GeneratedMethodBody
	private void moveToRoot(TreePath[] moved, Object target, int toIndex) throws Exception {
		if (moved == null) {
			return;
		}
		int length = moved.length;
		for (int i = 0; i < length; ++i) {
			Object lastPathComponent = moved[i].getLastPathComponent();
			StructuredRootModel targetRoot = (StructuredRootModel) target;
			ClientModel movedModel = (ClientModel) lastPathComponent;
			if (movedModel instanceof StructuredGroupModel) {
				StructuredGroupModel group = (StructuredGroupModel) movedModel;
				ClientModel[] records = group.getChildren();
				Map<ClientModel, ClientModel[]> fieldsMap = getFieldsMap(records);
				// The index adjusted for the removal is used for both the add and the get call
				// below.
				int to = dispose(movedModel, targetRoot, toIndex);
				disposeRecordsInRoot(records, group);
				try {
					ClientModelUtil.assignNewName(targetRoot, group);
					targetRoot.add(to, group);
				} catch (Exception e) {
					// The wrapper replaces the original exception; only the group is named in the
					// message.
					throw new MovedModelException(Messages.getString("StructuredDefTreeModel.5", group)); //$NON-NLS-1$
				}
				StructuredGroupModel targetGroup = (StructuredGroupModel) targetRoot.get(to);
				targetGroup.getChildren();
				moveRecordsInRoot(targetGroup, records, fieldsMap);
				mediator.setSelectedFieldPath(targetGroup, false);
			} else if (movedModel instanceof StructuredRecordModel) {
				StructuredRecordModel record = (StructuredRecordModel) movedModel;
				ClientModel[] fields = record.getChildren();
				int to = dispose(movedModel, targetRoot, toIndex);
				disposeFields(record, fields);
				try {
					ClientModelUtil.assignNewName(targetRoot, record);
					targetRoot.add(to, record);
				} catch (Exception e) {
					throw new MovedModelException(Messages.getString("StructuredDefTreeModel.6", record)); //$NON-NLS-1$
				}
				StructuredRecordModel targetRecord = (StructuredRecordModel) targetRoot.get(to);
				moveFields(targetRecord, fields);
				mediator.setSelectedFieldPath(targetRecord, false);
			} else if (movedModel instanceof StructuredFieldModel) {
				return;
			}
		}
	}

	/**
	 * Accepts records only. Here the record's fields are detached before the record itself, and a
	 * null path, group or field in the selection ends the loop, leaving earlier records moved.
	 */
	private void moveToGroup(TreePath[] moved, Object target, int toIndex) throws Exception {
		if (moved == null) {
			return;
		}
		int count = 0;
		int length = moved.length;
		for (int i = 0; i < length; ++i) {
			++count;
			if (moved[i] == null) {
				return;
			}
			Object lastPathComponent = moved[i].getLastPathComponent();
			StructuredGroupModel targetGroup = (StructuredGroupModel) target;
			ClientModel movedModel = (ClientModel) lastPathComponent;
			if (movedModel instanceof StructuredGroupModel) {
				return;
			} else if (movedModel instanceof StructuredRecordModel) {
				StructuredRecordModel record = (StructuredRecordModel) movedModel;
				ClientModel[] fields = record.getChildren();
				disposeFields(record, fields);
				int to = dispose(record, targetGroup, toIndex);
				try {
					ClientModelUtil.assignNewName(targetGroup, record);
					targetGroup.add(to, record);
				} catch (Exception e) {
					// The exception is rethrown unchanged, so moveTo's handler gets the original
					// exception rather than a MovedModelException.
					throw e;
				}
				StructuredRecordModel targetRecord = (StructuredRecordModel) targetGroup.get(to);
				moveFields(targetRecord, fields);
				mediator.setSelectedFieldPath(targetRecord, false);
			} else if (movedModel instanceof StructuredFieldModel) {
				return;
			}
		}
	}

	/**
	 * Walks the selection from last to first and inserts each field at the same toIndex, which
	 * keeps the selection order. For example, with A and B dropped at index 2 of another record, B
	 * goes to 2, then A goes to 2 and pushes B to 3. Afterwards the selection is set from the last
	 * moved field and the first selected path, and the format column tree location is reset.
	 */
	private void moveToFieldsParent(TreePath[] moved, Object target, int toIndex) throws Exception {
		if (moved == null) {
			return;
		}
		targetPath = new TreePath[moved.length];
		StructuredFieldModel movedField = null;
		for (int i = moved.length - 1; i > -1; --i) {
			if (moved[i] == null) {
				return;
			}
			StructuredRecordModel targetRecord = (StructuredRecordModel) target;
			Object lastPathComponent = moved[i].getLastPathComponent();
			ClientModel movedModel = (ClientModel) lastPathComponent;
			if (movedModel instanceof StructuredGroupModel) {
				return;
			} else if (movedModel instanceof StructuredRecordModel) {
				return;
			} else if (movedModel instanceof StructuredFieldModel) {
				movedField = moveToRecord(targetRecord, movedModel, toIndex);
				setStructuredFieldPathChanged(true);
				// The path-changed flag is set for every field, but fields in a format root and
				// fixed-attribute fields are left out of the hand-over list.
				if (!isFormatField(movedField) && !movedField.isFixedAttr()) {
					// 固定属性のフィールドは除く
					addMovedField(movedField);
				}

				targetPath[i] = new TreePath(movedField.getPath());
			}
		}
		if (movedField != null) {
			mediator.setSelectedFieldPath(movedField, false);
			mediator.setSelectedFieldPath((ClientModel) moved[0].getLastPathComponent(), true);
			mediator.initFormatColumnTreeLocation();
		}
	}

	// IGNORE GeneratedMethodBody
	private StructuredFieldModel moveToRecord(StructuredRecordModel targetRecord, ClientModel movedModel,
			int toIndex) throws Exception {
		try {
			// A field already in a record is moved itself; any other field, such as one listed
			// under a format root, is copied and the original stays. Any failure is wrapped in
			// MovedModelException.
			if (movedModel.getContainer() instanceof StructuredRecordModel) {
				return moveFromRecordToReocrd(targetRecord, movedModel, toIndex);
			} else {
				return moveFromFormatRootToRecord(targetRecord, movedModel, toIndex);
			}
		} catch (Exception e) {
			throw new MovedModelException(Messages.getString("StructuredDefTreeModel.7", movedModel)); //$NON-NLS-1$
		}
	}

	// IGNORE GeneratedMethodBody
	private StructuredFieldModel moveFromRecordToReocrd(final StructuredRecordModel targetRecord,
			ClientModel movedModel, int toIndex) throws Exception {
		// Detaches the field, renames it uniquely in the target, inserts it at the corrected index
		// and refreshes the target's start points; dispose has already refreshed the source
		// record.
		final StructuredFieldModel field = (StructuredFieldModel) movedModel;
		toIndex = dispose(field, targetRecord, toIndex);
		ClientModelUtil.assignNewName(targetRecord, field);
		targetRecord.add(toIndex, field);
		mediator.refreshStartPoint(targetRecord, field, true, false);
		return field;
	}

	// IGNORE GeneratedMethodBody
	private StructuredFieldModel moveFromFormatRootToRecord(StructuredRecordModel targetRecord,
			ClientModel movedModel, int toIndex) throws Exception {
		// The original stays in the format root, so there is no dispose or index correction and no
		// renaming. The copy gets the mediator's value-change listener, and the mediator links the
		// original to the copy.
		final StructuredFieldModel field = (StructuredFieldModel) movedModel.deepCopy();
		FieldValueChangeListener listener = mediator.getFieldValueChangeListenerImpl(false);
		field.addFieldValueChangeListener(listener);
		targetRecord.add(toIndex, field);
		mediator.addFieldLink((StructuredFieldModel) movedModel, field);
		mediator.refreshStartPoint(targetRecord, field, true, true);
		return field;
	}

	/**
	 * Detaches the model and returns the insert index corrected for the removal. Moving forward
	 * within the same container closes the gap: moving index 1 to index 4 inserts at 3. Backward
	 * moves and moves between containers keep toIndex. The dispose state is then cleared so the
	 * model can be added again, and any failure becomes DisposeFailedException.
	 */
	private int dispose(ClientModel movedModel, ClientContainerModel toContainer, int toIndex)
			throws Exception {
		try {
			ClientContainerModel fromContainer = movedModel.getContainer();
			if (fromContainer != null) {
				// The index is taken before disposing, while the model still sits in its
				// container.
				int fromIndex = fromContainer.indexOf(movedModel);
				movedModel.dispose();
				if (toContainer == fromContainer && fromIndex < toIndex) {
					--toIndex;
				}
				if (fromContainer instanceof StructuredRecordModel) {
					StructuredRecordModel record = (StructuredRecordModel) fromContainer;
					// Start points of the source record are recalculated once the model has left
					// it.
					mediator.refreshStartPoint(record, movedModel, false, false);
				}
			} else {
				movedModel.dispose();
			}
			movedModel.clearDisposeState();
			return toIndex;
		} catch (Exception e) {
			throw new DisposeFailedException(Messages.getString("StructuredDefTreeModel.8", movedModel)); //$NON-NLS-1$
		}
	}

	/**
	 * Re-adds the records at positions 0, 1, 2 and so on in their saved order, each followed by
	 * its fields taken from the map built by getFieldsMap.
	 */
	private void moveRecordsInRoot(StructuredGroupModel targetGroup,
			ClientModel[] records, Map recordFieldMap) throws Exception {
		if (records.length > 0) {
			int i = 0;
			int length = records.length;
			while (i < length) {
				StructuredRecordModel record = (StructuredRecordModel) records[i];
				try {
					targetGroup.add(i, record);
					ClientModel[] fields = (ClientModel[]) recordFieldMap.get(record);
					moveFields(record, fields);
					++i;
				} catch (Exception e) {
					throw new MovedModelException(Messages.getString("StructuredDefTreeModel.9", record)); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * The index that dispose returns is not used here; only the detaching matters. Each record's
	 * children are read before the record is disposed, then disposed themselves.
	 */
	private void disposeRecordsInRoot(ClientModel[] records, StructuredGroupModel group) throws Exception {
		if (records.length > 0) {
			int length = records.length;
			for (int i = 0; i < length; ++i) {
				StructuredRecordModel record = (StructuredRecordModel) records[i];
				ClientModel[] fields = record.getChildren();
				dispose(record, group, i + 1);
				disposeFields(record, fields);
			}
		}
	}

	/**
	 * As in disposeRecordsInRoot, the index passed to dispose is only nominal and its result is
	 * ignored.
	 */
	private void disposeFields(StructuredRecordModel record, ClientModel[] fields) throws Exception {
		if (fields.length > 0) {
			int length = fields.length;
			for (int i = 0; i < length; ++i) {
				StructuredFieldModel field = (StructuredFieldModel) fields[i];
				dispose(field, record, i + 1);
			}
		}
	}

	/**
	 * Inserts the saved fields at positions starting from 1 (i + 1), in order, and refreshes start
	 * points after each one. Format-root fields are left out of the hand-over list. The
	 * path-changed flag is set even when there are no fields.
	 */
	private void moveFields(StructuredRecordModel targetRecord, ClientModel[] fields) throws Exception {

		if (fields.length > 0) {
			int i = 0;
			int length = fields.length;

			while (i < length) {
				StructuredFieldModel field = (StructuredFieldModel) fields[i];
				try {
					targetRecord.add(i + 1, field);
					if (!isFormatField(field)) {
						addMovedField(field);
					}
				} catch (Exception e) {
					throw new MovedModelException(Messages.getString("StructuredDefTreeModel.10", field)); //$NON-NLS-1$
				}
				mediator.refreshStartPoint(targetRecord, field, true, false);
				++i;
			}
		}
		setStructuredFieldPathChanged(true);
	}

	private void setStructuredFieldPathChanged(boolean isStructuredFieldPathChanged) {
		this.isStructuredFieldPathChanged = isStructuredFieldPathChanged;
	}

	private void addMovedField(StructuredFieldModel movedField) {
		pathChangedFieldsList.add(movedField);
	}

	/**
	 * True only when the field's direct container is a FormatRootModel.
	 */
	private boolean isFormatField(StructuredFieldModel field) {
		ClientContainerModel container = field.getContainer();
		if (container instanceof FormatRootModel) {
			return true;
		}
		return false;
	}
}
