/*
 * Builds the configuration form and the runtime resource for an FTP server connection. The form
 * puts host, port, user, password, data-connection mode, encoding and an optional timeout in the
 * first group, and the security type with its SSH and SSL settings in a second group. It also
 * registers a connect-test action and an observer on the security type. connectionTypeChanged
 * shows only the security fields that match the chosen type: it runs once when the form is built
 * and again on every change. Two flags set through package-level setters decide whether a timeout
 * is offered and tested, and both are passed to each created resource.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.FTPClientFactory;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

/**
 * Factory Class for FTPAdapter
 * 
 */
public class FTPAdapterResourceFactory extends AbstractResourceFactory {

    /**
     * Also used as the resource-name regex in createResourceParameter, so constraints built there
     * match resources of exactly this kind.
     */
    public static final String RESOURCE_NAME = "ftp_server";

    public static final String KEY_CONNECT_TEST = "CONNECT_TEST"; //$NON-NLS-1$

    /**
     * Holds the same string as KEY_SERVER, so either constant addresses the same configuration
     * entry.
     */
    public static final String RESOURCE_KEY_SERVER = "SERVER"; //$NON-NLS-1$

    public static final String KEY_SERVER = "SERVER"; //$NON-NLS-1$

    public static final String KEY_PORT = "PORT"; //$NON-NLS-1$

    public static final String KEY_USER = "USER"; //$NON-NLS-1$

    public static final String KEY_PWD = "PWD"; //$NON-NLS-1$

    public static final String KEY_GET_MODE = "GET_MODE"; //$NON-NLS-1$

    public static final String KEY_ENCODING_ON_SERVER = "ENCODING_ON_SERVER"; //$NON-NLS-1$

    /**
     * The parameter under this key is added to the form and read by the connect test only while
     * disableTimeoutByResource is false.
     */
    public static final String KEY_TIME_OUT = "TIME_OUT_BY_RESOURCE"; //$NON-NLS-1$

    /**
     * The value under this key decides which SSH and SSL parameters are visible, and
     * ConnectTypeObserver is registered on it.
     */
    public static final String KEY_SECURITY_TYPE = "KEY_SECURITY_TYPE"; //$NON-NLS-1$

    public static final String KEY_SSH_PRIVATE_KEY = "KEY_SSH_PRIVATE_KEY"; //$NON-NLS-1$

    public static final String KEY_SSH_PASSPHRASE = "KEY_SSH_PASSPHRASE"; //$NON-NLS-1$

    public static final String KEY_SSL_CONNECTION_TYPE = "KEY_SSL_CONNECTION_TYPE"; //$NON-NLS-1$

    public static final String KEY_SSL_CLIENT_CERTIFICATE_FILEPATH = "KEY_SSL_CLIENT_CERTIFICATE_FILEPATH"; //$NON-NLS-1$

    public static final String KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE = "KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE"; //$NON-NLS-1$

    public static final String KEY_SSL_IGNORE_CERTIFICATE_ERROR = "KEY_SSL_IGNORE_CERTIFICATE_ERROR"; //$NON-NLS-1$

    /**
     * Key of the security parameter group, not of a parameter; the six security parameters and the
     * type selector are added under it.
     */
    public static final String KEY_SECURITY_LABEL = "KEY_SECURITY_LABEL"; //$NON-NLS-1$

    /**
     * When true, the form has no timeout field, the connect test never calls setTimeout, and each
     * FTPAdapterResource receives true; it defaults to false.
     */
    private boolean disableTimeoutByResource;

    /**
     * Not read by the factory itself; it is only forwarded to each FTPAdapterResource built by
     * createResource.
     */
    private boolean compat232;

    @Override
    public String getResourceName() {
        return RESOURCE_NAME;
    }

