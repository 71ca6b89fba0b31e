/*
 * Base class for converters that fixes the order of one conversion and leaves each step to a
 * subclass. convert starts the conversion, validates the input and the configuration, then streams
 * the rows of each input table through a fork-join executor into a subclass row consumer, and
 * builds the result table under "main_data". Each instance owns its configuration, context,
 * executor and a temporary-folder agent whose path is "/tmp/" plus a fresh GID id. TempFolderAgent
 * creates that folder lazily, at most once, and deletes it through close handlers. CloseHandler
 * collects cleanup runnables and runs them when asked, logging any failure so the rest still run.
 */
package com.zenlatix.ds.converter;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.dp.InvalidInputTypeException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.concurrent.ConcurrentExecutor;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.concurrent.ConcurrentExecutors;
import com.zenlatix.ds.script.converter.Converter;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;

import java.time.DateTimeException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Spliterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public abstract class AbstractConverter implements Converter {
	/**
	 * Joined with GID.nextID() in the constructor, so each converter instance gets its own folder
	 * path.
	 */
	private static final String TMP_FOLDER = "/tmp/";

	private final ConverterConfiguration config;
	private final ConverterContext context;
	private final ConcurrentExecutor executor;
	private final TempFolderAgent tmpFolderAgent;

	protected AbstractConverter(ConverterConfiguration config, ConverterContext context) throws Exception {
		Assert.notNull(config, "Config");
		Assert.notNull(context, "Context");

		this.config = config;
		this.context = context;
		// One executor per converter, reused for every input key.
		this.executor = ConcurrentExecutors.newForkJoinExecutor(loadProxy(context, DataSpiderSessionManager.class),
				context.log());
		// Only the path is fixed here; the folder is made when prepareTmpFolder is first called.
		this.tmpFolderAgent = new TempFolderAgent(context, TMP_FOLDER + GID.nextID());
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map convert(Map inputData) throws Exception {
		// The hooks run in a fixed order: start, validate, pre-step, rows of each key, post-step,
		// close handler, result.
		conversionStart();

		validateInputData(inputData);
		validateConfiguration(config);

		log().debug(() -> Messages.getString("AbstractConverter.convert.threadCount", getThreadCount()));
		preInputDataToIntermediateData();

		// Keys are handled one at a time in list order, while the rows within one key go through
		// the executor with getThreadCount() threads.
		for (String key : inputKeysInProcessOrder()) {
			inputDataToIntermediateData(inputData, key);
		}

		postInputDataToIntermediateData();

		CloseHandler closeHandler = createCloseHandler(inputData);
		TableData convertingResult = intermediateDataToConvertingResult(closeHandler);
		// If the thread was interrupted by now, the close handler runs and InterruptedException is
		// thrown, so conversionEnded is skipped and no result is returned. On normal completion
		// this method does not run the close handler itself.
		cleanUpIfInterrupted(() -> {
			log().debug(() -> "Interruption detected. Clean up intermediate files.");

			// run close handler
			closeHandler.run();
		});

		conversionEnded();

		Map ret = new HashMap();
		ret.put("main_data", convertingResult);

		return ret;
	}

	protected abstract void conversionStart();

	protected abstract void validateInputData(Map inputData) throws Exception;

	protected abstract void validateConfiguration(ConverterConfiguration config) throws Exception;

	/**
	 * Subclasses that read several tables override this; the list order is the processing order.
	 */
	protected List<String> inputKeysInProcessOrder() {
		return Collections.singletonList("main_data");
	}

	protected abstract int getThreadCount();

	protected abstract void preInputDataToIntermediateData() throws Exception;

	@SuppressWarnings("rawtypes")
	private void inputDataToIntermediateData(Map inputData, String inputKey) throws Exception {
		TableData inputTableData = (TableData) inputData.get(inputKey);

		try {
			getConcurrentExecutor().execute(getThreadCount(), inputDataRowSpliterator(inputTableData),
					inputDataRowConsumer(inputKey));
		} catch (ClassCastException | DateTimeException | NumberFormatException e) {
			throw new ConversionFailedException(toConversionFailureMessage(inputKey));
		}
	}

	protected Spliterator<Row> inputDataRowSpliterator(TableData inputTableData) throws Exception {
		return TableDataSpliterators.newTableRowSpliterator(inputTableData);
	}

	protected abstract Consumer<? super Row> inputDataRowConsumer(String inputKey) throws Exception;

	protected abstract void postInputDataToIntermediateData() throws Exception;

	protected abstract CloseHandler createCloseHandler(@SuppressWarnings("rawtypes") Map inputData);

	protected abstract TableData intermediateDataToConvertingResult(CloseHandler closeHandler) throws Exception;

	private static void cleanUpIfInterrupted(Runnable cleanUpHandler) throws InterruptedException {
		// isInterrupted leaves the interrupt flag set, so it is still set when the
		// InterruptedException reaches the caller.
		if (Thread.currentThread().isInterrupted()) {
			cleanUpHandler.run();

			throw new InterruptedException();
		}
	}

	protected abstract void conversionEnded();

	protected abstract String toConversionFailureMessage(String inputKey);

	protected ConcurrentExecutor getConcurrentExecutor() throws Exception {
		return executor;
	}

	protected TempFolderAgent getTempFolderAgent() {
		return tmpFolderAgent;
	}

	protected LoggingContext log() {
		return context.log();
	}

	public static class TempFolderAgent {
		private volatile boolean tmpCreated = false;
		private volatile boolean tmpCleaned = false;
		private final FileManager fm;
		private final LoggingContext log;
		private final String folderPath;

		public TempFolderAgent(ConverterContext context, String folderPath) throws Exception {
			this.log = context.log();
			this.fm = loadProxy(context, FileManager.class);
			this.folderPath = folderPath;
		}

		public FileManager getFileManager() {
			return fm;
		}

		public String getFolderPath() {
			return folderPath;
		}

		/**
		 * Double-checked creation: the volatile flag is read first without the lock and again
		 * inside it, so concurrent row threads call mkdir once. If mkdir throws, tmpCreated stays
		 * false and a later call tries again.
		 */
		public void prepareTmpFolder() throws Exception {
			if (!tmpCreated) {

				synchronized (this) {
					if (tmpCreated) {
						return;
					}

					log.debug(() -> "Prepare temporary: " + folderPath);
					fm.mkdir(folderPath, false);
					tmpCreated = true;
					log.debug(() -> "Temporary folder created: " + folderPath);
				}
			}
		}

		/**
		 * Each supplier returned here caches the first exists() result it gets; compareAndSet
		 * keeps the first value if two threads race. A failing check is logged, returns false and
		 * is not cached, so the next call asks again.
		 */
		public BooleanSupplier tmpFolderNeedsToBeCleaned() {
			AtomicReference<Boolean> checkedFolderStatus = new AtomicReference<>();

			return () -> {
				try {
					if (checkedFolderStatus.get() == null) {
						boolean toBeCleaned = fm.exists(folderPath);
						checkedFolderStatus.compareAndSet(null, toBeCleaned);
					}

					return checkedFolderStatus.get().booleanValue();
				} catch (Exception e) {
					log.debug(() -> "Unable to get temporary folder status.");
				}

				return false;
			};
		}

		/**
		 * Each runnable returned here deletes the folder at most once, and only if
		 * prepareTmpFolder created it and no handler has cleaned it yet. If rm fails, tmpCleaned
		 * stays false but this runnable's own flag is already set, so only a runnable from a new
		 * call can retry.
		 */
		public Runnable getTmpFolderCloseHandler() {
			AtomicBoolean closerCalled = new AtomicBoolean();

			return () -> {
				log.debug(() -> "TmpFolderCloseHandler called.");
				if (tmpCreated && !tmpCleaned && closerCalled.compareAndSet(false, true)) {
					log.debug(() -> "tmpFolderCleaner start cleaning.");
					try {
						fm.rm(folderPath, new RemoveOption(3));
					} catch (Exception e) {
						throw new FolderDeleteException(folderPath, e);
					}
					tmpCleaned = true;
					log.debug(() -> "Temporary folder cleaned.");
				}
			};
		}
	}

	public static class CloseHandler implements Runnable {
		private volatile boolean fixed = false;
		private final Queue<Runnable> closerList = new ConcurrentLinkedQueue<>();
		private final LoggingContext logger;

		public CloseHandler(LoggingContext logger) {
			this.logger = logger;
		}

		@Override
		public void run() {
			// Set before draining, so addClosingTarget rejects new closers from this point on.
			fixed = true;

			Runnable r;
			// poll removes each closer as it runs, so a second run only executes closers queued
			// since. An exception from one closer is logged as a warning and the loop goes on.
			while ((r = closerList.poll()) != null) {
				try {
					r.run();
				} catch (Exception e) {
					logger.warn(e::getMessage, e);
				}
			}
		}

		public CloseHandler addClosingTarget(Runnable closer) {
			if (fixed) {
				throw new IllegalStateException();
			}

			closerList.offer(closer);
			return this;
		}

		public void addDataCloser(Object data) {
			addDataCloser(data, "main_data");
		}

		public void addDataCloser(Object data, String dataKey) {
			// Data that is not AutoCloseable adds nothing. A close failure is wrapped with the key
			// and logged later by run.
			if (data instanceof AutoCloseable) {
				closerList.offer((Runnable) () -> {
					try {
						((AutoCloseable) data).close();
					} catch (Exception e) {
						throw new InputDataCloseException(dataKey, e);
					}
				});
			}
		}
	}

	static class InputDataCloseException extends RuntimeException {
		InputDataCloseException(String dataKey, Exception cause) {
			super(Messages.getString("InputDataCloseException.Msg", dataKey), cause);
		}
	}

	static class FolderDeleteException extends RuntimeException {
		FolderDeleteException(String folderPath, Exception cause) {
			super(Messages.getString("FolderDeleteException.Msg", folderPath), cause);
		}
	}

	/**
	 * Helper for validateInputData: a missing entry throws InputDataNotFoundException, and a
	 * non-TableData value throws InvalidInputTypeException.
	 */
	protected static void checkInputData(String inputKey, @SuppressWarnings("rawtypes") Map map) throws Exception {
		Object data = map.get(inputKey);
		if (data == null) {
			throw new InputDataNotFoundException();
		}

		if (!(data instanceof TableData)) {
			throw new InvalidInputTypeException();
		}
	}

	private static <T> T loadProxy(ConverterContext context, Class<T> clz) throws Exception {
		// If the context returns an object of another class, the cast throws ClassCastException.
		return clz.cast(context.loadProxy(clz));
	}
}
