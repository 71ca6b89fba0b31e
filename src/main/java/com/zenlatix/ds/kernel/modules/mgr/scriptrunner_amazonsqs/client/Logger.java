package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client;

/**
 * <p>Simple Logger</p>
 */
final class Logger {

	/**
	 * Logger writes info to stdout and errors to stderr, with a fixed SCRIPT_RUNNER_SQS tag.
	 */
	private final boolean debug;

	private static Logger logger = null;

	/**
	 * <p>Get debug-off Logger instance</p>
	 * @return Debug-off logger instance
	 */
	public static Logger getLoggerInstance(){

		return getLogger(false);
	}

	/**
	 * <p>Get Logger instance</p>
	 * @param debug Debug mode flag
	 * @return Logger instance
	 */
	public static Logger getLogger(boolean debug){

		// The instance is created once and not synchronized; later calls ignore their debug
		// argument.
		if(logger == null){
			logger = new Logger(debug);
		}

		return logger;
	}

	private Logger(boolean debug){
		this.debug = debug;
	}

	public void info(String msg){

		System.out.println("INFO|SCRIPT_RUNNER_SQS|" + msg);
	}

	public void debug(String msg){

		if(debug){
			System.out.println("DEBUG|SCRIPT_RUNNER_SQS|" + msg);
		}
	}

	public void error(String msg){

		System.err.println("ERROR|SCRIPT_RUNNER_SQS|" + msg);
	}

	public void error(String msg, Throwable t){

		System.err.println("ERROR|SCRIPT_RUNNER_SQS|" + msg);
		t.printStackTrace(System.err);
	}
}
