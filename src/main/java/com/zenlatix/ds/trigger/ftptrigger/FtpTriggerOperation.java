package com.zenlatix.ds.trigger.ftptrigger;

import com.zenlatix.ds.common.trigger.TriggerOperation;

/**
 * Operations of the FTP trigger module ("ftp_trigger") that the Studio calls through
 * {@link com.zenlatix.ds.common.trigger.TriggerProxyFactory}; the Studio only asks
 * {@link #isAccept()} (whether the licence allows FTP triggers).
 */
public interface FtpTriggerOperation extends TriggerOperation {
}
