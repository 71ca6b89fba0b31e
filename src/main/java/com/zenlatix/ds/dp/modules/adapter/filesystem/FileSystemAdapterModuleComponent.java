/*
 * Registers the file system adapter module. It checks the module license against a fixed name and
 * permitted package types, labels its metadata from the message bundle, and returns only the get
 * and put operation factories that the license manager allows.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines "FileSystem Adapter" module component. This module component provides access to file system. Supported client systems are
 * mapped to operation factories to enables access to file system.
 * 
 * 
 */
public class FileSystemAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "FileSystem Adapter"; //$NON-NLS-1$

    public void checkLicense() throws Exception {
        // The license manager is fetched from the context on each call rather than cached.
        LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(),
            getPermittedPackageType());
    }
    
    private String getModuleComponentName() {
      return MODULE_COMPONENT_NAME;
    }

    private int[] getPermittedPackageType() {
      return new int[]{5, 2}; 
    }

    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        DataProcessingModuleComponentMetaData meta =
            new DataProcessingModuleComponentMetaData(this, getContext());
        // Only the label is set here; everything else comes from the metadata constructor.
        meta.setLabel(Messages.getString("module.label")); //$NON-NLS-1$
        return meta;
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        // Each operation is gated separately, so the result can hold both factories, one or none.
        // When neither is permitted, an empty array is returned, not null.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) {
          ofl.add(new GetFileSystemDataOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
          ofl.add(new PutFileSystemDataOperationFactory());
        }
        return ofl.toArray(new OperationFactory[0]);
    }
}
