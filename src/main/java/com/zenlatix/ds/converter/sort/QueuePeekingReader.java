/*
 * Serves rows from an in-memory queue to the sort merge, keeping the polled head in nextLine as
 * the peeked row; a null nextLine means the reader has no rows left.
 */
package com.zenlatix.ds.converter.sort;

import java.util.Queue;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/**
 * メモリ上に格納したキューを読み込む {@link PeekingReader} の実装クラスです。
 */
class QueuePeekingReader implements PeekingReader {

    private static final String READER_NAME_PREFIX = "Q_";

    private Queue<Object[]> queue;
    private Object[] nextLine;
    private final String name;

    QueuePeekingReader(int index, Queue<Object[]> queue) {
        this.queue = queue;
        this.name = READER_NAME_PREFIX + index;
        // Polling here makes the first row visible at once; an empty queue gives a null row and a
        // line count of 0.
        this.nextLine = queue.poll();
    }

    @Override
    public String getReaderName() {
        return name;
    }

    private Supplier<Object[]> nextLineGetter = () -> nextLine;

    @Override
    public Object[] getNextLine() {
        return nextLineGetter.get();
    }

    private BooleanSupplier nextLineReader = () -> {
        nextLine = queue.poll();
        return nextLine != null;
    };

    @Override
    public boolean readNextLine() {
        return nextLineReader.getAsBoolean();
    }

    /**
     * Counts the held row plus the rows still queued; e.g. 3 queued rows give 3 after
     * construction, then 2 after one readNextLine.
     */
    private IntSupplier lineCountGetter = () -> queue.size() + (nextLine == null ? 0 : 1);

    @Override
    public int getLineCount() {
        return lineCountGetter.getAsInt();
    }

    @Override
    public void destroy() {
        queue = null;
        nextLine = null;
        nextLineReader = () -> { throw new IllegalStateException("destroyed"); };
        lineCountGetter = () -> { throw new IllegalStateException("destroyed"); };
        nextLineGetter = () -> { throw new IllegalStateException("destroyed"); };
    }

}
