/*
 * Runs as a thread that watches one external process until it ends, then records the exit code.
 * run() starts two reader threads that drain stdout and stderr, then either writes the given stdin
 * text or closes stdin. It optionally schedules a timer task that destroys the process, waits for
 * the process to exit, sets finished and wakes any waitFor() callers. Reader threads hand each
 * chunk of output to log(), which writes it to the process log, queues it for nextLog(), or both.
 * The started, finished and timeouted flags and the queue are all guarded by mutex.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.launch.LaunchLogConfiguration;
import com.zenlatix.ds.common.launch.LaunchProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Level;

/**
 * 外部プロセスの入出力を監視します。
 * 
 */
class ProcessMonitor extends Thread {

    private final static String LAUNCH_LOG = "launch.log";
    private final static String PROCESS_LOG = "launch_process.log";

    /**
     * Both join timeouts are read from system properties once, when the class loads; the default
     * of 0 makes Thread.join wait with no limit for that reader to reach end of stream.
     */
    private final static long JOIN_STDOUT_TIMEOUT_MILLISEC = Long.getLong(
            "launch.join.stdout.timeout", 0);
    private final static long JOIN_STDERR_TIMEOUT_MILLISEC = Long.getLong(
            "launch.join.stderr.timeout", 0);

    /**
     * Shared lock for the state flags and the queue, and the monitor that waitFor() sleeps on and
     * run() notifies.
     */
    private final Object mutex = new Object();
    private final OutputLogQueue queue;
    private final String id;
    private final Process process;
    private final boolean holdLogs;
    private final Level stdoutLogLevel;
    private final Level stderrLogLevel;
    private final String stdin;
    private final long timeoutMills;
    private final DataSpiderLoggingManager logManager;
    private final File today;

    private boolean started = false;
    private boolean finished = false;
    private boolean timeouted = false;

    /**
     * コンストラクタ
     */
    ProcessMonitor(String id, Process process, boolean holdLogs, LaunchLogConfiguration logConfig, String stdin, long timeoutMills,
            DataSpiderLoggingManager logManager, File today) {
        Assert.notNull(id, "ID");
        Assert.notNull(process, "Process");

        this.id = id;
        this.process = process;
        this.holdLogs = holdLogs;
        // logConfig is dereferenced without a null check; INFO and WARN are the defaults passed to
        // LogLevel.toLevel for stdout and stderr.
        this.stdoutLogLevel = LogLevel.toLevel(logConfig.getStdoutLogLevel(), LogLevel.INFO);
        this.stderrLogLevel = LogLevel.toLevel(logConfig.getStderrLogLevel(), LogLevel.WARN);
        this.stdin = stdin;
        this.timeoutMills = timeoutMills;
        this.logManager = logManager;
        this.today = today;

        // Picks the queue for held output: a NullOutputLogQueue when output storing is off, a
        // FileOutputLogQueue when large data is supported, and a MemoryOutputLogQueue otherwise.
        if (!logConfig.isOutputStore()) {
            queue = new NullOutputLogQueue();
        } else if (logConfig.isSupportLargeData()) {
            queue = new FileOutputLogQueue();
        } else {
            queue = new MemoryOutputLogQueue();
        }
    }

