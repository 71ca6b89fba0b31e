/*
 * Holds fixed string constants for protocol names, output and file types, and default ports, plus
 * a closed set of PropertyKey instances. Each instance pairs a localized label, a required flag
 * and a localized description. Res looks up both texts once, when the class is first initialized.
 * The private constructor means only the constants declared here can exist. The factory reads
 * toString() as a field label and getDescription() as its help text when it builds connection
 * parameters.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.Assert;

class PropertyKey {

    public static final String HTTP_PROTOCOL 			= "PROTOCOL";
    public static final String HTTP_PROTOCOL_HTTP 		= "HTTP";
    public static final String HTTP_PROTOCOL_HTTPS 		= "HTTPS";


	public static final String OUTPUT_TYPE_XML = "XML";
	public static final String OUTPUT_TYPE_FILEDOWN = "FILE";

	public static final String FILE_TYPE_CSV = "CSV";
	public static final String FILE_TYPE_EXCEL = "EXCEL";
	public static final String FILE_TYPE_PDF = "PDF";

	/**
	 * Ports are kept as strings because constraint initial values take strings;
	 * createPortConstraint uses HTTP_PORT_DEFAULT as the port field's starting value.
	 */
	public static final String HTTP_PORT_DEFAULT = "80";
	public static final String HTTPS_PORT_DEFAULT = "443";
//	Embedded Appの場合デフォルトで使用するポート番号
	public static final String DRSUM_EA_PORT_DEFAULT = "6001";



    /**
     * Every key below calls Res.getString twice during static initialization, so a problem with
     * the resource bundle surfaces when this class is first touched, not when a key is used.
     */
    static final PropertyKey DRSUM_REPORT_DEFINE_FILE_NAME = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_DEFINEFILE_NAME), true,
    		Res.getString(LocalKeys.PROP_DRSUM_REPORT_DEFINE_FILE_NAME));

    static final PropertyKey DRSUM_CONTEXT_NAME = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_CONTEXT_NAME), false,
    		Res.getString(LocalKeys.PROP_DRSUM_REPORTING_CONTEXT_NAME));

    static final PropertyKey DRSUM_REPORTNG_SERVER = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_SERVER), true,
    		Res.getString(LocalKeys.PROP_DRSUM_REPORTING_SERVER));

    static final PropertyKey REPORTNG_PORT = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_PORT), false,
    		Res.getString(LocalKeys.PROP_REPORTING_PORT));

    static final PropertyKey REPORTNG_LOGON_USER = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_USER), true,
    		Res.getString(LocalKeys.PROP_REPORTING_USER));

    static final PropertyKey REPORTNG_LOGON_PASSWORD = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_PASSWORD), true,
    		Res.getString(LocalKeys.PROP_REPORTING_PASSWORD));

    static final PropertyKey DOWNLOAD_FILE_TYPE = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_DOWNLOADFILE_TYPE), false,
    		Res.getString(LocalKeys.PROP_DOWNLOAD_FILE_TYPE));

    static final PropertyKey DOWNLOAD_FILE_NAME = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_DOWNLOADFILE_NAME), true,
    		Res.getString(LocalKeys.PROP_DOWNLOAD_FILE_NAME));

    static final PropertyKey OUTPUT_TYPE = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_OUTPUT_TYPE), true,
    		Res.getString(LocalKeys.PROP_OUTPUT_TYPE));

    static final PropertyKey DRILLTHROUGH = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_REPORTING_DRILLTHROUGH), false,
    		Res.getString(LocalKeys.PROP_DRILLTHROUGH_DESC));


    /**
     * These are plain localized strings rather than PropertyKey instances, so they carry no
     * required flag or description.
     */
    static final String PUT_MODE_INSERT = Res.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_INSERT);
    static final String PUT_MODE_UPDATE_DELETE = Res.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_UPDATE_DELETE);
    static final String PUT_MODE_STATEMENT = Res.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_STATEMENT);




    /**
     * This second group takes its titles from the DRSUMEA resource keys, and every key in it is
     * flagged required.
     */
    static final PropertyKey DRSUM_SERVER = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_DRSUMEA_SERVER), true,
    		Res.getString(LocalKeys.PROP_DRSUM_SERVER));

    static final PropertyKey USER = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_DRSUMEA_USER), true,
    		Res.getString(LocalKeys.PROP_USER));

    static final PropertyKey PASSWORD = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_DRSUMEA_PASSWORD), true,
    		Res.getString(LocalKeys.PROP_PASSWORD));

    static final PropertyKey PORT = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_DRSUMEA_PORT), true,
    		Res.getString(LocalKeys.PROP_PORT));

    static final PropertyKey DATABASE = new PropertyKey(Res.getString(LocalKeys.PROP_TITLE_DRSUMEA_DATABASE), true,
    		Res.getString(LocalKeys.PROP_DATABASE));

	/**
	 * All three fields are final and set only by the constructor, so each constant stays unchanged
	 * after class initialization.
	 */
	private final String name;
	private final boolean required;
    private final String desc;


    /**
     * Returns the localized title, which callers use directly as a UI label.
     */
    @Override
	public String toString() {
        return name;
    }

    String getDescription() {
        return desc;
    }

    /**
     * The factory's constraint builders set their required flag themselves and do not read this
     * value. For example, REPORTNG_PORT is false here, while createPortConstraint marks the port
     * field required.
     */
    boolean isRequired() {
        return required;
    }

    private PropertyKey(String name, boolean required, String desc) {

        // The checks run once per constant during class initialization, so a null label or
        // description from Res is caught before any key is handed out.
        Assert.notNull(name, "name");
        Assert.notNull(desc, "desc");

        this.name = name;
        this.required = required;
        this.desc = desc;
    }
}
