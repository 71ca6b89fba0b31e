/*
 * Supplies attachment file names for Notes resources by delegating each call to
 * LotusNotesUtil.createAttachmentFileName.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.ize.notes.Resource;
import com.ize.notes.ResourceNameTranslator;

class AttachmentNameTranslator implements ResourceNameTranslator {
    public AttachmentNameTranslator() {
    }

    public String encodeObjectResourceName(Resource resource) {
        return LotusNotesUtil.createAttachmentFileName(resource);
    }
}
