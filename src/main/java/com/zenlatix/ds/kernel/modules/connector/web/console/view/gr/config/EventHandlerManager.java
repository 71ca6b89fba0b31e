/*
 * Wires client-side behaviour into connector configuration forms: for every form of a
 * GlobalResourceConfigFormView it checks which special elements are present and, where the module
 * name also matches, attaches an event handler to that element and adds the paired script to the
 * form. setEventHandler is the only entry point; each needs or contains predicate decides, and the
 * matching set method does the attaching. The class keeps no state beyond name constants, so calls
 * for different views do not affect each other. The checks run in a fixed order for each form, so
 * a form that qualifies for several features receives its scripts in that order.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.GlobalResourceConfigFormView;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.DBLimitProceduresEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.DBLimitTablesEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.DriverTypeEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.FtpKeySecurityTypeEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.ListCreatorKeyConnectTypeEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.OracleEditUrlEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.SQLServerWindowsAuthenticationEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.SalesforceUseProxyEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.SalesforceUseSandboxEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.TestConnectEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.handler.WebServicesUsingAuthenticationEventHandler;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.DBLimitProceduresScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.DBLimitTablesScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.DriverTypeScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.FtpKeySecurityTypeScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.ListCreatorKeyConnectTypeScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.OracleEditUrlScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.SQLServerWindowsAuthenticationScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.SalesforceUseProxyScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.SalesforceUseSandboxScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.TestConnectScript;
import com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config.script.WebServicesUsingAuthenticationScript;

public class EventHandlerManager {

    /**
     * Element names that trigger handlers. CONNECT_TEST is matched ignoring case, while every
     * other name is matched with equals, so case matters: use_sandbox must arrive in lower case
     * and DRIVER_TYPE in upper case.
     */
    private static final String CONNECT_TEST = "CONNECT_TEST";
    private static final String DRIVER_TYPE = "DRIVER_TYPE";
    private static final String EDIT_URL = "EDIT_URL";
    private static final String WINDOWS_AUTHENTICATION = "WINDOWS_AUTHENTICATION";
    private static final String USE_SANDBOX = "use_sandbox";
    private static final String USE_PROXY = "use_proxy";
    private static final String USING_AUTHENTICATION = "USING_AUTHENTICATION";
    private static final String KEY_SECURITY_TYPE = "KEY_SECURITY_TYPE";
    private static final String KEY_CONNECT_TYPE = "KEY_CONNECT_TYPE";
    /**
     * The KEY_ prefix exists only on the constant; the element names actually searched for are
     * LIMIT_TABLES and LIMIT_PROCEDURES.
     */
    private static final String KEY_LIMIT_TABLES = "LIMIT_TABLES";
    private static final String KEY_LIMIT_PROCEDURES = "LIMIT_PROCEDURES";

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private EventHandlerManager() {
    }

    /**
     * Each check is applied to each form on its own and nothing stops after a match, so one form
     * can collect several handlers and scripts. moduleName narrows the database- and
     * service-specific features, while the test-connect and limit checks do not consult it.
     */
    public static void setEventHandler(String moduleName, GlobalResourceConfigFormView globalResourceConfigFormView) {
        // Validation happens before the loop, so if either argument is rejected no form has been
        // changed.
        Assert.notNullNorBlank(moduleName, "moduleName");
        Assert.notNull(globalResourceConfigFormView, "GlobalResourceConfigFormView");

        for (ConfigElementForm form : globalResourceConfigFormView.getForms()) {
            if (containsTestConnect(form.getConfigElements()) == true) {
                setTestConnectHandler(form);
            }

            // Inside each predicate the module-name test runs before the element scan, so forms of
            // unrelated modules are never scanned for that feature.
            if (needsDriverTypeHandler(moduleName, form.getConfigElements()) == true) {
                setDriverTypeHandler(form);
            }

            if (needsOracleEditUrlHandler(moduleName, form.getConfigElements()) == true) {
                setOracleEditUrlHandler(form);
            }

            if (needsSQLServerWindowsAuthenticationHandler(moduleName, form.getConfigElements()) == true) {
                setSQLServerWindowsAuthenticationHandler(form);
            }

            if (needsFtpKeySecurityTypeHandler(moduleName, form.getConfigElements()) == true) {
                setFtpKeySecurityTypeHandler(form);
            }

            if (needsSalesforceUseSandboxHandler(moduleName, form.getConfigElements()) == true) {
                setSalesforceUseSandboxHandler(form);
            }

            if (needsSalesforceUseProxyHandler(moduleName, form.getConfigElements()) == true) {
                setSalesforceUseProxyHandler(form);
            }

            if (needsWebServicesUsingAuthenticationHandler(moduleName, form.getConfigElements()) == true) {
                setWebServicesUsingAuthenticationHandler(form);
            }

            if (needsListCreatorKeyConnectTypeHandler(moduleName, form.getConfigElements()) == true) {
                setListCreatorKeyConnectTypeHandler(form);
            }

            if (needsDBLimitTablesHandler(moduleName, form.getConfigElements()) == true) {
                setDBLimitTablesHandler(form);
            }

            if (needsDBLimitProceduressHandler(moduleName, form.getConfigElements()) == true) {
                setDBLimitProceduresHandler(form);
            }
        }
    }

    /**
     * This scan ignores case, unlike the other predicates: an element named connect_test or
     * Connect_Test qualifies too. It applies to every module.
     */
    private static boolean containsTestConnect(WebConfigElement[] configElements) {
        for (WebConfigElement configElement : configElements) {
            if (CONNECT_TEST.equalsIgnoreCase(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first element with a matching name gets the handler and later duplicates are left
     * alone. The script is added once per form, after the loop.
     */
    private static void setTestConnectHandler(ConfigElementForm form) {
        for (WebConfigElement configElement : form.getConfigElements()) {
            if (CONNECT_TEST.equalsIgnoreCase(configElement.getName()) == true) {
                configElement.setEventHandler(new TestConnectEventHandler());
                break;
            }
        }
        form.addScript(new TestConnectScript());
    }

    /**
     * Accepts module names that begin with access, odbc or sqlserver. Because startsWith is used,
     * odbc_generic passes and my_odbc does not. The form must then hold an element named exactly
     * DRIVER_TYPE.
     */
    private static boolean needsDriverTypeHandler(String moduleName, WebConfigElement[] configElements) {
        if (moduleName.startsWith("access") == false && moduleName.startsWith("odbc") == false &&
            moduleName.startsWith("sqlserver") == false) {
            return false;
        }

        for (WebConfigElement configElement : configElements) {
            if (DRIVER_TYPE.equals(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as the other setters: the handler goes on the first DRIVER_TYPE element, then
     * one DriverTypeScript is added to the form.
     */
    private static void setDriverTypeHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if ((DRIVER_TYPE.equals(webConfigElement.getName())) == true) {
                webConfigElement.setEventHandler(new DriverTypeEventHandler());
                break;
            }
        }
        form.addScript(new DriverTypeScript());
    }

    /**
     * Uses contains rather than startsWith, so oracle anywhere in the name qualifies, as in
     * my_oracle_db. The comparison is case-sensitive, so Oracle does not qualify.
     */
    private static boolean needsOracleEditUrlHandler(String moduleName, WebConfigElement[] configElements) {
        if (moduleName.contains("oracle") == false) {
            return false;
        }

        for (WebConfigElement configElement : configElements) {
            if (EDIT_URL.equals(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    private static void setOracleEditUrlHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if ((EDIT_URL.equals(webConfigElement.getName())) == true) {
                webConfigElement.setEventHandler(new OracleEditUrlEventHandler());
                break;
            }
        }
        form.addScript(new OracleEditUrlScript());
    }

    /**
     * Only sqlserver-prefixed modules qualify. A sqlserver form holding both DRIVER_TYPE and
     * WINDOWS_AUTHENTICATION gets both handlers, driver type first.
     */
    private static boolean needsSQLServerWindowsAuthenticationHandler(String moduleName, WebConfigElement[] configElements) {
        if (moduleName.startsWith("sqlserver") == false) {
            return false;
        }

        for (WebConfigElement configElement : configElements) {
            if (WINDOWS_AUTHENTICATION.equals(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    private static void setSQLServerWindowsAuthenticationHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if ((WINDOWS_AUTHENTICATION.equals(webConfigElement.getName())) == true) {
                webConfigElement.setEventHandler(new SQLServerWindowsAuthenticationEventHandler());
                break;
            }
        }
        form.addScript(new SQLServerWindowsAuthenticationScript());
    }

    /**
     * The module name must equal ftp_adapter exactly; ftp_adapter2 and FTP_ADAPTER do not qualify.
     */
    private static boolean needsFtpKeySecurityTypeHandler(String moduleName, WebConfigElement[] configElements) {
        if (moduleName.equals("ftp_adapter") == false) {
            return false;
        }

        for (WebConfigElement configElement : configElements) {
            if (KEY_SECURITY_TYPE.equals(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    private static void setFtpKeySecurityTypeHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if ((KEY_SECURITY_TYPE.equals(webConfigElement.getName())) == true) {
                webConfigElement.setEventHandler(new FtpKeySecurityTypeEventHandler());
                break;
            }
        }
        form.addScript(new FtpKeySecurityTypeScript());
    }

    /**
     * The sandbox and proxy checks share the salesforce substring test but look for different
     * element names, so a form can receive one of them, both, or neither.
     */
    private static boolean needsSalesforceUseSandboxHandler(String moduleName, WebConfigElement[] configElements) {
        if (moduleName.contains("salesforce") == false) {
            return false;
        }

        for (WebConfigElement configElement : configElements) {
            if (USE_SANDBOX.equals(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    private static void setSalesforceUseSandboxHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if ((USE_SANDBOX.equals(webConfigElement.getName())) == true) {
                webConfigElement.setEventHandler(new SalesforceUseSandboxEventHandler());
                break;
            }
        }
        form.addScript(new SalesforceUseSandboxScript());
    }    

    /**
     * The element name use_proxy is lower case and matched exactly, so USE_PROXY would not
     * qualify.
     */
    private static boolean needsSalesforceUseProxyHandler(String moduleName, WebConfigElement[] configElements) {
        if (moduleName.contains("salesforce") == false) {
            return false;
        }

        for (WebConfigElement configElement : configElements) {
            if (USE_PROXY.equals(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    private static void setSalesforceUseProxyHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if ((USE_PROXY.equals(webConfigElement.getName())) == true) {
                webConfigElement.setEventHandler(new SalesforceUseProxyEventHandler());
                break;
            }
        }
        form.addScript(new SalesforceUseProxyScript());
    }    

    /**
     * webservices may appear anywhere in the module name, matched case-sensitively.
     */
    private static boolean needsWebServicesUsingAuthenticationHandler(String moduleName, WebConfigElement[] configElements) {
        if (moduleName.contains("webservices") == false) {
            return false;
        }

        for (WebConfigElement configElement : configElements) {
            if (USING_AUTHENTICATION.equals(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    private static void setWebServicesUsingAuthenticationHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if ((USING_AUTHENTICATION.equals(webConfigElement.getName())) == true) {
                webConfigElement.setEventHandler(new WebServicesUsingAuthenticationEventHandler());
                break;
            }
        }
        form.addScript(new WebServicesUsingAuthenticationScript());
    }    

    /**
     * listcreator may appear anywhere in the module name, matched case-sensitively.
     */
    private static boolean needsListCreatorKeyConnectTypeHandler(String moduleName, WebConfigElement[] configElements) {
        if (moduleName.contains("listcreator") == false) {
            return false;
        }

        for (WebConfigElement configElement : configElements) {
            if (KEY_CONNECT_TYPE.equals(configElement.getName()) == true) {
                return true;
            }
        }
        return false;
    }

    private static void setListCreatorKeyConnectTypeHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if ((KEY_CONNECT_TYPE.equals(webConfigElement.getName())) == true) {
                webConfigElement.setEventHandler(new ListCreatorKeyConnectTypeEventHandler());
                break;
            }
        }
        form.addScript(new ListCreatorKeyConnectTypeScript());
    }    
    
    /**
     * No module filter: any form with an element named LIMIT_TABLES qualifies, but only when that
     * element is a CheckBoxConfigElement, so a text field with the same name does not count.
     */
    private static boolean needsDBLimitTablesHandler(String moduleName, WebConfigElement[] configElements) {
        for (WebConfigElement configElement : configElements) {
            if (KEY_LIMIT_TABLES.equals(configElement.getName()) && (configElement instanceof CheckBoxConfigElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The handler goes on the first element named LIMIT_TABLES, and one DBLimitTablesScript is
     * added to the form.
     */
    private static void setDBLimitTablesHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if (KEY_LIMIT_TABLES.equals(webConfigElement.getName())) {
                webConfigElement.setEventHandler(new DBLimitTablesEventHandler());
                break;
            }
        }
        form.addScript(new DBLimitTablesScript());
    }    

    /**
     * Mirrors the tables check for LIMIT_PROCEDURES. The two checks are independent, so a form
     * holding both checkboxes gets both handlers and both scripts, tables first.
     */
    private static boolean needsDBLimitProceduressHandler(String moduleName, WebConfigElement[] configElements) {
        for (WebConfigElement configElement : configElements) {
            if (KEY_LIMIT_PROCEDURES.equals(configElement.getName()) && (configElement instanceof CheckBoxConfigElement)) {
                return true;
            }
        }
        return false;
    }

    private static void setDBLimitProceduresHandler(ConfigElementForm form) {
        for (WebConfigElement webConfigElement : form.getConfigElements()) {
            if (KEY_LIMIT_PROCEDURES.equals(webConfigElement.getName())) {
                webConfigElement.setEventHandler(new DBLimitProceduresEventHandler());
                break;
            }
        }
        form.addScript(new DBLimitProceduresScript());
    }    

}
