/*
 * Keeps a primary and a secondary bucket, either of which may be null, as Optionals so join code
 * tests presence rather than null.
 */
package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.converter.bucket.IntermediateBucket;

import java.util.Optional;
import java.util.function.Consumer;

/** Pair of primary and secondary buckets. */
class BucketPair {

    private final Optional<IntermediateBucket> primary;

    private final Optional<IntermediateBucket> secondary;

    BucketPair(IntermediateBucket primary, IntermediateBucket secondary) {
        this.primary = Optional.ofNullable(primary);
        this.secondary = Optional.ofNullable(secondary);
    }

    Optional<IntermediateBucket> primary() {
        return primary;
    }

    Optional<IntermediateBucket> secondary() {
        return secondary;
    }

    void forEach(Consumer<? super IntermediateBucket> consumer) {
        // The primary is visited before the secondary, and absent buckets are skipped.
        primary.ifPresent(consumer);
        secondary.ifPresent(consumer);
    }

    /**
     * Absent buckets print as "null", present ones by simple name.
     */
    @Override
    public String toString() {
        // debug purpose
        return String.format("pair[primary=%s,secondary=%s]",
                primary.map(IntermediateBucket::getSimpleName).orElse("null"),
                secondary.map(IntermediateBucket::getSimpleName).orElse("null"));
    }
}
