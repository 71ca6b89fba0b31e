/*
 * Returns the stored input data of one retry record. The Result holds an inputData param with one
 * param child per map entry, and each child has name and value children. When the record has no
 * input data map, the Result is empty.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.triggerretry.RetryRecord;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.util.Map;

class GetInputDataCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        TriggerRetryManager triggerRetryMgr =
                context.getDataSpiderShell().getProxy(TriggerRetryManager.class);
        Result result = new Result();
        Param t_idParam = command.getParam("id");
        RetryRecord t_record = triggerRetryMgr.getRetryRecord(t_idParam.getText());

        Map<String, String> t_inputDataMap = t_record.getInputDataMap();
        // A null map leaves the Result without params, while an empty map still yields an
        // inputData param with no children.
        if (t_inputDataMap != null) {
            Param t_inputDataParam = new Param("inputData");
            // Entries follow the map's own iteration order; for example, {a=1} becomes inputData,
            // then param, then name a and value 1.
            for (String t_name : t_inputDataMap.keySet()) {
                Param t_param = new Param("param");
                String t_value = t_inputDataMap.get(t_name);
                t_param.addParam("name", t_name);
                t_param.addParam("value", t_value);
                t_inputDataParam.addParam(t_param);
            }
            result.addParam(t_inputDataParam);
        }
        return result;
    }
}
