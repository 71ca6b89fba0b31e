/*
 * Answers a designer palette request with the category tree for the editor named by the
 * targetEditor parameter. For scriptEditor the tree comes from ScriptPaletteCategoriesFactory,
 * built from the shell. For mapper it comes from MapperPaletteCategoriesFactory, with icons
 * filtered by whether the migration kit is installed.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetPaletteItemCategoriesHandler implements CommandHandler{
    
    /**
     * CommandHandler#handleCommand()の実装
     * @param context
     * @param command
     * @throws Exception
     */
    public Result handleCommand(CommandContext context, Command command) throws Exception{
        
        Result result = new Result();
        
        String targetEditor = command.getParam("targetEditor").getText();
        
        // A targetEditor value that is neither scriptEditor nor mapper matches no branch, and the
        // handler returns a result with no params.
        if(targetEditor.equals("scriptEditor")){
            result.addParam(ScriptPaletteCategoriesFactory.getInstance()
                .createPaletteCategories(context.getDataSpiderShell()));
        }
        
        if(targetEditor.equals("mapper")){
            MapperPaletteCategoriesFactory.Info info = new MapperPaletteCategoriesFactory.Info();
            // The type parameter must be a key of the factory's type map, because
            // getLogicIconTypes returns null for an unknown key.
            MigrationManager migrationManager = context.getDataSpiderShell().getProxy(MigrationManager.class);
            info.setMigrationKitInstalled(migrationManager.isMigrationKitInstalled());
            result.addParam(MapperPaletteCategoriesFactory.getInstance()
                .createPaletteCategories(
                    MapperPaletteCategoriesFactory.getLogicIconTypes(
                        command.getParam("type").getText()), info));
        }
        
        return result;
    }
}
