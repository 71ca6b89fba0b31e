/*
 * Wraps one logged-in HttpProxy as a ScriptRunnerConnection: execute forwards synchronously,
 * executeAsync hands the proxy to AsyncHttpProxy, and close logs out and drops the proxy. After
 * close, proxy is null and execute throws IllegalStateException.
 */
package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.runner.AsyncScriptRunnerResult;
import com.zenlatix.ds.common.script.runner.AsyncScriptRunnerResultHandler;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.script.runner.ScriptRunnerLogger;

import java.io.IOException;

class HttpScriptRunnerConnection implements ScriptRunnerConnection{
    private HttpProxy proxy = null;
    private ScriptRunnerLogger logger = null;

    HttpScriptRunnerConnection(HttpProxy proxy, ScriptRunnerLogger logger){
        this.proxy = proxy;
        this.logger = logger;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnection#execute(ScriptRunnerParam)
     */
    public ScriptRunnerResult execute(ScriptRunnerParam param)
    throws IOException, ScriptRunnerException {
        if(proxy == null){
            throw new IllegalStateException("ScriptRunnerConnection is already closed.");
        }

        return proxy.execute(param);
    }

    /* (Non-Javadoc)
     * @see com.zenlatix.ds.common.script.runner.ScriptRunnerConnection#close()
     */
    public void close() throws IOException, ScriptRunnerException {
        if(proxy != null){
        	try{
                proxy.logout();
            }finally{
                // Cleared in finally so the connection counts as closed even if logout throws, and
                // a second close does nothing.
                proxy = null;
                logger = null;
            }
        }
    }

	/**
	 * Returns at once; the AsyncScriptRunnerResult is filled in later on the worker thread through
	 * ResultHandler, with either a result or a throwable.
	 */
	public AsyncScriptRunnerResult executeAsync(ScriptRunnerParam param) throws IOException, ScriptRunnerException {
		AsyncScriptRunnerResult result = new AsyncScriptRunnerResult(param);
		executeAsync(param, new ResultHandler(result));
		
		return result;
	}
	
	public void executeAsync(ScriptRunnerParam param,
			AsyncScriptRunnerResultHandler handler) throws IOException,
			ScriptRunnerException {
		// Each call builds a new AsyncHttpProxy and thread, and the shared proxy, with its session
		// id, is used from that thread.
		AsyncHttpProxy asyncHttpProxy = new AsyncHttpProxy(proxy);
		asyncHttpProxy.runAsync(param, handler);
	}

	/**
	 * Adapts handler callbacks to setters on one AsyncScriptRunnerResult; the param argument is
	 * not used because the result was built with it.
	 */
	private static class ResultHandler implements AsyncScriptRunnerResultHandler {
		private final AsyncScriptRunnerResult result;
		
		private ResultHandler(AsyncScriptRunnerResult result) {
			this.result = result;
		}

		public void onSucceeded(ScriptRunnerParam param,
				ScriptRunnerResult result) {
			this.result.setResult(result);
		}

		public void onFailed(ScriptRunnerParam param, Throwable t) {
			result.setThrowable(t);
		}
		
	}

    
}
