/*
 * Groups the rows of the "main_data" input by the configured key columns and emits one aggregated
 * output row per group. validateConfiguration parses the settings into an AggregateConfiguration.
 * preInputDataToIntermediateData then chooses a delegate, and each later converter hook forwards
 * to it. With no keys, every row goes into one in-memory Group. With keys, groups live in a
 * ConcurrentHashMap up to a size threshold; rows whose key would be a new group past that
 * threshold are written, reduced to their required columns, into hash-partitioned temp-file
 * buckets. The result hooks and conversionEnded on the multi-group path depend on the buckets
 * gathered in postInputDataToIntermediateData.
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.converter.AbstractConverter;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.KeyData;
import com.zenlatix.ds.converter.aggregate.collector.CollectableField;
import com.zenlatix.ds.converter.bucket.BasicFileBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Every delegate-backed hook assumes preInputDataToIntermediateData has already set the delegate;
 * before that they would throw NullPointerException.
 */
public class AggregateConverter extends AbstractConverter {
	
	/**
	 * Set by validateConfiguration and read by getThreadCount and by the delegates, so
	 * configuration validation must come first.
	 */
	private AggregateConfiguration aggregateConfig;
	
	private AggregateDelegate delegate;
	
	public AggregateConverter(ConverterConfiguration config, ConverterContext context)
			throws Exception {
		super(config, context);
	}

	@Override
	protected void conversionStart() {
		log().finfo(() -> Messages.getString("AggregateConverter.conversionStart"));
	}

	@Override
	protected void validateInputData(Map inputData) throws Exception {
		checkInputData("main_data", inputData);
	}

	@Override
	protected void validateConfiguration(ConverterConfiguration config)
			throws Exception {
		aggregateConfig = new AggregateConfiguration(config);
		
		log().finfo(() -> Messages.getString("AggregateConverter.validateConfiguration.inputColumns.count", aggregateConfig.getInputDataColumnCount()));
		log().finest(() -> Messages.getString("AggregateConverter.validateConfiguration.inputColumns.detail", ConversionUtil.dumpInputDataColumns(aggregateConfig.getInputColumns())));
		
		log().finfo(() -> Messages.getString("AggregateConverter.validateConfiguration.keyConfig.count", aggregateConfig.getAggregateKeyCount()));
		log().finest(() -> Messages.getString("AggregateConverter.validateConfiguration.keyConfig.detail",
				ConversionUtil.dumpList(aggregateConfig.getAggregateKeys(), k -> String.valueOf(k.getColumn() + 1))));
		
		log().finfo(() -> Messages.getString("AggregateConverter.validateConfiguration.targetConfig.count", aggregateConfig.getAggregateTargets().size()));
		log().finest(() -> Messages.getString("AggregateConverter.validateConfiguration.targetConfig.detail",
				ConversionUtil.dumpList(aggregateConfig.getAggregateTargets(), t -> String.format("%d:%s", t.getColumn() + 1, t.getFunction().name()))));
		
		log().finfo(() -> Messages.getString("AggregateConverter.validateConfiguration.outputConfig.count", aggregateConfig.getOutputDataColumnCount()));
		log().finest(() -> Messages.getString("AggregateConverter.validateConfiguration.outputConfig.detail",
				ConversionUtil.dumpList(aggregateConfig.getOutputColumns(), o -> {
					if(o.isCount())
						return o.getFunction().name();
					if(o.isKey())
						return String.format("KEY(%d)", o.getSourceColumn() + 1);
					return String.format("%d:%s", o.getSourceColumn() + 1, o.getFunction().name());
				})));
		
		log().finest(() -> Messages.getString("AggregateConverter.validateConfiguration.outputColumns.types", ConversionUtil.dumpTypeArray(aggregateConfig.getOutputColumnTypes())));
		log().finest(() -> Messages.getString("AggregateConverter.validateConfiguration.requiredColumns.count", aggregateConfig.getRequiredColumnCount()));
		
	}
	
	@Override
	protected int getThreadCount() {
		// First/last style functions depend on the order rows arrive in, so parallel feeding would
		// make their results vary; a single thread keeps input order.
		if(aggregateConfig.hasOrderDependentFunction())
			return 1;
		return AggregateSettings.getThreadCount();
	}

