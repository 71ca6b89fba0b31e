/*
 * Reads the rows of an intermediate bucket one at a time for the sort merge, always holding the
 * current row so a caller can look at it before advancing. The caller supplies lineCount, and each
 * advance counts it down. destroy swaps the accessor functions so that later calls throw
 * IllegalStateException.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucketReaders;

import java.util.Iterator;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

class BucketPeekingReader implements PeekingReader {

    private static final String READER_NAME_PREFIX = "B_";

    private Object[] nextLine = null;
    private IntermediateBucket bucket;
    private int lineCount;
    private final Iterator<Object[]> lineItr;
    private final String name;

    BucketPeekingReader(IntermediateBucket bucket, int lineCount) {
        this.bucket = bucket;
        // The "B_" prefix keeps bucket reader names apart from queue reader names, because
        // RowSpliteratorImpl throws when two distinct readers share a name.
        this.name = READER_NAME_PREFIX + bucket.getSimpleName();
        this.lineItr = IntermediateBucketReaders.asIterator(bucket);
        this.lineCount = lineCount;
        // The first row is preloaded only when the caller says the bucket has rows, so with a
        // count of 0 getNextLine returns null.
        if (lineCount > 0) {
            nextLine = lineItr.next();
        }
    }

    @Override
    public String getReaderName() {
        return name;
    }

    IntermediateBucket getBucket() {
        return bucket;
    }

    private Supplier<Object[]> nextLineGetter = () -> nextLine;

    @Override
    public Object[] getNextLine() {
        return nextLineGetter.get();
    }

    private BooleanSupplier nextLineReader = new NextLineReader();

    @Override
    public boolean readNextLine() {
        return nextLineReader.getAsBoolean();
    }

    private IntSupplier lineCountGetter = () -> lineCount;

    @Override
    public int getLineCount() {
        return lineCountGetter.getAsInt();
    }

    @Override
    public void destroy() {
        nextLine = null;
        bucket = null;
        nextLineReader = () -> { throw new IllegalStateException("destroyed"); };
        lineCountGetter = () -> { throw new IllegalStateException("destroyed"); };
        nextLineGetter = () -> { throw new IllegalStateException("destroyed"); };
    }

    private class NextLineReader implements BooleanSupplier {

        @Override
        public boolean getAsBoolean() {
            // Clamped at 0 so that extra calls after the end never give a negative count; e.g.
            // with 2 rows the count goes 2, then 1, then 0.
            lineCount = Integer.max(lineCount - 1, 0);
            if (lineItr.hasNext()) {
                nextLine = lineItr.next();
                return true;
            } else {
                nextLine = null;
                return false;
            }
        }
    }

}