    /**
     * Describes the resource with its localized label and default type, and marks pooling as both
     * supported and enabled.
     */
    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception {
        ResourceMetaData meta = new ResourceMetaData(
                FTPAdapterResourceFactory.this, context);
        meta.setLabel(Messages.getString("FTPAdapterResourceFactory.9")); //$NON-NLS-1$
        meta.setDefaultType("globalresource"); //$NON-NLS-1$
        meta.setPoolSupported(true);
        meta.setPoolDisabled(false);
        return meta;
    }

    @Override
    public ResourceConfigurator createResourceConfigurator(
            ResourceConfiguration conf, ResourceContext context)
            throws Exception {
        // The configurator starts with at least one group, whose label is set below; the security
        // group is added before any parameter is placed under KEY_SECURITY_LABEL.
        ResourceConfigurator configurator = new ResourceConfigurator(conf,
                context);

        // Required parameters
        configurator.getGroups()[0]
                .setLabel(Messages
                        .getString("FTPAdapterResourceFactory.required.tab.label")); //$NON-NLS-1$

        // Security parameters
        configurator
                .addGroup(new ParameterGroup(
                        KEY_SECURITY_LABEL,
                        Messages.getString("FTPAdapterResourceFactory.sercureftp.tab.label"))); //$NON-NLS-1$

        configurator.addSimpleParameter(createServerParameter());
        configurator.addSimpleParameter(createPortParameter());
        configurator.addSimpleParameter(createUserParameter());
        configurator.addSimpleParameter(createPasswordParameter());
        configurator.addSimpleParameter(createDataConnectionModeParameter());
        configurator.addSimpleParameter(createEncodingParameter());
        // The flag is read at the moment the form is built, so setDisableTimeoutByResource must be
        // called before this method to take effect.
        if (!this.disableTimeoutByResource) {
            configurator.addSimpleParameter(createTimeoutParameter());
        }

        SimpleParameter connectionTypeParameter = createConnectionTypeParameter();
        configurator.addSimpleParameter(KEY_SECURITY_LABEL,
                connectionTypeParameter);
        configurator.addSimpleParameter(KEY_SECURITY_LABEL,
                createSSHPrivateKeyParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL,
                createSSHPassphraseParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL,
                createSSLConnectionTypeParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL,
                createSSLClientCetificateParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL,
                createSSLClientCertificatePassphraseParameter());
        configurator.addSimpleParameter(KEY_SECURITY_LABEL,
                createSSLIgnoreCertificateErrorParameter());

        // Actions
        configurator.addActionParameter(createConnectTestActionParameter());
        // The handler key matches the name of the action parameter added just above, and the
        // handler keeps this call's conf and context to use when the test runs.
        configurator.setActionHandler(KEY_CONNECT_TEST,
                new ConnectTestActionHandler(conf, context));

        // Observer for Security Connection Type
        configurator.setObserver(KEY_SECURITY_TYPE, new ConnectTypeObserver());

        // The observer fires only on changes, so the stored type is applied once here; this must
        // follow the addition of all six security parameters, because connectionTypeChanged looks
        // each one up and dereferences it. An empty value is handled as the normal type.
        String connectionType = conf.getValue(KEY_SECURITY_TYPE).toString();
        connectionTypeChanged(configurator, connectionType);

        return configurator;
    }

    @Override
    public Resource createResource(ResourceConfiguration conf,
            ResourceContext context) throws Exception {
        // Both flags are read at call time, so later setter calls affect only resources created
        // afterwards.
        return new FTPAdapterResource(conf, context,
                this.disableTimeoutByResource, this.compat232);
    }

    /**
     * The constraint comes from the shared utility; only its shortcut is set here.
     */
    private SimpleParameter createEncodingParameter() {
        PropertyConstraint constraint = FTPAdapterOperationFactoryUtil
                .createEncodingConstraint();
        constraint.setShortcut("E"); //$NON-NLS-1$
        return new SimpleParameter(KEY_ENCODING_ON_SERVER, constraint);
    }

