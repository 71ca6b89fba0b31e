/*
 * Produces joined rows lazily. It first drains the outer-joined result bucket, then asks the
 * processor to join each bucket pair in turn, and turns every Object[] into a Row using the column
 * types. Splitting divides only the bucket pairs. A part split off starts with an empty iterator,
 * so result-bucket rows come only from the spliterator first built.
 */
package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucketReaders;
import com.zenlatix.ds.xmlfw.table.TableDataUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.function.Consumer;

class RowSpliteratorImpl implements Spliterator<Row> {

	private final int[] colTypes;
	private final HashJoinProcessor processor;

	private final Spliterator<BucketPair> bucketPairSplitr;
	private Iterator<Object[]> joinedResultIterator;

	RowSpliteratorImpl(IntermediateBucket resultBucket, List<BucketPair> bucketPairList, HashJoinProcessor processor,
			int[] colTypes) throws Exception {
		this.colTypes = colTypes;
		this.processor = processor;
		this.joinedResultIterator = resultBucket != null ? IntermediateBucketReaders.asIterator(resultBucket)
				: Collections.emptyIterator();
		this.bucketPairSplitr = bucketPairList.spliterator();
	}

	private RowSpliteratorImpl(RowSpliteratorImpl org, Spliterator<BucketPair> bucketPairSplitr) {
		this.colTypes = org.colTypes;
		this.processor = org.processor;
		this.joinedResultIterator = Collections.emptyIterator();
		this.bucketPairSplitr = bucketPairSplitr;
	}

	@Override
	public Spliterator<Row> trySplit() {
		Spliterator<BucketPair> newBucketPairSplitr = bucketPairSplitr.trySplit();
		if (newBucketPairSplitr == null)
			return null;
		else
			return new RowSpliteratorImpl(this, newBucketPairSplitr);
	}

	@Override
	public boolean tryAdvance(Consumer<? super Row> action) {
		// Loops because joining one pair may give no rows; it returns false only once every pair
		// is used up.
		while (!joinedResultIterator.hasNext()) {
			if (!bucketPairSplitr.tryAdvance(pair -> joinedResultIterator = processor.join(pair)))
				return false;
		}
		action.accept(TableDataUtil.fromObjects(joinedResultIterator.next(), colTypes));
		return true;
	}

	@Override
	public long estimateSize() {
		// The total row count is not known ahead of time.
		return Long.MAX_VALUE;
	}

	@Override
	public int characteristics() {
		return Spliterator.CONCURRENT | Spliterator.IMMUTABLE;
	}

}