    public void run() {
        synchronized (mutex) {
            started = true;
            finished = false;
        }

        // Stays -1 in the end-of-run log entry when no exit code could be obtained, for example
        // when the thread is interrupted in both waits.
        int exitValue = -1;

        InputStreamMonitor stdoutMonitor = null;
        InputStreamMonitor stderrMonitor = null;
        Timer timeoutTimer = null;
        try {
            logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.DEBUG, "PROCESS_MONITOR|STARTED", null);
            stdoutMonitor = createInputStreamMonitor(process.getInputStream(), "STDOUT_MONITOR",
                    stdoutLogLevel, true);
            stdoutMonitor.start();
            stderrMonitor = createInputStreamMonitor(process.getErrorStream(), "STDERR_MONITOR",
                    stderrLogLevel, false);
            stderrMonitor.start();

            logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.DEBUG, "PROCESS_MONITOR|WAIT_FOR", null);
            // With no stdin text the stream is closed at once, so the process reads end of input
            // instead of blocking on a read.
            if (stdin == null || stdin.length() == 0) {
                try {
                    OutputStream out = process.getOutputStream();
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.WARN, "PROCESS_MONITOR|STDIN_CLOSE_FAILED", e);
                }
            } else {
                try {
                    OutputStream out = null;
                    try {
                        out = process.getOutputStream();
                        // getBytes() encodes with the platform default charset, and the stream is
                        // closed afterwards so the process sees end of input.
                        out.write(stdin.getBytes());
                        out.flush();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                } catch (IOException e) {
                    logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.WARN, "PROCESS_MONITOR|STDIN_WRITE_FAILED", e);
                }
            }
            // The timer is scheduled only after stdin has been handled, so time spent writing
            // stdin is not counted; a value of 0 or less disables the timeout.
            if (timeoutMills > 0) {
                timeoutTimer = new Timer();
                timeoutTimer.schedule(new TimeoutTimerTask(), timeoutMills);
            }

            exitValue = process.waitFor();
            // After a timeout the process has already been destroyed, so the readers are not
            // joined and run() finishes without waiting for leftover output.
            if (!isTimeouted()) {
                stdoutMonitor.join(JOIN_STDOUT_TIMEOUT_MILLISEC);
                stderrMonitor.join(JOIN_STDERR_TIMEOUT_MILLISEC);
            }
        } catch (InterruptedException e) {
            logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.WARN, "PROCESS_MONITOR|INTERRUPTED", null);
            try {
                process.destroy();
                logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.INFO, "PROCESS_MONITOR|DESTROYED", null);
            } catch (Throwable t) {
                logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.ERROR, "PROCESS_MONITOR|DESTROY_FAILED", t);
            }
            try {
                logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.INFO, "PROCESS_MONITOR|WAIT_FOR_AFTER_DESTROY", null);
                exitValue = process.waitFor();
            } catch (InterruptedException ee) {
                logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.WARN, "PROCESS_MONITOR|INTERRUPTED_AFTER_DESTROY", null);
            }
        } finally {
            // Cancelling the timer ends its background thread once the process has finished or
            // failed.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }

            // This is done in finally so that waitFor() callers are woken even when an exception
            // escapes the block above.
            synchronized (mutex) {
                finished = true;
                mutex.notifyAll();
            }
            logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.WARN, "ENDED|EXIT_VALUE=" + exitValue, null);
        }
    }

    private InputStreamMonitor createInputStreamMonitor(InputStream in,
            String type, final Level logLevel, final boolean stdout) {
        InputStreamMonitor mon;
        boolean logEnabled = true;

        // When holdLogs is set, each chunk goes to the process log and is queued untrimmed with
        // its stdout or stderr flag. Otherwise the chunk is only logged, after trimming.
        if (holdLogs) {
            if (logEnabled) {
                mon = new InputStreamMonitor(id, in, type) {
                    void log(String msg) {
                        logManager.appendSyslog(today, PROCESS_LOG, id, logLevel, msg, null);

                        synchronized (mutex) {
                            // Appending under mutex is needed because the two reader threads and
                            // nextLog() callers touch the queue at the same time.
                            queue.addLast(new LaunchProcess.Log(msg, stdout));
                        }
                    }
                };
            } else {
                mon = new InputStreamMonitor(id, in, type) {
                    void log(String msg) {
                        synchronized (mutex) {
                            queue.addLast(new LaunchProcess.Log(msg.trim(), stdout));
                        }
                    }
                };
            }
        } else {
            if (logEnabled) {
                mon = new InputStreamMonitor(id, in, type) {
                    void log(String msg) {
                        logManager.appendSyslog(today, PROCESS_LOG, id, logLevel, msg.trim(), null);
                    }
                };
            } else {
                mon = new InputStreamMonitor(id, in, type);
            }
        }

        return mon;
    }

    /**
     * プロセスのIDを返す。
     * 
     * @return プロセスのID。
     */
    public String getID() {
        return id;
    }

    /**
     * 監視が開始されたかどうかを取得する。
     * 
     * @return 監視が開始されていればtrue。
     */
    public boolean isStarted() {
        synchronized (mutex) {
            return started;
        }
    }

    /**
     * プロセスの実行が終了するまで待機する。
     * 
     * @param timeout タイムアウト時間(ミリ秒)。0以下を指定した場合、プロセスの実行終了まで待機する。
     * @return 実行終了してる場合, true
     * @throws IOException 入出力エラーが発生した場合
     * @throws InterruptedException プロセスが中断された場合
     */
    public boolean waitFor(long timeout) throws IOException, InterruptedException {
        // Returns true at once if run() has finished and false without waiting if run() has not
        // begun. Otherwise it waits once and reports finished, so a timeout or a spurious wakeup
        // gives false. For example, with a timeout of 500 and a process that runs for 2 seconds,
        // the result is false after about 500 ms.
        synchronized (mutex) {
            if (finished) {
                return true;
            }
            if (!started) {
                return false;
            }
            if (timeout > 0) {
                mutex.wait(timeout);
            } else {
                mutex.wait();
            }
            return finished;
        }
    }

    /**
     * プロセスからの終了コードを取得します。
     * 
     * @return 終了コード。
     * @throws IllegalThreadStateException プロセスが終了していない場合
     */
    public int getExitValue() {
        // Delegates to Process.exitValue, so the exit code comes straight from the process, not
        // from run().
        return process.exitValue();
    }

    /**
     * 外部プロセスからの出力を保持する出力キューを閉じます。
     */
    public void close() {
        queue.close();
    }

    /**
     * 外部プロセスからの出力を保持する出力キューから、未出力のログがあるかどうかを示します。
     * 
     * @return 未出力のログが残っている場合、true。
     */
    public boolean hasMoreLogs() {
        synchronized (mutex) {
            // A consumer can drain output by calling nextLog() while this returns true.
            return !queue.isEmpty();
        }
    }

    /**
     * 外部プロセスからの出力を保持する出力キューから、次の出力ログを取得します。
     * 
     * @return 出力ログ。
     */
    public LaunchProcess.Log nextLog() {
        synchronized (mutex) {
            return (LaunchProcess.Log) queue.removeFirst();
        }
    }

    /**
     * 標準入力にバイト列を書き込みます。
     * 
     * @param stdin バイト列
     * @throws IOException 入出力エラーが発生した場合
     */
    public void write(byte stdin[]) throws IOException {
        // Writes straight to the process stdin without taking mutex or flushing; call flushStdin()
        // to push the bytes out.
        process.getOutputStream().write(stdin);
    }

    /**
     * 標準入力をフラッシュします。
     * 
     * @throws IOException 入出力エラーが発生した場合
     */
    public void flushStdin() throws IOException {
        process.getOutputStream().flush();
    }

    /**
     * プロセスがタイムアウトしたかどうかを示します。
     * 
     * @return true はタイムアウトした場合
     */
    public boolean isTimeouted() {
        synchronized (mutex) {
            return timeouted;
        }
    }

    /**
     * 入力ストリームを読み込みます。
     * 
     */
    class InputStreamMonitor extends Thread {
        /**
         * Size of each read; a read that returns fewer bytes than this ends the current message.
         */
        static final int BUFFER_SIZE = 1024;

        private final String id;
        private final InputStream in;
        private final String type;
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * コンストラクタ。
         * 
         * @param id プロセスのID。
         * @param in 監視対象の入力ストリーム。
         * @param type ストリームの種別名。
         */
        InputStreamMonitor(String id, InputStream in, String type) {
            this.id = id;
            this.in = in;
            this.type = type;
        }

        /**
         * 入力ストリームを終端まで読み込み、読み込んだ内容を出力します。
         */
        public void run() {
            // Accumulates bytes in out and emits them through log() whenever a read comes back
            // short of a full buffer. For example, reads of 1024, 1024 and 452 bytes yield a
            // single 2500-byte message after the third read, and whatever remains at end of stream
            // is emitted at the end. Messages are decoded with the platform default charset.
            try {
                long total = 0;
                try {
                    logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.DEBUG, "STARTED|STREAM=" + in, null);
                    final byte buf[] = new byte[BUFFER_SIZE];
                    int length = in.read(buf);
                    while (length != -1) {
                        total += length;
                        out.write(buf, 0, length);

                        if (length < buf.length) {
                            out.flush();
                            log(out.toString());
                            out.reset();
                        }

                        length = in.read(buf);
                    }
                    if (out.size() > 0) {
                        log(out.toString());
                    }
                    // total counts raw bytes read, including bytes from a message that was never
                    // emitted because of a failure.
                    logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.DEBUG, type + "|ENDED|TOTAL=" + total, null);
                } catch (Exception e) {
                    logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.WARN, type + "|FAILED|TOTAL=" + total, e);
                }
                try {
                    out.close();
                } catch (Exception e) {
                    logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.WARN, type + "|OUTPUT_STREAM_CLOSE_FAILED", e);
                }
            } finally {
                // The process stream is closed on every path, whether the read loop ends normally
                // or fails.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        logManager.appendSyslog(today, LAUNCH_LOG, id, LogLevel.WARN, type + "|CLOSE_FAILED", e);
                    }
                }
            }
        }

        /**
         * ログ出力を行う派生クラスに実装させるメソッドです。
         * 
         * @param msg 出力するメッセージ。
         */
        void log(String msg) {
        }
    }

    /**
     * 外部プロセスのタイムアウトを監視します。
     * 
     */
    private class TimeoutTimerTask extends TimerTask {

        TimeoutTimerTask() {
        }

        /**
         * The check and the destroy run under mutex, so a process that run() has already marked
         * finished is never destroyed. timeouted is set only when destroy() does not throw, which
         * lets run() skip joining the readers.
         */
        public void run() {
            synchronized (mutex) {
                if (started && !finished) {
                    try {
                        process.destroy();
                        timeouted = true;
                    } catch (Exception e) {
                        // A destroy failure is reported to the launch-manager logger, not to the
                        // launch log.
                        Res.mgr().warn("Process destroy failed.", e);
                    }
                }
            }
        }
    }

}
