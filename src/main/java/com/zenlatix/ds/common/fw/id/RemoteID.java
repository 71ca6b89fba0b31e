package com.zenlatix.ds.common.fw.id;

import java.rmi.Remote;

/**
 * A remote object exported only to occupy an RMI endpoint; see {@link RemoteIDImpl}.
 */
public interface RemoteID extends Remote {
}
