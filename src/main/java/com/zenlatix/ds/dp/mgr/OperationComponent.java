/*
 * Manages one Operation built by an OperationFactory, through init, execute or repeated next, and
 * destroy. init loads the given properties into the configuration, has the factory create the
 * operation, and registers it with the inherited transaction handling. Each call into plug-in code
 * sets the module's class loader as the thread context loader and restores the previous loader
 * afterwards. Once destroy has torn the operation down, the factory, configuration and operation
 * are cleared, and init, execute and getOperationName then throw AlreadyDestroyedException.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.AlreadyInitializedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.NotInitializedException;
import com.zenlatix.ds.dp.spi.IterativeOperation;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.Map;

public class OperationComponent extends DataProcessingComponent {

	private OperationConfigurationImpl configuration;
	private OperationFactory factory;
	private Operation operation;
	private IterativeOperation iterative;

	OperationComponent(OperationFactory factory, DataProcessingModuleContextImpl context) {
		super(context);
		this.configuration = new OperationConfigurationImpl();
		Assert.notNull(factory, "OperationFactory");
		this.factory = factory;
	}

	public String getOperationName() {
		return getFactory().getOperationName();
	}

	// start facade methods
	public void init(Map operationProperties) throws Exception {
		// Only a repeated init is rejected here; an init after destroy fails later in
		// getConfiguration because the configuration has been cleared.
		if (this.operation != null)
			throw new AlreadyInitializedException("OperationComponent");

		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		try {
			t.setContextClassLoader(getContext().getClassLoader());

			getConfiguration().setMap(operationProperties);
			this.operation = getFactory().createOperation(getConfiguration(), getContext());
			if (this.operation == null)
				throw new IllegalStateException("Opeartion cannot be created. Factory:"
						+ getFactory().getOperationName());
			// Only operations that also implement IterativeOperation enable next(); for any other
			// operation next() throws UnsupportedOperationException.
			if (this.operation instanceof IterativeOperation)
				this.iterative = (IterativeOperation) this.operation;

			super.initTransaction(this.operation);
		} finally {
			// Restored in finally, so a failing factory or transaction setup does not leave the
			// module loader on the caller's thread.
			t.setContextClassLoader(cl);
		}
	}

	public Map execute(Map inputData) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		try {
			t.setContextClassLoader(getContext().getClassLoader());
			// Before init this throws NotInitializedException, and after destroy it throws
			// AlreadyDestroyedException.
			return getOperation().execute(inputData);
		} finally {
			t.setContextClassLoader(cl);
		}
	}

	public Map next() throws Exception {
		if (this.iterative == null)
			throw new UnsupportedOperationException();

		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		try {
			t.setContextClassLoader(getContext().getClassLoader());
			return this.iterative.next();
		} finally {
			t.setContextClassLoader(cl);
		}
	}

	@Override
	public void destroy(LoggingContext log) throws Exception {
		if (this.operation == null)
			return;

		// When the inherited ignoreTransaction check is true, destroy returns at once and the
		// operation and its references stay in place.
		if (ignoreTransaction()) {
			return;
		}

		Thread t = Thread.currentThread();
		ClassLoader cl = t.getContextClassLoader();
		try {
			t.setContextClassLoader(getContext().getClassLoader());

			try {
				// If the inherited uncompleted-transaction check throws, the operation is still
				// destroyed and the references cleared before that error is rethrown. A destroy
				// failure on that path is only logged, so the caller sees the transaction error.
				checkUncompletedTransaction();
			} catch (Throwable e) {
				try {
					this.operation.destroy();
				} catch (Throwable th) {
					log.warn(Messages.getString("oc.destroy.failed"), th); //$NON-NLS-1$
				} finally {
					this.configuration = null;
					this.factory = null;
					this.operation = null;
					this.iterative = null;
				}
				throw e;
			}

			try {
				this.operation.destroy();
			} catch (Throwable th) {
				log.warn(Messages.getString("oc.destroy.failed"), th); //$NON-NLS-1$
			} finally {
				this.configuration = null;
				this.factory = null;
				this.operation = null;
				this.iterative = null;
			}
		} finally {
			t.setContextClassLoader(cl);
		}
	}

	@Override
	public void close() throws Exception {
		// Uses the context's logging wrapper, so destroy warnings go to the current connection's
		// logger when one is attached.
		destroy(getContext().log());
	}

	// end facade methods

	private OperationFactory getFactory() {
		if (this.factory == null)
			throw new AlreadyDestroyedException("OperationComponent");
		return this.factory;
	}

	private Operation getOperation()  {
		if (this.operation == null) {
			if (this.factory == null)
				throw new AlreadyDestroyedException("OperationComponent");
			throw new NotInitializedException("OperationComponent");
		}
		return this.operation;
	}

	private OperationConfigurationImpl getConfiguration() {
		if (this.configuration == null)
			throw new AlreadyDestroyedException("OperationComponent");
		return this.configuration;
	}

}
