/*
 * Builds the configuration parameters that the web macro operation factories register on an
 * OperationConfigurator. Most methods create one constraint, give it a label, optional shortcut,
 * required flag and bundle description, wrap it in a SimpleParameter under a fixed key and add it;
 * the group methods call several of these in a fixed order. Authentication and cookie parameters
 * are filed under a ParameterGroup their group method creates first, while the rest are added
 * without a group key. The authentication user and password fields read the AUTHENTICATION_MODE
 * value already in the configuration to decide whether they start enabled.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

/**
 * Holds only static helpers and is package-private, so only classes in this package, such as the
 * macro operation factories, can call it.
 */
final class ConstraintUtil implements WebAdapterConstants
{
    /**
     * Key for the authentication ParameterGroup; the same string is passed to addSimpleParameter
     * so the mode, user and password parameters are filed under that group.
     */
    private static final String AUTHENTICATION = "AUTHENTICATION";
    /**
     * Key for the cookie ParameterGroup, used the same way for SEND_SUBDOMAIN_COOKIE.
     */
    private static final String COOKIE = "COOKIE";

    private ConstraintUtil()
    {
    }
    
    /**
     * Creates the AUTHENTICATION group before registering any parameter under its key, then adds
     * mode, user and password in that order.
     */
    static void addAuthenticationGroup(OperationConfigurator oc)
    {
        oc.addGroup(new ParameterGroup(AUTHENTICATION, Messages.getString("ConstraintUtil.2"))); //$NON-NLS-1$
        // The user and password methods read AUTHENTICATION_MODE from the stored configuration,
        // not from the parameter just registered, so their enabled state reflects whatever value
        // the configuration already holds.
        addAuthenticationModeConstraint(oc);
        addAuthenticationUserConstraint(oc);
        addAuthenticationPasswordConstraint(oc);
    }
    
    static void addCookieGroup(OperationConfigurator oc)
    {
        oc.addGroup(new ParameterGroup(COOKIE, "Cookie"));
        addSendSubdomainCookieConstraint(oc);
    }
    
    /**
     * Creates no ParameterGroup: the ENCODING choice and the PARAMETER_TABLE table are added
     * without a group key. The parameter-based factory calls this where the file-based ones call
     * addFileGroup.
     */
    static void addParameterGroup(OperationConfigurator oc)
    {
        addCharSetConstraint(oc);
        oc.addTableParameter(addHeaderConstraint());
    }
    
    /**
     * Registers the two required inputs for posting a file, POST_CONTENT_TYPE and POST_FILE_PATH.
     */
    static void addFileGroup(OperationConfigurator oc)
    {
        addContentTypeConstraint(oc);
        addFilePathConstraint(oc);
    }
    
    /**
     * Called only by the file-to-file factory; OUTPUT_FILE and SAVE_AS_XHTML are what
     * MacroModeFileWithFileOperation reads after playback to decide where and how to write.
     */
    static void addOutputForFileGroup(OperationConfigurator oc)
    {
        addOutputFileConstraint(oc);
        addSaveAsXHTMLConstraint(oc);
    }

    /**
     * OUTPUT_FILE is required; MacroModeFileWithFileOperation turns its value into the output path
     * with toString().
     */
    static void addOutputFileConstraint(OperationConfigurator oc)
    {
        FileInputFillin fillin = new FileInputFillin();
        fillin.setLabel(Messages.getString("ConstraintUtil.3")); //$NON-NLS-1$
        fillin.setShortcut("o");
        fillin.setRequired(true);
        fillin.setDescription(WebRes.getString(WebLocalKeys.PROPERTY_OUTPUT_FILE));
        SimpleParameter param = new SimpleParameter("OUTPUT_FILE",fillin);
        oc.addSimpleParameter(param);
    }

    /**
     * SAVE_AS_XHTML is not marked required and has no shortcut; the file-to-file operation reads
     * it with toBoolean(false) and calls writeDataAsXHTML when true, writeData otherwise.
     */
    static void addSaveAsXHTMLConstraint(OperationConfigurator oc)
    {
        Item[] items = {new Item("false", "false"), //$NON-NLS-1$ //$NON-NLS-2$
            new Item("true", "true")}; //$NON-NLS-1$ //$NON-NLS-2$
        FillinMulti fillin = new FillinMulti();
        fillin.setLabel(Messages.getString("ConstraintUtil.7")); //$NON-NLS-1$
        fillin.setItems(items);
        fillin.setDescription(WebRes.getString(WebLocalKeys.PROPERTY_SAVE_AS_XHTML));
        SimpleParameter param = new SimpleParameter("SAVE_AS_XHTML",fillin);
        oc.addSimpleParameter(param);
    }

