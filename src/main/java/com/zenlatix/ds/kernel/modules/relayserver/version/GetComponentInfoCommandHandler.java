/*
 * Answers a component-info request by loading the component map from the VersionManager proxy. It
 * returns a Result holding the product spec title and version, followed by one "module" parameter
 * for each plugin or system jar. Components without jar info, or whose jar passes neither check,
 * are left out.
 */
package com.zenlatix.ds.kernel.modules.relayserver.version;

import com.zenlatix.ds.client.common.version.JarInfoUtil;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import org.apache.commons.lang.StringUtils;

public class GetComponentInfoCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        VersionManager versionManager = context.getDataSpiderShell().getProxy(VersionManager.class);

        ComponentInfoMap compInfoMap = versionManager.loadComponentInfo();
        Result result = new Result();
        result.addParam(new Param("productSpecTitle", compInfoMap.getProductSpecTitle()));
        result.addParam(new Param("productSpecVersion", compInfoMap.getProductSpecVersion()));

        // Output order follows the iteration order of the map's values. The plugin check runs
        // first, so a jar that both checks accept is reported as "plugin".
        for (ComponentInfo componentInfo : compInfoMap.values()) {
            JarInfo jarInfo = componentInfo.getJarInfo();
            if (jarInfo != null) {
                if (JarInfoUtil.isPluginModule(jarInfo)) {
                    result.addParam(toModuleParam(jarInfo, "plugin"));
                } else if (JarInfoUtil.isSystemModule(jarInfo)) {
                    result.addParam(toModuleParam(jarInfo, "system"));
                }
            }
        }

        return result;
    }

    /**
     * Builds a "module" element carrying the given type and four jar attributes. trimToEmpty turns
     * null into "" and strips surrounding whitespace, e.g. " 1.2 " becomes "1.2", so every
     * attribute is present as a string.
     */
    private static Param toModuleParam(JarInfo jarInfo, String type) {
        // @formatter:off
        return new Param("module")
                .attr("type", type)
                .attr("specTitle", StringUtils.trimToEmpty(jarInfo.getSpecTitle()))
                .attr("implTitle", StringUtils.trimToEmpty(jarInfo.getImplTitle()))
                .attr("implVersion", StringUtils.trimToEmpty(jarInfo.getImplVersion()))
                .attr("implPatchName", StringUtils.trimToEmpty(jarInfo.getImplPatchName()));
        // @formatter:on
    }
}