    private SimpleParameter createDataConnectionModeParameter() {
        PropertyConstraint constraint = FTPAdapterOperationFactoryUtil
                .createDataConnectionModeConstraint();
        constraint.setShortcut("M"); //$NON-NLS-1$
        return new SimpleParameter(KEY_GET_MODE, constraint);
    }

    /**
     * The host name is a required free-text field.
     */
    private SimpleParameter createServerParameter() {
        Fillin serverConstraint = new Fillin();
        serverConstraint.setLabel(Res.getString(LocalKeys.LABEL_HOST_NAME));
        serverConstraint.setRequired(true);
        serverConstraint.setShortcut("S"); //$NON-NLS-1$
        serverConstraint.setDescription(PropertyConstants
                .getDescription(PropertyConstants.SERVER));

        return new SimpleParameter(KEY_SERVER, serverConstraint);
    }

    /**
     * Wraps the port constraint with shortcut O; any range rules are inside PortNumberProperty.
     */
    private SimpleParameter createPortParameter() {
        PortNumberProperty constraint = new PortNumberProperty();
        constraint.setShortcut("O"); //$NON-NLS-1$
        return new SimpleParameter(KEY_PORT, constraint);
    }

    /**
     * User Parameter Settings
     * 
     * @return
     */
    private SimpleParameter createUserParameter() {
        // Required free-text field that also offers the default and anonymous user values from
        // Constants as selectable items.
        FillinMulti userConstraint = new FillinMulti();
        userConstraint.setLabel(Res.getString(LocalKeys.LABEL_USER_NAME));
        userConstraint.setRequired(true);
        userConstraint.setItems(new Item[] {
                new Item(Constants.USER_DEFAULT.toString()),
                new Item(Constants.USER_ANONYMOUS.toString()) });
        userConstraint.setDescription(PropertyConstants
                .getDescription(PropertyConstants.USER));
        userConstraint.setShortcut("U"); //$NON-NLS-1$
        return new SimpleParameter(KEY_USER,
                userConstraint);
    }

    /**
     * Optional masked field with shortcut P, the same letter as both passphrase fields in the
     * security group.
     */
    private SimpleParameter createPasswordParameter() {
        PasswordFillin pwdConstraint = new PasswordFillin();
        pwdConstraint.setLabel(Res.getString(LocalKeys.LABEL_PASSWORD));
        pwdConstraint.setRequired(false);
        pwdConstraint.setDescription(PropertyConstants
                .getDescription(PropertyConstants.PASSWORD));
        pwdConstraint.setShortcut("P"); //$NON-NLS-1$
        return new SimpleParameter(KEY_PWD,
                pwdConstraint);
    }

    /**
     * Only called when disableTimeoutByResource is false; the constraint itself comes from the
     * shared utility.
     */
    private SimpleParameter createTimeoutParameter() {
        PropertyConstraint constraint = FTPAdapterOperationFactoryUtil
                .createTimeOutConstraint();
        constraint.setShortcut("C"); //$NON-NLS-1$
        return new SimpleParameter(KEY_TIME_OUT, constraint);
    }

    /**
     * Required selector with three choices whose initial value is the normal type, so a new
     * configuration starts with every SSH and SSL field hidden; its shortcut S is the same letter
     * as the server field's.
     */
    private SimpleParameter createConnectionTypeParameter() {
        Multi connectionTypeConstraint = new Multi();
        connectionTypeConstraint.setStyle(1);
        connectionTypeConstraint
                .setLabel(Messages
                        .getString("FTPAdapterResourceFactory.label.security.type")); //$NON-NLS-1$
        connectionTypeConstraint.setRequired(true);
        connectionTypeConstraint.setItems(new Item[] {
                new Item(Constants.SECURITY_TYPE_NORMAL.toString()),
                new Item(Constants.SECURITY_TYPE_SFTP.toString()),
                new Item(Constants.SECURITY_TYPE_FTP_OVER_SSL.toString()) });
        connectionTypeConstraint.setInitialValue(Constants.SECURITY_TYPE_NORMAL
                .toString());
        connectionTypeConstraint
                .setDescription(Messages
                        .getString("FTPAdapterResourceFactory.description.security.type")); //$NON-NLS-1$
        connectionTypeConstraint.setShortcut("S"); //$NON-NLS-1$
        return new SimpleParameter(
                KEY_SECURITY_TYPE, connectionTypeConstraint);
    }

