package com.zenlatix.ds.common.launch;

import java.rmi.Remote;

/**
 * A {@link LaunchProcess} that can be used through RMI.
 */
public interface RemoteLaunchProcess extends LaunchProcess, Remote {
}
