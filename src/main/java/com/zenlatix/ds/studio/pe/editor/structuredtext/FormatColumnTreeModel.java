package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

public class FormatColumnTreeModel extends StructuredTreeModel {

    private final List<StructuredFieldModel> addedFieldList;
    private final WizardMediator mediator;

    public FormatColumnTreeModel(FormatRootModel root, WizardMediator mediator) {
        super(root);
        this.mediator = mediator;
        addedFieldList = new ArrayList<StructuredFieldModel>();
        mediator.registerFormatColumnTreeModel(this);
    }

    /**
     * Determines whether the given <code>ClientModel</code>s can be moved in
     * this tree model.
     * 
     * @param paths
     *            array of the <code>ClientModel</code>s to be moved
     * @return <code>Status.STATUS_OK</code> if paths can be moved, otherwise any
     *         other status code.
     */
    public Status canMove(TreePath[] paths) {
        return Status.STATUS_OK;
    }

    /**
     * Tests whether the given <code>ClientModel</code>s can
     * be moved to the new location.
     * <ul>
     * <li>Only allows fields to be moved to the formatted text parent.</li>
     * </ul>
     * @param paths the <code>ClientModel</code>s that are 
     * 
     * to be moved
     * @param toPath the path that will be the parent of the moved
     * 
     * <code>ClientModel</code>s if the move is allowed
     * @param childIndex the index within the children that the
     * 
     * <code>ClientModel</code>s will be placed
     * @return <code>Status.STATUS_OK</code> if the <code>ClientModel</code>s
     * 
     * can be moved to the new location
     */
    public Status canMoveTo(TreePath[] paths, TreePath toPath, int childIndex) {
        Object toObject = toPath.getLastPathComponent();
        if (!(toObject instanceof ClientContainerModel)) {
            return Status.STATUS_NOT_SUPPORTED;
        }

        if (!(toObject instanceof FormatRootModel)) {
            return Status.STATUS_NOT_SUPPORTED;
        }

        if ((paths != null) && (paths.length > 0)) {
            //validate input flag
            ClientModel paramClientModel = (ClientModel) paths[0]
                    .getLastPathComponent();
            // During a write operation only fields already under the format root may be moved;
            // only the first path is checked.
            if (mediator.isWriteOperation()
                    && !(paramClientModel.getContainer() instanceof FormatRootModel)) {
                return Status.STATUS_NOT_SUPPORTED;
            }
        }

        return Status.STATUS_OK;
    }

    /**
     * Moves the <code>ClientModel</code>s as children
     * to the path.
     * @param paths the <code>ClientModel</code>s to move
     * @param toPath the path to move the <code>ClientModel</code>s to
     * @param childIndex the index of the child to place
     * 
     * the <code>ClientModel</code>s at
     */
    public void moveTo(TreePath[] paths, TreePath toPath, int childIndex) {
        if (toPath == null) {
            return;
        }
        if (paths == null) {
            return; // Not Supported.
        }

        Object toObject = toPath.getLastPathComponent();

        // canMoveTo only accepts a FormatRootModel target, so this cast relies on moves being
        // checked first.
        FormatRootModel toParent = (FormatRootModel) toObject;

        boolean isOutput = false; // Input or Output?
        // childIndex grows by one per field path, and by the number of fields added for a group
        // or record path.
        for (int i = 0, length = paths.length; i < length; i++) {
            Object orgParentObject = paths[i].getLastPathComponent();
            ClientModel orgModel = (ClientModel) orgParentObject;
            ClientContainerModel orgParent = orgModel.getContainer();
            // A detached model also ends the move early, skipping the mediator update for paths
            // already moved.
            if (orgParent == null) {
                return;
            }

            // The returned index is not used; this call has no effect on the move.
            orgParent.indexOf(orgModel);

            if (orgParent instanceof FormatRootModel) {
                try {
                    // The field is disposed and its dispose state cleared before it is re-added,
                    // so its formatted text data is dropped but the model can still be inserted
                    // again; any failure here is ignored and the move goes on.
                    dispose(orgModel); // Dispose formatted text data.
                    orgModel.clearDisposeState();
                } catch (Exception ignore) {
                }
                isOutput = true;
            }

            // A structured root stops the whole move, so paths after it are skipped and the
            // mediator is not given the field list or asked to repaint.
            if (orgModel instanceof StructuredRootModel) {
                return;
            }

            int sizeBefore = toParent.getChildren().length;
            if (orgModel instanceof StructuredGroupModel) {
                moveFieldInGroup(toParent, orgModel, childIndex, isOutput);
            } else if (orgModel instanceof StructuredRecordModel) {
                moveFieldInRecord(toParent, orgModel, childIndex, isOutput);
            } else if (orgModel instanceof StructuredFieldModel) {
                moveField(toParent, orgModel, childIndex, isOutput);
            }
            childIndex += (orgModel instanceof StructuredFieldModel) ? 1
                    : toParent.getChildren().length - sizeBefore;
        }
        // The mediator receives the whole list of copies added by this model so far, not only
        // those from this call.
        mediator.setFieldList(addedFieldList);
        mediator.repaintTree();
    }

