/*
 * Static access point for process-wide environment facts: system properties read with
 * SecurityException fallbacks, the local IP address, a VM id, a shared class loader, directory
 * paths and product version values. Most paths and version strings come from the Configuration
 * singleton, which is captured in CONF at class load. Several directory getters first honour a
 * ds.system.*.dir system property when that path exists, and then cache the result. Static fields
 * and blocks run in textual order, so CONF is already set when the VERSION_FILE block calls
 * getSystemDir().
 */
package com.zenlatix.ds.common.fw;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.jar.Attributes;

public class LocalSystem {
    /** A character representing the separator of the data spider. */
    public static final char DS_FILE_SEPARATOR_CHAR = '/';

    /** システムプロパティを取得します。取得に失敗した場合にはnullを返します。  */
    private static String getProperty(String key) {
        // Returns null both when the property is unset and when a security manager denies access.
        try {
            return System.getProperty(key);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** 指定したシステムプロパティを取得します。取得に失敗した場合にはデフォルトストリングを返します。 */
    private static String getProperty(String key, String defaultValue) {
        // The default applies both when the property is unset and when access is denied.
        try {
            return System.getProperty(key, defaultValue);
        } catch (SecurityException e) {
            return defaultValue;
        }
    }

    /** data spiderのファイルセパレータを表現します。 */
    public static String getDSFileSeparater() {
        // Always a forward slash, whatever separator the host OS uses.
        return String.valueOf(DS_FILE_SEPARATOR_CHAR);
    }

    /** 現在Javaを実行している環境の改行文字です。 */
    private static final String LINE_SEPARATOR = getProperty("line.separator", "\n");

    /**
     * The value is read once at class load, and it falls back to a newline if the property could
     * not be read.
     */
    public static String getLineSeparator() {
        return LINE_SEPARATOR;
    }

    /** ファイルの文字コードを表現します。*/
    private static final String FILE_ENCODING = getProperty("file.encoding");

    /**
     * May return null, because this property is read without a default.
     */
    public static String getFileEncoding() {
        return FILE_ENCODING;
    }

    /** 現在Javaを実行している環境のOS名です。 */
    private static final String OS_NAME = getProperty("os.name", "");

    /**
     * Empty when os.name cannot be read, which lets IS_WINDOWS lowercase it without a null check.
     */
    public static String getOSName() {
        return OS_NAME;
    }

    /** 現在Javaを実行している環境がwindowsならばtrue */
    private static final boolean IS_WINDOWS = OS_NAME.toLowerCase().indexOf("windows") != -1;

    /**
     * True when the lowercased OS name contains windows, e.g. Windows 10; an empty name gives
     * false.
     */
    public static boolean isWindows() {
        return IS_WINDOWS;
    }

    /**
     * Captured once during class initialization; every CONF-based getter below depends on it.
     */
    private final static Configuration CONF = Configuration.getInstance();

    /** VMIDを参照するには getVMID() を使用してください。 */
    private final static String VMID = GID.nextID();

    /** ローカルアドレスを参照するには getLocalAddress() を使用してください。 */
    private final static String LOCAL_ADDR;

    /**
     *ローカルのアドレスを取得します。
     */
    static {
        // Resolved once at class load; any failure, including an unknown local host, falls back to
        // the loopback address 127.0.0.1.
        String localaddr = null;

        try {
            localaddr = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            localaddr = "127.0.0.1";
        }

        LOCAL_ADDR = localaddr;
    }

    public static String getLocalAddress() {
        return LOCAL_ADDR;
    }

    public static ClassLoader getCommonClassLoader() {
        return COMMON_CLASS_LOADER;
    }

    private final static ClassLoader COMMON_CLASS_LOADER;

    static {
        // Obtains the shared loader reflectively through the boot class's static getInstance(). If
        // that class is absent, this class's own loader is used without notice; any other failure
        // prints a warning to standard error before the same fallback. The assignment sits in
        // finally, so it follows whichever branch ran.
        ClassLoader cl = null;
        try {
            Class commonClassLoader = Class.forName("com.zenlatix.ds.boot.CommonClassLoader");
            Method method = commonClassLoader.getMethod("getInstance");
            cl = (ClassLoader)method.invoke(null);
        } catch (ClassNotFoundException e) {
            cl = LocalSystem.class.getClassLoader();
        } catch (Throwable e) {
            System.err.println("[WARN] CommonClassLoader load failed.: " + e);
            cl = LocalSystem.class.getClassLoader();
        } finally {
            COMMON_CLASS_LOADER = cl;
        }
    }

    /**
     * home directory を返します。
     */
    public static String getDataSpiderHomeDir() {
        return CONF.getHome();
    }

    /**
     * サーバのホスト名を返します。
     */
    public static String getServerHost() {
        return CONF.getServerHost();
    }

    /**
     * サーバのポート番号を返します。
     */
    public static int getServerPort() {
        return CONF.getServerPort();
    }

    /**
     * <p>
     * 一意に動作中のVMIDを取得します。
     * </p>
     */
    public static String getVMID() {
        // Generated once at class load from GID.nextID() and returned unchanged afterwards.
        return VMID;
    }

    /**
     * <p> 製品名を取得 </p>
     * @deprecated {@link #getProductionTitle()} を使用してください。
     */
    @Deprecated
    public static String getProductName() {
        return getProductionTitle();
    }

    /**
     * <p> 製品バージョンを取得 </p>
     * @deprecated {@link #getProductionVersion()} を使用してください。
     */
    @Deprecated
    public static String getProductVersion() {
        return getProductionVersion();
    }

    /**
     * <p> プロダクトのタイトルを取得 </p>
     */
    public static String getProductionTitle() {
        return CONF.getVersionValue("Production-Title");
    }

    /**
     * <p> プロダクトの略称を取得 </p>
     */
    public static String getProductionAbbreviation() {
        return CONF.getVersionValue("Production-Abbreviation");
    }

    /**
     * <p> プロダクトの名称を取得 </p>
     */
    public static String getProductionContext() {
        return CONF.getVersionValue("Production-Context");
    }

    /**
     * <p> プロダクトの説明を取得 </p>
     */
    public static String getProductionDescription() {
        // An empty or missing description is replaced by the title and version joined by a space.
        String val = CONF.getVersionValue("Production-Description");
        if (val == null || val.equals("")) {
            val = getProductionTitle() + " " + getProductionVersion();
        }
        return val;
    }

    /**
     * <p> プロダクトのバージョンを取得 </p>
     */
    public static String getProductionVersion() {
        // Falls back to the manifest Specification-Version when Production-Version is empty or
        // missing.
        String val = CONF.getVersionValue("Production-Version");
        if (val == null || val.equals("")) {
            val = getSpecificationVersion();
        }
        return val;
    }

    /**
     * <p> プロダクトのベンダ名を取得 </p>
     */
    public static String getProductionVendor() {
        // Falls back to the manifest Specification-Vendor when Production-Vendor is empty or
        // missing.
        String val = CONF.getVersionValue("Production-Vendor");
        if (val == null || val.equals("")) {
            val = getSpecificationVendor();
        }
        return val;
    }

    /**
     * <p> プロダクトのコピーライトを取得 </p>
     */
    public static String getProductionVendorCopyright() {
        return CONF.getVersionValue("Production-Vendor-Copyright");
    }

    /**
     * <p> specification title を取得 </p>
     */
    public static String getSpecificationTitle() {
        // The keys are the standard jar manifest attribute names, e.g. Specification-Title.
        return CONF.getVersionValue(Attributes.Name.SPECIFICATION_TITLE.toString());
    }

    /**
     * <p> specification version を取得 </p>
     */
    public static String getSpecificationVersion() {
        return CONF.getVersionValue(Attributes.Name.SPECIFICATION_VERSION.toString());
    }

    /**
     * <p> specification vendor を取得 </p>
     */
    public static String getSpecificationVendor() {
        return CONF.getVersionValue(Attributes.Name.SPECIFICATION_VENDOR.toString());
    }

    /**
     * <p> implementation title を取得 </p>
     */
    public static String getImplementationTitle() {
        return CONF.getVersionValue(Attributes.Name.IMPLEMENTATION_TITLE.toString());
    }

    /**
     * <p> implementation version を取得 </p>
     */
    public static String getImplementationVersion() {
        return CONF.getVersionValue(Attributes.Name.IMPLEMENTATION_VERSION.toString());
    }

    /**
     * <p> implementation vendor を取得 </p>
     */
    public static String getImplementationVendor() {
        return CONF.getVersionValue(Attributes.Name.IMPLEMENTATION_VENDOR.toString());
    }



    /**
     * <p>
     * DataSpiderのディレクトリを取得する。
     * </p>
     */
    public static String getDataSpiderDir(String child) {
        return CONF.getDir(child);
    }

    /**
     * <p>
     * dataディレクトリのパスを取得
     * </p>
     * <ul>
     * <li>-Dds.system.data.dir システムプロパティ → $DSHOME/data</li>
     * </ul>
     */
    private static String dataDirCache;

    public static String getDataDir() {
        // Computed on the first call and reused afterwards. The system property is used only when
        // it names an existing path; otherwise CONF's data directory is used. A null result is not
        // cached, so it is recomputed on the next call.
        if (dataDirCache == null) {
            String dir = getProperty("ds.system.data.dir");
            dataDirCache = dir != null && new File(dir).exists()
                    ? dir
                    : CONF.getDir("data");
        }
        return dataDirCache;
    }



    /**
     * <p>
     * sampleのパスを取得
     * </p>
     * <ul>
     * <li>-Dds.system.samples.dir システムプロパティ → $DSHOME/samples</li>
     * </ul>
     */
    private static String samplesDirCache;

    public static String getSamplesDir() {
        // Same caching rule as getDataDir, keyed by ds.system.samples.dir with the samples
        // directory as the fallback.
        if (samplesDirCache == null) {
            String dir = getProperty("ds.system.samples.dir");
            samplesDirCache = dir != null && new File(dir).exists()
                    ? dir
                    : CONF.getDir("samples");
        }
        return samplesDirCache;
    }

    /**
     * <p>
     * ftpのパスを取得
     * </p>
     * <ul>
     * <li>-Dds.system.ftp.dir システムプロパティ → $DSHOME/ftp</li>
     * </ul>
     */
    private static String ftpDirCache;

    public static String getFtpDir() {
        // Same caching rule as getDataDir, keyed by ds.system.ftp.dir with the ftp directory as
        // the fallback.
        if (ftpDirCache == null) {
            String dir = getProperty("ds.system.ftp.dir");
            ftpDirCache = dir != null && new File(dir).exists()
                    ? dir
                    : CONF.getDir("ftp");
        }
        return ftpDirCache;
    }

    /**
     * <p>
     * tmpディレクトリのパスを取得。
     * </p>
     * <ul>
     * <li>-Dds.system.tmp.dir システムプロパティ → $DSHOME/tmp</li>
     * </ul>
     */
    private static String tmpDirCache;

    public static String getTmpDir() {
        // Same caching rule as getDataDir, keyed by ds.system.tmp.dir with the tmp directory as
        // the fallback.
        if (tmpDirCache == null) {
            String dir = getProperty("ds.system.tmp.dir");
            tmpDirCache = dir != null && new File(dir).exists()
                    ? dir
                    : CONF.getDir("tmp");
        }
        return tmpDirCache;
    }

    /**
     * logディレクトリを返します。dslog.dir プロパティから取得します。
     */
    private static String logsDirCache;

    public static String getLogsDir() {
        // Read from ResourceManager's dslog.dir property rather than from CONF; a missing key
        // leaves the cache null, so the property is read again on the next call.
        if (logsDirCache == null) {
            logsDirCache = ResourceManager.getInstance().getProperties()
                    .getProperty("dslog.dir");
        }
        return logsDirCache;
    }

    public static String getLicDir() {
        return CONF.getDir("lic");
    }

    public static String getBinDir() {
        return CONF.getDir("bin");
    }

    /** configディレクトリを返します。 */
    public static String getConfDir() {
        return CONF.getDir("conf");
    }

    /** config file を返します。 */
    public static String getConfFile(String child) {
        // Joins with a forward slash on every OS, e.g. a conf directory of /opt/ds/conf and the
        // child a.xml give /opt/ds/conf/a.xml.
        return getConfDir() + DS_FILE_SEPARATOR_CHAR + child;
    }

    /** pluginディレクトリを返します。 */
    public static String getPluginDir() {
        return CONF.getDir("plugin");
    }

    public static String getPluginDir(String child) {
        return getPluginDir() + DS_FILE_SEPARATOR_CHAR + child;
    }

    /** systemディレクトリを返します。 */
    public static String getSystemDir() {
        return CONF.getDir("system");
    }

    public static String getSystemDir(String child) {
        return getSystemDir() + DS_FILE_SEPARATOR_CHAR + child;
    }

    public static String getSystemConfDir() {
        return getSystemDir() + DS_FILE_SEPARATOR_CHAR + "conf";
    }

    public static String getSystemConfFile(String child) {
        return getSystemConfDir() + DS_FILE_SEPARATOR_CHAR + child;
    }

    /** system/kernelディレクトリを返します。 */
    public static String getSystemKernelDir() {
        return getSystemDir() + DS_FILE_SEPARATOR_CHAR + "kernel";
    }

    /**
     *<p>
     * 作業ディレクトリ ($DSHOME/system/.work) を返します。
     *</p>
     */
    public static String getWorkDir() {
        // Passes the nested relative name system/.work straight to CONF.getDir.
        return CONF.getDir("system/.work");
    }

    public static String getWorkDir(String child) {
        return getWorkDir() + DS_FILE_SEPARATOR_CHAR + child;
    }

    /**
     * スキーマファイルが置かれているディレクトリを取得します。
     */
    private static String schemaDirCache;

    public static String getSchemaDir() {
        // Same caching rule as getDataDir, keyed by ds.system.schema.dir with the schema directory
        // as the fallback.
        if (schemaDirCache == null) {
            String dir = getProperty("ds.system.schema.dir");
            schemaDirCache = dir != null && new File(dir).exists()
                    ? dir
                    : CONF.getDir("schema");
        }
        return schemaDirCache;
    }

    public static String getReportDir() {
        return CONF.getDir("report");
    }

    public static String getImageDir() {
        return CONF.getDir("system/images");
    }

/**
 * テストレポートファイルが置かれているディレクトリを取得します。
 */
    public static String getTestReportDir() {
        return CONF.getDir("testreport");
    }

    /**
     * <p>
     * 本製品のバージョン情報が配された jar ファイルのパスを指定します。
     * </p>
     */
    public static final File VERSION_FILE;

    static {
        // Runs after CONF is set, because static initializers run in textual order; the version
        // jar is located under the system directory.
        VERSION_FILE = new File(getSystemDir(), "common/lib/dsversion.jar");
    }

    public static char[] getInvalidFileNameChars() {
        // Works on Windows only; on other OSes it throws UnsupportedOperationException.
        if (!isWindows()) {
            throw new UnsupportedOperationException("This method supports windows only.");
        }
        // Returns a fresh array on each call, so a caller can modify it without affecting other
        // callers.
        return new char[]{'/', '\\', '<', '>', '*', '?', '"', '|', ':', ';'};
    }

}