	@Override
	protected void preInputDataToIntermediateData() throws Exception {
		// Without key columns the whole input is one group, so no map and no spill files are
		// needed.
		delegate = !aggregateConfig.hasKeys() ?
				new SingleGroupDelegate(log(), aggregateConfig) :
					new MultipleGroupDelegate(log(), getTempFolderAgent(), aggregateConfig);
	}
	
	@Override
	protected Consumer<? super Row> inputDataRowConsumer(String inputKey) {
		return delegate.inputDataRowConsumer();
	}

	@Override
	protected void postInputDataToIntermediateData() throws Exception {
		delegate.postInputDataToIntermediateData();
	}

	@Override
	protected CloseHandler createCloseHandler(Map data) {
		return delegate.createCloseHandler(data);
	}

	@Override
	protected TableData intermediateDataToConvertingResult(CloseHandler closeHandler) throws Exception {
		return delegate.intermediateDataToConvertingResult(closeHandler);
	}

	@Override
	protected void conversionEnded() {
		delegate.conversionEnded();
	}

	@Override
	protected String toConversionFailureMessage(String inputKey) {
		return Messages.getString("AggregateConverter.toConversionFailureMessage");
	}
	
	/**
	 * Gives the single-group and keyed strategies the same set of converter hooks, so the outer
	 * class only picks which one to use.
	 */
	private static interface AggregateDelegate {
		
		Consumer<? super Row> inputDataRowConsumer();
		
		void postInputDataToIntermediateData() throws Exception;
		
		CloseHandler createCloseHandler(Map data);
		
		TableData intermediateDataToConvertingResult(CloseHandler closeHandler) throws Exception;
		
		void conversionEnded();
		
	}
	
	/**
	 * Holds exactly one Group for the whole run, so the result table always has exactly one row.
	 */
	private static class SingleGroupDelegate implements AggregateDelegate {
		
		private final LoggingContext logger;
		private final AggregateConfiguration aggregateConfig;
		private final Group group;
		
		SingleGroupDelegate(LoggingContext logger, AggregateConfiguration aggregateConfig) throws Exception {
			this.logger = logger;
			this.aggregateConfig = aggregateConfig;
			// The group is built up front, so even empty input gives one row holding whatever the
			// fields report before any collect.
			this.group = AggregateActionCreator.newGroupSupplier(aggregateConfig).get();
		}
		
		@Override
		public Consumer<? super Row> inputDataRowConsumer() {
			// The checker runs before aggregation, so any rejection it raises happens before the
			// row reaches the group.
			Consumer<Row> rowDataChecker = AggregateActionCreator.rowDataChecker(aggregateConfig, logger);
			BiConsumer<Row, Group> aggregateRowToGroup = AggregateActionCreator.aggregateRowToGroup(aggregateConfig, logger);
			return row -> {
				rowDataChecker.accept(row);
				aggregateRowToGroup.accept(row, group);
				logger.debug(() -> "Processed row=" + Arrays.toString(row.getColumnValues()));
			};
		}

		@Override
		public void postInputDataToIntermediateData() throws Exception {
		}

		@Override
		public CloseHandler createCloseHandler(Map data) {
			CloseHandler handler = new CloseHandler(logger);
			handler.addDataCloser(data.get("main_data"));
			return handler;
		}

		@Override
		public TableData intermediateDataToConvertingResult(CloseHandler closeHandler) throws Exception {
			TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(aggregateConfig.getOutputColumnTypes());
			builder.startConstruction();
			builder.startRow();
			// Output columns follow the group's field array in order; a null field slot becomes a
			// null column value.
			for(CollectableField field : group.getCollectedFields()) {
				builder.column(field == null ? null : field.getValue());
			}
			builder.endRow();
			builder.endConstruction();
			return (TableData)builder.getResult();
		}

		@Override
		public void conversionEnded() {
			logger.info(() -> Messages.getString("AggregateConverter.SingleGroupDelegate.conversionEnded"));
		}
		
	}
	
	/**
	 * Keeps up to a threshold of groups in memory, keyed by KeyData. Once the map is that large, a
	 * row with an unseen key is spilled to a file bucket. A row whose key already has a group
	 * still aggregates in memory.
	 */
	private static class MultipleGroupDelegate implements AggregateDelegate {
		
		private final LoggingContext logger;
		private final TempFolderAgent agent;
		private final AggregateConfiguration aggregateConfig;
		private final ExtraRowSaver saver;
		private final ConcurrentHashMap<KeyData, Group> groupMap;
		
