/*
 * Builds the designer's internal frame around a ContentPane that supplies the menu bar, toolbar,
 * main content and status bar, and ties the frame's title and closing to a Mediator. Frame size
 * and maximized state are read from a per-user properties file at construction and written back on
 * every resize, through DesignerProperties and WindowState. Closing goes through
 * mediator.beforeExit, which can cancel it, and exitChecked stops the closing listener from asking
 * a second time.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.designer.Mediator;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.ToolTipManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Designer画面のInternalFrameです。
 */
public final class ScriptDesigner extends DataSpiderInternalFrame {

    private final Mediator mediator;
    private final ContentPane contentPane;
    private final DesignerProperties designerProperties;
    private boolean exitChecked;

    /**
     * コンストラクタ.
     * @param mediator Mediator
     */
    public ScriptDesigner(final Mediator mediator) {
        Assert.notNull(mediator, "mediator"); //$NON-NLS-1$
        this.mediator = mediator;

        StudioService studioService = mediator.getServices().find(StudioService.class);
        StudioResources resources = studioService.getStudioContext().getStudioResources();
        // Any other mode keeps the default name and icon.
        if (mediator.getMode() == 0) { // デザイナ
            this.setName("ScriptDesigner"); //$NON-NLS-1$
            this.setFrameIcon(resources.getDesignerWindowIcon());
        } else if (mediator.getMode() == 1) { // ログビューア
            this.setName("LogViewer"); //$NON-NLS-1$
            this.setFrameIcon(resources.getLogViewerWindowIcon());
        }

        this.setTitle(mediator.getWindowTitle());
        // The listener updates the title whenever the mediator reports a "windowTitle" change.
        mediator.addPropetyChangeListener(new PropertyChangeListenerImpl());
        mediator.registerScriptDesigner(this);

        // メニュー
        contentPane = new ContentPane(mediator);
        this.setJMenuBar(contentPane.getMenuBar());
        this.getContentPane().add(contentPane.getToolBar(), BorderLayout.NORTH);
        this.getContentPane().add(contentPane, BorderLayout.CENTER);
        this.getContentPane().add(contentPane.getStatusBar(), BorderLayout.SOUTH);

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // The ToolTipManager is shared, so this 20,000 ms dismiss delay applies to every tooltip
        // in the application, not only to this frame.
        ToolTipManager.sharedInstance().setDismissDelay(20 * 1000);

        this.setClosable(true);
        this.setResizable(true);
        this.setMaximizable(true);
        this.setFocusable(true);
        this.setIconifiable(true);

        // ウィンドウの初期サイズ
        designerProperties = new DesignerProperties(studioService.getStudioContext().getLoginInfo().getUserID());
        // The stored size is applied now, but maximizing waits until internalFrameOpened.
        final WindowState windowState = designerProperties.loadWindowState();
        this.setSize(windowState.getWidth(), windowState.getHeight());

        this.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameOpened(final InternalFrameEvent e) {
                try {
                    // A veto is logged at debug level and the frame stays unmaximized.
                    setMaximum(windowState.isMaximum());
                } catch (PropertyVetoException e1) {
                    Res.designer().debug(e1.getMessage(), e1);
                }
            }

            @Override
            public void internalFrameClosing(final InternalFrameEvent e) {
                // A close that does not go through doDefaultCloseAction still consults the
                // mediator here; doDefaultCloseAction sets exitChecked so it is not asked twice.
                if (!exitChecked) {
                    mediator.beforeExit();
                }
            }
        });

        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                // Every resize rewrites the file, including while the frame is maximized.
                designerProperties.storeWindowState(new WindowState(isMaximum(), getWidth(), getHeight()));
            }
        });

    }

    @Override
    public void doDefaultCloseAction() {
        // A false result cancels the close and leaves the frame open.
        if (!mediator.beforeExit()) {
            return;
        }
        exitChecked = true;
        // finally resets the flag, so a later close that bypasses this method asks the mediator
        // again.
        try {
            super.doDefaultCloseAction();
        } finally {
            exitChecked = false;
        }
    }

    private class PropertyChangeListenerImpl implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            if ("windowTitle".equals(event.getPropertyName())) { //$NON-NLS-1$
                ScriptDesigner.this.setTitle(mediator.getWindowTitle());
            }
        }
    }

    // 画面の破棄.
    @Override
    public void dispose() {
        // The content pane is disposed before the frame itself.
        contentPane.dispose();
        super.dispose();
    }

    private static final class DesignerProperties {

        private static final String KEY_WINDOW_WIDTH = "designer.window.width"; //$NON-NLS-1$

        private static final String KEY_WINDOW_HEIGHT = "designer.window.height"; //$NON-NLS-1$

        private static final String KEY_WINDOW_MAXIMUM = "designer.window.maximum"; //$NON-NLS-1$

        private final File confFile;

        private DesignerProperties(final String userId) {
            // The file is userId + ".designer.properties" in the system conf directory, so each
            // user ID has its own file.
            this.confFile = new File(LocalSystem.getSystemConfDir(), userId + ".designer.properties"); //$NON-NLS-1$
        }

        private WindowState loadWindowState() {
            Properties p = new Properties();
            // A missing or unreadable file is logged at debug level and the defaults below apply;
            // non-numeric width or height text makes parseInt throw NumberFormatException.
            try (InputStream in = new FileInputStream(confFile)) {
                p.load(in);
            } catch (IOException e) {
                Res.designer().debug("fail to load " + confFile.getName(), e); //$NON-NLS-1$
            }

            // Defaults are not maximized, width 950 and height 650.
            boolean maximum = Boolean.parseBoolean(p.getProperty(KEY_WINDOW_MAXIMUM, "false")); //$NON-NLS-1$
            int width = Integer.parseInt(p.getProperty(KEY_WINDOW_WIDTH, "950")); //$NON-NLS-1$
            int height = Integer.parseInt(p.getProperty(KEY_WINDOW_HEIGHT, "650")); //$NON-NLS-1$

            return new WindowState(maximum, width, height);
        }

        private void storeWindowState(final WindowState windowState) {
            // The file is rewritten from an empty Properties, so a maximized state writes only the
            // flag, and the next load falls back to 950 x 650 for the size.
            Properties p = new Properties();

            p.setProperty(KEY_WINDOW_MAXIMUM, String.valueOf(windowState.isMaximum()));
            if (!windowState.isMaximum()) {
                p.setProperty(KEY_WINDOW_WIDTH, String.valueOf(windowState.getWidth()));
                p.setProperty(KEY_WINDOW_HEIGHT, String.valueOf(windowState.getHeight()));
            }

            try (OutputStream out = new FileOutputStream(confFile)) {
                p.store(out, null);
            } catch (IOException e) {
                Res.designer().debug("fail to store " + confFile.getName(), e); //$NON-NLS-1$
            }
        }
    }

    /**
     * An immutable snapshot of frame size and maximized flag, passed between the frame and
     * DesignerProperties.
     */
    private static final class WindowState {

        private final boolean maximum;

        private final int width;

        private final int height;

        private WindowState(final boolean maximum, final int width, final int height) {
            this.maximum = maximum;
            this.width = width;
            this.height = height;
        }

        private boolean isMaximum() {
            return maximum;
        }

        private int getWidth() {
            return width;
        }

        private int getHeight() {
            return height;
        }
    }

}
