/*
 * Runs a hash join of two table inputs through temporary file buckets. The secondary input is read
 * first, and each row goes to one of a fixed number of buckets picked by hashing its join key.
 * Each primary row is then sent either to the primary bucket with the same index or, when no
 * secondary bucket has that index, to a result bucket as an outer-joined row; for an inner join
 * such rows are dropped. After reading, the buckets at each index are paired, and the output
 * spliterator first yields the result-bucket rows and then the rows HashJoinProcessor builds from
 * each pair. The steps depend on order: validateConfiguration sets joinConfig,
 * preInputDataToIntermediateData builds the selectors and bucket manager from it, and
 * createCloseHandler and intermediateDataToConvertingResult need the bucket list set by
 * postInputDataToIntermediateData.
 */
package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.converter.AbstractConverter;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.bucket.BasicFileBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BinaryOperator;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;

public class JoinConverter extends AbstractConverter {

	/**
	 * Hashes the contents of a key array, so two separate arrays holding equal values, such as two
	 * copies of {"a", 1}, land in the same bucket.
	 */
	private final static Function<Object[], Integer> OBJECTS_HASH = Arrays::hashCode;

	private JoinConfiguration joinConfig;
	/**
	 * Each selector takes a left value and a right value and returns the one for its side; the
	 * same selectors pick input keys and side configurations, so they must agree with each other.
	 */
	private BinaryOperator primarySelector;
	private BinaryOperator secondarySelector;
	/**
	 * Lives only from preInputDataToIntermediateData to postInputDataToIntermediateData; the
	 * per-row consumers use it in between.
	 */
	private BucketManager bucketMgr;

	/**
	 * Stays null when no primary row was outer-joined during input.
	 */
	private IntermediateBucket joinedBucket;
	private List<BucketPair> bucketPairList;

	public JoinConverter(ConverterConfiguration config, ConverterContext context) throws Exception {
		super(config, context);
	}

	@Override
	protected void conversionStart() {
		log().finfo(() -> Messages.getString("JoinConverter.conversionStart"));
	}

	@Override
	protected void validateInputData(Map inputData) throws Exception {
		// Both inputs must be present before any conversion step runs.
		checkInputData("input_data_left", inputData);
		checkInputData("input_data_right", inputData);
	}

	@Override
	protected void validateConfiguration(ConverterConfiguration config) throws Exception {
		// Later steps read joinConfig, so this must happen before preInputDataToIntermediateData.
		joinConfig = new JoinConfiguration(config);
		log().finfo(() -> Messages.getString("JoinConverter.validateConfiguration.joinType",
				joinConfig.getJoinType().toString()));
		log().finfo(() -> Messages.getString("JoinConverter.validateConfiguration.leftInput.count",
				joinConfig.getLeftConfig().getInputColumns().size()));
		log().finest(() -> Messages.getString("JoinConverter.validateConfiguration.leftInput.detail",
				ConversionUtil.dumpInputDataColumns(joinConfig.getLeftConfig().getInputColumns())));
		log().finfo(() -> Messages.getString("JoinConverter.validateConfiguration.rightInput.count",
				joinConfig.getRightConfig().getInputColumns().size()));
		log().finest(() -> Messages.getString("JoinConverter.validateConfiguration.rightInput.detail",
				ConversionUtil.dumpInputDataColumns(joinConfig.getRightConfig().getInputColumns())));
		log().finfo(() -> Messages.getString("JoinConverter.validateConfiguration.keyConfig.count",
				joinConfig.getJoinKeys().size()));
		// Each key is shown as left/right with 1-based column numbers; for example, key (0, 2)
		// prints "1/3".
		log().finest(() -> Messages.getString("JoinConverter.validateConfiguration.keyConfig.detail",
				ConversionUtil.dumpList(joinConfig.getJoinKeys(), k -> String.format("%d/%d", k.getLeftSource() + 1,
						k.getRightSource() + 1))));
		log().finfo(() -> Messages.getString("JoinConverter.validateConfiguration.outputConfig.count",
				joinConfig.getOutputColumnCount()));
		log().finest(() -> Messages.getString("JoinConverter.validateConfiguration.outputConfig.detail",
				ConversionUtil.dumpList(joinConfig.getOutputColumns(), o -> {
					if (o.isKeyPair())
						return String.format("L%d/R%d", o.getLeft() + 1, o.getRight() + 1);
					else {
						// A non-key output column has exactly one side in its set, so the first
						// element is its only source.
						SourceOfOutput source = o.getSides().stream().iterator().next();
						return source.name() + (o.getColumn(source) + 1);
					}
				})));
		log().finest(() -> Messages.getString("JoinConverter.validateConfiguration.outputColumns.types",
				ConversionUtil.dumpTypeArray(joinConfig.getOutputColumnTypes())));
		log().finest(() -> Messages.getString("JoinConverter.validateConfiguration.leftRequiredColumns.count",
				joinConfig.getLeftConfig().getRequiredColumnCount()));
		log().finest(() -> Messages.getString("JoinConverter.validateConfiguration.rightRequiredColumns.count",
				joinConfig.getRightConfig().getRequiredColumnCount()));
	}

