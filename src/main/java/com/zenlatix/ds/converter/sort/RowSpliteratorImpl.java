/*
 * Merges several readers into one stream of Rows by repeatedly taking the smallest pending row. A
 * TreeSet keeps the readers ordered by the row each one is peeking at, so the first reader holds
 * the smallest row. Each advance takes that row, projects it to the output columns and wraps it as
 * a Row of the output types. Comparator failures from unparsable numbers, wrong casts or bad
 * date-times are turned into ConversionFailedException.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.converter.ConversionFailedException;
import com.zenlatix.ds.xmlfw.table.TableDataUtil;

import java.time.DateTimeException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.Spliterator;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

/**
 * Sort 変換結果の RowData をイテレート順に返す Spliterator の実装。
 *
 */
class RowSpliteratorImpl implements Spliterator<Row> {

    private final SortedSet<PeekingReader> readers;
    private final int[] outputColumnTypes;
    private final UnaryOperator<Object[]> extractor;
    private final LoggingContext logger;
    /**
     * Starts as the sum of the readers' line counts and drops by one for each row delivered, which
     * gives the exact size reported as SIZED.
     */
    private long size = 0;

    RowSpliteratorImpl(Collection<PeekingReader> readers,
                       int[] outputColumnTypes,
                       Comparator<Object[]> requiredComparator,
                       BiConsumer<Object[], Object[]> projectRequiredToOutput,
                       LoggingContext logger) {
        this.outputColumnTypes = outputColumnTypes;
        this.readers = new TreeSet<>(toReaderComparator(requiredComparator));

        try {
            this.readers.addAll(readers);
        } catch (NumberFormatException | ClassCastException | DateTimeException e) {
            throw new ConversionFailedException(Messages.getString("SortConverter.toConversionFailureMessage"));
        }

        this.extractor = obj -> {
            Object[] extracted = new Object[outputColumnTypes.length];
            projectRequiredToOutput.accept(obj, extracted);
            return extracted;
        };
        for (PeekingReader reader : readers) {
            size += reader.getLineCount();
        }
        this.logger = logger;
    }

    private Object[] nextRowData() {
        try {
            PeekingReader selected = readers.first();
            Object[] data = selected.getNextLine();
            // The reader must leave the set before readNextLine changes its peeked row, or the
            // TreeSet would be ordered on a stale key. It is re-added only if rows remain, so
            // exhausted readers drop out; e.g. if A peeks [1] and B peeks [3], [1] is returned, A
            // moves to [5] and is re-inserted after B.
            readers.remove(selected);
            if (selected.readNextLine()) {
                readers.add(selected);
            }
            return data;
        } catch (NumberFormatException | ClassCastException | DateTimeException e) {
            throw new ConversionFailedException(Messages.getString("SortConverter.toConversionFailureMessage"));
        }
    }

    @Override
    public Spliterator<Row> trySplit() {
        return null;
    }

    @Override
    public synchronized boolean tryAdvance(Consumer<? super Row> action) {
        // Stops the stream when the consuming thread is interrupted, rethrowing the interruption
        // as an unchecked exception.
        if (Thread.currentThread().isInterrupted()) {
            throw new RuntimeException(new InterruptedException());
        }

        if (readers.isEmpty()) {
            return false;
        } else {
            Object[] extracted = extractor.apply(nextRowData());
            logger.debug(() -> "tryAdvance extracted: " + Arrays.toString(extracted));
            action.accept(TableDataUtil.fromObjects(extracted, outputColumnTypes));
            size--;
            return true;
        }
    }

    @Override
    public long estimateSize() {
        return size;
    }

    @Override
    public int characteristics() {
        return Spliterator.IMMUTABLE
                | Spliterator.ORDERED
                | Spliterator.SIZED;
    }

    static Comparator<PeekingReader> toReaderComparator(Comparator<Object[]> requiredComparator) {
        return Comparator.<PeekingReader, Object[]>comparing(PeekingReader::getNextLine, requiredComparator)
                .thenComparing(PeekingReader::getReaderName)
                .thenComparing((r1, r2) -> {
                    if (r1 == r2) {
                        return 0;
                    } else {
                        throw new IllegalStateException("Duplicated PeekingReader name: " + r1.getReaderName());
                    }
                });
    }
}
