/*
 * Writes a refreshed OAuth2 token back into the resource properties of a named connection pool.
 * updateResource first has detectType read the "runtime_context" attribute to pick an execution
 * type and decide whether falling back to "default" is allowed. It then looks up the pool under
 * that type, copies the pool's resource properties into a PropertiesConfigurationImpl, and lets
 * the token's saveTo overwrite its own keys. Finally it stores the result in the pool
 * configuration and sends it to the connection manager under the type where the pool was actually
 * found. Keys the token does not write keep their previous values.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.script.runtime.RuntimeContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class OperationTimeResourceUpdater<TOKEN extends OAuth2Token> implements OAuth2Resource.ResourceUpdater<TOKEN> {

    /**
     * Pool name looked up under the detected execution type.
     */
    private final String referenceName;
    private final OperationContext operationContext;

    public OperationTimeResourceUpdater(String referenceName, OperationContext operationContext) {
        this.referenceName = referenceName;
        this.operationContext = operationContext;
    }

    @Override
    public void updateResource(TOKEN refreshedToken) throws Exception {
        ExecutionTypeConfig executionType = detectType(operationContext);

        DataProcessingConnectionManager cm = operationContext
                .getProxy(DataProcessingConnectionManager.class);
        PoolInfo poolInfo = getPoolInfo(referenceName, executionType, cm);
        PoolConf poolConf = poolInfo.getConf();

        Properties resourceProperties = poolConf.getResourceProperties();
        // Copies the properties into a new map so the token writes into a copy; the pool
        // configuration only changes when setResourceProperties runs.
        Map properties = new HashMap();
        properties.putAll(resourceProperties);
        PropertiesConfigurationImpl c = new PropertiesConfigurationImpl();
        c.setMap(properties);

        refreshedToken.saveTo(c);

        poolConf.setResourceProperties(c.toProperties());

        // Uses getType() after lookup, because getPoolInfo may have switched it to "default"; the
        // update then targets the pool that was actually read.
        cm.updatePool(poolConf, executionType.getType());
    }

    private PoolInfo getPoolInfo(String referenceName, ExecutionTypeConfig type, DataProcessingConnectionManager cm)
            throws IOException, PlugInException {
        try {
            return cm.getPoolInfo(referenceName, type.getType());
        } catch (PlugInException e) {
            // Without the switch enabled, a missing pool for the requested type is reported as is.
            if (!type.isEnableTypeSwitch()) {
                throw e;
            }
            // Second attempt under "default"; if it also fails, that PlugInException propagates
            // and the type is not changed.
            PoolInfo poolInfo = cm.getPoolInfo(referenceName, "default");
            // Mutates the shared config so updateResource sends the update to "default" rather
            // than to the type that failed.
            type.setType("default");
            return poolInfo;
        }
    }

    private ExecutionTypeConfig detectType(OperationContext context) throws Exception {
        Object attribute = context.getAttribute("runtime_context");
        // A missing attribute yields null, which create maps to type "default"; an attribute of
        // another class would throw ClassCastException here.
        RuntimeContext runtimeContext = (RuntimeContext) attribute;
        return ExecutionTypeConfig.create(runtimeContext);
    }

    private static class ExecutionTypeConfig {

        private String type;
        private boolean enableTypeSwitch;

        /**
         * Example: with no runtime context, or when toType gives null, the type becomes "default"
         * and the switch is off. With a type other than "default", the switch copies the
         * ENABLE_TYPE_SWITCH option.
         */
        public static ExecutionTypeConfig create(RuntimeContext runtimeContext) {
            ExecutionTypeConfig config = new ExecutionTypeConfig();
            if (runtimeContext == null) {
                config.setType("default");
                config.setEnableTypeSwitch(false);  // do not switch to default when type=default.
                return config;
            }
            String type = ExecutionTypes.toType(runtimeContext.getScriptRunnerOption("TYPE"));
            boolean enableTypeSwitch = runtimeContext.getScriptRunnerOptionForBoolean("ENABLE_TYPE_SWITCH");
            if (type != null) {
                config.setType(type);
            } else {
                config.setType("default");
            }
            // A fallback from "default" to "default" would repeat the same lookup, so the switch
            // is forced off in that case.
            if ("default".equals(config.getType())) {
                config.setEnableTypeSwitch(false);  // do not switch to default when type=default.
            } else {
                config.setEnableTypeSwitch(enableTypeSwitch);
            }
            return config;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isEnableTypeSwitch() {
            return enableTypeSwitch;
        }

        public void setEnableTypeSwitch(boolean enableTypeSwitch) {
            this.enableTypeSwitch = enableTypeSwitch;
        }
    }
}
