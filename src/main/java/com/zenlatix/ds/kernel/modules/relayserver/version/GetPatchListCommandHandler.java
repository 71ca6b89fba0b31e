/*
 * Lists patches reported by the VersionManager proxy as "patch" parameters, one per map entry. The
 * key becomes the name attribute and the mapped value is passed unchanged as the applied
 * attribute. A null map yields a Result with no parameters, and output order follows the map's key
 * iteration.
 */
package com.zenlatix.ds.kernel.modules.relayserver.version;

import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.util.Map;

public class GetPatchListCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        VersionManager versionManager = context.getDataSpiderShell().getProxy(VersionManager.class);

        Map<String, String> patchInfoMap = versionManager.getPatchInfoMap();
        Result result = new Result();
        if (patchInfoMap != null) {
            for (String key : patchInfoMap.keySet()) {
                // The applied value is not interpreted here; a null value is handed to attr as is.
                String applied = patchInfoMap.get(key);
                result.addParam(new Param("patch").attr("name", key).attr("applied", applied));
            }
        }
        return result;
    }
}
