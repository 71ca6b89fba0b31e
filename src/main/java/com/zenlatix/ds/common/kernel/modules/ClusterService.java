package com.zenlatix.ds.common.kernel.modules;

/**
 * Address (multicast group and port) the nodes of a cluster share.
 */
public interface ClusterService {

	String getGroup();

	void setGroup(String group);

	int getPort();

	void setPort(int port);
}
