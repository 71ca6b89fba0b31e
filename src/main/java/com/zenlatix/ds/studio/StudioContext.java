package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The class holds information that can be refered from any Studio modules.
 */
public class StudioContext {
    
    /**
     * The path is resolved once, when the class loads.
     */
    private static final String BOOTPROPERTIES_FILEPATH = LocalSystem.getConfFile("boot.properties");
    private static final String KEY_SERVER_HOST = "server.host";

    private final DataSpiderStudioContext context;
    private final LoginInfo loginInfo;
    private final StudioResources resources;
    private StudioPreferences preferences;
    private final String serverHost;

    private boolean teamDevelopmentEnabled;

    /**
     * Constructor.
     * @param context DataSpider developer context to access to DataSpider Server.
     */
    public StudioContext(DataSpiderStudioContext context){
        Assert.notNull(context, "DataSpiderStudioContext");
        this.context = context;
        loginInfo = new LoginInfo();
        resources = StudioResources.getInstance();
        // The host is read from boot.properties once, in the constructor, and the field never
        // changes after that.
        serverHost = loadServerHostFromBootProp();
    }
    
    /**
     * Returns DataSpider Shell to communicate with DataSpider Server.
     * @return
     */
    public DataSpiderShell getShell() {
        return context.getShell();
    }
    
    /**
     * Returns DataSpider Client environment module access context.
     * @return
     */
    public ModuleContext getModuleContext(){
        return context.getModuleContext();
    }

    /**
     * Returns holding developer information.
     * @return
     */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
    
    /**
     * Returns classes which store all images, resources and utility methods.
     * @return the resources
     */
    public StudioResources getStudioResources() {
        return resources;
    }

    /**
     * ライセンスパッケージの種別を返します。
     * @return ライセンスパッケージの種別
     */
    public int getLicensePackageType() {
        try {
            DataSpiderShell shell = getShell();
            LicenseManager licenseManager = shell.getProxy(LicenseManager.class);
            // A value of -1 means the type could not be retrieved. The error is logged rather than
            // thrown.
            return licenseManager.getLicensePackageType().getType();
        }
        catch(Exception e){
        	Res.studio().finfo("couldn't retrieve license package type.", e);
            return -1;
        }
    }

    /**
     * リポジトリが使用可能であるかを返します。
     * @return リポジトリが使用可能ならtrue
     */
    public boolean isRepositoryAvailable() {
        try {
            DataSpiderShell shell = getShell();
            DatabaseManager dbManager = shell.getProxy(DatabaseManager.class);
            // Any failure while calling the server counts as unavailable.
            return dbManager.isAvailable();
        }
        catch(Exception e){
        	Res.studio().finfo("couldn't check repository database availability.", e);
            return false;
        }
    }
    
    /**
     * チーム開発が可能なLicenseであるかを返します。
     * @return チーム開発が可能ならtrue
     */
    public boolean isTeamDevelopmentEnabled() {
        return teamDevelopmentEnabled;
    }

    /**
     * チーム開発が可能なLicenseであるか否かを設定します。
     * @param b trueならチーム開発が可能
     */
    void setTeamDevelopmentEnabled(boolean b) {
        teamDevelopmentEnabled = b;
    }

    /**
     * Returns preferences attached to this context.
     * @return preferences
     */
    public StudioPreferences getStudioPreferences() {
        // This is null until initializeStudioPreferences runs.
        return preferences;
    }

    /**
     * サーバホストを返します。
     * @return サーバホスト
     */
    public String getServerHost() {
        return serverHost;
    }
    
    private String loadServerHostFromBootProp(){
        // Get the server host from the boot properties file.
        Properties bootProp = new Properties();
        String host = "";
        try {
            loadFromBootProp(bootProp);
            // If the file is read but has no server.host key, getProperty returns null and no
            // assertion runs.
            host = bootProp.getProperty(KEY_SERVER_HOST);
        }
        catch (Exception e) {
            // Here host is still "" when the assertion runs, so any failure to read the file ends
            // up in the assertion.
            Assert.notNullNorBlank(host, "No property found [file:" + BOOTPROPERTIES_FILEPATH + "; KEY:" + KEY_SERVER_HOST+ "]");
        }
        return host;
    }
    
    private void loadFromBootProp(Properties prop) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(BOOTPROPERTIES_FILEPATH));
            prop.load(in);
        }
        finally {
            // The stream is closed even if load fails. A file that cannot be opened leaves in as
            // null.
            if (in != null) {
                in.close();
            }
        }
    }
    
    /**
     * loginUserId単位で、StudioPreferenceを共通化
     */
    void initializeStudioPreferences(){
        // This depends on the login info already holding the user ID, so it must be called after
        // login. Calling it again replaces the preferences.
        String loginUserId = getLoginInfo().getUserID();
        preferences = new StudioPreferences(loginUserId);
    }
}