	@Override
	protected void preInputDataToIntermediateData() throws Exception {
		this.primarySelector = JoinActionCreator.selectPrimary(joinConfig);
		this.secondarySelector = JoinActionCreator.selectSecondary(joinConfig);
		this.bucketMgr = new BucketManager(log(), getTempFolderAgent(), joinConfig);
	}

	@Override
	protected int getThreadCount() {
		return JoinSettings.getThreadCount();
	}

	@Override
	protected List<String> inputKeysInProcessOrder() {
		// The secondary side comes first so its buckets exist before primary rows check them in
		// hasParingSplittingBucket.
		List<String> keys = new ArrayList<>(2);
		keys.add(selectSecondaryInput("input_data_left", "input_data_right"));
		keys.add(selectPrimaryInput("input_data_left", "input_data_right"));
		return keys;
	}

	@Override
	protected Consumer<? super Row> inputDataRowConsumer(String inputKey) throws Exception {
		if (selectPrimaryInput("input_data_left", "input_data_right").equals(inputKey)) {
			log().finfo(() -> Messages.getString("JoinConverter.inputDataRowConsumer.splitPrimaryInput.start"));
			return getPrimaryConsumer();
		} else if (selectSecondaryInput("input_data_left", "input_data_right").equals(inputKey)) {
			log().finfo(() -> Messages.getString("JoinConverter.inputDataRowConsumer.splitSecondaryInput.start"));
			return getSecondaryConsumer();
		}
		// Only the two known input keys are accepted.
		throw new IllegalArgumentException();
	}

