/*
 * Reports one numeric status that tells a client how to show the retry indicator. The code is 0
 * when the retry manager is unavailable and 2 when at least one record is unread. Otherwise it is
 * 1.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

class GetImageStatusCommandHandler implements CommandHandler {

    /**
     * The numbers, not the constant names, are sent as the status text, so reordering constants
     * leaves replies unchanged but changing a value changes them.
     */
    enum ImageStatus {
        NOTVISIBLE(0), READ(1), UNREAD(2);
        private final int value;

        private ImageStatus(int value) {
            this.value = value;
        }

        int getValue() {
            return this.value;
        }
    }

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        TriggerRetryManager triggerRetryMgr =
                context.getDataSpiderShell().getProxy(TriggerRetryManager.class);
        Param param = new Param("status");
        // Unavailability takes precedence, and getUnreadCount is not called in that case.
        if (!triggerRetryMgr.isAvailable()) {
            param.setText(String.valueOf(ImageStatus.NOTVISIBLE.getValue()));
        } else {
            int unreadCount = triggerRetryMgr.getUnreadCount();
            // For example, an unreadCount of 3 gives "2" and 0 gives "1"; a negative count would
            // also give "1".
            if (unreadCount > 0) {
                param.setText(String.valueOf(ImageStatus.UNREAD.getValue()));
            } else {
                param.setText(String.valueOf(ImageStatus.READ.getValue()));
            }
        }
        Result result = new Result();
        result.addParam(param);
        return result;
    }

}
