/*
 * Static helper that turns a Service into a "service" param, shared by the list, clone and rename
 * handlers.
 */
package com.zenlatix.ds.kernel.modules.relayserver.service;

import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

public class ServiceUtil {
	private ServiceUtil() {
		
	}
	
	public static Param toServiceParam(Service service) {
		// The registration date is turned into text with String.valueOf; the other five attributes
		// are passed in as they are.
		return new Param("service").attr("name", service.getName()).attr("owner", service.getOwner()).attr(
				"project", service.getRegisteredProject()).attr("version", service.getVersion()).attr(
				"registered", String.valueOf(service.getRegisterDate())).attr("jarFilePath", service.getJarFilePath());
	}
}
