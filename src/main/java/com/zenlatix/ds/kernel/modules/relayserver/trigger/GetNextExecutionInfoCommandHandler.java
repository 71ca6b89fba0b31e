/*
 * Reports when a trigger task runs next. The task named by the taskId attribute is loaded and
 * passed with the CalendarManager proxy to NextExecutionInfo. Its flags and next value come back
 * as string attributes of a nextExecutionInfo parameter.
 */
package com.zenlatix.ds.kernel.modules.relayserver.trigger;

import com.zenlatix.ds.client.common.trigger.NextExecutionInfo;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

public class GetNextExecutionInfoCommandHandler implements CommandHandler {

	/**
	 * @see CommandHandler#handleCommand(CommandContext,
	 *      Command)
	 */
	public Result handleCommand(CommandContext ctx, Command command)
			throws Exception {
		Param nextExecutionParam = command.getParam("nextExecution");
		String taskId = nextExecutionParam.getAttribute("taskId");

		TriggerManager triggerManager = ctx
				.getDataSpiderShell().getProxy(TriggerManager.class);
		Task task = triggerManager.getTask(taskId);

		CalendarManager calManager = ctx.getDataSpiderShell()
				.getProxy(CalendarManager.class);

		NextExecutionInfo info = new NextExecutionInfo(task, calManager);

		// String.valueOf turns each value into text, so booleans are sent as "true" or "false",
		// and a null next value would be sent as "null".
		return new Result().param(new Param("nextExecutionInfo").attr(
				"calenderDeleted", String.valueOf(info.isCalenderDeleted()))
				.attr("next", String.valueOf(info.getNext())).attr("expired",
						String.valueOf(info.isExpired())).attr("disabled",
						String.valueOf(info.isDisabled())));
	}

}
