/*
 * Configures and runs a module service that polls an Amazon SQS queue and launches scripts from
 * the messages it receives. setModuleContext must be called first: it keeps the context's
 * attributes and loads the region table that init uses for defaults. init reads and normalizes the
 * attributes, writes some defaults back into the attribute store and builds the shared client
 * configuration. startService and restartObserve build a MessageController and a
 * RunnerRequestObserver from those fields, and stopService or restartObserve cancel the running
 * observer. Setters update both the attribute store and the cached field but do not change a
 * running observer; restartObserve applies the new values.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.AmazonSQSServiceException;
import com.zenlatix.ds.common.kernel.modules.AmazonSQSServiceLauncherManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public final class AmazonSQSServiceLauncherManagerImpl implements AmazonSQSServiceLauncherManager {
    private static final String MODULE_COMPONENT_NAME = "ScriptRunner for Amazon SQS";
    private static final int DEFAULT_DEQUEUE_INTERVAL = 1;
    /**
     * Both timeout defaults are in seconds; createClientConfiguration converts them to
     * milliseconds.
     */
    private static final int SOCKET_TIMEOUT_DEFAULT = 60; // 60 seconds
    private static final int CONNECT_TIMEOUT_DEFAULT = 60; // 60 seconds

    private ModuleContext context;
    private String awsAccessKey; // AWS access key (public key)
    private String awsSecretKey; // AWS secret key
    private String pollingQueueName; // AWS SQS Queue name to be observed.
    private String awsRegionCode; // AWS Region Code for SQS endpoint.
    /**
     * Starts at the default, so init can store 1 when the attribute is unset.
     */
    private int dequeueIntervalSecond = DEFAULT_DEQUEUE_INTERVAL;
    /**
     * Stays false until init runs, and startObserve never starts an observer while it is false.
     */
    private boolean licensed = false;
    private boolean enabled = false;
    private ModuleAttributes attr;
    /**
     * Null until the first successful start; stopObserve reads it to cancel the running timer.
     */
    private RunnerRequestObserver observer;
    private ClientConfiguration clientConfiguration;
    private AwsRegions awsRegions;

    /**
     * Maps each setting to its attribute key; required marks the keys that must be present when
     * the service is enabled.
     */
    enum AttributeKey {
        AWS_ACCESS_KEY("aws_access_key", true),
        AWS_SECRET_KEY("aws_secret_key", true),
        POLLING_QUEUE_NAME("queue_name", true),
        AWS_REGION("aws_region", true),
        DEQUEUE_INTERVAL("dequeue_interval", false),
        CONNECT_TIMEOUT("connect_timeout", false),
        SOCKET_TIMEOUT("socket_timeout", false),
        ENABLE("enable", false);

        public final String keyString;
        private final boolean required;

        private AttributeKey(String keyString, boolean required) {
            this.keyString = keyString;
            this.required = required;
        }

        /**
         * Walks the keys in declaration order and throws on the first required key that is unset,
         * so one call reports only one missing key.
         */
        public static void validateAttributes(ModuleAttributes attr) {
            for (AttributeKey k : AttributeKey.values()) {
                if (k.required && attr.isNull(k.keyString)) {
                    throw new IllegalStateException("Required attribute is not set:" + k.keyString);
                }
            }
        }
    }

    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
        this.attr = context.getAttributes();
        this.awsRegions = new AwsRegions(context);
    }

    public void init() throws Exception {
        licensed = checkLicense(MODULE_COMPONENT_NAME, new int[0]);
        if (!licensed) {
            return;
        }
        enabled = attr.getBoolean(AttributeKey.ENABLE.keyString, false);

        // Required keys are enforced only when the service is enabled, so a disabled module can be
        // initialized with an incomplete configuration.
        if (enabled) {
            // check required attributes.
            AttributeKey.validateAttributes(attr);
        }

        awsAccessKey = attr.getString(AttributeKey.AWS_ACCESS_KEY.keyString);
        awsSecretKey = attr.getPassword(AttributeKey.AWS_SECRET_KEY.keyString, null);
        pollingQueueName = attr.getString(AttributeKey.POLLING_QUEUE_NAME.keyString);

        // A missing region is filled with the region table's default and stored back, so later
        // reads of the attribute see the same value.
        if (attr.isNull(AttributeKey.AWS_REGION.keyString)) {
            attr.setString(AttributeKey.AWS_REGION.keyString, awsRegions.getDefaultRegionCode());
        }
        awsRegionCode = attr.getString(AttributeKey.AWS_REGION.keyString);

        if (attr.isNull(AttributeKey.DEQUEUE_INTERVAL.keyString)) {
            attr.setInt(AttributeKey.DEQUEUE_INTERVAL.keyString, dequeueIntervalSecond);
        }
        dequeueIntervalSecond = attr.getInt(AttributeKey.DEQUEUE_INTERVAL.keyString, DEFAULT_DEQUEUE_INTERVAL);
        // Zero passes this check and only negative values are reset. Example: dequeue_interval -5
        // logs a warning, becomes 1 and is written back to the attribute store.
        if (dequeueIntervalSecond < 0) {
            Res.log().warn(Messages.getString("AmazonSQSServiceLauncherManagerImpl.SetDequeueIntervalDefault"));
            dequeueIntervalSecond = DEFAULT_DEQUEUE_INTERVAL;
            attr.setInt(AttributeKey.DEQUEUE_INTERVAL.keyString, dequeueIntervalSecond);
        }

        // Unlike the dequeue interval, neither timeout is written back; a negative value is
        // corrected only in this local variable. Example: with socket_timeout unset the value is
        // 60, which becomes 60000 ms in the client configuration.
        int socketTimeout = attr.getInt(AttributeKey.SOCKET_TIMEOUT.keyString, SOCKET_TIMEOUT_DEFAULT);
        if (socketTimeout < 0) {
            Res.log().warn(Messages.getString("AmazonSQSServiceLauncherManagerImpl.SetSocketTimeoutDefault"));
            socketTimeout = SOCKET_TIMEOUT_DEFAULT;
        }

        int connectTimeout = attr.getInt(AttributeKey.CONNECT_TIMEOUT.keyString, CONNECT_TIMEOUT_DEFAULT);

        if (connectTimeout < 0) {
            Res.log().warn(Messages.getString("AmazonSQSServiceLauncherManagerImpl.SetConnectTimeoutDefault"));
            connectTimeout = CONNECT_TIMEOUT_DEFAULT;
        }

        // Built once here and shared by every MessageController that startObserve creates, so
        // changed timeouts take effect only after init runs again.
        clientConfiguration = createClientConfiguration(socketTimeout, connectTimeout);

        if (Res.log().isDebugEnabled()) {
            Res.log().debug("ScriptRunner for SQS enabled: " + enabled);
            Res.log().debug("AWS access key: " + awsAccessKey);
            // Only whether a secret is present is logged, not its value.
            Res.log().debug("AWS secret key: " + (awsSecretKey != null ? "********" : null));
            Res.log().debug("AWS queue name: " + pollingQueueName);
            Res.log().debug("AWS region: " + awsRegionCode);
        }
    }

    /**
     * Returns true whenever the license manager call returns normally; any exception that call
     * throws propagates out of init before any attribute is read.
     */
    private boolean checkLicense(String moduleComponentName, int[] permittedPackageType) throws Exception {
        LicenseManager licenseManager = context.getModuleProxy(LicenseManager.class);
        licenseManager.checkLicense(moduleComponentName, permittedPackageType);
        return true;
    }

    public void destroy() throws Exception {
    }

    /**
     * A failure in startObserve is logged there as a warning and is not passed on, so module
     * startup continues with no observer running.
     */
    public void startService() throws Exception {
        try {
            startObserve();
        } catch (Exception e) {
        }
    }

    public void stopService() throws Exception {
        stopObserve();
    }

    /**
     * Each setter writes the attribute store and the cached field together; the running observer
     * keeps its old MessageController until restartObserve.
     */
    public void setAwsAccessKey(String awsAccessKey) {
        attr.setString(AttributeKey.AWS_ACCESS_KEY.keyString, awsAccessKey);
        this.awsAccessKey = awsAccessKey;
    }

    public void setAwsSecretKey(String awsSecretKey) {
        attr.setPassword(AttributeKey.AWS_SECRET_KEY.keyString, awsSecretKey);
        this.awsSecretKey = awsSecretKey;
    }

    public void setPollingQueueName(String pollingQueueName) {
        attr.setString(AttributeKey.POLLING_QUEUE_NAME.keyString, pollingQueueName);
        this.pollingQueueName = pollingQueueName;
    }

    public void setAwsRegionCode(String awsRegionCode) {
        attr.setString(AttributeKey.AWS_REGION.keyString, awsRegionCode);
        this.awsRegionCode = awsRegionCode;
    }

    public void setEnabled(boolean enabled) {
        attr.setBoolean(AttributeKey.ENABLE.keyString, enabled);
        this.enabled = enabled;
    }

    public String getAwsAccessKey() {
        return awsAccessKey;
    }

    public String getAwsSecretKey() {
        return awsSecretKey;
    }

    public String getPollingQueueName() {
        return pollingQueueName;
    }

    public String getAwsRegionCode() {
        return awsRegionCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLicensed() {
        return licensed;
    }

    public Map getAwsRegionMap() {
        return awsRegions.getAwsRegionMap();
    }

    /**
     * Checks settings without touching the running service. The MessageController constructor
     * looks up the queue URL, so bad credentials, an unknown region code or a missing queue fail
     * here. The default timeouts are used rather than the configured ones, and the full stack
     * trace text becomes the exception message.
     */
    public void testConnect(String awsAccessKey, String awsSecretKey, String awsRegionCode, String pollingQueueName)
            throws AmazonSQSServiceException {
        try {
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            ClientConfiguration clientConfiguration = createClientConfiguration(SOCKET_TIMEOUT_DEFAULT, CONNECT_TIMEOUT_DEFAULT);
            Region awsRegion = Region.getRegion(Regions.fromName(awsRegionCode));
            new MessageController(credentials, awsRegion, pollingQueueName, clientConfiguration);
        } catch (Exception e) {
            throw new AmazonSQSServiceException(createStackTraceString(e));
        }
    }

    /**
     * Stop must come before start because a cancelled java.util.Timer cannot schedule again;
     * startObserve builds a fresh observer with its own timer.
     */
    public void restartObserve() throws AmazonSQSServiceException {
        try {
            stopObserve();
            startObserve();
        } catch (Exception e) {
            throw new AmazonSQSServiceException(createStackTraceString(e));
        }
    }

    private void startObserve() {
        // check ScriptRunner for Amazon SQS settings.
        if (licensed && enabled) {
            BasicAWSCredentials credentials = new BasicAWSCredentials(awsAccessKey, awsSecretKey);
            try {
                // Regions.fromName throws on an unknown region code; that exception is logged and
                // rethrown below.
                Region awsRegion = Region.getRegion(Regions.fromName(awsRegionCode));
                MessageController messageController = new MessageController(credentials, awsRegion, pollingQueueName, clientConfiguration);
                // The observer field is replaced only after the MessageController constructor has
                // resolved the queue URL.
                observer = new RunnerRequestObserver(context, messageController);
                observer.start(dequeueIntervalSecond);
                Res.log().info(Messages.getString("AmazonSQSServiceLauncherManagerImpl.ServiceStarted"));
            } catch (Exception e) {
                Res.log().warn(Messages.getString("AmazonSQSServiceLauncherManagerImpl.StartServiceFailed"), e);
                throw e;
            }
        } else {
            if (Res.log().isDebugEnabled()) {
                Res.log().debug(Messages.getString("AmazonSQSServiceLauncherManagerImpl.ScriptRunnerSQSNotEnable"));
            }
        }
    }

    /**
     * Does nothing before the first start. The field is not cleared, so a second call cancels the
     * same timer and logs again.
     */
    private void stopObserve() {
        if (observer != null) {
            observer.stop();
            Res.log().info(Messages.getString("AmazonSQSServiceLauncherManagerImpl.ServiceStopped"));
        }
    }

    private String createStackTraceString(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.getBuffer().toString();
    }

    /**
     * Example: socketTimeout 60 gives a socket timeout of 60000 ms. A proxy is set only when both
     * the https.proxyHost and https.proxyPort system properties are non-empty, and a non-numeric
     * port makes Integer.parseInt throw NumberFormatException.
     */
    private ClientConfiguration createClientConfiguration(int socketTimeout, int connectTimeout) {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setSocketTimeout(socketTimeout * 1000);
        clientConfiguration.setConnectionTimeout(connectTimeout * 1000);
        String host = System.getProperty("https.proxyHost");
        String port = System.getProperty("https.proxyPort");
        if ((host != null) && (host.length() > 0) && (port != null) && (port.length() > 0)) {
            clientConfiguration.withProxyHost(host).withProxyPort(Integer.parseInt(port));
        }
        return clientConfiguration;
    }
}