    /**
     * Optional file input for the SSH private key, visible only for the SFTP type; it uses
     * shortcut F, as the SSL client certificate field does, but connectionTypeChanged never shows
     * both at once.
     */
    private SimpleParameter createSSHPrivateKeyParameter() {
        FileInputFillin privateKeyContraint = new FileInputFillin();
        privateKeyContraint
                .setLabel(Messages
                        .getString("FTPAdapterResourceFactory.label.ssh.privatekey")); //$NON-NLS-1$
        privateKeyContraint.setRequired(false);
        privateKeyContraint.setLocalFile(false);
        privateKeyContraint
                .setDescription(Messages
                        .getString("FTPAdapterResourceFactory.description.ssh.privatekey")); //$NON-NLS-1$
        privateKeyContraint.setShortcut("F"); //$NON-NLS-1$

        return new SimpleParameter(
                KEY_SSH_PRIVATE_KEY, privateKeyContraint);
    }

    /**
     * Optional masked field shown only for SFTP; its shortcut P is the same letter as the SSL
     * certificate passphrase's, and the two are never visible together.
     */
    private SimpleParameter createSSHPassphraseParameter() {
        PasswordFillin contraint = new PasswordFillin();
        contraint
                .setLabel(Messages
                        .getString("FTPAdapterResourceFactory.label.ssh.passphrase")); //$NON-NLS-1$
        contraint.setRequired(false);
        contraint
                .setDescription(Messages
                        .getString("FTPAdapterResourceFactory.description.ssh.passphrase")); //$NON-NLS-1$
        contraint.setShortcut("P"); //$NON-NLS-1$

        return new SimpleParameter(
                KEY_SSH_PASSPHRASE, contraint);
    }

    /**
     * Optional selector between explicit and implicit SSL, starting at explicit; it is visible
     * only for the FTP-over-SSL type.
     */
    private SimpleParameter createSSLConnectionTypeParameter() {
        Multi sslConnectionTypeConstraint = new Multi();
        sslConnectionTypeConstraint.setStyle(1);
        sslConnectionTypeConstraint
                .setLabel(Messages
                        .getString("FTPAdapterResourceFactory.SSLConnectionType.label")); //$NON-NLS-1$
        sslConnectionTypeConstraint.setRequired(false);
        sslConnectionTypeConstraint.setItems(new Item[] {
                new Item(Constants.SSL_CONNECTION_TYPE_EXPLICIT.toString()),
                new Item(Constants.SSL_CONNECTION_TYPE_IMPLICIT.toString()) });
        sslConnectionTypeConstraint
                .setInitialValue(Constants.SSL_CONNECTION_TYPE_EXPLICIT
                        .toString());
        sslConnectionTypeConstraint
                .setDescription(Messages
                        .getString("FTPAdapterResourceFactory.description.ssl.connection.mode")); //$NON-NLS-1$
        sslConnectionTypeConstraint.setShortcut("T"); //$NON-NLS-1$
        return new SimpleParameter(
                KEY_SSL_CONNECTION_TYPE, sslConnectionTypeConstraint);
    }

