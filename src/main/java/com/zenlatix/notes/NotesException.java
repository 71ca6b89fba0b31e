/*
 * Wraps a native status code in an exception. The constructor hands the unmasked status to native
 * code, while getMessage, getStatus and is() use the masked value and m_Message, which stays empty
 * unless SetMessage sets it.
 */
package com.zenlatix.notes;

public class NotesException extends Exception {
    private String m_Message = "";
    private int m_status = 0;
    
    public static int ERR_NOEXIST = 0x0103;
    public static int ERR_SERVER_NOT_FOUND = 0x0803;
    public static int ERR_NOT_FOUND = 0x0404;
    public static int ERR_FORMULA_COMPILATION = 0x0501;
    public static int ERR_ITEM_NOT_FOUND = 0x0222;
    public static int ERR_NOTE_DELETED = 0x0225;
    public static int ERR_INVALID_NOTE = 0x0227;
    
    
    private native void jniLoadSring(int nStatus);

    private void SetMessage(String strMessage) 
    {
        m_Message = strMessage;
    }

    public NotesException(int nStatus) 
    {
    	// Keeps the low 14 bits, e.g. 0x4103 & 0x3fff gives 0x0103, which equals ERR_NOEXIST.
    	m_status = (0x3fff & nStatus);
        jniLoadSring(nStatus);
    }

    public String getMessage() 
    {
        // The status prints in decimal, so 0x0103 appears as [STATUS:259].
        return "[STATUS:" + m_status + "] " + m_Message;
    }

    public int getStatus()
    {
        return m_status;
    }
    
    public boolean is(int status)
    {
    	return (m_status == status);
    }
}