    private void dispose(ClientModel orgModel) throws Exception {
        orgModel.dispose();
    }

    private void moveFieldInGroup(FormatRootModel toParent,
            ClientModel orgModel, int childIndex, boolean isOutput) {
        StructuredGroupModel orgStructuredGroup = (StructuredGroupModel) orgModel;
        ClientModel[] records = orgStructuredGroup.getChildren();
        int length = records.length;
        if (length <= 0) {
            return;
        }
        // Children are walked last to first and each is inserted at the same childIndex, so they
        // land in their original order: fields a, b, c at index 2 are added as c, then b before c,
        // then a before b.
        for (int i = length - 1; i > -1; i--) {
            moveFieldInRecord(toParent, records[i], childIndex, isOutput);
        }
        mediator.setSelectedFieldPath(toParent, false);
    }

    private void moveFieldInRecord(FormatRootModel toParent,
            ClientModel orgModel, int childIndex, boolean isOutput) {
        StructuredRecordModel structuredRecord = (StructuredRecordModel) orgModel;
        ClientModel[] fields = structuredRecord.getChildren();
        int length = fields.length;
        if (length <= 0) {
            return;
        }
        for (int i = length - 1; i > -1; i--) {
            moveField(toParent, fields[i], childIndex, isOutput);
        }
        mediator.setSelectedFieldPath(toParent, false);
    }

    protected void moveField(FormatRootModel toParent, ClientModel orgModel,
            int childIndex, boolean isOutput) {
        try {
            StructuredFieldModel orgField = (StructuredFieldModel) orgModel;

            // isOutput turns true once any earlier path in the same moveTo call came from the
            // format root, and stays true for all later paths, so a later input-tree path would be
            // re-added as itself instead of copied.
            if (isOutput) { // Moved within the format tree: re-add the model itself.
                toParent.add(childIndex, (StructuredFieldModel) orgModel);
                mediator.setSelectedFieldPath(orgModel, true);
            } else { // Moved from the input tree: add a linked copy carrying the field path.
                StructuredFieldModel sfield = (StructuredFieldModel) orgModel;
                sfield = (StructuredFieldModel) sfield.deepCopy();

                // It is already exists.
                if (contains(toParent, orgField)) {
                    return;
                }

                // Only the copy gets the listener and the field path; the source field in the
                // input tree is left unchanged apart from the link recorded by the mediator.
                sfield.addFieldValueChangeListener(mediator.getFieldValueChangeListenerImpl(true));

                sfield.setStructuredFieldPath(orgField.getAbsolutePath());
                addedFieldList.add(sfield);

                toParent.add(childIndex, sfield);

                mediator.addFieldLink(sfield, orgField);
            }
        } catch (Exception ex) {
            ErrorDialogUtil.showDialog(mediator.getWizard(),
                    Messages.getString("FormatColumnTreeModel.0"), Messages.getString("FormatColumnTreeModel.1"), ex); //$NON-NLS-2$
        }
    }

    /**
     * Matches on the stored structured field path, so fields that were moved within the format
     * tree and never had a path set are never counted as duplicates.
     */
    private boolean contains(FormatRootModel toParent, StructuredFieldModel orgField) {
        StructuredFieldModel[] toFields = toParent.getChildren(StructuredFieldModel.class);
        if (toFields.length > 0) {
            for (StructuredFieldModel toField : toFields) {
                String parentPath = toField.getStructuredFieldPath();

                // It is already exists.
                if (parentPath != null
                        && parentPath.equals(orgField.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    List<StructuredFieldModel> getAddeFieldList() {
        return this.addedFieldList;
    }
}