		/**
		 * Null until postInputDataToIntermediateData runs; createCloseHandler, the result method
		 * and conversionEnded all dereference it.
		 */
		private Collection<IntermediateBucket> buckets;
		
		MultipleGroupDelegate(LoggingContext logger, TempFolderAgent agent, AggregateConfiguration aggregateConfig) throws Exception {
			this.logger = logger;
			this.agent = agent;
			this.aggregateConfig = aggregateConfig;
			int extraBucketCount = AggregateSettings.getExtraBucketCount();
			logger.debug(() -> Messages.getString("AggregateSettings.extraBucketCount", extraBucketCount));
			this.saver = new ExtraRowSaver(this.agent, this.aggregateConfig, extraBucketCount);
			this.groupMap = new ConcurrentHashMap<>();
		}
		
		@Override
		public Consumer<? super Row> inputDataRowConsumer() {
			BiConsumer<Row, Group> aggregateRowToGroup = AggregateActionCreator.aggregateRowToGroup(aggregateConfig, logger);
			Supplier<Group> newGroupSupplier = AggregateActionCreator.newGroupSupplier(aggregateConfig);
			int groupCountThreshold = AggregateSettings.getMemoryGroupCountThreshold();
			logger.debug(() -> Messages.getString("AggregateSettings.AggregateSettings.memoryGroupCountThreshold", groupCountThreshold));
			BiConsumer<KeyData, Row> saveNewGroupToFile = (key, row) -> {
				// compute makes the check and the spill atomic for this key. If another thread has
				// already added the group, g is returned unchanged and the row aggregates below.
				// Otherwise the row is saved and null is returned, so no mapping is created.
				Group group = groupMap.compute(key, (k, g) -> { // Check whether the group is added by other thread
					if(g == null) {
						try {
							saver.saveToFile(key, row);
							logger.debug(() -> "Saved row=" + Arrays.toString(row.getColumnValues()));
						}catch(Exception e) {
							// The mapping function cannot throw checked exceptions, so they are
							// wrapped; unchecked ones pass through unchanged.
							if(e instanceof RuntimeException)
								throw (RuntimeException)e;
							throw new RuntimeException(e);
						}
					}
					return g;
				});
				if(group != null)
					aggregateRowToGroup.accept(row, group);
			};
			BiConsumer<KeyData, Row> addNewGroupToMap = (key, row) -> {
				// The size is rechecked inside computeIfAbsent because other threads may have
				// grown the map after the outer check. Returning null adds nothing, so the row is
				// spilled instead. For example, with a threshold of 409600 and 409600 groups, a
				// new key gets null.
				Group group = this.groupMap.computeIfAbsent(key, k -> this.groupMap.size() < groupCountThreshold ? newGroupSupplier.get() : null);
				if(group != null)
					aggregateRowToGroup.accept(row, group);
				else
					saveNewGroupToFile.accept(key, row);
			};
			
			Consumer<Row> rowDataChecker = AggregateActionCreator.rowDataChecker(aggregateConfig, logger);
			Function<Row, Object[]> rowToKey = AggregateActionCreator.rowToKey(aggregateConfig, logger);
			return row -> {
				rowDataChecker.accept(row);
				Object[] rawKeyData = rowToKey.apply(row);
				logger.debug(() -> "Extracted keys=" + Arrays.toString(rawKeyData));
				KeyData keyData = new KeyData(rawKeyData);
				// The map never shrinks here, so once the threshold is reached every row takes the
				// compute path. That path still finds existing groups and aggregates into them.
				if(groupMap.size() < groupCountThreshold)
					addNewGroupToMap.accept(keyData, row);
				else
					saveNewGroupToFile.accept(keyData, row);
			};
		}

		@Override
		public void postInputDataToIntermediateData() throws Exception {
			// Closes every bucket's writing stream; this must happen after the last row is
			// consumed and before the buckets are read back.
			buckets = saver.getIntermediateBuckets();
		}

		@Override
		public CloseHandler createCloseHandler(Map data) {
			BooleanSupplier needsToBeCleaned = agent.tmpFolderNeedsToBeCleaned();
			// Buckets are closed and deleted only when the agent reports the temp folder needs
			// cleaning. The delete sits in finally, so it still runs if closing the stream throws.
			Consumer<IntermediateBucket> closer = b -> {
				if(needsToBeCleaned.getAsBoolean()) {
					try {
						b.closeReadingStream();
					}finally {
						b.delete();
					}
				}
			};
			CloseHandler handler = new CloseHandler(logger);
			for(IntermediateBucket bucket : buckets)
				handler.addClosingTarget(() -> closer.accept(bucket));
			handler.addClosingTarget(agent.getTmpFolderCloseHandler());
			handler.addDataCloser(data.get("main_data"));
			return handler;
		}

