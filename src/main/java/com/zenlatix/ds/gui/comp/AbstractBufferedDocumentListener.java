/*
 * Delays copying a Swing document's text into a value until edits pause. Every insert, remove or
 * change event is recorded as the latest event and starts a fresh MonitorThread, and any earlier
 * live thread is asked to stop. A thread whose event is still the latest after the buffer time
 * schedules update on the event dispatch thread. update reads the whole text, passes it to
 * setValue and then calls afterUpdated. forceToUpdate commits at once, and dispose stops the
 * pending thread.
 */
package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.gui.comp.fieldeditor.DocumentUtil;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * {@link Document}内容の変更を、実際の値に一定時間反映させないために使用する {@link DocumentListener}の実装クラスです。
 */
public abstract class AbstractBufferedDocumentListener implements DocumentListener {

    /**
     * バッファリング時間(ミリ秒)のデフォルト値。
     * 
     * @see #setBufferedMillis(long)
     */
    public static final long DEFAULT_BUFFERED_MILLIS = 500;
    /**
     * インターバル(ミリ秒)のデフォルト値。
     * 
     * @see #getIntervalMillis()
     */
    public static final int DEFAULT_INTERVAL_MILLIS = 100;

    /**
     * Time a monitor thread's event must stay latest before it commits, measured from when that
     * thread starts running.
     */
    private long bufferedMillis = DEFAULT_BUFFERED_MILLIS;
    /**
     * Sleep between checks. With the defaults 500 and 100, the check near 500 ms usually fails the
     * strict greater-than test, so the commit lands roughly 600 ms after the last edit.
     */
    private int intervalMillis = DEFAULT_INTERVAL_MILLIS;

    /**
     * Most recent event not yet committed. Monitor threads compare their own event against it, and
     * update sets it back to null after a commit.
     */
    private DocumentEvent lastEvent;
    /**
     * Thread started by the latest event; older threads are only asked to stop, not joined.
     */
    private MonitorThread thread;

    public long getBufferedMillis() {
        return bufferedMillis;
    }

    public void setBufferedMillis(final long bufferedMillis) {
        this.bufferedMillis = bufferedMillis;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(final int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        changed(e);
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        changed(e);
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        changed(e);
    }

    /**
     * Commits the pending text now. Dropping the reference does not stop that thread, but once
     * update clears lastEvent the thread finds its event no longer latest and ends without
     * committing again.
     */
    public void forceToUpdate() {
        if (thread != null && thread.isAlive()) {
            thread = null;
        }
        if (lastEvent != null) {
            update();
        }
    }

    /**
     * Stops only the current monitor thread; lastEvent is kept, so a later forceToUpdate can still
     * commit it.
     */
    public void dispose() {
        if (thread != null) {
            thread.requestStop();
        }
    }

    /** バッファリング後に値を格納するメソッド。 */
    protected abstract void setValue(String value);

    /**
     * Hook called right after each successful setValue; empty by default.
     */
    protected void afterUpdated() {

    }

    private void changed(final DocumentEvent e) {
        lastEvent = e;
        if (thread != null && thread.isAlive()) {
            //連続してイベントが発生している場合は、前回のモニタスレッドを停止する。
            thread.requestStop();
        }
        // A new thread per event restarts the quiet-period clock, so a run of keystrokes commits
        // once, after the last one.
        thread = new MonitorThread(e);
        thread.start();
    }

    /**
     * Synchronized so a forced commit and a scheduled one do not interleave. Whichever runs second
     * sees a null lastEvent and does nothing.
     */
    private synchronized void update() {
        if (lastEvent == null) {
            return;
        }
        Document document = lastEvent.getDocument();
        try {
            if (DocumentUtil.isIMEConverting(document)) {
                //変換中は、一時的に変更イベントが発生するので、無視する
                //またこのタイミングで変更イベントが発生した場合は、
                //モニタースレッドが再度開始されるので、必要な時に値が格納される。
                return;
            }
            // Takes the full text from offset 0, not only the changed range.
            String txt = document.getText(0, document.getLength());
            setValue(txt);
            afterUpdated();
        }
        catch (BadLocationException ex) {
        }
        // Also reached after a BadLocationException, which drops that event's text. It is not
        // reached during IME conversion, so the event stays pending.
        lastEvent = null;
    }

    private class MonitorThread extends Thread {

        private final DocumentEvent event;
        private boolean stopRequested;

        MonitorThread(final DocumentEvent e) {
            event = e;
        }

        void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            boolean result = false;
            // The clock starts when the thread runs, not at the event's own time.
            long lastEventMills = System.currentTimeMillis();
            while (true) {
                if (stopRequested) {
                    //このモニタースレッドで担当するイベントがイベントディスパッチスレッドによって
                    //再度開始された。
                    //従って、このスレッドとしては終了する。
                    break;
                }
                if (event != lastEvent) {
                    //lastEventの来ていない,古いイベントが到達しているのでもう一度来るイベントを待つ
                    result = false;
                    break;
                }
                long currentMills = System.currentTimeMillis();
                if (currentMills - lastEventMills > bufferedMillis) {
                    //最新のイベントとして、このモニタースレッドを監視しているものを取得できたときかつ、
                    //後続のイベントがないことが確定したときかつ、
                    //一定時間経過したら、変更する。
                    result = true;
                    break;
                }
                try {
                    sleep(intervalMillis);
                }
                catch (InterruptedException e) {
                    result = false;
                    break;
                }

            }
            // Only a wait that ends without a stop request, a newer event or an interrupt
            // schedules a commit. invokeLater runs setValue on the event dispatch thread.
            if (result) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        update();
                    }
                });
            }
        }
    }

}
