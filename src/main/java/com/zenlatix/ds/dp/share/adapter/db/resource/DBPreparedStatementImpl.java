/*
 * Wraps a JDBC PreparedStatement for one SQL query on a connection. It adds typed parameter
 * setting through actions supplied by the factory, and it applies the optional fetch size and
 * query timeout just before each execution. setParamTypes must run before setParam, which stores
 * any DBExecutedValue returned by a set action. doAfterExecuted hands each stored value to the
 * factory's after-execute action and clears it; this runs after executeUpdate, after executeBatch,
 * and on close. The three nested subclasses differ only in how long the underlying JDBC statement
 * lives and in what clearParameters does to it.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.Parameter;

import java.sql.BatchUpdateException;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

abstract class DBPreparedStatementImpl extends DBObject implements DBPreparedStatement {
	/**
	 * Query text, checked to be non-blank in the constructor; prepareStatement reuses it each time
	 * a JDBC statement is created.
	 */
	private final String query;

	/**
	 * Built lazily on the first getParameters call and cached afterwards.
	 */
	private Parameter[] parameters;
	/**
	 * One action per parameter position, reached with the 1-based JDBC index minus one; null until
	 * setParamTypes or setSetParamActions assigns it.
	 */
	private Actions.SetPreparedStatementParam[] setParamActions;
	/**
	 * JDBC type codes parallel to setParamActions; each is passed to that position's action.
	 */
	private int[] types;
	private boolean batchSupported = true;
	/**
	 * -1 means the driver's fetch size is left untouched; executeQuery applies any value of 0 or
	 * more.
	 */
	private int fetchSize = -1;
	/**
	 * Empty means the statement's existing timeout is left as is.
	 */
	private OptionalInt queryTimeoutSec = OptionalInt.empty();

	/**
	 * Values returned by set actions, held until the next execution or close processes them.
	 */
	private final List<DBExecutedValue> executedValues = new ArrayList<>();
	/**
	 * Set to null by close; getConnection and prepareStatement treat null as closed and throw
	 * AlreadyClosedException.
	 */
	private DBConnectionImpl con;

	DBPreparedStatementImpl(String query, DBConnectionImpl con) throws Exception {
		super(con);
		Assert.notNullNorBlank(query, "query");
		this.query = query;
		this.con = con;
	}

	@Override
	public Parameter[] getParameters() throws Exception {
		// Metadata is 1-based, so the loop runs from 1 and stores at i - 1: a query with two
		// placeholders fills parameters[0] from index 1 and parameters[1] from index 2.
		if (parameters == null) {
			final PreparedStatement statement = getPreparedStatement();
			final ParameterMetaData meta = statement.getParameterMetaData();

			parameters = new Parameter[meta.getParameterCount()];

			for (int i = 1; i <= parameters.length; i++) {
				final Parameter param = new Parameter();
				param.setMode(meta.getParameterMode(i));
				param.setJDBCType(meta.getParameterType(i));
				param.setNativeType(meta.getParameterTypeName(i));
				param.setPrecision(meta.getPrecision(i));
				param.setScale(meta.getScale(i));
				param.setNullable(meta.isNullable(i));
				param.setSigned(meta.isSigned(i));
				parameters[i - 1] = param;
			}
		}
		return parameters;
	}

	@Override
	public void setParamTypes(int[] types) throws Exception {
		Assert.notNull(types, "types");

		final DBResourceFactoryImpl factory = getFactory();
		final DBResourceImpl resource = getResource();
		final Actions.IsBatchSupportedFor batchAction = factory.getIsBatchSupportedForAction();
		setParamActions = new Actions.SetPreparedStatementParam[types.length];
		boolean batchSupported = true;

		// Once one type fails the batch check, later types are not checked; for types {A, B, C}
		// where B fails, the check runs for A and B only and batchSupported ends false.
		for (int i = 0; i < types.length; i++) {
			setParamActions[i] = factory.getSetPreparedStatementParamActionFor(types[i]);
			if (batchSupported) {
				if (!batchAction.run(types[i], resource)) {
					batchSupported = false;
				}
			}
		}

		this.types = types;
		this.batchSupported = batchSupported;
	}

	@Override
	public boolean isBatchSupported() throws Exception {
		return batchSupported;
	}

	@Override
	public void setParam(int rowID, int index, Object value) throws Exception {
		// Guards against calling setParam before setParamTypes has built the per-position actions.
		if (setParamActions == null) {
			throw new IllegalStateException("Parameter types must be set before setParam");
		}

		try {
			// The index is the 1-based JDBC position, so index 1 uses setParamActions[0] and
			// types[0]; a non-null result is kept for doAfterExecuted.
			final DBExecutedValue executedValue = setParamActions[index - 1].run(getPreparedStatement(), rowID, index, types[index - 1], value, getResource());
			if (executedValue != null) {
				executedValues.add(executedValue);
			}
		} catch (Exception e) {
			// The failure is logged with the parameter index and type, then rethrown unchanged.
			log().warn(Messages.getString("prepared.statement.set.param.failed", String.valueOf(index), String.valueOf(types[index - 1]), String.valueOf(""), String.valueOf("")));
			throw e;
		}
	}

	public OptionalInt getQueryTimeoutSec() {
		return queryTimeoutSec;
	}

	@Override
	public void setQueryTimeoutSec(int queryTimeoutSec) {
		this.queryTimeoutSec = OptionalInt.of(queryTimeoutSec);
	}

	@Override
	public int executeUpdate() throws Exception {
		final PreparedStatement statement = getPreparedStatement();
		// A configured timeout is set on the statement before every execution; otherwise the
		// logged timeout is read from the statement, or -1 if that read fails.
		if (queryTimeoutSec.isPresent()) {
			statement.setQueryTimeout(queryTimeoutSec.getAsInt());
		}
		log().finest(() -> Messages.getString("prepared.statement.execute.update",
				queryTimeoutSec.orElseGet(this::getPreparedStatementQueryTimeoutQuietly)));

		final int updateCount = statement.executeUpdate();
		// Runs only after a successful update; if executeUpdate throws, recorded values stay
		// pending until a later execution or close.
		doAfterExecuted();
		return updateCount;
	}

	@Override
	public void addBatch() throws Exception {
		getPreparedStatement().addBatch();
	}

	@Override
	public int[] executeBatch() throws Exception {
		try {
			final PreparedStatement statement = getPreparedStatement();
			if (queryTimeoutSec.isPresent()) {
				statement.setQueryTimeout(queryTimeoutSec.getAsInt());
			}
			log().finest(() -> Messages.getString("prepared.statement.execute.batch",
					queryTimeoutSec.orElseGet(this::getPreparedStatementQueryTimeoutQuietly)));

			final int[] updateCounts = statement.executeBatch();
			doAfterExecuted();
			return updateCounts;

		} catch (BatchUpdateException e) {
			// String message, String SQLState, int vendorCode
			final SQLException sql = new SQLException(e.getMessage(), e.getSQLState(),
					e.getErrorCode());
			sql.setStackTrace(e.getStackTrace());

			// The driver's chained exception becomes both the next exception and the cause, so
			// callers can still reach the underlying error.
			if (e.getNextException() != null) {
				sql.setNextException(e.getNextException());
				sql.initCause(e.getNextException());
			}

			throw sql;
		}
	}

	@Override
	public DBResult executeQuery() throws Exception {
		final PreparedStatement statement = getPreparedStatement();
		if (fetchSize > -1) {
			statement.setFetchSize(fetchSize);
		}
		if (queryTimeoutSec.isPresent()) {
			statement.setQueryTimeout(queryTimeoutSec.getAsInt());
		}
		log().finest(() -> Messages.getString("prepared.statement.execute.query",
				query,
				fetchSize > -1 ? fetchSize : getPreparedStatementFetchSizeQuietly(),
				queryTimeoutSec.orElseGet(this::getPreparedStatementQueryTimeoutQuietly)));
		final ResultSet result = statement.executeQuery();
		// The result holds this statement's connection; getConnection throws
		// AlreadyClosedException once close has run.
		return new DBResultImpl(result, getConnection());
	}

	/**
	 * Lets subclasses install actions, types and batch support directly, without the factory
	 * lookup in setParamTypes.
	 */
	protected void setSetParamActions(final Actions.SetPreparedStatementParam[] setParamActions) {
		this.setParamActions = setParamActions;
	}

	protected void setTypes(int[] types) {
		this.types = types;
	}

	protected void setBatchSupported(boolean batchSupported) {
		this.batchSupported = batchSupported;
	}

	@Override
	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	/**
	 * Catches any failure and returns -1, so reading the value for a log message does not make
	 * execution fail.
	 */
	private int getPreparedStatementQueryTimeoutQuietly() {
		try {
			return getPreparedStatement().getQueryTimeout();
		} catch (final Exception e) {
			log().debug(() -> "can not getQueryTimeout.", e);
		}
		return -1;
	}

	private int getPreparedStatementFetchSizeQuietly() {
		try {
			return getPreparedStatement().getFetchSize();
		} catch (final Exception e) {
			log().debug(() -> "can not getFetchSize.", e);
		}
		return -1;
	}

	@Override
	public void close() {
		// A null connection means close already ran, so a second call does nothing.
		if (con != null) {
			try {
				// Failures while closing are logged, not thrown; the finally block still clears
				// the connection and processes any pending executed values, ignoring their errors.
				try {
					closePreparedStatement();
				} catch (Throwable t) {
					log().warn(Messages.getString("prepared.statement.close.fail"), t);
				}
			} finally {
				con = null;
				try {
					doAfterExecuted();
				} catch (Exception e) {
				}
			}
		}
	}

	abstract public PreparedStatement getPreparedStatement() throws Exception;

	abstract public void clearParameters() throws Exception;

	abstract public void closePreparedStatement() throws Exception;

	private DBConnectionImpl getConnection() {
		if (con == null) {
			throw new AlreadyClosedException("DBPreparedStatementImpl");
		}

		return con;
	}

	/**
	 * Takes the result set type and concurrency from factory actions; for forward-only with
	 * read-only, the JDBC defaults, it uses the single-argument prepareStatement overload.
	 */
	private PreparedStatement prepareStatement() throws Exception {
		if (con == null) {
			throw new AlreadyClosedException("DBPreparedStatementImpl");
		}
		final int resultSetType = getFactory().getGetResultSetTypeAction().run();
		final int resultSetConcurrency = getFactory().getGetResultSetConcurrencyAction().run(getContext());
		if (log().isDebugEnabled()) {
			log().debug(String.format("ResultSet type=[%s]", resultSetType));
			log().debug(String.format("ResultSet concurrency=[%s]", resultSetConcurrency));

		}
		if (resultSetType == ResultSet.TYPE_FORWARD_ONLY && resultSetConcurrency == ResultSet.CONCUR_READ_ONLY) {
			// doesn't need to pass resultSetType,concurrency
			return con.getRawConnection().prepareStatement(query);
		} else {
			return con.getRawConnection().prepareStatement(query, resultSetType, resultSetConcurrency);
		}
	}

	/**
	 * after a SQL execution
	 */
	private void doAfterExecuted() throws Exception {
		// Iterates over an array copy because each value is removed from the list inside the loop.
		// Every value is processed and removed even if an earlier one fails, and only the last
		// exception is rethrown at the end.
		Exception exception = null;
		final Actions.DoAfterExecuted doAfterExecuted = getFactory().getDoAfterExecutedAction();
		DBExecutedValue[] valueObjects = executedValues.toArray(new DBExecutedValue[]{});
		for (final DBExecutedValue executedValue : valueObjects) {
			try {
				doAfterExecuted.run(executedValue);
			} catch (Exception e) {
				exception = e;
			}
			executedValues.remove(executedValue);
		}
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Prepares one statement in the constructor and reuses it for every execution; clearParameters
	 * clears its bound values, and after closePreparedStatement any access throws
	 * AlreadyClosedException.
	 */
	static class Reuseable extends DBPreparedStatementImpl {

		private PreparedStatement preparedStatement;

		Reuseable(String query, DBConnectionImpl con) throws Exception {
			super(query, con);
			preparedStatement = super.prepareStatement();
		}

		@Override
		public PreparedStatement getPreparedStatement() throws Exception {
			if (preparedStatement == null) {
				throw new AlreadyClosedException("PreparedStatement");
			}
			return preparedStatement;
		}

		@Override
		public void clearParameters() throws Exception {
			if (isDebugEnabled()) {
				log().debug(Messages.getString("prepared.statement.clear.parameters"));
			}
			getPreparedStatement().clearParameters();
		}

		@Override
		public void closePreparedStatement() throws Exception {
			// The finally block nulls the field even if close throws, so the closed statement is
			// never handed out again.
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} finally {
					preparedStatement = null;
				}
			}
		}
	}

	/**
	 * Same lifecycle as Reuseable, except clearParameters does nothing, so values bound for one
	 * row stay on the statement for the next.
	 */
	static class NoClearParameters extends DBPreparedStatementImpl {

		private PreparedStatement preparedStatement;

		NoClearParameters(String query, DBConnectionImpl con) throws Exception {
			super(query, con);
			preparedStatement = super.prepareStatement();
		}

		@Override
		public PreparedStatement getPreparedStatement() throws Exception {
			if (preparedStatement == null) {
				throw new AlreadyClosedException("PreparedStatement");
			}
			return preparedStatement;
		}

		@Override
		public void clearParameters() throws Exception {

		}

		@Override
		public void closePreparedStatement() throws Exception {
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} finally {
					preparedStatement = null;
				}
			}
		}
	}

	/**
	 * clearParameters closes the statement, and the next getPreparedStatement prepares a new one;
	 * after the wrapper is closed, that re-prepare throws AlreadyClosedException.
	 */
	static class OneTimeOnly extends DBPreparedStatementImpl {

		private PreparedStatement preparedStatement;

		OneTimeOnly(String query, DBConnectionImpl con) throws Exception {
			super(query, con);
			preparedStatement = super.prepareStatement();
		}

		@Override
		public PreparedStatement getPreparedStatement() throws Exception {
			if (preparedStatement == null) {
				preparedStatement = super.prepareStatement();
			}
			return preparedStatement;
		}

		@Override
		public void clearParameters() throws Exception {
			if (isDebugEnabled()) {
				log().debug(Messages.getString("prepared.statement.close"));
			}
			closePreparedStatement();
		}

		@Override
		public void closePreparedStatement() throws Exception {
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} finally {
					preparedStatement = null;
				}
			}
		}
	}

}
