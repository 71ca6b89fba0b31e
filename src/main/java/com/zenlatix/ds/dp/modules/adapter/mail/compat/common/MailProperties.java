/*
 * Mail settings held as Properties and bound to a required OperationContext that supplies the
 * logger. A KeyManager is created through KeyManagerFactory on first request and cached.
 * Authentication contexts are built lazily, one per EMAIL_ADDRESS key, each paired with its
 * matching PRIVATEKEY_PASSWORD key.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManager;
import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime.KeyManagerFactory;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class MailProperties extends Properties {

    private KeyManager manager;

    private static final String USERS_PROPERTY_KEY_PREFIX = "EMAIL_ADDRESS";

    private static final String PRIVATEKEY_PASSWORD_KEY_PREFIX = "PRIVATEKEY_PASSWORD";

    private AuthenticationContext[] authCtxs;

    private final OperationContext context;

    public MailProperties(final OperationContext context) {
        if (context == null) {
            throw new IllegalStateException(
                    "OperationContext can not be null.");
        }

        this.context = context;
    }
    
    public MailProperties(final OperationContext context, final Properties props) {
        // A null props fails here in putAll. A null context throws IllegalStateException only
        // after the entries are copied.
        putAll(props);

        if (context == null) {
            throw new IllegalStateException(
                    "OperationContext can not be null.");
        }

        this.context = context;

    }
    
    /**
     * Adds or overwrites entries; contexts already built by getAuthenticationContexts are not
     * rebuilt.
     */
    public void setProperties(final Properties props) {
        putAll(props);
    }
    
    public OperationContext getOperationContext() {
        return context;
    }
    
    public LoggingContext log() {
        return context.log();
    }

    
    public KeyManager getKeyManager() throws Exception {
        // Built from this object on the first call; the same instance is returned afterwards.
        if (manager == null) {
            manager = KeyManagerFactory.getKeyManager(this);
        }
        return manager;
    }
    
    /**
     * The suffix after EMAIL_ADDRESS picks the password key: EMAIL_ADDRESS_1 pairs with
     * PRIVATEKEY_PASSWORD_1, and plain EMAIL_ADDRESS with PRIVATEKEY_PASSWORD. A missing password
     * is kept as null. The array is built once and cached, and its order follows the key set's
     * iteration order.
     */
    public AuthenticationContext[] getAuthenticationContexts() {
        if (authCtxs == null) {
            final List list = new ArrayList();
            for (final Iterator it = keySet().iterator(); it.hasNext();) {
                // Every key is cast to String, so a non-String key throws ClassCastException.
                final String key = (String) it.next();
                if (key.startsWith(USERS_PROPERTY_KEY_PREFIX)) {
                    final String postfix = key.substring(USERS_PROPERTY_KEY_PREFIX.length());
                    final String address = getProperty(key);
                    final String passwordKey = PRIVATEKEY_PASSWORD_KEY_PREFIX + postfix;
                    final String password = getProperty(passwordKey);
                    final AuthenticationContext authCtx = new AuthenticationContextImpl(address, password);
                    list.add(authCtx);
                }
            }
            authCtxs = (AuthenticationContext[]) list.toArray(new AuthenticationContext[0]);
        }
        return authCtxs;
    }
    
    private class AuthenticationContextImpl implements AuthenticationContext {
        
        private final String address;
        
        private final String password;
        
        /**
         * The address must be non-null; the password may be null.
         */
        AuthenticationContextImpl(final String address, final String password) {
            if (address == null) {
                throw new IllegalArgumentException("Address can not be null.");
            }
            this.address = address;
            this.password = password;
        }
        
        public String getAddress() {
            return address;
        }
        
        public String getPassword() {
            return password;
        }
        
    }

    
}
