/*
 * Type-safe string constants for default ports, user names, security types and SSL connection
 * types. Each instance wraps one fixed string, which toString returns. The two static getString
 * methods look up messages in Res after asserting that their arguments are not null.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;

/**
 * String constants for the common use.
 */
public class Constants {
    
    private final String name;
    
    public static final Constants DEFAULT_PORT_NUMBER = new Constants("21");
    public static final Constants DEFAULT_SSH_PORT_NUMBER = new Constants("22");
    public static final Constants USER_DEFAULT = new Constants("");
    public static final Constants USER_ANONYMOUS = new Constants("anonymous");
    /**
     * Unlike the other instances, this label is looked up through Messages when the class is
     * initialized, not written as a literal.
     */
    public static final Constants SECURITY_TYPE_NORMAL = new Constants(Messages.getString("Constants.label.security.type.none"));
    public static final Constants SECURITY_TYPE_SFTP = new Constants("SFTP");    
    public static final Constants SECURITY_TYPE_FTP_OVER_SSL = new Constants("FTP over SSL");
    
    public static final Constants SSL_CONNECTION_TYPE_EXPLICIT = new Constants("explicit");
    public static final Constants SSL_CONNECTION_TYPE_IMPLICIT = new Constants("implicit");
    
    public static String getString(String key){
        Assert.notNull(key, "key");
        return Res.getString(key);
    }
    
    /**
     * Also rejects a null argument array before passing key and arguments to Res.
     */
    public static String getString(String key, Object[] arg){
        Assert.notNull(key, "key");
        Assert.notNull(arg, "arg");
        return Res.getString( key, arg );
    }

    public String toString() {
        return name;
    }

    
    /**
     * The constructor is private, so the instances declared above are the only ones that exist; a
     * null name fails the assertion.
     */
    private Constants( String name ){
        Assert.notNull( name, "name" );
        this.name = name;
    }
}