    /**
     * Optional file input for the client certificate, restricted to files with the pem extension
     * and shown only for FTP over SSL.
     */
    private SimpleParameter createSSLClientCetificateParameter() {
        FileInputFillin constraint = new FileInputFillin();
        constraint
                .setLabel(Messages
                        .getString("FTPAdapterResourceFactory.label.ssl.client.certificate")); //$NON-NLS-1$
        constraint.setRequired(false);
        constraint.setLocalFile(false);
        constraint
                .setDescription(Messages
                        .getString("FTPAdapterResourceFactory.description.ssl.client.certificate")); //$NON-NLS-1$
        constraint.setShortcut("F"); //$NON-NLS-1$
        constraint.setFileExtensions(new String[] { "pem" }); //$NON-NLS-1$
        constraint
                .setFileDescription(Messages
                        .getString("FTPAdapterResourceFactory.name.client.certificate.pem")); //$NON-NLS-1$

        return new SimpleParameter(
                KEY_SSL_CLIENT_CERTIFICATE_FILEPATH, constraint);
    }

    /**
     * Optional masked passphrase for the client certificate, visible only for FTP over SSL.
     */
    private SimpleParameter createSSLClientCertificatePassphraseParameter() {
        PasswordFillin contraint = new PasswordFillin();
        contraint
                .setLabel(Messages
                        .getString("FTPAdapterResourceFactory.label.ssl.client.certificate.passphrase")); //$NON-NLS-1$
        contraint.setRequired(false);
        contraint
                .setDescription(Messages
                        .getString("FTPAdapterResourceFactory.description.ssl.client.certificate.passphrase")); //$NON-NLS-1$
        contraint.setShortcut("P"); //$NON-NLS-1$

        return new SimpleParameter(
                KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE, contraint);
    }

    /**
     * Optional checkbox, shown only for FTP over SSL.
     */
    private SimpleParameter createSSLIgnoreCertificateErrorParameter() {
        CheckBox sslIgnoreCertificateErrorParameter = new CheckBox();
        sslIgnoreCertificateErrorParameter
                .setLabel(Messages
                        .getString("FTPAdapterResourceFactory.label.ssl.ignore.certificate.error")); //$NON-NLS-1$
        sslIgnoreCertificateErrorParameter.setRequired(false);
        // certificate errors are reported unless the user opts out
        sslIgnoreCertificateErrorParameter.setChecked(false);
        sslIgnoreCertificateErrorParameter
                .setDescription(Messages
                        .getString("FTPAdapterResourceFactory.description.ssl.ignore.certificate.error")); //$NON-NLS-1$
        sslIgnoreCertificateErrorParameter.setShortcut("I"); //$NON-NLS-1$

        return new SimpleParameter(
                KEY_SSL_IGNORE_CERTIFICATE_ERROR,
                sslIgnoreCertificateErrorParameter);
    }

    /**
     * Builds a required constraint that limits the selectable resources to names matching
     * RESOURCE_NAME, with its label, shortcut and description from localized resources.
     */
    static ResourceConstraint createResourceParameter() {
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setRequired(true);
        constraint.setLabel(Res.getString(LocalKeys.RESOURCE_CONSTRAINT_LABEL));
        constraint.setShortcut(Res.getString(LocalKeys.RESOURCE_CONSTRAINT_SHORTCUT));
        constraint.setDescription(Res.getString(LocalKeys.RESOURCE_CONSTRAINT_DESCRIPTION));
        constraint.setResourceNameRegex(FTPAdapterResourceFactory.RESOURCE_NAME);
        return constraint;
    }

    /**
     * Protected, so a subclass can supply another action; the name must stay KEY_CONNECT_TEST to
     * match the handler registered in createResourceConfigurator.
     */
    protected ActionParameter createConnectTestActionParameter() {
        ConnectTestAction constraint = new ConnectTestAction();
        return new ActionParameter(KEY_CONNECT_TEST,
                constraint);
    }

    /**
     * Non-static inner class, so each run reads the factory's current disableTimeoutByResource
     * flag, while conf and context stay the ones given when the form was built.
     */
    private class ConnectTestActionHandler implements ParameterActionHandler {

