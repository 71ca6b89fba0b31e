package com.zenlatix.ds.concurrent;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.concurrent.ConcurrentExecutor;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Spliterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveAction;
import java.util.function.Consumer;

/**
 * Factory of {@link ConcurrentExecutor}s.
 */
public final class ConcurrentExecutors {

	private ConcurrentExecutors() {
	}

	/**
	 * Returns an executor that runs the action over the elements of a spliterator on a fork-join
	 * pool of the requested parallelism: the spliterator is split while it splits, each part is
	 * traversed by one worker. With a parallelism of 1 the spliterator is not split, so the action
	 * sees the elements one after another in their order. The workers run in the session of the thread that calls execute
	 * (when there is one), so the action may use the server's modules as the caller would. The
	 * first failure of the action is thrown by execute as it was thrown (an unchecked exception
	 * of the action stays of its type).
	 *
	 * @param sessionManager the session manager binding the caller's session to the workers, or
	 *            null to run without a session
	 * @param log where the executor logs the start and end of each run
	 * @return the executor
	 */
	public static ConcurrentExecutor newForkJoinExecutor(DataSpiderSessionManager sessionManager, LoggingContext log) {
		return new ForkJoinExecutor(sessionManager, log);
	}

	private static final class ForkJoinExecutor implements ConcurrentExecutor {
		private final DataSpiderSessionManager sessionManager;
		private final LoggingContext log;

		ForkJoinExecutor(DataSpiderSessionManager sessionManager, LoggingContext log) {
			this.sessionManager = sessionManager;
			this.log = log;
		}

		@Override
		public <T> void execute(int parallelism, Spliterator<? extends T> splitr, Consumer<? super T> action)
				throws Exception {
			// A parallelism of zero or below runs on one thread rather than making the
			// ForkJoinPool constructor throw.
			int threads = Math.max(1, parallelism);
			// The session ID is read on the calling thread because the pool's workers do not run
			// in its session. With a null manager or no session, the parts run without one.
			Session session = sessionManager == null ? null : sessionManager.getSession();
			String sessionID = session == null ? null : session.getSessionID();
			log.debug(() -> "Concurrent execution start: parallelism=" + threads);
			ForkJoinPool pool = new ForkJoinPool(threads);
			try {
				// Splitting only pays with more than one worker. With it off, the single task
				// traverses the elements in encounter order.
				ForkJoinTask<Void> task = pool.submit(new PartTask<T>(splitr, action, sessionID, threads > 1));
				try {
					task.get();
				} catch (InterruptedException e) {
					// On interrupt the running task is cancelled and the interrupt flag is
					// restored before rethrowing, so the caller still sees the interruption.
					task.cancel(true);
					Thread.currentThread().interrupt();
					throw e;
				} catch (ExecutionException e) {
					// Unwrap the worker's failure so the caller gets the type the action threw,
					// not ExecutionException.
					Throwable cause = e.getCause();
					if (cause instanceof Exception) {
						throw (Exception) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw e;
				}
			} finally {
				// A new pool is made for each call, and shutdownNow ends its threads on every exit
				// path so no pool outlives the call.
				pool.shutdownNow();
			}
			log.debug(() -> "Concurrent execution end.");
		}

		/**
		 * Splits its part while it splits (if splitting is on), forking the split-off parts, then
		 * traverses what is left and waits for the forked parts.
		 */
		private final class PartTask<T> extends RecursiveAction {
			private static final long serialVersionUID = 1L;

			private final Spliterator<? extends T> part;
			private final Consumer<? super T> action;
			private final String sessionID;
			private final boolean split;

			PartTask(Spliterator<? extends T> part, Consumer<? super T> action, String sessionID, boolean split) {
				this.part = part;
				this.action = action;
				this.sessionID = sessionID;
				this.split = split;
			}

			@Override
			protected void compute() {
				if (sessionID == null) {
					run();
					return;
				}
				try {
					sessionManager.doWithSession(sessionID, () -> {
						run();
						return null;
					});
				} catch (RuntimeException e) {
					// Checked exceptions from doWithSession are wrapped because compute cannot
					// declare them; unchecked ones pass through unchanged.
					throw e;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			private void run() {
				List<PartTask<T>> forked = new ArrayList<>();
				Spliterator<? extends T> prefix;
				// Each split-off prefix is forked at once, so idle workers can steal it while this
				// task keeps splitting and then traverses the rest.
				while (split && (prefix = part.trySplit()) != null) {
					PartTask<T> sub = new PartTask<>(prefix, action, sessionID, true);
					sub.fork();
					forked.add(sub);
				}
				part.forEachRemaining(action);
				// Joining every forked part keeps the task from completing while parts are still
				// running; a failed part rethrows its failure here.
				for (PartTask<T> sub : forked) {
					sub.join();
				}
			}
		}
	}
}
