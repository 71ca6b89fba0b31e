/*
 * Internal frame that can be shown modally over an owner frame and can be kept above ordinary
 * frames. setOwnerFrame links a child to its owner once. Showing the child then locks the owner: a
 * beeping glass pane, no selection, resize, close, maximize or iconify, and swapped mouse
 * listeners. The call does not return until the child is hidden, pumping events itself on the
 * event dispatch thread or waiting elsewhere. Hiding the last visible child restores the owner
 * from values saved in client properties. moveToFront places ordinary frames behind always-on-top
 * siblings and lifts each visible child after its owner.
 */
package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.MouseInputAdapter;

/**
 * モーダル化が可能な JInternalFrame の拡張クラスです。
 * 
 */
public class DataSpiderInternalFrame extends JInternalFrame {

    /**
     * Shared by every frame. While an owner is locked it sits on the owner's visible glass pane,
     * which then takes the mouse events, so clicks and drags beep and the owner's content gets
     * none.
     */
    private static final MouseAdapter MOUSE_INVALIDATION_LISTENER  = new MouseInputAdapter() {

                                                                       @Override
                                                                       public void mouseClicked(final MouseEvent e) {
                                                                           Toolkit.getDefaultToolkit().beep();
                                                                       }

                                                                       @Override
                                                                       public void mouseDragged(final MouseEvent e) {
                                                                           Toolkit.getDefaultToolkit().beep();
                                                                       }
                                                                   };

    /**
     * Read by sibling frames in getTopFrameCount; setting it does not itself reorder anything.
     */
    private boolean                   alwaysOnTop                  = false;

    /**
     * When false, setSelected ignores every call. block clears it on the owner and release sets it
     * back.
     */
    private boolean                   isSelectable;

    /**
     * Installed on this frame only while it is a locked owner, in place of its own mouse
     * listeners.
     */
    private final MouseListener       modalMouseListener           = new ModalMouseListener();

    /**
     * Follows setClosable. While false, this frame's modal event loop discards Escape key events.
     */
    private boolean                   closingOnEscKeyEnabled       = true;

    /**
     * {@code DataSpiderInternaFrame}のインスタンスを構築します。
     */
    public DataSpiderInternalFrame() {
        // The cast picks the String constructor; a bare null would match both single-argument
        // constructors.
        this((String) null);
    }

    /**
     * {@code DataSpiderInternaFrame}のインスタンスを構築します。
     *
     * @param owner オーナーフレーム
     */
    public DataSpiderInternalFrame(final DataSpiderInternalFrame owner) {
        this(null, owner);
    }

    /**
     * {@code DataSpiderInternaFrame}のインスタンスを構築します。
     *
     * @param title フレームのタイトル
     */
    public DataSpiderInternalFrame(final String title) {
        super(title);
        // Selectable from the start; only block, run by a child, turns this off.
        isSelectable = true;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * {@code DataSpiderInternaFrame}のインスタンスを構築します。
     *
     * @param title フレームのタイトル
     * @param owner オーナーフレーム
     */
    public DataSpiderInternalFrame(final String title,
        final DataSpiderInternalFrame owner) {
        this(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Registers this frame as a child of owner; a null owner fails the assertion in
        // setOwnerFrame.
        setOwnerFrame(owner);
    }

    /**
     * {@inheritDoc}
     * <p>
     * イベントスレッド以外の局面で呼び出された場合は、警告出力を行います。<br>
     * AlwaysOnTopに設定されていない場合は、最前面表示のフレームの後ろに配置し、表示中の子フレームも前面に移動します。
     * </p>
     */
    @Override
    public void moveToFront() {
        // Only warns; the move still happens even off the event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            Res.gui().warn(
                "Calling DataSpiderInternalFrame#moveToFront() from "
                    + "non-eventDispatch theread. : title=" + getTitle());
        }
        // Always-on-top frames use the normal move to the front of their layer.
        if (isAlwaysOnTop()) {
            super.moveToFront();
        }
        else {
            // setPosition orders frames within the layer with 0 frontmost. With two always-on-top
            // siblings holding the front positions, this frame goes to position 2, just behind
            // them.
            if (super.getParent() != null
                && super.getParent() instanceof JLayeredPane) {
                ((JLayeredPane) super.getParent()).setPosition(this,
                    getTopFrameCount());
            }
        }
        // Each visible child is selected and lifted after its owner, and recursively through its
        // own children, so a modal child ends up above the frame that owns it. A vetoed selection
        // is ignored.
        Iterator it = children.iterator();
        DataSpiderInternalFrame child;
        while (it.hasNext()) {
            child = (DataSpiderInternalFrame) it.next();
            if (child.isVisible()) {
                try {
                    child.setSelected(true);
                }
                catch (PropertyVetoException e) {
                }
                child.moveToFront();
            }
        }
    }

