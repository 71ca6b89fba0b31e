/*
 * Tracks at most one transaction at a time for a component whose object may offer an XA resource,
 * a local transaction resource, or both. initTransaction discovers these resources.
 * joinTransaction or beginTransaction then installs a StateMachine, and end, prepare, commit and
 * rollback delegate to it with the thread's context class loader temporarily switched to the
 * module's. commit, rollback and clearTransaction discard the state once it exists, which lets a
 * new transaction begin. beginTransaction refuses while a state is installed.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.transaction.XidImpl;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.util.Collection;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public abstract class DataProcessingComponent
{

	/**
	 * When no state exists, prepare returns PREPARE_TX_NOT_SUPPORTED itself; otherwise the value
	 * comes from the state machine's prepare.
	 */
	public static final int PREPARE_OK = 0;
	public static final int PREPARE_READ_ONLY = 1;
	public static final int PREPARE_LOCAL_TX = 2;
	public static final int PREPARE_TX_NOT_SUPPORTED = 3;

	private DataProcessingModuleContextImpl context;
	private XAResource xaRes;
	private TransactionResource txRes;

	/**
	 * Non-null exactly while a transaction is in progress; isTransactionProcessing reports this.
	 */
	private StateMachine state = null;
	/**
	 * Set by joinTransaction when an active component holds the very same resource instance, so
	 * this component's work already runs inside that transaction.
	 */
	private boolean ignorableTransaction = false;

	DataProcessingComponent(DataProcessingModuleContextImpl context)
	{
		Assert.notNull(context, "DataProcessingModuleContextImpl");
		this.context = context;
	}

	DataProcessingModuleContextImpl getContext()
	{
		return context;
	}

	void initTransaction(Object obj) throws Exception
	{
		// Both checks run independently, so an object implementing both interfaces gets both
		// resources; XA then takes precedence in joinTransaction and beginTransaction.
		if (obj instanceof XATransactional)
		{
			xaRes = ((XATransactional) obj).initXAResource();
		}
		if (obj instanceof Transactional)
		{
			txRes = ((Transactional) obj).initTransactionResource();
		}
	}

	public boolean supportsXATransaction()
	{
		return xaRes != null;
	}

	public boolean supportsTransaction()
	{
		return txRes != null || supportsXATransaction();
	}

	public boolean ignoreTransaction()
	{
		return ignorableTransaction;
	}

	private Xid getXid()
	{
		// Local transactions carry no Xid, so only an XA state machine yields one.
		if (state != null && state instanceof XATransactionStateMachine)
		{
			return ((XATransactionStateMachine) state).getXid();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns true only when this XA resource shares a resource manager with an XA component that
	 * has an active transaction; this component then joins that component's Xid with TMJOIN.
	 * Components with no active transaction are skipped. If another component holds the identical
	 * resource object, ignorableTransaction becomes true and false is returned, so the caller must
	 * not start a separate transaction.
	 */
	public boolean joinTransaction(Collection<DataProcessingComponent> transactions) throws XAException, Exception
	{
		if (xaRes != null)
		{
			for (DataProcessingComponent other : transactions)
			{
				if (other.xaRes != null)
				{
					if (!other.isTransactionProcessing()) continue;

					if (other.xaRes == xaRes)
					{
						ignorableTransaction = true;
						return false;
					}

					boolean sameRM;
					Thread t = Thread.currentThread();
					ClassLoader cl = t.getContextClassLoader();
					try
					{
						// isSameRM runs with the module's class loader as the context loader, the
						// same pattern the transaction calls below use; the caller's loader is
						// restored even if it throws.
						t.setContextClassLoader(getContext().getClassLoader());
						sameRM = xaRes.isSameRM(other.xaRes);
					}
					finally
					{
						t.setContextClassLoader(cl);
					}
					if (sameRM)
					{
						state = new XATransactionStateMachine(xaRes, other.getXid(), XAResource.TMJOIN);
						ignorableTransaction = false;
						return true;
					}
				}
			}
		}
		else
		{
			// Without XA, a local resource can only be shared, never joined: only the identical
			// txRes instance marks the transaction ignorable.
			for (DataProcessingComponent other : transactions)
			{
				if (other.txRes != null)
				{
					if (!other.isTransactionProcessing()) continue;
					if (other.txRes == txRes)
					{
						ignorableTransaction = true;
						return false;
					}
				}
			}
		}
		// No match was found, so this component needs its own transaction from beginTransaction.
		ignorableTransaction = false;
		return false;
	}

	public void beginTransaction(XidImpl globalTransaction) throws Exception
	{
		if (state != null) throw new IllegalStateException(Messages.getString("dpc.transaction.processing", state.toString()));

		ignorableTransaction = false;
		// XA wins when both resources exist; a component with neither resource cannot begin a
		// transaction.
		if (xaRes == null)
		{
			if (txRes == null)
			{
				throw new UnsupportedOperationException("beginTransaction");
			}
			state = new LocalTransactionStateMachine(txRes);
		}
		else
		{
			if (globalTransaction == null)
			{
				// With no global transaction a fresh Xid is used; otherwise a new branch of the
				// global Xid. Both start with TMNOFLAGS.
				state = new XATransactionStateMachine(xaRes, new XidImpl(), XAResource.TMNOFLAGS);
			}
			else
			{
				state = new XATransactionStateMachine(xaRes, globalTransaction.newBranch(), XAResource.TMNOFLAGS);
			}
		}
	}

	public boolean isTransactionProcessing()
	{
		return state != null;
	}

	public boolean end() throws Exception
	{
		if (state == null)
		{
			return false;
		}
		else
		{
			Thread t = Thread.currentThread();
			ClassLoader cl = t.getContextClassLoader();
			try
			{
				t.setContextClassLoader(getContext().getClassLoader());
				return state.end();
			}
			finally
			{
				t.setContextClassLoader(cl);
			}
		}
	}

	public int prepare() throws Exception
	{
		if (state == null)
		{
			return PREPARE_TX_NOT_SUPPORTED;
		}
		else
		{
			Thread t = Thread.currentThread();
			ClassLoader cl = t.getContextClassLoader();
			try
			{
				t.setContextClassLoader(getContext().getClassLoader());
				return state.prepare();
			}
			finally
			{
				t.setContextClassLoader(cl);
			}
		}
	}

	public boolean commit() throws Exception
	{
		if (state == null)
		{
			return false;
		}
		else
		{
			Thread t = Thread.currentThread();
			ClassLoader cl = t.getContextClassLoader();
			try
			{
				t.setContextClassLoader(getContext().getClassLoader());
				return state.commit();
			}
			finally
			{
				// The state is cleared even if commit throws, so a failed commit cannot be retried
				// through this component.
				state = null;
				t.setContextClassLoader(cl);
			}
		}
	}

	public boolean rollback() throws Exception
	{
		if (state == null)
		{
			return false;
		}
		else
		{
			Thread t = Thread.currentThread();
			ClassLoader cl = t.getContextClassLoader();
			try
			{
				t.setContextClassLoader(getContext().getClassLoader());
				return state.rollback();
			}
			finally
			{
				state = null;
				t.setContextClassLoader(cl);
			}
		}
	}

	public void clearTransaction() throws Exception
	{
		if (state == null)
		{
			return;
		}
		try
		{
			state.clearTransaction();
		}
		finally
		{
			// The state is dropped even if the state machine's clearTransaction throws.
			state = null;
		}
	}

	/**
	 * Meant for teardown: an open transaction is rolled back and an IllegalStateException is
	 * thrown either way, so the caller learns one was left open; a rollback failure becomes its
	 * cause.
	 */
	void checkUncompletedTransaction()
	{
		if (state == null)
		{
			return;
		}
		try
		{
			rollback();
		}
		catch (Throwable t)
		{
			IllegalStateException e = new IllegalStateException(Messages.getString("dpc.rollback.failed.on.destroy"));
			e.initCause(t);
			throw e;
		}
		throw new IllegalStateException(Messages.getString("dpc.rolledback.on.destroy"));
	}

	public void destroy(LoggingContext log) throws Exception
	{
		// Releases references only; it does not check for or roll back an open transaction.
		context = null;
		xaRes = null;
		txRes = null;
	}

	public abstract void close() throws Exception;

	public void finalize() throws Throwable
	{
		try
		{
			destroy(Res.log());
		}
		catch (Throwable t)
		{
			Res.log().warn(Messages.getString("dpc.destroy.failed"), t);
		}
		finally
		{
			super.finalize();
		}
	}

}
