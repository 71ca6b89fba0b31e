package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
<p>
This class is used to include "Adapter Module"s in DataEntry.
</p>
<p>
DataEntry has two components; resource and operations.
{@link AdapterModuleComponent} contains some resources and operations.
</p>
*/
public class FTPAdapterModuleComponent extends AdapterModuleComponent {

    /**
     * module component name to make messages
     */
    private static final String MODULE_COMPONENT_NAME = "FTP Adapter";

    /**
     * Keys read from META-INF/adapter.properties; a missing key parses as false.
     */
    private static final String KEY_DISABLE_SUPPORT_SCHEMA = "disable.support.schema";

    private static final String KEY_DISABLE_TIMEOUT_BY_RESOURCE = "disable.timeout.by.resource";

    private static final String COMPAT_232 = "compat.232";

    /**
     * schema出力対応の無効化/有効化フラグ<br>
     * trueの場合、schema出力対応を無効化する<br>
     */
    private boolean disableSupportSchema = false;

    /**
     * Timeout setting flag passed to the resource and operation factories.
     */
    private boolean disableTimeoutByResource = false;
    
    /**
     * Passed only to the resource factory, not to the operation factories.
     */
    private boolean compat232 = false;

    /*
     * <p> Calls {@link LicenseManager#checkLicense(String,int[])} to check if
     * this module component is valid or not. </p>
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = getContext().getProxy(
                LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(),
                getPermittedPackageType());
    }

    /*
     * <p> This method returns {@link #MODULE_COMPONENT_NAME}. </p>
     * @return {@link #MODULE_COMPONENT_NAME}
     */
    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    /*
     * <p> This method returns the package types this module component is permitted in.
     * @return permitted package
     * 
     * @see #checkLicense()
     */
    private int[] getPermittedPackageType() {
        // The only package type in which this component is licensed.
        return new int[] { 5 };
    }

    /**
     * <p> This method reads the adapter properties and returns the resource
     * factory of this module component. </p>
     * @return all available resources
     * 
     * @see AdapterModuleComponent#getResourceFactories()
     */
    public ResourceFactory[] getResourceFactories() throws Exception {
        
        // Reads the flags here, so getOperationFactories sees the defaults unless this method has
        // run first.
        initAdapterProperties();
        
        FTPAdapterResourceFactory factory = new FTPAdapterResourceFactory();
        factory.setDisableTimeoutByResource(disableTimeoutByResource);
        factory.setCompat232( compat232 );
        
        return new ResourceFactory[] { factory };
    }

    /**
     * <p> This method is executed to make all operations this module component
     * treats. </p> <p> This method works as
     * follows. </p> <ol> <li>Call {@link LicenseManager#checkOperation(String,String)}
     * for every operation you make to confirm if the operation is usable on the
     * current license.</li> <li>If the operation is usable, put it into list. If
     * not, pick off the operation from list</li> </ol>
     * @return all available operations
     * @see LicenseManager#checkOperation(String,String)
     * @see AdapterModuleComponent#getOperationFactories()
     */
    public OperationFactory[] getOperationFactories() throws Exception {

        LicenseManager licenseManager = getContext().getProxy(
                LicenseManager.class);
        // Each operation is added only if the license allows it, so the result can be empty.
        List<OperationFactory> ofl   = new ArrayList<OperationFactory>();

        if ( licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                "retrieve_list_with_data" ) ) {
            RetrieveListWithDataOperationFactory factory = 
                new RetrieveListWithDataOperationFactory();
            factory.setDisableSupportSchema( disableSupportSchema );
            factory.setDisableTimeoutByResource( disableTimeoutByResource );
            ofl.add( factory );
        }

        if ( licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                "retrieve_list" ) ) {
            RetrieveListOperationFactory factory = 
                new RetrieveListOperationFactory();
            factory.setDisableSupportSchema( disableSupportSchema );
            factory.setDisableTimeoutByResource( disableTimeoutByResource );
            ofl.add( factory );
        }

        if ( licenseManager.checkOperation( MODULE_COMPONENT_NAME,
                "modify_data")) {
            UpdateOperationFactory factory = 
                new UpdateOperationFactory();
            factory.setDisableSupportSchema( disableSupportSchema );
            factory.setDisableTimeoutByResource( disableTimeoutByResource );
            ofl.add( factory );
        }

        if ( licenseManager.checkOperation(MODULE_COMPONENT_NAME,
                DeleteOperationFactory.OPERATION_NAME ) ) {
            DeleteOperationFactory factory = 
                new DeleteOperationFactory();
            factory.setDisableSupportSchema( disableSupportSchema );
            factory.setDisableTimeoutByResource( disableTimeoutByResource );
            ofl.add( factory );
        }

        return ofl.toArray(new OperationFactory[0]);
    }
    
    /**
     * adapter.propertiesを読み込んでフラグを取得する．
     */
    private void initAdapterProperties() {

        // Any failure, including a missing loader or a bad file, is swallowed and leaves whatever
        // flag values were already set.
        try {
            DataProcessingModuleContext context = getContext();
            ClassLoader classLoader = context.getClassLoader();
    
            InputStream in = null;
            
            try {
                in = classLoader.getResourceAsStream("META-INF/adapter.properties");
                // Without the file, all three flags keep their current values.
                if ( in != null ) {
                    Properties adapterProperties = new Properties();
                    adapterProperties.load(in);
                    
                    String disableSupportSchemaValue = adapterProperties
                            .getProperty(KEY_DISABLE_SUPPORT_SCHEMA);
                    String disableTimeoutByResourceValue = adapterProperties
                            .getProperty(KEY_DISABLE_TIMEOUT_BY_RESOURCE);
                    String compat = adapterProperties.getProperty( COMPAT_232 );
                    
                    disableSupportSchema = Boolean
                            .parseBoolean(disableSupportSchemaValue);
                    
                    disableTimeoutByResource = Boolean
                            .parseBoolean(disableTimeoutByResourceValue);
                    
                    compat232 = Boolean.parseBoolean(compat);
                }
            } finally {
                // The stream is closed even when loading fails.
                if ( in != null ) {
                    in.close();
                }
            }
        } catch (Exception e) {

        }
    }
}
