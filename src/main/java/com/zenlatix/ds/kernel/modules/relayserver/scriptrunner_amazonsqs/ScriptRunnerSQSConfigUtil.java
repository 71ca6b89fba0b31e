/*
 * Converts a config object and a region map into the Param trees that relay responses carry back
 * to the client.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptrunner_amazonsqs;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

final class ScriptRunnerSQSConfigUtil {

    private ScriptRunnerSQSConfigUtil() {
    }

    static Param createConfigParam(ScriptRunnerSQSConfig config) {
        // trimToEmpty turns null into an empty string and strips surrounding whitespace; for
        // example, a null secret key is sent as an empty attribute, and enabled is written as true
        // or false.
        return new Param("config")
                .attr("awsAccessKey", StringUtils.trimToEmpty(config.getAwsAccessKey()))
                .attr("awsSecretKey", StringUtils.trimToEmpty(config.getAwsSecretKey()))
                .attr("awsRegionCode", StringUtils.trimToEmpty(config.getAwsRegionCode()))
                .attr("pollingQueueName", StringUtils.trimToEmpty(config.getPollingQueueName()))
                .attr("enabled", String.valueOf(config.isEnabled()));
    }

    static Param createAwsRegionsParam(Map<String, String> awsRegionMap) {
        Param regionsParam = new Param("regions");
        // One region child is added per map key, in the map's iteration order; an empty map yields
        // a regions element with no children.
        for (String regionCode : awsRegionMap.keySet()) {
            regionsParam.addParam(new Param("region").attr("code", regionCode).attr("name", awsRegionMap.get(regionCode)));
        }
        return regionsParam;
    }
}
