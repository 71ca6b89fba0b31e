/*
 * Gives plug-in data-processing components one context object that serves at once as module,
 * resource and operation context. The module-wide parts are fixed at construction: the module
 * context, its properties, the kernel context and a file manager proxy. The per-connection state,
 * a ConnectionContext and its logging target, is swapped by setConnectionContext. Option,
 * attribute and resource lookups delegate to the current connection and return null when none is
 * set. Logging goes through a wrapper that reads the current target on every call, so a handle
 * obtained earlier follows later connection changes. copy() yields a context that shares the
 * module-wide parts but has no connection.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.system.PlugInModuleProperties;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.File;

/**
 * Implements the three SPI context interfaces with one object, so a component sees module data,
 * resources and options through the same instance.
 */
class DataProcessingModuleContextImpl
		implements DataProcessingModuleContext, ResourceContext, OperationContext {

	private final RemoteKernelContext serverContext;
	private final ModuleContext moduleContext;
	private final PlugInModuleProperties props;
	private final FileManager fm;
	private final LoggingContext defaultLoggingContext;
	/**
	 * Created once per instance and never replaced; it forwards to whichever LoggingContext the
	 * logging field holds at the moment of the call.
	 */
	private final LoggingContext loggingContextWrapper = new LoggingContextWrapper();

	/**
	 * Current logging target: the connection's own LoggingContext when it has one, otherwise the
	 * default. Because the default is asserted non-null and copy() passes that same value on, this
	 * field is never left null.
	 */
	private LoggingContext logging;
	/**
	 * Null until setConnectionContext receives a non-null connection; every lookup below returns
	 * null while it is null.
	 */
	private ConnectionContext connection;

	/**
	 * Both arguments are checked first. The properties are then read from the module's base
	 * directory, and the FileManager proxy is fetched from the server kernel context; either step
	 * may throw out of the constructor.
	 */
	DataProcessingModuleContextImpl(ModuleContext moduleContext, LoggingContext defaultLoggingContext) throws Exception {
		Assert.notNull(moduleContext, "ModuleContext");
		Assert.notNull(defaultLoggingContext, "LoggingContext");

		this.moduleContext = moduleContext;
		this.props = new PlugInModuleProperties(moduleContext.getBaseDir());

		this.serverContext = moduleContext.getDataSpiderServerKernelContext();
		this.fm = serverContext.getModuleProxy(FileManager.class);

		this.defaultLoggingContext = defaultLoggingContext;
		// Starts at the default so log() is usable before any connection is attached.
		this.logging = defaultLoggingContext;
	}

	/**
	 * Used only by copy(); shares the immutable module-wide parts, starts logging at the default
	 * and leaves the connection unset.
	 */
	private DataProcessingModuleContextImpl(
			RemoteKernelContext serverContext,
			ModuleContext moduleContext,
			FileManager fm,
			LoggingContext defaultLoggingContext,
			PlugInModuleProperties props) {
		this.serverContext = serverContext;
		this.moduleContext = moduleContext;
		this.fm = fm;
		this.defaultLoggingContext = defaultLoggingContext;
		this.logging = defaultLoggingContext;
		this.props = props;
	}

	/**
	 * Reads the component class name from the module properties and rejects a null or blank name.
	 * It then loads and initialises the class through the module's own class loader, so plug-in
	 * classes resolve from the module. The no-argument constructor creates the instance, and the
	 * cast throws ClassCastException if the class is not a DataProcessingModuleComponent.
	 */
	DataProcessingModuleComponent loadModuleComponent() throws Exception {
		String className = this.props.getModuleComponentClassName();
		Assert.notNullNorBlank(className, "DataProcessingModuleComponent class name");
		return (DataProcessingModuleComponent) Class.forName(
				className, true, this.moduleContext.getModuleClassLoader()).newInstance();
	}

	/**
	 * Null detaches the connection and resets logging to the default. A connection without a
	 * logging context of its own also falls back to the default.
	 */
	void setConnectionContext(ConnectionContext connection) {
		if (connection == null) {
			this.logging = this.defaultLoggingContext;
			this.connection = null;
		} else {
			if (connection.getLoggingContext() != null)
				this.logging = connection.getLoggingContext();
			else
				this.logging = this.defaultLoggingContext;
			this.connection = connection;
		}
	}

	/**
	 * Returns a separate context: the module-wide parts are shared, while the connection and
	 * logging state start fresh. Attaching a connection to the copy therefore leaves this instance
	 * untouched.
	 */
	DataProcessingModuleContextImpl copy() {
		return new DataProcessingModuleContextImpl(
				this.serverContext,
				this.moduleContext,
				this.fm,
				this.defaultLoggingContext,
				this.props);
	}

	ModuleName getModuleNameObject() {
		return this.moduleContext.getModuleName();
	}

	@Override
	public String getModuleName() {
		// Returns only the type part of the module name object.
		return this.moduleContext.getModuleName().getType();
	}

	@Override
	public File getModuleDir() {
		return this.moduleContext.getBaseDir();
	}

	@Override
	public ClassLoader getClassLoader() {
		return this.moduleContext.getModuleClassLoader();
	}

	@Override
	public void checkInterrupted() throws InterruptedException {
		// Thread.interrupted clears the thread's interrupt flag as it tests it, so after this
		// throws the flag is no longer set.
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}

	@Override
	public LoggingContext log() {
		// Hands out the wrapper rather than the current target, so the handle stays correct across
		// later setConnectionContext calls.
		return this.loggingContextWrapper;
	}

	@Override
	public <T> T getProxy(Class<T> proxyInterface) throws Exception {
		return this.serverContext.getModuleProxy(proxyInterface);
	}

	@Override
	public <T extends Resource> T getResource(String referenceName) throws Exception {
		if (this.connection == null)
			return null;
		// Resolves the name through the connection's ResourceComponent and unwraps its Resource.
		// An unknown name or a missing connection yields null. The cast is unchecked, so a wrong
		// type surfaces as ClassCastException where the caller assigns the result.
		ResourceComponent res = this.connection.getResource(referenceName);
		if (res == null)
			return null;
		return (T) res.getResource();
	}

	@Override
	public boolean isParallelStreamProcessing() throws Exception {
		// With no connection or no such option the result is false. Boolean.valueOf accepts "true"
		// in any letter case, so "TRUE" gives true and "yes" gives false.
		String val = getOption("KEY_OPTION_PARALLEL_STREAM_PROCESSING");
		// The decision is logged through the default logging context, not the connection's, and
		// only when debug is enabled there.
		if (this.defaultLoggingContext.isDebugEnabled()) {
			this.defaultLoggingContext.debug("ParallelStreamProcessing: " +
					((val == null)? false:Boolean.valueOf(val).booleanValue()));
		}
		if (val == null)
			return false;
		return Boolean.valueOf(val);
	}

	@Override
	public String getOption(String key) throws Exception {
		if (this.connection == null)
			return null;
		return this.connection.getOption(key);
	}

	@Override
	public Object getAttribute(Object key) {
		if (this.connection == null)
			return null;
		return this.connection.getAttribute(key);
	}

	@Override
	public Object setAttribute(Object key, Object value) {
		// Without a connection nothing is stored and null is returned; otherwise the connection's
		// return value is passed through.
		if (this.connection == null)
			return null;
		return this.connection.setAttribute(key, value);
	}

	/**
	 * Every method reads the outer instance's logging field at call time, so one wrapper serves
	 * before, during and after a connection.
	 */
	private class LoggingContextWrapper implements LoggingContext {

		@Override
		public void error(String msg) {
			DataProcessingModuleContextImpl.this.logging.error(msg);
		}

		@Override
		public void error(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.error(msg, t);
		}

		@Override
		public void notice(String msg) {
			DataProcessingModuleContextImpl.this.logging.notice(msg);
		}

		@Override
		public void notice(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.notice(msg, t);
		}

		@Override
		public void warn(String msg) {
			DataProcessingModuleContextImpl.this.logging.warn(msg);
		}

		@Override
		public void warn(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.warn(msg, t);
		}

		@Override
		public void info(String msg) {
			DataProcessingModuleContextImpl.this.logging.info(msg);
		}

		@Override
		public void info(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.info(msg, t);
		}

		@Override
		public void fwarn(String msg) {
			DataProcessingModuleContextImpl.this.logging.fwarn(msg);
		}

		@Override
		public void fwarn(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.fwarn(msg, t);
		}

		@Override
		public void finfo(String msg) {
			DataProcessingModuleContextImpl.this.logging.finfo(msg);
		}

		@Override
		public void finfo(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.finfo(msg, t);
		}

		@Override
		public void finest(String msg) {
			DataProcessingModuleContextImpl.this.logging.finest(msg);
		}

		@Override
		public void finest(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.finest(msg, t);
		}

		@Override
		public void debug(String msg) {
			DataProcessingModuleContextImpl.this.logging.debug(msg);
		}

		@Override
		public void debug(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.debug(msg, t);
		}

		@Override
		public void dev(String msg) {
			DataProcessingModuleContextImpl.this.logging.dev(msg);
		}

		@Override
		public void dev(String msg, Throwable t) {
			DataProcessingModuleContextImpl.this.logging.dev(msg, t);
		}

		@Override
		public boolean isErrorEnabled() {
			// Level checks also follow the current target, so they reflect the connection's
			// logging settings while a connection is attached.
			return DataProcessingModuleContextImpl.this.logging.isErrorEnabled();
		}

		@Override
		public boolean isNoticeEnabled() {
			return DataProcessingModuleContextImpl.this.logging.isNoticeEnabled();
		}

		@Override
		public boolean isWarnEnabled() {
			return DataProcessingModuleContextImpl.this.logging.isWarnEnabled();
		}

		@Override
		public boolean isInfoEnabled() {
			return DataProcessingModuleContextImpl.this.logging.isInfoEnabled();
		}

		@Override
		public boolean isFwarnEnabled() {
			return DataProcessingModuleContextImpl.this.logging.isFwarnEnabled();
		}

		@Override
		public boolean isFinfoEnabled() {
			return DataProcessingModuleContextImpl.this.logging.isFinfoEnabled();
		}

		@Override
		public boolean isFinestEnabled() {
			return DataProcessingModuleContextImpl.this.logging.isFinestEnabled();
		}

		@Override
		public boolean isDebugEnabled() {
			return DataProcessingModuleContextImpl.this.logging.isDebugEnabled();
		}

		@Override
		public boolean isDevEnabled() {
			return DataProcessingModuleContextImpl.this.logging.isDevEnabled();
		}
	}
}
