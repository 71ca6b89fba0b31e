/*
 * Carries the five SQS launcher settings from the manager to the response converter. Values are
 * set only through the nested builder, which writes straight into a single instance and hands that
 * same instance out. The getters are package-private, so only this package reads the values.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptrunner_amazonsqs;

public class ScriptRunnerSQSConfig {

    private String awsAccessKey;
    private String awsSecretKey;
    private String pollingQueueName;
    private String awsRegionCode;
    private boolean enabled;

    /**
     * Each call starts a fresh instance whose strings are null and whose enabled flag is false
     * until the builder sets them.
     */
    static ScriptRunnerSQSConfigBuilder builder() {
        return new ScriptRunnerSQSConfigBuilder();
    }

    String getAwsAccessKey() {
        return awsAccessKey;
    }

    String getAwsSecretKey() {
        return awsSecretKey;
    }

    String getPollingQueueName() {
        return pollingQueueName;
    }

    String getAwsRegionCode() {
        return awsRegionCode;
    }

    boolean isEnabled() {
        return enabled;
    }

    static class ScriptRunnerSQSConfigBuilder {

        /**
         * The builder changes this one instance in place, so a setter called after getConfig still
         * alters the object that was already returned.
         */
        private final ScriptRunnerSQSConfig config;

        ScriptRunnerSQSConfigBuilder() {
            this.config = new ScriptRunnerSQSConfig();
        }

        ScriptRunnerSQSConfigBuilder awsAccessKey(String awsAccessKey) {
            config.awsAccessKey = awsAccessKey;
            return this;
        }

        ScriptRunnerSQSConfigBuilder awsSecretKey(String awsSecretKey) {
            config.awsSecretKey = awsSecretKey;
            return this;
        }

        ScriptRunnerSQSConfigBuilder awsRegionCode(String awsRegionCode) {
            config.awsRegionCode = awsRegionCode;
            return this;
        }

        ScriptRunnerSQSConfigBuilder pollingQueueName(String pollingQueueName) {
            config.pollingQueueName = pollingQueueName;
            return this;
        }

        ScriptRunnerSQSConfigBuilder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        /**
         * Returns the same instance on every call, not a copy.
         */
        ScriptRunnerSQSConfig getConfig() {
            return config;
        }
    }
}
