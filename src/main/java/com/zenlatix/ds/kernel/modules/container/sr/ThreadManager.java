/*
 * Runs script tasks on a thread pool and keeps its own registry of them by execution ID, guarded
 * by one mutex. The tasks map holds each task from registration until it is removed after running,
 * killed or ended through the backdoor. The running map holds only tasks that beforeExecute has
 * started or that registered through backdoorExecutionStart. The registry lets callers count, list
 * and describe executions, kill one, or kill all of them in destroy.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.common.script.NoSuchExecutionIDException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ThreadManager extends ThreadPoolExecutor {


	private final Object mutex = new Object();
	private final Map<String, ScriptRunnerTask> tasks = new HashMap<String, ScriptRunnerTask>();
	private final Map<String, ScriptRunnerTask> running = new HashMap<String, ScriptRunnerTask>();

	ThreadManager() {
		// ThreadPoolExecutor starts threads beyond the core size of 1 only when the queue refuses
		// an offer. So how far the pool grows toward 100 threads depends on
		// ScriptRunnerParamQueue, and idle extra threads end after 60 seconds.
		super(1, 100, 60, TimeUnit.SECONDS, new ScriptRunnerParamQueue(),
				new RejectedExecutionHandler() {
					// The retry calls execute again and can land here once more, so a pool that
					// keeps rejecting retries every 50 ms on the submitting thread instead of
					// failing. An interrupted sleep is only logged, and the retry still happens.
					public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
						// 何らかの理由で指定した待ち行列のサイズを超えるタスクが投入されたとき
						// 50ms待って再投入.

						// for rejected thread.
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							Res.log().warn("THREAD_MANAGER_REJECT_SLEEP_FAILED",e);
						}
						// execute again
						executor.execute(r);
					}
		});
		// The queue needs a reference back to this executor, which cannot be passed to super()
		// before the object exists, so it is set right after construction.
		ScriptRunnerParamQueue runnableQueue = (ScriptRunnerParamQueue) getQueue();
		runnableQueue.setExecutor(this);
	}

	/**
	 * Registers a task that runs outside the pool as running.
	 * @param runner ScriptRunnerTask
	 */
	void backdoorExecutionStart(ScriptRunnerTask runner) {
		synchronized (mutex) {
			// Put-then-restore: if the ID is already taken, the earlier task is put back before
			// throwing, so a duplicate never replaces a registered execution.
			ScriptRunnerTask o = tasks.put(runner.getExecutionID(), runner);
			if (null != o) {
				tasks.put(runner.getExecutionID(), o);
				throw new IllegalStateException("Duplicated ExecutionID["+runner.getExecutionID()+"]");
			}
			running.put(runner.getExecutionID(), runner);
		}
	}

	void backdoorExecutionEnd(ScriptRunnerTask runner) {
		synchronized (mutex) {
			tasks.remove(runner.getExecutionID());
			running.remove(runner.getExecutionID());
		}
	}

	void enqueue(ScriptRunnerTask runner) {
		synchronized (mutex) {
			ScriptRunnerTask o = tasks.put(runner.getExecutionID(), runner);
			if (null != o) {
				tasks.put(runner.getExecutionID(), o);
				throw new IllegalStateException("Duplicated ExecutionID["+runner.getExecutionID()+"]");
			}
		}
		// Submitted outside the mutex, so a submission that waits or retries does not hold the
		// registry lock. The task is already in tasks, so list and kill can see it meanwhile.
		super.execute(runner);
	}


	int getCurrentExecutionCount() {
		synchronized (mutex) {
			return running.size();
		}
	}
	/**
	 * Queued tasks come first, numbered by queue position from 1, followed by the other registered
	 * tasks without a queue order. For example, if A, B and C are registered and the queue holds C
	 * then B, then C gets order 1, B gets order 2 and A comes last.
	 */
	ExecutionInfo[] getCurrentExecutionInfo() {
		List<ExecutionInfo> list = new ArrayList<ExecutionInfo>();
		Map<String, ScriptRunnerTask> map = new HashMap<String, ScriptRunnerTask>();
		ScriptRunnerTask[] queuedTasks = super.getQueue().toArray(new ScriptRunnerTask[0]);
		synchronized (mutex) {
			map.putAll(tasks);
			int order = 1;
			for( ScriptRunnerTask task : queuedTasks ) {
				map.remove(task.getExecutionID());
				ExecutionInfo info = task.createExecutionInfo();
				info.setQueueOrder(order++);
				list.add(info);
			}
			for( ScriptRunnerTask runner : map.values() ) {
				list.add(runner.createExecutionInfo());
			}
		}
		return list.toArray(new ExecutionInfo[0]);
	}

	String[] listExecutionID() {
		synchronized (mutex) {
			return tasks.keySet().toArray(new String[0]);
		}
	}

	/**
	 * Unless the session is root, only the owner may kill an execution. A task not yet started is
	 * taken off the queue and dropped from tasks; if the pool already took it, remove fails and
	 * false is returned. A running task is killed after the lock is released, so its wait does not
	 * block the registry.
	 */
	boolean kill(String executionID, long timeToWait,Session session)
			throws NoSuchExecutionIDException,InterruptedException ,DataSpiderSecurityException {
		ScriptRunnerTask runner = null;
		synchronized (mutex) {
			runner = tasks.get(executionID);
			if(null == runner) {
				throw new NoSuchExecutionIDException(executionID);
			}
			if(!session.isRoot()) {
				if(!session.getUserName().equals(runner.getOwner())) {
					throw new ProhibitedOperationException(Messages.getString("operation.kill.someone.elses.process"));
				}
			}
			if(!running.containsKey(executionID)) {
				// 未実行のKill.
				boolean ret = super.remove(runner);
				if(ret) {
					runner.kill(timeToWait);
					tasks.remove(executionID);
					return true;
				}
				return false;
			}
		}
		// 実行中のKill.
		return runner.kill(timeToWait);
	}

	/**
	 * Copies the registered tasks under the lock and kills each one outside it with a wait of
	 * 5000. A failure on one task is logged, and the loop goes on with the rest.
	 */
	void destroy() {
		ScriptRunnerTask[] runners = null;
		synchronized (mutex) {
			runners = tasks.values().toArray(new ScriptRunnerTask[0]);
		}
		for(ScriptRunnerTask runner : runners) {
			Res.boot().finfo("KILLING_RUNNING_SCRIPT|ID="+runner.getExecutionID());
			try {
				if(runner.kill(5000)) {
					Res.boot().finfo("KILLED|ID="+runner.getExecutionID());
				} else {
					Res.boot().fwarn("NOT_KILLED|ID="+runner.getExecutionID());
				}
			} catch (Exception e) {
				Res.boot().warn("FAILED|KILL|ID="+runner.getExecutionID());
			}
		}
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {

		ScriptRunnerTask runner = (ScriptRunnerTask) r;
		synchronized (mutex) {
			running.put(runner.getExecutionID(), runner);
		}
	}
	/**
	 * Clears the task from both maps before notifying its observer, all under the mutex, so the
	 * observer runs when the execution has already left the registry.
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		ScriptRunnerTask runner = (ScriptRunnerTask) r;
		synchronized (mutex) {
			tasks.remove(runner.getExecutionID());
			running.remove(runner.getExecutionID());

			ScriptRunnerTaskObserver observer = runner.getObserver();
			if(null != observer) {
				observer.executionEnd(runner.getEnqueueResult());
			}
		}
	}
}