		@Override
		public TableData intermediateDataToConvertingResult(CloseHandler closeHandler) {
			int[] columnTypes = aggregateConfig.getOutputColumnTypes();
			Supplier<Group> newGroupSupplier = AggregateActionCreator.newGroupSupplier(aggregateConfig);
			Function<Object[], Object[]> requiredToKey = AggregateActionCreator.requiredToKey(aggregateConfig, logger);
			BiConsumer<Object[], Group> aggregateRequiredToGroup = AggregateActionCreator.aggregateRequiredToGroup(aggregateConfig, logger);
			// The spliterator gets the in-memory group entries, the spilled buckets, and the
			// functions that rebuild keys and groups from saved required-column values. Result
			// rows are produced lazily by a TableData that carries the close handler.
			RowSpliteratorImpl retSplitr = new RowSpliteratorImpl(columnTypes,
					newGroupSupplier, requiredToKey, aggregateRequiredToGroup,
					groupMap.entrySet().iterator(), buckets.spliterator(),
					logger);
			return TableDataSpliterators.newSpliterableTableData(retSplitr, columnTypes, closeHandler);
		}

		@Override
		public void conversionEnded() {
			// The message differs depending on whether any rows had to be spilled to buckets.
			logger.info(() -> buckets.isEmpty() ? Messages.getString("AggregateConverter.MultipleGroupDelegate.conversionEnded.finished")
					: Messages.getString("AggregateConverter.MultipleGroupDelegate.conversionEnded.bucketExtractFinished"));
		}
		
	}
	
	/**
	 * Writes the required column values of spilled rows into one of extraBucketCount temp files.
	 * The bucket index is chosen from the key's hash, so all spilled rows with the same key land
	 * in the same bucket.
	 */
	private static class ExtraRowSaver {
		
		private final TempFolderAgent agent;
		private final Function<KeyData, Integer> keyHash;
		/**
		 * The ConcurrentHashMap lets concurrent row consumers share one bucket per index.
		 */
		private final Map<Integer, IntermediateBucket> bucketMap = new ConcurrentHashMap<>();
		private final Function<Row, Iterator<Object>> rowToRequiredDateIterator;
		private final int requiredColumnCount;
		
		ExtraRowSaver(TempFolderAgent agent, AggregateConfiguration aggregateConfig, int extraBucketCount) throws Exception {
			this.agent = agent;
			this.rowToRequiredDateIterator = AggregateActionCreator.rowToRequiredDataIterator(aggregateConfig);
			this.requiredColumnCount = aggregateConfig.getRequiredColumnCount();
			// Example with 8 buckets: a hash of 21 gives 21 % 8 = 5, and a hash of -21 is made
			// positive first, so it also maps to bucket 5.
			this.keyHash = key -> Math.abs(key.hashCode()) % extraBucketCount;
		}
		
		void saveToFile(KeyData key, Row row) throws Exception {
			// Runs on every save, before any bucket file is created in the folder.
			agent.prepareTmpFolder();
			// computeIfAbsent creates at most one bucket per index, even when threads race on the
			// same index.
			bucketMap.computeIfAbsent(
					keyHash.apply(key),
					k -> createBucket(k)
				).writeObjects(rowToRequiredDateIterator.apply(row));
		}
		
		/**
		 * After the writers are closed the map is emptied, so the returned queue is this saver's
		 * only remaining reference to the buckets.
		 */
		Collection<IntermediateBucket> getIntermediateBuckets() throws Exception {
			Collection<IntermediateBucket> buckets = new ConcurrentLinkedQueue<>();
			bucketMap.forEach((k, b) -> {
				b.closeWritingStream();
				buckets.add(b);
			});
			bucketMap.clear();
			return buckets;
		}
		
		private IntermediateBucket createBucket(int idx) {
			try {
				// Each bucket file is named by its index inside the agent's temp folder.
				return new BasicFileBucket(agent.getFileManager(), agent.getFolderPath() + "/" + idx, requiredColumnCount);
			}catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		
	}
	
}
