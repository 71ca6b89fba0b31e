package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

class LotusNotesCompatWorkaround {
    
    private LotusNotesCompatWorkaround() {
    }
    
    /**
     * Removes a trailing CR LF from the given line.
     */
    static String stripCRLFFromBase64String(String lineString) {
    	// Only a CR LF at the very end is removed; a lone LF, a lone CR or CR LF inside the string
    	// stays.
    	return lineString.replaceAll("\r\n$", "");
    }


}
