/*
 * Builds the Properties given to the JDBC driver from the USER and PASSWORD configuration entries.
 * It stores them under the keys user and password, which JDBCConnectionResource later reads back.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

public class DefaultToConnectionInfoAction implements Actions.ToConnectionInfo {

    /**
     * Shared key names; JDBCConnectionResource.getUser and getPassword look these up.
     */
    public static final String INFO_KEY_USER     = "user";
    public static final String INFO_KEY_PASSWORD = "password";

    public Properties run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
        Properties props = new Properties();
        String user = conf.getValue("USER").toString();
        if(user !=  null) {
            props.setProperty(INFO_KEY_USER, user);
        }
        
        String password = null;
        Configuration.Value passwordValue = conf.getValue("PASSWORD");
        // An encrypted password is decrypted first; if decryption throws, the stored text is used
        // as it is instead of failing.
        if( passwordValue.isEncrypted()) {
            try {
                password = passwordValue.decryptPassword();
            } catch (Exception e) {
                password = passwordValue.toString();
            }
            
        } else {
            password = passwordValue.toString();
        }
        if(password !=  null) {
            props.setProperty(INFO_KEY_PASSWORD, password);
        }
        
        return props;
    }
}
