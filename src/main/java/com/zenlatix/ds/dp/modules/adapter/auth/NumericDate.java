package com.zenlatix.ds.dp.modules.adapter.auth;

import java.time.Instant;
import java.util.concurrent.TimeUnit;

/**
 * A NumericDate implementation of JSON Web Tokens (JWTs).
 *
 */
public class NumericDate {

    private final long epochMilli;

/**
 * Stores milliseconds, so sub-second precision is never present; for example 1500 seconds becomes
 * 1500000 milliseconds.
 */
protected NumericDate(long epochSecond) {

        // TimeUnit.toMillis saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of overflowing.
        this.epochMilli = TimeUnit.SECONDS.toMillis(epochSecond);
    }
/**
     * Creates NumericDate object in seconds since the epoch.
     *
     * @param epochSecond the seconds from the Java epoch
     * of {@code 1970-01-01T00:00:00Z}
     * @return a NumericDate object
     */
public static NumericDate ofSeconds(long epochSecond) {

        return new NumericDate(epochSecond);
    }



    public long getEpochMilli() {
        return this.epochMilli;
    }

/**
     * Converts this NumericDate object to an instance of Instant.
     *
     * @return an Instant object
     */
public Instant toInstant() {
        return Instant.ofEpochMilli(this.getEpochMilli());
    }
}
