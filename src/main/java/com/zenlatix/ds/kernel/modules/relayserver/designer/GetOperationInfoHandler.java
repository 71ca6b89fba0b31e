/*
 * Reports whether an operation of a data processing module supports psp on its input and on its
 * output. handleCommand reads the module and operation names as text params, gets a connection
 * from DataProcessingConnectionManager, looks up the module's metadata and then the operation's
 * info. Both flags are written as text attributes of one operationInfo param, each under the same
 * key it is read by, and that param is the whole result.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

/**
 * 各データ処理連携モジュールのデータ処理連携操作の情報を取得するハンドラです。
 * 
 * 
 */
public class GetOperationInfoHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {

        Result result = new Result();

        // Both names come from the text of their params, not from attributes.
        String moduleName = command.getParam("moduleName").getText(); //$NON-NLS-1$
        String operationName = command.getParam("operationName").getText(); //$NON-NLS-1$

        DataSpiderShell shell = context.getDataSpiderShell();

        // モジュールのメタ情報を取得します。
        DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
        DataProcessingConnection connection = dpcManager.getConnection(null);
        // The module's metadata is looked up by name; operation info is then read from that
        // metadata.
        DataProcessingModuleMetaData moduleMetaData = connection.getMetaData(moduleName);

        // 操作の情報を取得します。
        OperationInfo operationInfo = moduleMetaData.getOperationInfo(operationName);
        Param operationInfoParam = new Param("operationInfo"); //$NON-NLS-1$
        result.addParam(operationInfoParam);

        // 操作が入力の psp をサポートしているかどうかを問い合わせます。
        operationInfoParam.addAttribute(
                "operation.supports.input.psp", //$NON-NLS-1$
                String.valueOf(operationInfo.getBooleanAttribute("operation.supports.input.psp"))); //$NON-NLS-1$
        // 操作が出力の psp をサポートしているかどうかを問い合わせます。
        operationInfoParam.addAttribute(
                "operation.supports.output.psp", //$NON-NLS-1$
                String.valueOf(operationInfo.getBooleanAttribute("operation.supports.output.psp"))); //$NON-NLS-1$
        return result;
    }

}
