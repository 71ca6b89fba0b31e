package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Definition LinkLine management.
 */
public class FieldLinkLineManger {

    private final AbstractMediator mediator;

    /**
     * Written under this object's lock by disposeLinkLine and getFieldLinkLines; the lookup
     * methods iterate it directly, without the lock.
     */
    private final List<FieldLinkLine> fieldLinkLineList;

    FieldLinkLineManger(AbstractMediator mediator) {
        this.fieldLinkLineList = new ArrayList<FieldLinkLine>();
        this.mediator = mediator;
    }

    void addLinkLine(FieldLinkLine lineLine) {
        this.fieldLinkLineList.add(lineLine);
    }

    /**
     * Field drawing Link line or not.<br>
     * If boolean false then the field is not linked. boolean true it.
     * @param field field is registered?
     * @return If return false, the field is not linked.
     */
    boolean isLinkedField(StructuredFieldModel field) {
        if (field == null) {
            return false;
        }
        // Iterates a snapshot array, so the list may change during the loop without a
        // ConcurrentModificationException.
        FieldLinkLine[] linkLines = getFieldLinkLines();
        for (FieldLinkLine linkLine : linkLines) {
            // A null line or a null link ID ends the search with false, even if a later line would
            // have matched.
            if (linkLine == null) {
                return false;
            }
            String linkID = linkLine.getLinkID();
            if (linkID == null) {
                return false;
            }
            String diposedLinkID = field.getLinkID();

            if (linkID.equals(diposedLinkID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delete the link-line.<br>
     * Delete the field from the tree.<br>
     * only mapping mode disposing Field.<br>
     * mapping mode disposing link-lines.
     * @param removedField removed field model.
     * @param isFormat The mode format?
     * @param isWrite the mode write? otherwise mode is read.
     * @throws Exception
     */
    synchronized void disposeLinkLine(final StructuredFieldModel removedField, final boolean isFormat, final boolean isWrite)
        throws Exception {
        if (removedField == null) {
            return;
        }

        // Format mode looks at the format end of each line and disposes the structured end;
        // otherwise it looks at the structured end and disposes the format end.
        if (isFormat) {
            // Iterates a copy because removeLinkLine shrinks the live list inside this loop.
            for (FieldLinkLine linkLine : getFieldLinkLines()) {
                StructuredFieldModel field = getCurrentField(linkLine, false);
                String linkID = field.getLinkID();
                if (isRemoveLinkLine(removedField, linkID, isFormat, isWrite)) {
                    removeLinkLine(linkLine);
                    // The line is removed before the field is disposed, so a later lookup never
                    // finds a line whose field is already gone.
                    diposeStructuredField(linkLine.getStructuredPath());
                }
            }
        } else {
            for (FieldLinkLine linkLine : getFieldLinkLines()) {
                StructuredFieldModel field = getCurrentField(linkLine, true);
                String linkID = field.getLinkID();
                if (isRemoveLinkLine(removedField, linkID, isFormat, isWrite)) {
                    removeLinkLine(linkLine);
                    // In case of Write RemoveRecordData then don't remove diposeFormatField.
                    if (!isWrite) {
                        diposeFormatField(linkLine.getFormatPath());
                    }
                }
            }
        }
    }

    synchronized FieldLinkLine[] getFieldLinkLines() {
        // Returns a new array, so callers may remove lines while iterating it.
        return fieldLinkLineList.toArray(new FieldLinkLine[0]);
    }

    /**
     * Called by line tracing.
     * @param linkID Get target corresponding link id on structured tree.
     * @return get structured field.
     */
    StructuredFieldModel getLinkedStructuredField(final String linkID) {

        if (linkID == null) {
            return null;
        }

        // Iterates the live list without the lock, so it must not run while disposeLinkLine is
        // changing the list.
        for (FieldLinkLine linkLine : fieldLinkLineList) {
            StructuredFieldModel field = linkLine.getStructuredField();
            String fieldLinkID = field.getLinkID();
            if (fieldLinkID != null && linkID.equals(fieldLinkID)) {
                return field;
            }
        }

        return null;
    }

    /**
     * Called by line tracing.
     * @param linkID Get target corresponding link id on format tree.
     * @return get format field.
     */
    StructuredFieldModel getLinkedFormatField(final String linkID) {

        if (linkID == null) {
            return null;
        }

        for (final FieldLinkLine linkLine : fieldLinkLineList) {
            final StructuredFieldModel field = linkLine.getFormatField();
            final String fieldLinkID = field.getLinkID();
            if (fieldLinkID != null && linkID.equals(fieldLinkID)) {
                return field;
            }
        }

        return null;
    }

    /**
     * A true flag reads the structured end of the line, and false reads the format end.
     */
    private StructuredFieldModel getCurrentField(FieldLinkLine linkLine, boolean isTarget) {
        StructuredFieldModel field = null;
        if (isTarget) {
            field = (StructuredFieldModel) linkLine.getStructuredPath().getLastPathComponent();
        } else {
            field = (StructuredFieldModel) linkLine.getFormatPath().getLastPathComponent();
        }
        return field;
    }

    private boolean isRemoveLinkLine(StructuredFieldModel removeModel, String registLinkID, boolean isFormat,
            boolean isWrite) {

        if (registLinkID == null) {
            return false;
        }
        if (removeModel.getLinkID() == null) {
            return false;
        }
        // On a match, write mode removes the line unless the field is fixed; otherwise it is
        // removed only when not in format mode.
        if (removeModel.getLinkID().equals(registLinkID)) {
            // is write?
            if (isWrite) {
                return !removeModel.isFixedAttr();
            }
            return !isFormat;
        } else {
            return false;
        }
    }

    private void removeLinkLine(FieldLinkLine linkLine) {
        boolean isSuccessful = fieldLinkLineList.remove(linkLine);
        // A false result means the line was already gone, and that is treated as a broken state
        // rather than ignored.
        if (!isSuccessful) {
            throw new IllegalStateException("LinkLine " + linkLine + " deletion is failed ");
        }
    }

    private void diposeFormatField(TreePath formatPath) throws Exception {
        StructuredFieldModel formatField = (StructuredFieldModel) formatPath.getLastPathComponent();
        formatField.dispose();
    }

    private void diposeStructuredField(TreePath structuredPath) throws Exception {
        StructuredFieldModel structuredField = (StructuredFieldModel) structuredPath.getLastPathComponent();
        // The parent record is handed to the mediator before the field is disposed, while
        // getContainer still gives the parent.
        mediator.addDisposeFieldParent((StructuredRecordModel) structuredField.getContainer());
        structuredField.dispose();
    }
}
