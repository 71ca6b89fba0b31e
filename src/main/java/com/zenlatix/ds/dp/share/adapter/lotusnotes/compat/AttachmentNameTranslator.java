/*
 * Names attachments for rich-text translation through LotusNotesUtil.createAttachmentFileName, the
 * same helper GetData uses when it writes attachment entries.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.ize.notes.Resource;
import com.ize.notes.ResourceNameTranslator;

class AttachmentNameTranslator implements ResourceNameTranslator {
    public AttachmentNameTranslator() {
    }

    public String encodeObjectResourceName(Resource resource) {
        return LotusNotesUtil.createAttachmentFileName(resource);
    }
}
