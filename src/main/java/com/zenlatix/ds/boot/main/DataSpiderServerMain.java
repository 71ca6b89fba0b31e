/*
 * Starts the server process: loads the bootstrap class by name, sets fixed server defaults as bean
 * properties, then applies the command-line properties built by Args and calls the start method.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.common.activation.ActivationUtil;

public class DataSpiderServerMain {

	private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
	private static final String BOOTSTRAP_METHOD = "start";

	/**
	 *
	 * @param args
	 *            Bootstrap bean property list
	 */
	public static void main(String[] args) throws Exception {
		 // Runs before the bootstrap class is loaded.
		 ActivationUtil.initializeActivation();

		BeanInstance bean = new BeanInstance(BOOTSTRAP_CLASS);
		bean.setAsText("nodeModuleName", "dsserver_node");
		bean.setAsText("processName", "Server");
        bean.setAsText("logName", "server");
        bean.setAsText("kernelParameterFile", "dsserver.xml");
		// Applied after the defaults, so an argument with the same key overrides them.
		bean.setProperties(new Args(args).getProperties());
		bean.invoke(BOOTSTRAP_METHOD);
	}

}
