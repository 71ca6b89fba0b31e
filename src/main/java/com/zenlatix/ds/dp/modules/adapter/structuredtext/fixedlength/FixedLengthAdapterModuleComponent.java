/*
 * Registers the adapter with the host platform: it reports its label, checks its license, and
 * hands out resource and operation factories for reading and writing. Each factory is gated on the
 * license manager obtained from the context. getResourceFactories and getOperationFactories test
 * the same two operation names, so a license that permits only one direction yields only the
 * matching resource and operation factory.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class FixedLengthAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "Fixed Length Adapter";

    /**
     * Passes this component's name and its permitted package types to the license manager; any
     * exception raised there propagates to the caller.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = getContext()
            .getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(),
            getPermittedPackageType());
    }

    /**
     * Returns module component name for license.
     * 
     * @return module component name
     */
    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    /**
     * Gets permitted license type.
     * 
     * @return permitted license type
     */
    private int[] getPermittedPackageType() {
        return new int[] {5};
    }

    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(
            this, getContext());
        meta.setLabel(Res.getString(Res.MODULE_LABEL));
        return meta;
    }

    /**
     * The two operation names are checked independently, so a license covering only get_data
     * returns just the get factory, and one covering neither returns an empty array.
     */
    public ResourceFactory[] getResourceFactories() throws Exception {
        LicenseManager licenseManager = getContext()
            .getProxy(LicenseManager.class);

        List<ResourceFactory> rfl = new ArrayList<ResourceFactory>();

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) {
            rfl.add(new GetFixedLengthAdapterResourceFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
            rfl.add(new PutFixedLengthAdapterResourceFactory());
        }
        return rfl.toArray(new ResourceFactory[0]);
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = getContext()
            .getProxy(LicenseManager.class);

        List<OperationFactory> ofl = new ArrayList<OperationFactory>();

        // Only the get operation factory receives component properties, and they are read from the
        // context each time this method runs.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) {
            ofl.add(new GetFixedLengthDataOperationFactory(
                    new ComponentProperties(getContext()).getComponentProperties()));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
            ofl.add(new PutFixedLengthDataOperationFactory());
        }
        return ofl.toArray(new OperationFactory[0]);
    }

}