    static void addContentTypeConstraint(OperationConfigurator oc)
    {
        Item[] items = {new Item("text/plain", "text/plain"), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("text/html", "text/html"), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("text/xml", "text/xml"), //$NON-NLS-1$ //$NON-NLS-2$
                new Item("application/octet-stream", "application/octet-stream")}; //$NON-NLS-1$ //$NON-NLS-2$
        FillinMulti fillin = new FillinMulti();
        fillin.setLabel("Content-Type");
        fillin.setItems(items);
        fillin.setShortcut("c");
        fillin.setRequired(true);
        fillin.setDescription(WebRes.getString(WebLocalKeys.DESC_POST_BODY_TYPE));
        SimpleParameter param = new SimpleParameter("POST_CONTENT_TYPE",fillin);
        oc.addSimpleParameter(param);
    }
    
    static void addFilePathConstraint(OperationConfigurator oc)
    {
        FileInputFillin fillin = new FileInputFillin();
        fillin.setLabel(Messages.getString("ConstraintUtil.14")); //$NON-NLS-1$
        fillin.setShortcut("f");
        fillin.setRequired(true);
        fillin.setDescription(WebRes.getString(WebLocalKeys.DESC_POST_FILE_PATH));
        SimpleParameter param = new SimpleParameter("POST_FILE_PATH",fillin);
        oc.addSimpleParameter(param);
    }
    
    /**
     * PATH is a plain Fillin and, unlike METHOD, is not marked required.
     */
    static void addPathConstraint(OperationConfigurator oc)
    {
        Fillin fillin = new Fillin();
        fillin.setLabel(Messages.getString("ConstraintUtil.16")); //$NON-NLS-1$
        fillin.setShortcut("p");
        fillin.setDescription(WebRes.getString(WebLocalKeys.DESC_HTTP_PATH));
        SimpleParameter param = new SimpleParameter("PATH",fillin);
        oc.addSimpleParameter(param);
    }
    
    /**
     * postFilePathFlag decides the choices: false gives GET and POST, true gives only POST. The
     * parameter-based factory passes false and both file-based factories pass true, so a
     * configuration that posts a file cannot select GET.
     */
    static void addMethodConstraint(OperationConfigurator oc, boolean postFilePathFlag)
    {
        Item[] items = null;
        if(!postFilePathFlag)
        {
            items = new Item[]{new Item(HttpMethod.GET, HttpMethod.GET), new Item(HttpMethod.POST, HttpMethod.POST)}; 
        }
        else
        {
            items = new Item[]{new Item(HttpMethod.POST, HttpMethod.POST)}; 
        }
        Multi m = new Multi();
        m.setRequired(true);
        m.setItems(items);
        m.setLabel(Messages.getString("ConstraintUtil.21")); //$NON-NLS-1$
        m.setShortcut("m");
        m.setDescription(WebRes.getString(WebLocalKeys.DESC_HTTP_METHOD));
        SimpleParameter param = new SimpleParameter("METHOD",m);
        oc.addSimpleParameter(param);
    }
    
    /**
     * Reached only through addParameterGroup; no items are set here, unlike the other choice
     * constraints in this class.
     */
    private static void addCharSetConstraint(OperationConfigurator oc)
    {
        CharsetNameFillinMulti fillin = new CharsetNameFillinMulti();
        fillin.setRequired(true);
        fillin.setLabel(Messages.getString("ConstraintUtil.23")); //$NON-NLS-1$
        fillin.setShortcut("e");
        fillin.setDescription(WebRes.getString(WebLocalKeys.DESC_PARAMETER_ENCODING));
        SimpleParameter param = new SimpleParameter("ENCODING",fillin);
        oc.addSimpleParameter(param);
    }
    
    /**
     * Builds the required PARAMETER_TABLE table parameter but does not register it; the caller
     * adds it, as addParameterGroup does.
     */
    public static TableParameter addHeaderConstraint()
    {
        TableConstraint tableconstraint = new TableConstraint();
        tableconstraint.setRequired(true);
        tableconstraint.setLabel(Messages.getString("ConstraintUtil.25")); //$NON-NLS-1$
        
        TableParameter tableparam = new TableParameter("PARAMETER_TABLE", tableconstraint);
                
        Fillin nameparam = new Fillin();
        nameparam.setEditable(true);
        // Label and required flag are set on the column's constraint through getConstraint() after
        // the column is created; only NAMECOLUMN is marked required, VALUECOLUMN only gets a
        // label.
        TableColumn namecolumn = new TableColumn("NAMECOLUMN", nameparam);
        namecolumn.getConstraint().setLabel(Messages.getString("ConstraintUtil.26")); //$NON-NLS-1$
        namecolumn.getConstraint().setRequired(true);
        tableparam.addColumn(namecolumn);
        
        Fillin valueparam = new Fillin();
        valueparam.setEditable(true);
        TableColumn valuecolumn = new TableColumn("VALUECOLUMN", valueparam);
        valuecolumn.getConstraint().setLabel(Messages.getString("ConstraintUtil.27")); //$NON-NLS-1$
        tableparam.addColumn(valuecolumn);
        
        return tableparam;
    }
    