    /**
     * 特定のInternalFrameを、常に最前面に表示するか否か設定します。
     */
    public void setAlwaysOnTop(final boolean alwaysOnTop) {
        this.alwaysOnTop = alwaysOnTop;
    }

    /**
     * 特定のInternalFrameが、常に最前面に表示されるか否か判定します。
     */
    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    /**
     * すべてのInternalFrameのうち、最前面に表示されているInternalFrameの数を取得します。
     */
    public int getTopFrameCount() {
        // Counts over all components of the parent, this frame included. The parent must be
        // non-null, which moveToFront checks before calling.
        int topFrameCount = 0;
        int componentCount = super.getParent().getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            if (super.getParent().getComponents()[i] instanceof DataSpiderInternalFrame
                && ((DataSpiderInternalFrame) super.getParent()
                    .getComponents()[i]).isAlwaysOnTop()) {
                topFrameCount++;
            }
        }
        return topFrameCount;
    }

    /**
     * {@code DataSpiderInternalFrame}に関連付けられたオーナーフレームを取得します。
     */
    public DataSpiderInternalFrame getOwnerFrame() {
        return owner;
    }

    /**
     * オーナーフレーム。
     */
    private DataSpiderInternalFrame owner;

    /**
     * {@code DataSpiderInternalFrame}にオーナーフレームを設定します。
     *
     * @param owner モーダル表示時に関連付けるオーナーフレーム
     */
    public void setOwnerFrame(final DataSpiderInternalFrame owner) {
        // An owner can be set only once; a second call throws IllegalStateException.
        if (this.owner == null) {
            Assert.notNull(owner, "owner");
            this.owner = owner;
            // Registration lets the owner's moveToFront lift this frame and lets
            // owner.hasVisibleChild count it.
            this.owner.addChildFrame(this);
            addInternalFrameListener(new InternalFrameAdapter() {

                @Override
                public void internalFrameClosed(final InternalFrameEvent e) {
                    try {
                        // When this frame closes, the owner is reselected and raised; a veto
                        // becomes an IllegalStateException.
                        DataSpiderInternalFrame.this.owner.setSelected(true);
                        DataSpiderInternalFrame.this.owner.moveToFront();
                    }
                    catch (PropertyVetoException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            });

        }
        else {
            throw new IllegalStateException(getTitle()
                + "already has owner frame.");
        }
    }

    /**
     * Frames that named this one as owner: added by setOwnerFrame, removed by dispose, read by
     * moveToFront and hasVisibleChild.
     */
    private final List<DataSpiderInternalFrame> children = new ArrayList<DataSpiderInternalFrame>();

    private void addChildFrame(final DataSpiderInternalFrame child) {
        children.add(child);
    }

    private void removeChildFrame(final DataSpiderInternalFrame child) {
        children.remove(child);
    }

    private void setSelectable(final boolean selectable) {
        this.isSelectable = selectable;
    }

    /**
     * Both selecting and deselecting are skipped silently while unselectable, so callers see no
     * veto.
     */
    @Override
    public void setSelected(final boolean selected) throws PropertyVetoException {
        if (isSelectable) {
            super.setSelected(selected);
        }
    }

    @Override
    public void setVisible(final boolean value) {
        // Shown first so isVisible is already true when block starts its loop.
        super.setVisible(value);
        // For a frame with an owner, setVisible(true) does not return until the frame is hidden
        // again, and setVisible(false) undoes the lock.
        if (owner != null) {
            if (value) {
                block();
            }
            else {
                release();
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (owner != null) {
            // Unlinks the disposed frame from the owner's child list, then gives focus to the
            // owner's root pane.
            owner.removeChildFrame(this);
            owner.getRootPane().requestFocus();
        }
    }

    /**
     * Synchronized on this child, so the wait below uses this frame's monitor, which release's
     * notifyAll wakes.
     */
    private synchronized void block() {
        if (owner != null) {
            // Only the first visible child locks the owner. With children A and B, showing A locks
            // it; showing B skips this, so A's saved values are not overwritten, and B still
            // blocks below.
            if (!owner.hasVisibleChild(this)) {
                Component glass = owner.getGlassPane();
                glass.addMouseListener(MOUSE_INVALIDATION_LISTENER);
                glass.addMouseMotionListener(MOUSE_INVALIDATION_LISTENER);
                glass.setVisible(true);
                try {
                    owner.setSelected(false);
                }
                catch (PropertyVetoException e) {
                }
                owner.setSelectable(false);
                // A maximized owner is recorded as resizable, so release makes it resizable
                // whatever its own flag was.
                owner.putClientProperty("oldIsResizable",
                    owner.isMaximum() ? true : owner.isResizable());
                owner.setResizable(false);
                // Each setting is saved as a client property before being turned off, for release
                // to restore.
                owner.putClientProperty("oldClosable", owner.isClosable());
                owner.setClosable(false);
                owner.putClientProperty("oldMaximizable", owner.isMaximizable());
                owner.setMaximizable(false);
                owner.putClientProperty("oldIconifiable", owner.isIconifiable());
                owner.setIconifiable(false);
                // Disables the owner and swaps its mouse listeners for the one that raises it.
                owner.setTitlebarEnabled(false);
            }
            try {
                // On the event dispatch thread, waiting would stall all event handling. This loop
                // pumps the system queue itself until the frame is hidden, dispatching through
                // ActiveEvent or the source's dispatchEvent.
                if (SwingUtilities.isEventDispatchThread()) {
                    EventQueue theQueue = getToolkit().getSystemEventQueue();
                    while (isVisible()) {
                        AWTEvent event = theQueue.getNextEvent();
                        // While this frame is not closable, Escape presses and releases for any
                        // component are dropped. Typed-key events carry VK_UNDEFINED and pass
                        // through.
                        if (closingOnEscKeyEnabled || !isEscKeyStroke(event)) {
                            Object source = event.getSource();
                            if (event instanceof ActiveEvent) {
                                ((ActiveEvent) event).dispatch();
                            }
                            else if (source instanceof Component) {
                                ((Component) source).dispatchEvent(event);
                            }
                            else if (source instanceof MenuComponent) {
                                ((MenuComponent) source).dispatchEvent(event);
                            }
                            else {
                                // Events with neither kind of source are only logged to standard
                                // error.
                                System.err.println("Unable to dispatch: "
                                    + event);
                            }
                        }
                    }
                }
                else {
                    // Off the event dispatch thread the caller sleeps on this frame's monitor.
                    // isVisible is rechecked after each wake-up, and an interrupt ends the wait.
                    while (isVisible()) {
                        wait();
                    }
                }

            }
            catch (InterruptedException e) {
            }
        }
    }

    /**
     * Also controls whether this frame's modal loop lets Escape through. Because block calls
     * owner.setClosable(false), the owner's flag changes with it.
     */
    @Override
    public void setClosable(final boolean closable) {
        super.setClosable(closable);
        this.closingOnEscKeyEnabled = closable;
    }

    private static boolean isEscKeyStroke(final AWTEvent event) {
        if (!(event instanceof KeyEvent)) {
            return false;
        }
        KeyEvent keyEvent = (KeyEvent) event;
        return keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE;
    }

    /**
     * Unlocks only when no other child is visible, so the last child hidden restores the owner. It
     * relies on the four client properties stored by block being present.
     */
    private synchronized void release() {
        if (owner != null && !owner.hasVisibleChild(this)) {
            Component glass = owner.getGlassPane();
            glass.removeMouseListener(MOUSE_INVALIDATION_LISTENER);
            glass.removeMouseMotionListener(MOUSE_INVALIDATION_LISTENER);
            glass.setVisible(false);
            // Made selectable before setSelected(true), because the override ignores selection
            // while unselectable.
            owner.setSelectable(true);
            try {
                owner.setSelected(true);
            }
            catch (PropertyVetoException e) {
            }
            boolean resizable = false;
            resizable = (Boolean) owner.getClientProperty("oldIsResizable");
            owner.setResizable(resizable);
            owner.setTitlebarEnabled(true);
            boolean closable = false;
            closable = (Boolean) owner.getClientProperty("oldClosable");
            owner.setClosable(closable);
            boolean maximizable = false;
            maximizable = (Boolean) owner.getClientProperty("oldMaximizable");
            owner.setMaximizable(maximizable);
            boolean iconifiable = false;
            iconifiable = (Boolean) owner.getClientProperty("oldIconifiable");
            owner.setIconifiable(iconifiable);
        }
        // Called even when other children stay visible, so a thread waiting in block rechecks
        // isVisible.
        notifyAll();
    }

    /**
     * Excluding the caller lets block and release ask whether any child besides itself is showing.
     */
    private boolean hasVisibleChild(final DataSpiderInternalFrame exceptThisChild) {

        Iterator it = children.iterator();
        DataSpiderInternalFrame child;
        while (it.hasNext()) {
            child = (DataSpiderInternalFrame) it.next();
            if (child != exceptThisChild && child.isVisible()) {
                return true;
            }
        }
        return false;
    }

    private String            id             = null;

    /**
     * Listener snapshots taken when the title bar is disabled; null while it is enabled.
     */
    private MouseListener[]   mouseListeners;

    private MouseMotionListener[] mouseMotionListeners;

    private MouseWheelListener[] mouseWheelListeners;

    /**
     * @param id the id to set
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * フレームの有効/無効を切り替え、無効時は既存のマウスリスナーを退避して
     * 前面移動用のリスナーに差し替えます。有効時は退避したリスナーを戻します。
     *
     * @param enabled 有効にする場合は true
     */
    private void setTitlebarEnabled(final boolean enabled) {
        // Calls must alternate disable and enable: a second disable would also snapshot
        // modalMouseListener. block and release keep this by acting only for the first and last
        // visible child.
        setEnabled(enabled);
        if (!enabled) {
            mouseListeners = getMouseListeners();
            mouseMotionListeners = getMouseMotionListeners();
            mouseWheelListeners = getMouseWheelListeners();
            for (int i = 0; i < mouseListeners.length; i++) {
                removeMouseListener(mouseListeners[i]);
            }
            addMouseListener(modalMouseListener);
            for (int i = 0; i < mouseMotionListeners.length; i++) {
                removeMouseMotionListener(mouseMotionListeners[i]);
            }
            for (int i = 0; i < mouseWheelListeners.length; i++) {
                removeMouseWheelListener(mouseWheelListeners[i]);
            }
        }
        else {
            // modalMouseListener is removed only when a snapshot exists, and the snapshots are
            // cleared afterward, so a second enable restores nothing.
            if (mouseListeners != null) {
                removeMouseListener(modalMouseListener);
                for (int i = 0; i < mouseListeners.length; i++) {
                    addMouseListener(mouseListeners[i]);
                }
            }
            if (mouseMotionListeners != null) {
                for (int i = 0; i < mouseMotionListeners.length; i++) {
                    addMouseMotionListener(mouseMotionListeners[i]);
                }
            }
            if (mouseWheelListeners != null) {
                for (int i = 0; i < mouseWheelListeners.length; i++) {
                    addMouseWheelListener(mouseWheelListeners[i]);
                }
            }
            mouseListeners = null;
            mouseMotionListeners = null;
            mouseWheelListeners = null;
        }
    }

    /** モーダル表示中にクリックされたオーナーフレームを前面に移動するリスナーです。 */
    private class ModalMouseListener extends MouseAdapter {

        /** Invoked when the mouse has been clicked on a component. */
        @Override
        public void mouseClicked(final MouseEvent e) {
            front();
        }

        /**
         * Invoked when a mouse button has been pressed on a component.
         */
        @Override
        public void mousePressed(final MouseEvent e) {
            front();
        }

        /**
         * moveToFront on the owner also selects and raises its visible children, so a click on a
         * locked owner brings its modal child forward with it.
         */
        private void front() {
            moveToFront();
        }
    }

}
