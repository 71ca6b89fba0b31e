package com.zenlatix.ds.dp.modules.adapter.db.xa_oracle12cr2;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 *
 * This class is a module component class of XA_OracleAdapter. It provides a factory class as of the implemented module licensed in compatible with a module library.
 *
 */

public class XAOracle12cR2AdapterModuleComponent extends DBAdapterModuleComponent {
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
		// The license is checked under the fixed component name and the package types listed
		// below; an unlicensed module fails here.
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	private String getModuleComponentName() {
		return "Oracle Adapter";
	}
	private int[] getPermittedPackageType() {
		return new int[] { 5 };
	}


    /**
     * Checks the availability of XADataSource library
     *
     * @throws Exception
     */
    public void checkLibraries() throws Exception {
    	try {
    		// Passing false loads the driver class without running its static initializers, so the
    		// check only tests presence on the module's class loader.
    		Class.forName("oracle.jdbc.xa.client.OracleXADataSource", false, getContext().getClassLoader());
    	} catch (Exception e) {
    		// Any lookup failure becomes a request for the driver jar, so the cause of the
    		// original exception is not passed on.
    		throw new LibraryIsRequiredException(new String[] { "ojdbc8.jar" });
    	}
    }


    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new XAOracle12cR2ThinConnectionResourceFactory(
            this.getContext()) };
    }

    /**
     * Returns an empty array, so this module offers connection resources but no operations.
     */
    public OperationFactory[] getOperationFactories() throws Exception {
        return new OperationFactory[] { };
    }
}
