/*
 * Looks up one global schema by the name in the "schema" param and returns it as a
 * "globalSchemaItem" Param. The static toParam is also used by the list handler, so both commands
 * report schemas with the same attribute set.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalschema;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetGlobalSchemaCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        DataSpiderShell shell = context.getDataSpiderShell();
        GlobalSchemaManager gsManager = shell.getProxy(GlobalSchemaManager.class);

        String name = command.getParam("schema").getAttribute("name");
        GlobalSchema schema = gsManager.getGlobalSchema(name);
        // An unknown name gives an empty Result with no param, not an error, so callers must treat
        // a missing item as "not found".
        if (schema == null) {
            return new Result();
        }

        return new Result().param(toParam(schema));
    }

    /**
     * Non-string fields are converted to text. projectShared becomes "true" or "false", mode goes
     * through String.valueOf (for example 3 becomes "3"), and category uses its toString. A change
     * here alters the output of both the single and list commands.
     */
    static Param toParam(GlobalSchema schema) {
        return new Param("globalSchemaItem")
                .attr("name", schema.getName())
                .attr("schema", schema.getSchema())
                .attr("projectName", schema.getProjectName())
                .attr("projectOwner", schema.getProjectOwner())
                .attr("projectShared", String.valueOf(schema.isProjectShared()))
                .attr("script", schema.getScriptName())
                .attr("component", schema.getComponentName())
                .attr("category", schema.getCategory().toString())
                .attr("owner", schema.getOwner())
                .attr("group", schema.getGroup())
                .attr("mode", String.valueOf(schema.getMode()));
    }

}
