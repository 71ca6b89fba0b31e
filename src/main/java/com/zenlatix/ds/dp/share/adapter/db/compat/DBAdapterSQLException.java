package com.zenlatix.ds.dp.share.adapter.db.compat;

/**
 * DBAdapter uses this Exception to throw all the SQL related Exceptions. The Exception encapsulates
 * the message or the detail error information of the occurred running time error while executing the
 * db related statements.
 */
public class DBAdapterSQLException extends DBAdapterException {

    /**
     * Creates an exception without a message.
     */
    public DBAdapterSQLException() {
        // Every constructor hands its arguments to DBAdapterException, so message and cause behave
        // exactly as in the parent class.
        super();
    }

    
    /**
     * Creates an exception with the given error message.
     *
     * @param exceptionMessage
     *             The String object to be used to create this Exception instance
     */
    public DBAdapterSQLException(String exceptionMessage) {
        super(exceptionMessage);
    }
    
    
    /**
     * Creates an exception with the given error message and cause.
     *
     * @param exceptionMessage
     *             The String object to be used to create this Exception instance
     * @param collaboratorException
     *             The cause of this Exception instance
     */
    public DBAdapterSQLException(String exceptionMessage, Throwable collaboratorException) {
        // The cause is kept so callers can reach the underlying driver exception.
        super(exceptionMessage, collaboratorException);
    }

}
