/*
 * Decides which Excel operations the platform offers and checks the license for the whole
 * component. checkLicense hands the component name and a fixed set of package type codes to the
 * LicenseManager proxy from the context. getOperationFactories builds one factory per operation
 * key that the same license manager allows. The operations come only from operation factories,
 * because getResourceFactories returns an empty array.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Excelモジュール一式を集めたコンポーネントクラスです。<br>
 * Excelファイルに対して値の反映が可能です。<br>
 */
public class ExcelAdapterModuleComponent extends AdapterModuleComponent {

    /**
     * コンポーネント名です。
     */
    private static final String MODULE_COMPONENT_NAME = "Excel Adapter";

    /**
     * ライセンスを確認します。 
     * @exception Exception 許可されていないライセンスをチェックした場合例外となります。
     */
    public void checkLicense() throws Exception {
        // The LicenseManager is looked up from the context on each call and is not cached.
        // Rejection comes back as the exception thrown by its checkLicense.
        LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    /**
     * コンポーネント名を返します。
     */
    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    /**
     * ライセンスタイプとコンポーネントの対応エディション情報を返します。
     * 対応していないエディションの場合、このアダプタは実行されません。
     */
    private int[] getPermittedPackageType() {
        // These fixed codes are passed unchanged to LicenseManager.checkLicense as the permitted
        // package types.
        int[] types =
        { 4, 5, 2 };
        return types;
    }

    /**
     * このアダプタでは未使用です。<br>
     * @return リソースファクトリの配列
     */
    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        // Returning an empty array rather than null means callers can iterate over the result
        // without a null check.
        return new ResourceFactory[0];
    }

    /**
     * オペレーションファクトリを配列にして返します。<br>
     * @return オペレーションファクトリの配列
     */
    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        // If ComponentProperties cannot be built, the stack trace is printed and props stays null.
        // That null is then passed to the two factories below that take properties.
        ComponentProperties props = null;
        try {
            props = new ComponentProperties(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LicenseManager licenseManager = this.getContext().getProxy(LicenseManager.class);
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        // Each factory is added only when checkOperation allows its key for this component. The
        // order of these checks is the order of the returned array.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_sheet_data")) {
            ofl.add(new GetSheetDataOperationFactory(props));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_area_data")) {
            ofl.add(new GetAreaDataOperationFactory(props));
        }
        if (licenseManager
                .checkOperation(MODULE_COMPONENT_NAME, "get_specific_cell_data")) {
            ofl.add(new GetSpecificCellDataOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_sheet_name")) {
            ofl.add(new GetSheetNameOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
            ofl.add(new PutExcelDataOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_specific_cell_data")) {
            ofl.add(new PutSpecificCellDataOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "protect_book_sheet")) {
            ofl.add(new ProtectBookAndSheetOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "set_hidden")) {
            ofl.add(new SetHiddenOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "rename_sheet")) {
            ofl.add(new RenameSheetOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "delete_sheet")) {
            ofl.add(new DeleteSheetOperationFactory());
        }

        // If no key is permitted, the result is an empty array.
        return ofl.toArray(new OperationFactory[0]);
    }
}
