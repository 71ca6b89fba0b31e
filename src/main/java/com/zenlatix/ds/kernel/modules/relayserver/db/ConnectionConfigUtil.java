/*
 * Turns a connection config into a relay Param named config, with one attribute per setting. Each
 * value is trimmed, and a null becomes an empty string, so all five attributes are always present;
 * for example, a null user gives user="" and " sa " gives "sa".
 */
package com.zenlatix.ds.kernel.modules.relayserver.db;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import org.apache.commons.lang.StringUtils;

public class ConnectionConfigUtil {

    private ConnectionConfigUtil() {
    }

    public static Param createConfigParam(ConnectionConfig config) {
        return new Param("config")
                .attr("type", StringUtils.trimToEmpty(config.getType()))
                .attr("jarClassPath", StringUtils.trimToEmpty(config.getJarClassPath()))
                .attr("url", StringUtils.trimToEmpty(config.getUrl()))
                .attr("user", StringUtils.trimToEmpty(config.getUser()))
                .attr("password", StringUtils.trimToEmpty(config.getPassword()));
    }
}
