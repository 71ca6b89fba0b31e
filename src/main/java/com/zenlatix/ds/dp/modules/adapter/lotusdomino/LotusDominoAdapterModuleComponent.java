package com.zenlatix.ds.dp.modules.adapter.lotusdomino;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.GetViewDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesFormulaOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.PutFormDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.SearchFullTextOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;

/**
 * Module entry point of the Lotus Domino adapter's operations (module "lotusdomino_adapter"): it
 * offers the Notes operations (documents by formula, by view, by full text search; form data put)
 * on the connection resources of the version modules (lotusdomino80_adapter, lotusdomino85_adapter),
 * and no resources of its own.
 */
public class LotusDominoAdapterModuleComponent extends AdapterModuleComponent {

    /**
     * Matches the connection resource names of the version modules, e.g.
     * "lotusdomino85_adapter:notes".
     */
    private static final String CONNECTION_RESOURCE_NAME_REGEX = "lotusdomino[\\d]*_adapter:notes";

    /**
     * Uses the same component name and the same empty package type list as
     * LotusDomino80AdapterModuleComponent.
     */
    public void checkLicense() throws Exception {
        // The same licence component and package types as the version modules.
        LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "Lotus Domino Adapter";
    }

    private int[] getPermittedPackageType() {
        return new int[0];
    }

    /**
     * Every operation gets the same pattern, so each accepts the connection resources of any
     * version module, e.g. "lotusdomino80_adapter:notes" or "lotusdomino85_adapter:notes". Because
     * [\d]* allows zero digits, "lotusdomino_adapter:notes" also matches.
     */
    public OperationFactory[] getOperationFactories() throws Exception {
        // New factory instances are built on every call. Nothing is cached.
        return new OperationFactory[] {
                new NotesFormulaOperationFactory(CONNECTION_RESOURCE_NAME_REGEX),
                new GetViewDataOperationFactory(CONNECTION_RESOURCE_NAME_REGEX),
                new SearchFullTextOperationFactory(CONNECTION_RESOURCE_NAME_REGEX),
                new PutFormDataOperationFactory(CONNECTION_RESOURCE_NAME_REGEX),
        };
    }
}