        private final ResourceConfiguration conf;

        private final ResourceContext context;

        public ConnectTestActionHandler(final ResourceConfiguration conf,
                final ResourceContext context) {
            this.conf = conf;
            this.context = context;
        }

        /**
         * Creates a client from the stored configuration, sets its timeout when enabled, and logs
         * in, then logs out. Success gives a dialog built with 0. Any exception from client
         * creation, timeout parsing, login or logout is caught and turned into a dialog built with
         * 1 carrying the exception, so the method returns normally in every case.
         */
        public ParameterActionResponse actionPerformed(Object arg,
                ParameterObject parameter, Configurator configurator)
                throws Exception {
            ParameterActionResponse response = new ParameterActionResponse();
            FTPClient client = null;
            try {
                client = FTPClientFactory.createFTPClient(conf, context);
                if (!FTPAdapterResourceFactory.this.disableTimeoutByResource) {
                    // A missing timeout reads as an empty string through the default argument. The
                    // empty string selects DEFAULT_TIMEOUT, "30000" parses to 30000, and a
                    // non-numeric value throws NumberFormatException, which the outer catch
                    // reports as a failed test.
                    String timeoutValue = conf.getValue(KEY_TIME_OUT).toString(
                            ""); //$NON-NLS-1$
                    int timeout = timeoutValue.equals("") ? FTPAdapterOperationFactoryUtil.DEFAULT_TIMEOUT : Integer //$NON-NLS-1$
                            .parseInt(timeoutValue);
                    client.setTimeout(timeout);
                }

                try {
                    // Login sits in its own try so that logout runs even when login fails.
                    client.login();

                    DialogResponse dialogResponse = new DialogResponse(0);
                    dialogResponse
                            .setTitle(Messages
                                    .getString("FTPAdapterResourceFactory.8")); //$NON-NLS-1$
                    dialogResponse
                            .setMessage(Messages
                                    .getString("FTPAdapterResourceFactory.7")); //$NON-NLS-1$
                    response.setActionResponse(dialogResponse);
                } finally {
                    // If logout throws after a successful login, the outer catch replaces the
                    // success dialog already set on the response with a failure dialog. If both
                    // login and logout throw, the logout exception is the one reported.
                    client.logout();
                }
            } catch (Exception e) {
                // Built with 1 where the success path uses 0; the exception's toString() text is
                // inserted into the localized failure message.
                DialogResponse dialogResponse = new DialogResponse(1);
                dialogResponse
                        .setTitle(Messages
                                .getString("FTPAdapterResourceFactory.6")); //$NON-NLS-1$
                dialogResponse
                        .setMessage(Messages
                                .getString(
                                        "FTPAdapterResourceFactory.OpenTest.failure.message", new String[] { e.toString() })); //$NON-NLS-1$
                // The full exception travels with the dialog, besides its text in the message.
                dialogResponse.setThrowable(e);
                response.setActionResponse(dialogResponse);
            }
            return response;
        }
    }

    /**
     * Shows or hides the security parameters when the connection type changes.
     */
    private class ConnectTypeObserver implements ParameterObserver {

        /**
         * Holds no state; it works through the enclosing factory's connectionTypeChanged.
         */
        public ConnectTypeObserver() {
        }

        /**
         * Casts to SimpleParameter and ResourceConfigurator, so it must only be attached to the
         * security type parameter of a form built by this factory. It returns the keys of the six
         * parameters whose visibility connectionTypeChanged has just set.
         */
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {
            SimpleParameter connectionTypeParameter = (SimpleParameter) parameter;
            String connectionType = connectionTypeParameter.getCurrentValue();
            connectionTypeChanged((ResourceConfigurator) configurator,
                    connectionType);
            return new String[] { KEY_SSH_PRIVATE_KEY, KEY_SSH_PASSPHRASE,
                    KEY_SSL_CONNECTION_TYPE,
                    KEY_SSL_CLIENT_CERTIFICATE_FILEPATH,
                    KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE,
                    KEY_SSL_IGNORE_CERTIFICATE_ERROR };
        }
    }

