/*
 * Turns a spliterator of intermediate buckets into output rows. Each bucket is read in full and
 * grouped by KeyData, and then one Row is emitted per group. dataSp iterates the groups of the
 * current bucket, and tryAdvance pulls the next bucket once that iterator runs dry. Splitting
 * divides only the bucket spliterator. The new half starts with no groups, so groups already built
 * stay with the original. Each bucket gets its own map, so equal keys in different buckets produce
 * separate rows.
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.converter.KeyData;
import com.zenlatix.ds.converter.aggregate.collector.CollectableField;
import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucketReaders;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

class RowSpliteratorImpl implements Spliterator<Row> {

	/**
	 * Column type for each output position, matched by index to the group's collected fields.
	 */
	private final int[] columnTypes;

	private final Supplier<Group> newGroupSupplier;

	private final Function<Object[], Object[]> requiredToKey;

	private final BiConsumer<Object[], Group> aggregateRequiredToGroup;

	private final LoggingContext logger;

	/**
	 * May be null when passed in, and tryAdvance treats null the same as exhausted.
	 */
	private Iterator<Map.Entry<KeyData, Group>> dataSp;

	private final Spliterator<IntermediateBucket> bucketSp;

	RowSpliteratorImpl(
			final int[] outputColumnTypes,
			final Supplier<Group> newGroupSupplier,
			final Function<Object[], Object[]> requiredToKey,
			final BiConsumer<Object[], Group> aggregateRequiredToGroup,
			final Iterator<Map.Entry<KeyData, Group>> dataSp,
			final Spliterator<IntermediateBucket> bucketSp,
			final LoggingContext logger) {
		this.columnTypes = outputColumnTypes;
		this.newGroupSupplier = newGroupSupplier;
		this.requiredToKey = requiredToKey;
		this.aggregateRequiredToGroup = aggregateRequiredToGroup;
		this.dataSp = dataSp;
		this.bucketSp = bucketSp;
		this.logger = logger;
	}

	private RowSpliteratorImpl(final RowSpliteratorImpl original, final Spliterator<IntermediateBucket> bucketSp) {
		this.columnTypes = original.columnTypes;
		this.newGroupSupplier = original.newGroupSupplier;
		this.requiredToKey = original.requiredToKey;
		this.aggregateRequiredToGroup = original.aggregateRequiredToGroup;
		// The split-off part owns no aggregated groups yet, so it only produces rows from the
		// buckets it took.
		this.dataSp = Collections.emptyIterator();
		this.bucketSp = bucketSp;
		this.logger = original.logger;
	}

	@Override
	public Spliterator<Row> trySplit() {
		final Spliterator<IntermediateBucket> newBucketSp = this.bucketSp.trySplit();
		if (newBucketSp == null) {
			return null;
		}

		return new RowSpliteratorImpl(this, newBucketSp);
	}

	@Override
	public boolean tryAdvance(final Consumer<? super Row> action) {
		// Loads at most one bucket per call. If the group iterator is still empty after that
		// attempt, the call reports no element.
		if (this.dataSp == null || !this.dataSp.hasNext()) {
			this.bucketSp.tryAdvance((bucket) -> {
				this.dataSp = aggregateBucket(bucket);
			});
			if (this.dataSp == null || !this.dataSp.hasNext()) {
				return false;
			}
		}

		final Map.Entry<KeyData, Group> entry = this.dataSp.next();
		this.logger.debug(() -> "tryAdvance: key=" + entry.getKey() + ", group=" + entry.getValue());
		action.accept(asTableRow(entry.getValue()));

		return true;
	}

	@Override
	public long estimateSize() {
		// Long.MAX_VALUE is the Spliterator convention for an unknown size.
		return Long.MAX_VALUE;
	}

	@Override
	public int characteristics() {
		return Spliterator.CONCURRENT | Spliterator.IMMUTABLE;
	}

	private Row asTableRow(final Group group) {
		final CollectableField[] collected = group.getCollectedFields();
		final Column[] columns = new Column[collected.length];
		int colIdx = 0;
		// colIdx always equals i, so columnTypes must be at least as long as the collected fields.
		for (int i = 0; i < collected.length; i++) {
			final int collectedIdx = i;
			final Column col = new Column(this.columnTypes[colIdx]);
			col.setData(collected[collectedIdx].getValue());
			columns[colIdx] = col;
			colIdx++;
		}
		return new Row(columns);
	}

	private Iterator<Map.Entry<KeyData, Group>> aggregateBucket(final IntermediateBucket bucket) {
		// Records with equal KeyData share one Group. computeIfAbsent creates that group the first
		// time the key appears, and later records feed into it. Rows follow the map's iteration
		// order, not the input order.
		final Map<KeyData, Group> map = new ConcurrentHashMap<>();
		final Iterator<Object[]> dataItr = IntermediateBucketReaders.asIterator(bucket);
		dataItr.forEachRemaining((data) -> {
			final Object[] rawKeyData = this.requiredToKey.apply(data);
			this.logger.debug(() -> "Extracted keys=" + Arrays.toString(rawKeyData));
			final KeyData key = new KeyData(rawKeyData);
			this.aggregateRequiredToGroup.accept(data, map.computeIfAbsent(key, k -> this.newGroupSupplier.get()));

		});

		return map.entrySet().iterator();
	}
}