    /**
     * Offers AUTHENTICATION_NONE and AUTHENTICATION_BASIC; the latter is the value the user and
     * password fields compare against.
     */
    private static void addAuthenticationModeConstraint(OperationConfigurator oc)
    {
        Item[] es = {new Item("AUTHENTICATION_NONE", Messages.getString("ConstraintUtil.28")), new Item("AUTHENTICATION_BASIC", Messages.getString("ConstraintUtil.29"))}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        Multi m = new Multi();
        m.setRequired(true);
        m.setItems(es);
        m.setLabel(Messages.getString("ConstraintUtil.30")); //$NON-NLS-1$
        m.setDescription(WebRes.getString(WebLocalKeys.PROPERTY_AUTHENTICATION_MODE));
        SimpleParameter param = new SimpleParameter("AUTHENTICATION_MODE", m);
        oc.addSimpleParameter(AUTHENTICATION, param);
    }
    
    /**
     * Enables the user field only when the stored mode equals AUTHENTICATION_BASIC ignoring case:
     * a stored "authentication_basic" enables it, "AUTHENTICATION_NONE" disables it. Assumes
     * getValue returns a non-null value for AUTHENTICATION_MODE, since toString() is called on it
     * directly.
     */
    private static void addAuthenticationUserConstraint(OperationConfigurator oc)
    {
        OperationConfiguration oco = oc.getConfiguration();
        String mode = oco.getValue("AUTHENTICATION_MODE").toString();

        Fillin fillin = new Fillin();
        fillin.setLabel(Messages.getString("ConstraintUtil.31")); //$NON-NLS-1$
        fillin.setDescription(Messages.getString("ConstraintUtil.32")); //$NON-NLS-1$
        if(mode.equalsIgnoreCase("AUTHENTICATION_BASIC")) //$NON-NLS-1$
        {
            fillin.setEnabled(true);
        }
        else
        {
            fillin.setEnabled(false);
        }
        SimpleParameter param = new SimpleParameter("AUTHENTICATION_USER",fillin);
        oc.addSimpleParameter(AUTHENTICATION, param);
    }
    
    /**
     * Same mode check and enabling rule as the user field, but builds a PasswordFillin under
     * AUTHENTICATION_PASSWORD.
     */
    private static void addAuthenticationPasswordConstraint(OperationConfigurator oc)
    {
        OperationConfiguration oco = oc.getConfiguration();
        String mode = oco.getValue("AUTHENTICATION_MODE").toString();

        PasswordFillin fillin = new PasswordFillin();
        fillin.setLabel(Messages.getString("ConstraintUtil.33")); //$NON-NLS-1$
        fillin.setDescription(Messages.getString("ConstraintUtil.34")); //$NON-NLS-1$
        if(mode.equalsIgnoreCase("AUTHENTICATION_BASIC")) //$NON-NLS-1$
        {
            fillin.setEnabled(true);
        }
        else
        {
            fillin.setEnabled(false);
        }
        SimpleParameter param = new SimpleParameter("AUTHENTICATION_PASSWORD",fillin);
        oc.addSimpleParameter(AUTHENTICATION, param);
    }

    /**
     * Optional checkbox that starts checked, so SEND_SUBDOMAIN_COOKIE begins selected unless
     * cleared.
     */
    private static void addSendSubdomainCookieConstraint(OperationConfigurator oc)
    {
        CheckBox checkbox = new CheckBox();
        checkbox.setRequired(false);
        checkbox.setChecked(true);
        checkbox.setShortcut("s");
        checkbox.setLabel(Messages.getString("ConstraintUtil.LABEL_SEND_SUBDOMAIN_COOKIE"));
        checkbox.setDescription(Messages.getString("ConstraintUtil.DESCRIPTION_SEND_SUBDOMAIN_COOKIE"));
        SimpleParameter param = new SimpleParameter("SEND_SUBDOMAIN_COOKIE",checkbox);
        oc.addSimpleParameter(COOKIE, param);
    }

}
