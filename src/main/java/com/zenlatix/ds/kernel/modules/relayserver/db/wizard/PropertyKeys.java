/*
 * Property keys shared by the wizard pages and ConnectionConfigGenerator; all but DBMS and
 * JDBC_DRIVER get an underscore and Dbms constant name appended.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db.wizard;

public interface PropertyKeys {
    static final String KEY_DBMS = "DBMS";
    
    static final String KEY_JDBC_DRIVER = "JDBC_DRIVER";
    
    static final String KEY_HOST = "HOST";
    
    static final String KEY_PORT = "PORT";
    
    static final String KEY_DATABASE = "DATABASE";
    
    static final String KEY_USER = "USER";
    
    static final String KEY_PASSWORD = "PASSWORD";
}