    /**
     * Looks up the six security parameters and sets their visibility by type. Normal or empty
     * hides all six. SFTP shows only the key file and its passphrase. FTP over SSL shows only the
     * four SSL fields. Any other value leaves visibility as it was. connectionType must not be
     * null, because the branches after the empty-string test call equals on it.
     */
    private void connectionTypeChanged(ResourceConfigurator configurator,
            String connectionType) {

        SimpleParameter sshPrivateKeyParameter = (SimpleParameter) configurator
                .getParameter(KEY_SSH_PRIVATE_KEY);
        SimpleParameter sshPassphrase = (SimpleParameter) configurator
                .getParameter(KEY_SSH_PASSPHRASE);
        SimpleParameter sslConnectionTypeParameter = (SimpleParameter) configurator
                .getParameter(KEY_SSL_CONNECTION_TYPE);
        SimpleParameter sslClientCertificateFilepathParameter = (SimpleParameter) configurator
                .getParameter(KEY_SSL_CLIENT_CERTIFICATE_FILEPATH);
        SimpleParameter sslClientCertificatePassphraseParameter = (SimpleParameter) configurator
                .getParameter(KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE);
        SimpleParameter sslIgnoreCetificateErrorParameter = (SimpleParameter) configurator
                .getParameter(KEY_SSL_IGNORE_CERTIFICATE_ERROR);
        // Comparing through the literal first makes the empty case hold without touching
        // connectionType.
        if ("".equals(connectionType) //$NON-NLS-1$
                || connectionType
                        .equals(Constants.SECURITY_TYPE_NORMAL.toString())) {
            sshPrivateKeyParameter.getConstraint().setVisible(false);
            sshPassphrase.getConstraint().setVisible(false);
            sslConnectionTypeParameter.getConstraint().setVisible(false);
            sslClientCertificateFilepathParameter.getConstraint().setVisible(
                    false);
            sslClientCertificatePassphraseParameter.getConstraint().setVisible(
                    false);
            sslIgnoreCetificateErrorParameter.getConstraint().setVisible(false);
        } else if (connectionType
                .equals(Constants.SECURITY_TYPE_SFTP.toString())) {
            sshPrivateKeyParameter.getConstraint().setVisible(true);
            sshPassphrase.getConstraint().setVisible(true);
            sslConnectionTypeParameter.getConstraint().setVisible(false);
            sslClientCertificateFilepathParameter.getConstraint().setVisible(
                    false);
            sslClientCertificatePassphraseParameter.getConstraint().setVisible(
                    false);
            sslIgnoreCetificateErrorParameter.getConstraint().setVisible(false);
        } else if (connectionType
                .equals(Constants.SECURITY_TYPE_FTP_OVER_SSL.toString())) {
            sshPrivateKeyParameter.getConstraint().setVisible(false);
            sshPassphrase.getConstraint().setVisible(false);
            sslConnectionTypeParameter.getConstraint().setVisible(true);
            sslClientCertificateFilepathParameter.getConstraint().setVisible(
                    true);
            sslClientCertificatePassphraseParameter.getConstraint().setVisible(
                    true);
            sslIgnoreCetificateErrorParameter.getConstraint().setVisible(true);
        }
    }

    /**
     * Package-level and final; it must be called before createResourceConfigurator or
     * createResource to affect them, while a connect-test handler sees the new value the next time
     * it runs.
     */
    final void setDisableTimeoutByResource(boolean disableTimeoutByResource) {
        this.disableTimeoutByResource = disableTimeoutByResource;
    }

    /**
     * Only the value passed to resources created after this call changes; existing resources keep
     * the value they were built with.
     */
    final void setCompat232(boolean compat232) {
        this.compat232 = compat232;
    }

}
