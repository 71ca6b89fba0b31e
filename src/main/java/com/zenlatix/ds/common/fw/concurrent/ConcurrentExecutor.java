/*
 * Runs an action over the elements of a Spliterator with a caller-chosen parallelism; the
 * two-argument form uses the JVM's available processor count.
 */
package com.zenlatix.ds.common.fw.concurrent;

import java.util.Spliterator;
import java.util.function.Consumer;

public interface ConcurrentExecutor {
	<T> void execute(int parallelism,
			Spliterator<? extends T> splitr,
			Consumer<? super T> action) throws Exception;

	default <T> void execute(Spliterator<? extends T> splitr,
			Consumer<? super T> action) throws Exception {
		execute(Runtime.getRuntime().availableProcessors(), splitr,
				action);
	}
}
