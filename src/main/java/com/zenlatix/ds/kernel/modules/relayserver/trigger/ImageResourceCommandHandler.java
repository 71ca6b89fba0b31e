/*
 * Serves a trigger module's icon as a PNG image, for a resource path made of the module name
 * followed by the icon kind. Only GET requests produce output; POST requests are accepted and
 * ignored.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ImageIconUtil;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

/**
 * アイコン画像の配信のための<code>ResourceCommandHandler</code>です。
 *  
 */
public class ImageResourceCommandHandler implements ResourceCommandHandler {

    public void handleGetResourceCommand(CommandContext context, String[] path)
            throws Exception {
        // The path needs at least two elements, the module name at index 0 and the icon kind at
        // index 1; a shorter array throws ArrayIndexOutOfBoundsException.
        String moduleName = path[0];

        // トリガマネージャからモジュール情報を取得
        DataSpiderShell shell = context.getDataSpiderShell();
        TriggerManager triggerManager = shell.getProxy(TriggerManager.class);
        TriggerModuleMetaData metaData = triggerManager.getMetaData(moduleName);

        // スモールアイコンかアイコンかを判断
        if (path[1].equals("smallicon")) {
            // クライアントに書き出す
            ImageIconUtil.writePngImage(context, metaData.getModuleInfo()
                    .getSmallIcon());
        } else if (path[1].equals("icon")) {
            // Only the exact strings "smallicon" and "icon" write an image; any other kind returns
            // without writing anything.
            ImageIconUtil.writePngImage(context, metaData.getModuleInfo()
                    .getIcon());
        }

    }

    /**
     * POST requests for these resources have no effect.
     */
    public void handlePostResourceCommand(CommandContext context, String[] path)
            throws Exception {
    }

}
