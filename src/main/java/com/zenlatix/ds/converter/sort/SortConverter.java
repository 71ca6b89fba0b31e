/*
 * Sorts table rows by the configured keys in bounded memory. Each input row is checked, reduced to
 * an array of required values, and offered round-robin to one of several priority queues held in
 * queueMap. A queue that reaches the size limit is drained in comparator order into a numbered
 * intermediate file, and a reader for that file is added. After input ends the remaining queues
 * become readers too, and the result spliterator is built from all readers with the same
 * comparator and a projection of each required array to the output columns. validateConfiguration
 * must set sortConfig, and preInputDataToIntermediateData must create queueMap and readers, before
 * any row arrives.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.converter.AbstractConverter;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.bucket.BasicFileBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Queue;
import java.util.Spliterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntSupplier;

public class SortConverter extends AbstractConverter {

	private SortConfiguration sortConfig;
	/**
	 * Open in-memory queues by index; a queue is removed from here when it is flushed to a file.
	 */
	private Map<Integer, Queue<Object[]>> queueMap;
	/**
	 * One reader per flushed file plus one per queue still open at the end of input; a concurrent
	 * collection, so flushes from different threads can add to it.
	 */
	private Collection<PeekingReader> readers;

	/**
	 * Writes a queue to a file bucket in the temp folder; polling drains the priority queue
	 * head-first, so the file holds the rows in comparator order.
	 */
	private static class SortedQueueSaver {

		private final TempFolderAgent agent;
		private final int columnCount;

		SortedQueueSaver(TempFolderAgent agent, boolean keepOrder, int columnCount) throws Exception {
			this.agent = agent;
			// keeping the order adds one extra column for the row index
			this.columnCount = keepOrder ? (columnCount + 1) : columnCount;
		}

		/**
		 * Empties the queue as it writes; the writing stream is closed in finally even if a write
		 * fails, and the bucket is returned for reading.
		 */
		IntermediateBucket saveToFile(Queue<Object[]> queue, int fileId) throws Exception {
			agent.prepareTmpFolder();

			IntermediateBucket bucket = null;
			try {
				bucket = new BasicFileBucket(agent.getFileManager(), filePath(fileId), columnCount);
				while (!queue.isEmpty()) {
					Object[] row = queue.poll();
					bucket.writeObjects(row);
				}
				return bucket;
			} finally {
				if (bucket != null)
					bucket.closeWritingStream();
			}
		}
		/**
		 * Files are named by id inside the temp folder, e.g. id 3 gives "<folder>/3".
		 */
		private String filePath(int fileId) {
			return agent.getFolderPath() + "/" + fileId;
		}
	}

	public SortConverter(ConverterConfiguration config, ConverterContext context) throws Exception {
		super(config, context);
	}

	@Override
	protected void conversionStart() {
		log().finfo(() -> Messages.getString("SortConverter.conversionStart"));
	}

	@Override
	protected void validateInputData(Map inputData) throws Exception {
		checkInputData("main_data", inputData);
	}

	@Override
	protected int getThreadCount() {
		return SortSettings.getThreadCount();
	}

	@Override
	protected void validateConfiguration(ConverterConfiguration config) throws Exception {
		// Sets sortConfig, which every later step reads; the log lines below only describe it.
		sortConfig = new SortConfiguration(config);

		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.preserveOrder", sortConfig.isKeepOrder()));

		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.inputColumns.count", sortConfig.getInputColumnCount()));

		log().finest(() -> Messages.getString("SortConverter.validateConfiguration.inputColumns.detail",
				ConversionUtil.dumpInputDataColumns(sortConfig.getInputColumns())));

		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.keyConfig.count", sortConfig.getSortKeys().size()));

		log().finest(() -> Messages.getString("SortConverter.validateConfiguration.keyConfig.detail",
				ConversionUtil.dumpList(sortConfig.getSortKeys(), (k) -> String.valueOf(k.getColumn() + 1))));

		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.outputConfig.count", sortConfig.getOutputColumnCount()));
		log().finest(() -> Messages.getString("SortConverter.validateConfiguration.outputConfig.detail",
				ConversionUtil.dumpList(sortConfig.getOutputColumns(), (o) -> String.valueOf(o.getSource() + 1))));
		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.outputColumns.types",
				ConversionUtil.dumpTypeArray(sortConfig.getOutputColumnTypes())));

		log().finfo(() -> Messages.getString("SortConverter.validateConfiguration.requiredColumns.count",
				sortConfig.getRequiredColumnIndices().size()));
	}

	@Override
	protected void preInputDataToIntermediateData() throws Exception {
		queueMap = new ConcurrentHashMap<>();
		readers = new ConcurrentLinkedQueue<>();
	}

	@Override
	protected Spliterator<Row> inputDataRowSpliterator(TableData inputTableData) throws Exception {
		// With keepOrder, rows are wrapped with an index, and SortedQueueSaver reserves one extra
		// column in that case.
		Spliterator<Row> splitr = TableDataSpliterators.newTableRowSpliterator(inputTableData);
		if (sortConfig.isKeepOrder()) {
			splitr = TableDataSpliterators.newIndexedSpliterator(splitr);
		}
		return splitr;
	}

	@Override
	protected Consumer<? super Row> inputDataRowConsumer(String inputKey) throws Exception {
		final int threshold = SortSettings.getSortingQueueSizeLimit();
		final int queueCount = SortSettings.getSortingQueueCount();

		log().debug(() -> Messages.getString("SortSettings.queueCount", queueCount));
		log().debug(() -> Messages.getString("SortSettings.queueSizeLimit", threshold));

		AtomicInteger indexCounter = new AtomicInteger(0);
		// Round-robin queue choice: with 4 queues, rows 0 to 5 go to queues 0, 1, 2, 3, 0, 1.
		IntSupplier queueIndexSupplier = () -> indexCounter.getAndIncrement() % queueCount;

		// Numbers the intermediate files from 1 upward.
		AtomicInteger fileCount = new AtomicInteger(0);
		SortedQueueSaver saver = new SortedQueueSaver(getTempFolderAgent(), sortConfig.isKeepOrder(), sortConfig.getOutputColumnCount());

		// a full queue is flushed to an intermediate file and read back later through a reader
		Consumer<Queue<Object[]>> queueHandler = q -> {
			try {
				int lineCount = q.size();
				IntermediateBucket bucket = saver.saveToFile(q, fileCount.incrementAndGet());
				log().debug(() -> "Save queue to intermediate file: queue.size()=" + lineCount + ", file=" + bucket.getName());
				readers.add(new BucketPeekingReader(bucket, lineCount));
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};

		Function<Row, Object[]> rowToRequired = SortActionCreator.rowToRequired(sortConfig);
		Consumer<Row> rowDataChecker = SortActionCreator.rowDataChecker(sortConfig, log());
		Comparator<Object[]> requiredComparator = SortActionCreator.requiredComparator(sortConfig);

		return tableRow -> {
			rowDataChecker.accept(tableRow);
			Object[] required = rowToRequired.apply(tableRow);
			int idx = queueIndexSupplier.getAsInt();
			// compute is atomic per index, so creating the queue and offering the row cannot race
			// with another thread on the same index; threshold is only the initial capacity, as
			// PriorityBlockingQueue is unbounded.
			Queue<Object[]> queue = queueMap.compute(idx, (k, q) -> {
				Queue<Object[]> target = (q != null) ? q : new PriorityBlockingQueue<>(threshold, requiredComparator);
				target.offer(required);
				return target;
			});
			log().debug(() -> "Offer required fields to queue[" + idx + "]: " + Arrays.toString(required));
			// remove(idx, queue) succeeds for only one thread, and only if the map still holds
			// this queue, so each full queue is flushed once; the next row for that index starts a
			// new queue.
			if (queue.size() >= threshold && queueMap.remove(idx, queue)) {
				queueHandler.accept(queue);
			}
		};
	}

	@Override
	protected void postInputDataToIntermediateData() throws Exception {
		// Queues that never filled stay in memory and are read directly.
		queueMap.forEach((i, q) -> {
			log().debug(() -> "Wrap queue as intermediate bucket: queue.size()=" + q.size());
			readers.add(new QueuePeekingReader(i, q));
		});
	}

	@Override
	protected CloseHandler createCloseHandler(Map data) {
		// Asked at close time, so whether files are deleted follows the temp folder state at that
		// moment.
		BooleanSupplier needsToBeCleaned = getTempFolderAgent().tmpFolderNeedsToBeCleaned();
		Consumer<IntermediateBucket> closer = b -> {
			if (needsToBeCleaned.getAsBoolean()) {
				try {
					b.closeReadingStream();
				} finally {
					b.delete();
				}
			}
		};

		CloseHandler handler = new CloseHandler(log());
		// Only file-backed readers get a closing target; queue readers hold no files.
		for (PeekingReader r : readers) {
			if (r instanceof BucketPeekingReader) {
				BucketPeekingReader fileBucket = (BucketPeekingReader) r;
				handler.addClosingTarget(() -> {
					IntermediateBucket bucket = fileBucket.getBucket();
					// The reader is destroyed before its bucket is closed and deleted.
					fileBucket.destroy();
					closer.accept(bucket);
				});
			}
		}
		handler.addClosingTarget(getTempFolderAgent().getTmpFolderCloseHandler());
		handler.addDataCloser(data.get("main_data"));
		return handler;
	}

	@Override
	protected TableData intermediateDataToConvertingResult(CloseHandler closeHandler)
			throws Exception {
		BiConsumer<Object[], Object[]> projectRequiredToOutput = SortActionCreator.projectRequiredToOutput(sortConfig);
		Comparator<Object[]> requiredComparator = SortActionCreator.requiredComparator(sortConfig);
		final int[] outputColumnTypes = sortConfig.getOutputColumnTypes();
		Spliterator<Row> splitr = new RowSpliteratorImpl(readers, outputColumnTypes, requiredComparator, projectRequiredToOutput,
				log());
		return TableDataSpliterators.newSpliterableTableData(splitr, outputColumnTypes, closeHandler);
	}

	@Override
	protected void conversionEnded() {
		// Chooses the message by whether more than one reader fed the result.
		log().info(() -> (readers.size() <= 1) ? Messages.getString("SortConverter.conversionEnded.finished")
				: Messages.getString("SortConverter.conversionEnded.bucketExtractFinished"));
	}

	@Override
	protected String toConversionFailureMessage(String inputKey) {
		return Messages.getString("SortConverter.toConversionFailureMessage");
	}
}
