/*
 * Holds a cluster group address and a port, both starting at fixed values that only the setters
 * replace. None of the module lifecycle methods read or change either value.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.ClusterService;

import java.io.IOException;

public class DataSpiderClusterService implements ClusterService, ModuleService, ServerModule {
	private String group = "203.0.113.7";
	private int port = 7701;
	
	/**
	 * Package-private, so only code in this package can create the service.
	 */
	DataSpiderClusterService() throws IOException {
	}

	@Override
    public String getGroup() {
    	return group;
    }
    
	@Override
    public void setGroup(String group) {
    	this.group = group;
    }
    
	@Override
    public int getPort() {
    	return port;
    }
    
	@Override
    public void setPort(int port) {
    	this.port = port;
    }

	@Override
	public void setModuleContext(ModuleContext ctxt) throws Exception {
	}

	@Override
	public void init() throws Exception {
	}
	
	@Override
	public void startService() throws Exception {
	}
	
	@Override
	public void stopService() throws Exception {
	}

	@Override
	public void destroy() throws Exception {
	}
}
