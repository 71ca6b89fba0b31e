/*
 * A base class for the studio's internal frames. Every constructor calls the superclass with the
 * title, applies the window flags it was given, and then calls init last. init checks and stores
 * the StudioManager and adds a listener. When the frame is activated, that listener moves focus to
 * getRequestFocusComponent and lays the frame out again. Each title change is reported to the
 * manager.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;

import java.awt.Component;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

@SuppressWarnings("serial")
public abstract class StudioInternalFrame extends DataSpiderInternalFrame {
    
    /**
     * Set only by init, which every constructor calls last; setTitle relies on it.
     */
    protected StudioManager studioManager;

    public StudioInternalFrame(StudioManager studioManager, String title) {
        super(title);
        init(studioManager);
    }

    public StudioInternalFrame(StudioManager studioManager, String title, boolean resizable) {
        super(title);
        setResizable(resizable);
        init(studioManager);
    }

    public StudioInternalFrame(StudioManager studioManager, String title, boolean resizable, boolean closable) {
        super(title);
        setResizable(resizable);
        setClosable(closable);
        init(studioManager);
    }

    public StudioInternalFrame(StudioManager studioManager, String title, boolean resizable, boolean closable,
            boolean maximizable) {
        super(title);
        setResizable(resizable);
        setClosable(closable);
        setMaximizable(maximizable);
        init(studioManager);
    }

    public StudioInternalFrame(StudioManager studioManager, String title, boolean resizable, boolean closable,
            boolean maximizable, boolean iconifiable) {
        super(title);
        setResizable(resizable);
        setClosable(closable);
        setMaximizable(maximizable);
        setIconifiable(iconifiable);
        init(studioManager);
    }

    public StudioInternalFrame(StudioManager studioManager, String title, DataSpiderInternalFrame owner,
            boolean resizable, boolean closable,
            boolean maximizable, boolean iconifiable) {
        super(title, owner);
        setResizable(resizable);
        setClosable(closable);
        setMaximizable(maximizable);
        setIconifiable(iconifiable);
        init(studioManager);
    }

    @Override
    public void setTitle(String title) {
        // タイトルの変更をスタジオマネージャに通知する。
        super.setTitle(title);
        
        // The superclass setter runs first, so the manager sees the new title when it is notified.
        studioManager.titleChanged(this);
    }

    /**
     * Throws through Assert if the manager is null. A subclass that overrides init must still
     * store the manager and register the listener, or setTitle and the focus handling fail.
     */
    protected void init(StudioManager studioManager) {
        Assert.notNull(studioManager, "StudioManager");
        this.studioManager = studioManager;
        
        addInternalFrameListener(new StudioInternalFrameListener());
    }

    /**
     * フレームがアクティブになった時にフォーカスを要求するコンポーネント。
     * 
     * サブクラスでオーバーライドして変更できる。
     *      
     * @return コンポーネント
     */
    protected Component getRequestFocusComponent() {
        // By default focus goes to the content pane; subclasses can return a specific field
        // instead.
        return getContentPane();
    }
    
    protected class StudioInternalFrameListener implements InternalFrameListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void internalFrameOpened(InternalFrameEvent e) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void internalFrameActivated(InternalFrameEvent e) {

            // The event's frame is cast to StudioInternalFrame. init registers this listener on
            // the frame itself, so the cast holds there.
            final StudioInternalFrame f = (StudioInternalFrame) e.getInternalFrame();
            Component comp = f.getRequestFocusComponent();
            comp.requestFocus();
            
            // After focus moves, the frame is laid out and repainted again.
            StudioInternalFrame.this.revalidate();
            StudioInternalFrame.this.repaint();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void internalFrameClosed(InternalFrameEvent e) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void internalFrameDeactivated(InternalFrameEvent e) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void internalFrameClosing(InternalFrameEvent e) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void internalFrameDeiconified(InternalFrameEvent e) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void internalFrameIconified(InternalFrameEvent e) {
        }
    }
}
