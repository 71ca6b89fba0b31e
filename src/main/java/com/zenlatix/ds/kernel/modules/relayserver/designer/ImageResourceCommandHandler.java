/*
 * Serves operation images to the designer. A GET resource path of module name, operation name and
 * resource kind is resolved to the operation's OperationInfo through the shell's
 * DataProcessingConnectionManager and the module metadata. Only the icon kind writes anything, as
 * a PNG through ImageIconUtil; other kinds and POST requests produce no output.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ImageIconUtil;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

public class ImageResourceCommandHandler implements ResourceCommandHandler{
    
    /**
     * ResourceCommandHandler#handleGetResourceCommand()の実装
     * @param context
     * @param path
     * @throws Exception
     */
    public void handleGetResourceCommand(CommandContext context, String[] path) throws Exception{
        
        // path must hold at least three elements, in the order module name, operation name,
        // resource kind; the third is compared with icon below.
        String moduleName = path[0];
        String operationName = path[1];

        // 1.DataSpiderShellの取得
        DataSpiderShell shell = context.getDataSpiderShell();
        
        // 2.DataProcessingConnectionManagerの取得
        DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
        
        // 3.DataProcessingConnectionの取得
        DataProcessingConnection connection = dpcManager.getConnection(null);
        
        // 4.DataProcessingModuleMetaDataの取得
        DataProcessingModuleMetaData moduleMetaData = connection.getMetaData(moduleName);
        
        // 5.OperationInfoの取得
        OperationInfo operationInfo = moduleMetaData.getOperationInfo(operationName);
        
        // 6.イメージ書き込み
        if(path[2].equals("icon")){
            // The image bytes are the operation's binary attribute operation.icon, handed to
            // ImageIconUtil together with the command context.
            ImageIconUtil.writePngImage(context, operationInfo.getBinaryAttribute("operation.icon"));
        }
        
    }
    
    /**
     * ResourceCommandHandler#handlePostResourceCommand()の実装
     * @param context
     * @param path
     * @throws Exception
     */
    public void handlePostResourceCommand(CommandContext context, String[] path) throws Exception{
    }
}
