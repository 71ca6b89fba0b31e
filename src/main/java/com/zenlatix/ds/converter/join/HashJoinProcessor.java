/*
 * Hash-joins two buckets: every row of the secondary bucket is read into a map from key to rows,
 * then each primary row is looked up by its own key. Matches are combined by the join function;
 * unmatched primary rows are dropped for an inner join or converted by the outer-join function.
 * All results are collected into a list before an iterator over it is returned, so the whole
 * secondary and the whole result are held in memory. Both buckets are read through
 * IntermediateBucketReaders, which deletes each one after reading it fully.
 */
package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.converter.KeyData;
import com.zenlatix.ds.converter.bucket.IntermediateBucket;
import com.zenlatix.ds.converter.bucket.IntermediateBucketReaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

class HashJoinProcessor {

    private final JoinConfiguration joinConfig;

    private final LoggingContext logger;

    private final Function<Object[], Object[]> primaryRequiredToKey;

    private final Function<Object[], Object[]> secondaryRequiredToKey;

    private final Function<Object[], Object[]> outerJoinRequired;

    private final BiFunction<Object[], Object[], Object[]> joinRequired;

    HashJoinProcessor(JoinConfiguration joinConfig, LoggingContext logger) {
        this.joinConfig = joinConfig;
        this.logger = logger;
        // These row functions are built once from the configuration and reused for every row of
        // both buckets.
        primaryRequiredToKey = JoinActionCreator.primaryRequiredToKey(joinConfig, logger);
        secondaryRequiredToKey = JoinActionCreator.secondaryRequiredToKey(joinConfig, logger);
        outerJoinRequired = JoinActionCreator.outerJoinRequired(joinConfig, logger);
        joinRequired = JoinActionCreator.joinRequired(joinConfig, logger);
    }

    Iterator<Object[]> join(BucketPair pair) {
        logger.debug(() -> "Join bucket pair: " + pair);
        // no primary: nothing to join
        if (!pair.primary().isPresent()) {
            logger.debug(() -> "No data can be joined. (empty primary)");
            // Even an outer join yields nothing here, and the secondary, if present, is not read,
            // so it is not deleted by this method.
            return Collections.emptyIterator();
        }

        // no secondary with inner join: nothing to join
        if (!pair.secondary().isPresent() && joinConfig.getJoinType() == JoinType.INNER) {
            logger.debug(() -> "No data can be joined. (empty secondary, inner join)");
            return Collections.emptyIterator();
        }

        // build hash table from secondary, then probe it with primary
        Map<KeyData, List<Object[]>> hashTable = buildHashTable(pair.secondary());
        // An absent secondary reaches this line only for a non-inner join; it gives an empty map,
        // so every primary row takes the unmatched path.
        return probeHashTable(pair.primary().get(), hashTable);
    }

    private Map<KeyData, List<Object[]>> buildHashTable(Optional<IntermediateBucket> optionalSecondary) {
        if (!optionalSecondary.isPresent()) {
            return Collections.emptyMap();
        }
        IntermediateBucket secondary = optionalSecondary.get();
        logger.debug(() -> "Build hash table with secondary bucket: " + secondary.getSimpleName());
        Map<KeyData, List<Object[]>> hashTable = new HashMap<>();
        Iterator<Object[]> itr = IntermediateBucketReaders.asIterator(secondary);
        while (itr.hasNext()) {
            Object[] required = itr.next();
            Object[] key = secondaryRequiredToKey.apply(required);
            // Rows whose keys are equal under KeyData share one list in read order; for example,
            // two secondary rows with key [1] become one entry holding both rows.
            hashTable.computeIfAbsent(new KeyData(key), k -> new ArrayList<>(1)).add(required);
        }
        logger.debug(() -> "Finished building hash table: tableSize=" + hashTable.size() + ", secondary="
                + secondary.getSimpleName());
        return hashTable;
    }

    private Iterator<Object[]> probeHashTable(IntermediateBucket primary, Map<KeyData, List<Object[]>> hashTable) {
        logger.debug(() -> "Probe hash table with primary bucket: " + primary.getSimpleName());
        // Creating the iterator already reads the first primary row, so an empty primary is
        // deleted here.
        Iterator<Object[]> primaryItr = IntermediateBucketReaders.asIterator(primary);
        List<Object[]> probedResult = new ArrayList<>();
        BiConsumer<Object[], Object[]> keyMatchedConsumer = (primaryRequired, secondaryRequired) -> probedResult
                .add(joinRequired.apply(primaryRequired, secondaryRequired));
        Consumer<Object[]> keyUnmatchedConsumer;
        if (joinConfig.isInnerJoin()) {
            // nothing to do (only accumulates matched pair)
            keyUnmatchedConsumer = primaryRequired -> {
            };
        } else if (joinConfig.isOuterJoin()) {
            keyUnmatchedConsumer = primaryRequired -> probedResult.add(outerJoinRequired.apply(primaryRequired));
        } else {
            // An unknown join type fails here, after the primary iterator has already been
            // created.
            throw new IllegalStateException("Unexpected join type: " + joinConfig.getJoinType());
        }
        while (primaryItr.hasNext()) {
            Object[] primaryRequired = primaryItr.next();
            KeyData key = new KeyData(primaryRequiredToKey.apply(primaryRequired));
            // A primary row whose key matches k secondary rows produces k output rows, for example
            // three rows for a key stored three times.
            if (hashTable.containsKey(key)) {
                for (Object[] secondaryRequired : hashTable.get(key)) {
                    keyMatchedConsumer.accept(primaryRequired, secondaryRequired);
                }
            } else {
                keyUnmatchedConsumer.accept(primaryRequired);
            }
        }
        logger.debug(() -> "Finished probing hash table: resultSize=" + probedResult.size() + ", primary="
                + primary.getSimpleName());
        // The primary has been fully read and deleted by now; the returned iterator reads only
        // from memory.
        return probedResult.iterator();
    }
}