	private Consumer<? super Row> getPrimaryConsumer() {
		JoinConfiguration.SingleSideConfiguration sideConfig = JoinActionCreator.getPrimarySideConfig(joinConfig);
		Consumer<? super Row> rowDataChecker = JoinActionCreator.rowDataChecker(sideConfig, log());
		Function<Row, Object[]> rowToKey = JoinActionCreator.rowToKey(sideConfig, log());
		Consumer<? super Row> outerJoinConsumer;
		// For an inner join, a primary row whose bucket index has no secondary bucket cannot match
		// and is dropped.
		if (joinConfig.getJoinType() == JoinType.INNER) {
			outerJoinConsumer = (row) -> {
				// do nothing
			};
		}
		else {
			// Under an outer join, an unmatched primary row is turned into a full output row at
			// once and written to the shared result bucket, without going into any bucket pair.
			Function<Row, Object[]> outerJoin = JoinActionCreator.outerJoinRow(joinConfig, log());
			outerJoinConsumer = (row) -> {
				bucketMgr.saveJoinedResult(outerJoin.apply(row));
			};
		}
		return (row) -> {
			try {
				rowDataChecker.accept(row);
				Object[] key = rowToKey.apply(row);
				log().debug(() -> "[PROBE PHASE] Extracted key=" + Arrays.toString(key));
				// The test uses the bucket index, not the exact key. A primary row whose key only
				// collides with a secondary key by hash still goes into the pair's bucket, so only
				// indexes with no secondary bucket at all are settled here.
				if (bucketMgr.hasParingSplittingBucket(key))
					bucketMgr.saveToPrimaryBuckets(key, row);
				else
					outerJoinConsumer.accept(row);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
	}

	private Consumer<? super Row> getSecondaryConsumer() {
		JoinConfiguration.SingleSideConfiguration sideConfig = JoinActionCreator.getSecondarySideConfig(joinConfig);
		Consumer<? super Row> rowDataChecker = JoinActionCreator.rowDataChecker(sideConfig, log());
		Function<Row, Object[]> rowToKey = JoinActionCreator.rowToKey(sideConfig, log());
		return (row) -> {
			try {
				rowDataChecker.accept(row);
				Object[] key = rowToKey.apply(row);
				log().debug(() -> "[SPLIT PHASE] Extracted key=" + Arrays.toString(key));
				// Each secondary row is written to its bucket whatever its key, since the primary
				// side has not been read yet.
				bucketMgr.saveToSecondaryBuckets(key, row);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
	}

	@Override
	protected void postInputDataToIntermediateData() throws Exception {
		// Get the outer-joined result bucket and the bucket pairs
		this.joinedBucket = bucketMgr.getFirstResultBucket();
		// getBucketPairList closes the writing stream of every bucket, so they can be read during
		// the join.
		this.bucketPairList = bucketMgr.getBucketPairList();
		// The manager is dropped here; its buckets are now held only by joinedBucket and
		// bucketPairList.
		this.bucketMgr = null;
	}

	@Override
	protected CloseHandler createCloseHandler(Map data) {
		// The cleanup flag is fetched once, and each closer checks it when it runs.
		BooleanSupplier needsToBeCleaned = getTempFolderAgent().tmpFolderNeedsToBeCleaned();
		// Buckets are closed and deleted only when the temp folder is to be cleaned; the delete is
		// in finally so that it still runs if closing the reader throws.
		Consumer<IntermediateBucket> closer = (b) -> {
			if (needsToBeCleaned.getAsBoolean()) {
				try {
					b.closeReadingStream();
				} finally {
					b.delete();
				}
			}
		};
		CloseHandler handler = new CloseHandler(log());
		if (joinedBucket != null)
			handler.addClosingTarget(() -> closer.accept(joinedBucket));
		// Needs bucketPairList to be set, so this runs only after postInputDataToIntermediateData.
		for (BucketPair pair : bucketPairList)
			pair.forEach((bucket) -> handler.addClosingTarget(() -> closer.accept(bucket)));
		// The temp-folder handler is added after all bucket closers, so the buckets are handled
		// before their folder.
		handler.addClosingTarget(getTempFolderAgent().getTmpFolderCloseHandler());
		handler.addDataCloser(data.get("input_data_left"));
		handler.addDataCloser(data.get("input_data_right"));
		return handler;
	}

	@Override
	protected TableData intermediateDataToConvertingResult(CloseHandler closeHandler) throws Exception {
		int[] outputColumnTypes = joinConfig.getOutputColumnTypes();
		HashJoinProcessor bucketProcessor = new HashJoinProcessor(joinConfig, log());
		// Rows are built lazily by the spliterator, so the join of each bucket pair runs only as
		// the output is read.
		RowSpliteratorImpl resultSp = new RowSpliteratorImpl(joinedBucket, bucketPairList, bucketProcessor,
				outputColumnTypes);
		return TableDataSpliterators.newSpliterableTableData(resultSp, outputColumnTypes, closeHandler);
	}

	@Override
	protected void conversionEnded() {
		// The message depends on whether any bucket pair was produced during input.
		log().info(() -> bucketPairList.isEmpty() ? Messages.getString("JoinConverter.conversionEnded.finished")
				: Messages.getString("JoinConverter.conversionEnded.bucketExtractFinished"));
	}

	@Override
	protected String toConversionFailureMessage(String inputKey) {
		// Any key other than the left one is reported as the right side.
		SourceOfOutput side = "input_data_left".equals(inputKey) ? SourceOfOutput.LEFT : SourceOfOutput.RIGHT;
		return Messages.getString("JoinConverter.toConversionFailureMessage", side);
	}

	@SuppressWarnings("unchecked")
	private <T> T selectPrimaryInput(T leftInput, T rightInput) {
		// The selector is a raw BinaryOperator, so the result is cast back to the argument type.
		return (T) primarySelector.apply(leftInput, rightInput);
	}

	@SuppressWarnings("unchecked")
	private <T> T selectSecondaryInput(T leftInput, T rightInput) {
		return (T) secondarySelector.apply(leftInput, rightInput);
	}

	/**
	 * Owns the bucket containers for both sides and the single outer-join result bucket. Consumers
	 * may call it from several threads, so the maps are concurrent and the result bucket is
	 * created under a lock.
	 */
	private static class BucketManager {

		private final LoggingContext logger;
		private final TempFolderAgent agent;
		private final Function<Object[], Integer> bucketIdxHash;
		private final int totalBucketCount;
		private final int outputColumnCount;
		private final BucketContainer primaryContainer;
		private final BucketContainer secondaryContainer;

		private IntermediateBucket resultBucket = null;

		public BucketManager(LoggingContext logger, TempFolderAgent agent, JoinConfiguration joinConfig)
				throws Exception {
			this.logger = logger;
			this.agent = agent;

			this.outputColumnCount = joinConfig.getOutputColumnCount();

			this.totalBucketCount = JoinSettings.getTotalBucketCount();
			logger.debug(() -> Messages.getString("JoinSettings.totalBucketCount", this.totalBucketCount));
			// The bucket index is the absolute key hash modulo the bucket count; with 64 buckets,
			// a hash of -130 gives 130 % 64 = 2.
			this.bucketIdxHash = OBJECTS_HASH.andThen((h) -> Math.abs(h) % totalBucketCount);

			// Both containers write into the same temp folder and are kept apart by side name in
			// each file name.
			this.primaryContainer = new BucketContainer(JoinActionCreator.getPrimarySideConfig(joinConfig),
					agent.getFolderPath());
			this.secondaryContainer = new BucketContainer(JoinActionCreator.getSecondarySideConfig(joinConfig),
					agent.getFolderPath());
		}

		/**
		 * Saves joining result to intermediate bucket but only from probe phase
		 * 
		 * @param result joining result by using outer join
		 */
		public void saveJoinedResult(Object[] result) {
			try {
				logger.debug(() -> "Save outer-joined row to intermediate result: " + Arrays.toString(result));
				// The result bucket is created on first use, so no file is made when no row is
				// outer-joined.
				IntermediateBucket bucket = prepareResultBucket();
				bucket.writeObjects(result);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public boolean hasParingSplittingBucket(Object[] key) {
			// Only the presence of a secondary bucket at the key's index is checked.
			return secondaryContainer.containsKey(key);
		}

		/**
		 * Gets the bucket holding the outer-joined results and closes its writing stream.
		 * 
		 * @return "result" bucket, or null if nothing was saved
		 */
		public IntermediateBucket getFirstResultBucket() {
			IntermediateBucket res = this.resultBucket;
			// The writer is closed so the bucket can be read afterwards; when no outer-joined row
			// was saved, null is returned.
			if (res != null)
				res.closeWritingStream();
			this.resultBucket = null;
			return res;
		}

		/**
		 * Gets pairs of buckets to perform 'build' and 'probe' phase.
		 * 
		 * @return bucket pair list
		 * @throws Exception
		 */
		public List<BucketPair> getBucketPairList() throws Exception {
			// Goes over every index from 0 to totalBucketCount - 1, removes each side's bucket
			// from its container and closes its writer.
			List<BucketPair> pairs = new ArrayList<>(totalBucketCount);
			for (int i = 0; i < totalBucketCount; i++) {
				IntermediateBucket secondary = secondaryContainer.removeBucket(i);
				if (secondary != null)
					secondary.closeWritingStream();
				IntermediateBucket primary = primaryContainer.removeBucket(i);
				if (primary != null)
					primary.closeWritingStream();
				// A pair is kept when either side has a bucket, so one side may be null; for
				// example, index 5 with only secondary rows gives BucketPair(null, secondary).
				if (secondary != null || primary != null)
					pairs.add(new BucketPair(primary, secondary));
			}
			logger.debug(() -> "Get bucket pairs: count=" + pairs.size());
			return pairs;
		}

		/**
		 * Saves objects to secondary bucket but only from split phase.
		 * 
		 * @param key key values extracted from joining columns.
		 * @param row Row object to be joined.
		 * @throws Exception
		 */
		public void saveToSecondaryBuckets(Object[] key, Row row) throws Exception {
			secondaryContainer.saveToBucket(key, row);
		}

		public void saveToPrimaryBuckets(Object[] key, Row row) throws Exception {
			primaryContainer.saveToBucket(key, row);
		}

		private IntermediateBucket prepareResultBucket() {
			IntermediateBucket bucket = this.resultBucket;
			// The null check is repeated inside the lock so that threads racing on the first
			// outer-joined row create only one result bucket.
			if (bucket == null) {
				synchronized (this) {
					bucket = this.resultBucket;
					if (bucket == null)
						this.resultBucket = bucket = createBucket(agent.getFolderPath() + "/res", outputColumnCount);
				}
			}
			return bucket;
		}

		private IntermediateBucket createBucket(String path, int colCount) {
			logger.debug(() -> "Create new intermediate file bucket: " + path);
			try {
				// The temp folder is prepared before each file is created, so it exists by the
				// time the first bucket is made.
				agent.prepareTmpFolder();
				return new BasicFileBucket(agent.getFileManager(), path, colCount);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Maps bucket indexes to the file buckets of one side, each holding only that side's
		 * required columns.
		 */
		private class BucketContainer {
			private final int columnCount;
			private final Function<Row, Iterator<Object>> requiredDataIterator;
			private final IntFunction<String> bucketNameSuppler;
			private final Map<Integer, IntermediateBucket> buckets;

			BucketContainer(JoinConfiguration.SingleSideConfiguration sideConfig, String folderPath) {
				String sideName = sideConfig.getSide().name();
				this.buckets = new ConcurrentHashMap<>();
				this.columnCount = sideConfig.getRequiredColumnCount();
				this.requiredDataIterator = JoinActionCreator.rowToRequiredDataIterator(sideConfig);
				// The file name is the side name followed by the index, e.g. folderPath + "/" +
				// side name + "3" for index 3.
				this.bucketNameSuppler = (i) -> folderPath + "/" + sideName + i;
			}

			void saveToBucket(Object[] key, Row row) throws Exception {
				// computeIfAbsent creates at most one bucket per index, even when several threads
				// write rows for the same index.
				IntermediateBucket bucket = buckets.computeIfAbsent(bucketIdxHash.apply(key),
						(k) -> createBucket(bucketNameSuppler.apply(k), columnCount));
				Iterator<Object> rowColumns = requiredDataIterator.apply(row);
				// Only the required columns of the row are written, in the order the side
				// configuration gives them.
				bucket.writeObjects(rowColumns);
			}

			boolean containsKey(Object[] key) {
				return buckets.containsKey(bucketIdxHash.apply(key));
			}

			IntermediateBucket removeBucket(int index) {
				// Returns null for an index that never got a bucket, and leaves the container
				// without that index.
				return buckets.remove(index);
			}
		}

	}

}
