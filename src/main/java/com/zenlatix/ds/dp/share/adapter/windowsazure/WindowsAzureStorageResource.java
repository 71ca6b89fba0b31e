/*
 * Base resource that holds a storage account name and access key and checks both in its
 * constructor. Its setup, cleanup and destroy hooks do nothing, so any connection behaviour has to
 * come from subclasses.
 */
package com.zenlatix.ds.dp.share.adapter.windowsazure;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.spi.Resource;

public abstract class WindowsAzureStorageResource implements Resource {

    private final String accountName;
    private final String accessKey;
    
    public WindowsAzureStorageResource(String accountName, String accessKey) throws Exception {
        this.accountName = accountName;
        // Null and empty strings are both rejected, so an empty account name fails the same way as
        // a missing one.
        if(this.accountName==null || this.accountName.length()==0)
            throw new InvalidPropertyConfigurationException(Messages.getString("WindowsAzureStorageResource.ErrAccountNotSpecified.Message")); //$NON-NLS-1$
        
        // The account is checked first, so when both values are missing only the account error is
        // thrown.
        this.accessKey = accessKey;
        if(this.accessKey==null || this.accessKey.length()==0)
            throw new InvalidPropertyConfigurationException(Messages.getString("WindowsAzureStorageResource.ErrAccessKeyNotSpecified.Message")); //$NON-NLS-1$
    }

    /**
     * Setup the connection 
     */
    public void setup() throws Exception {
        
    }
    
    /**
     * Clean action for the connection
     */
    public void cleanup() throws Exception {
    
    }
    
    /**
     * Destroy the resource
     */
    public void destroy() throws Exception {
        
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccessKey() {
        return accessKey;
    }
}
