/*
 * Main Studio window: builds the main panel, sizes and shows itself from saved window state, then
 * opens the login dialog. The title carries the product name and server address, and after login
 * also the user and repository availability, switched through changeFrameTitle. Closing the window
 * does not dispose it; the listener saves the state to a properties file and hands over to the
 * main panel's shutdown dialog. WindowState reads that file at start and rewrites it on each close
 * attempt.
 */
package com.zenlatix.ds.studio;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.studio.adapter.AdapterInitializer;
import com.zenlatix.plaf.zenlatix.GUIUtil;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Properties;

import javax.swing.JFrame;

public class DataSpiderStudio extends JFrame {
    static {
        // Runs once when the class is loaded, before any window is built.
        AdapterInitializer.initialize();
    }

    public static final String PROFILE_NAME = "DataSpiderStudio";

    private StudioMainPanel mainPanel;

    public DataSpiderStudio(StudioContext context) {
        // The look and feel is set before any component exists, so the whole window uses it.
        GUIUtil.setupLookAndFeel();
        initStudio(context);

        mainPanel.showLoginDialog();
    }

    void changeFrameTitle(StudioContext context, boolean loggedIn) {
        // Passing false returns to the title shown before login.
        String titleString = loggedIn ? createLoggedInWindowTitle(context) : createInitialWindowTitle(context);
        setTitle(titleString);
    }

    private void initStudio(StudioContext context) {
        mainPanel = new StudioMainPanel(this, context);

        setTitle(createInitialWindowTitle(context));
        setContentPane(mainPanel);
        setIconImage(context.getStudioResources().getStudioWindowIcon().getImage());

        // Closing is left to StudioWindowListener, so the window stays open until the shutdown
        // dialog ends it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        WindowState windowState = WindowState.loadWindowState();

        // Set window size after checking window bounds.
        Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Clamps the saved size to the usable screen area; for example, a saved 1920 by 1200 on a
        // 1366 by 728 area gives 1366 by 728.
        int width = Math.min(windowState.getWidth(), (int) bounds.getWidth());
        int height = Math.min(windowState.getHeight(), (int) bounds.getHeight());

        setSize(new Dimension(width, height));
        setExtendedState(windowState.getExtendedState());
        setLocationRelativeTo(null);
        setVisible(true);

        addWindowListener(new StudioWindowListener());
    }

    private String createInitialWindowTitle(StudioContext context) {
        String titleString = Messages.getString("studio.title", LocalSystem.getProductionAbbreviation());

        InetAddress inetAddress = getServerInetAddress(context);
        if (inetAddress != null) {
            // InetAddress prints as host name and address joined by a slash; when the lookup
            // failed the address part is left out.
            titleString += " - [" + inetAddress + "]";
        }

        return titleString;
    }

    private String createLoggedInWindowTitle(StudioContext context) {
        String titleString = Messages.getString("studio.title", LocalSystem.getProductionAbbreviation());

        String userID = context.getLoginInfo().getUserID();
        // A null or empty user ID is skipped, giving the title, a dash and the user, then the
        // bracketed address and the parenthesised repository availability.
        if (userID != null && !userID.equals("")) {
            titleString += " - " + userID;
        }

        InetAddress inetAddress = getServerInetAddress(context);
        if (inetAddress != null) {
            titleString += " [" + inetAddress + "]";
        }

        String repositoryAvailabilityString = context.isRepositoryAvailable() ?
                Messages.getString("repository.available") : Messages.getString("repository.not.available");
        titleString += " (" + repositoryAvailabilityString + ")";

        return titleString;
    }

    private InetAddress getServerInetAddress(StudioContext context) {
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(context.getServerHost());
            // Calling getHostName resolves and keeps the host name, so the printed address
            // includes it even when the server host is an IP literal.
            inetAddress.getHostName();
        } catch (Exception e) {
            // Any failure is only logged, and null is returned so the callers omit the address.
            Res.studio().finfo("Exception occurred while trying to get server information.", e);
        }

        return inetAddress;
    }

    private final class StudioWindowListener extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent e) {
            // The state is saved on every close attempt, even if the user then cancels the
            // shutdown.
            WindowState.storeWindowState(new WindowState(getExtendedState(), getWidth(), getHeight()));
            mainPanel.showShutdownOptionDialog();
        }

    }

    private static final class WindowState {
        private static final String KEY_WINDOW_WIDTH = "studio.window.width";
        private static final String KEY_WINDOW_HEIGHT = "studio.window.height";
        private static final String KEY_WINDOW_EXTENDED_STATE = "studio.window.extendedState";

        /**
         * Resolved once, when the class is loaded, under the system configuration directory.
         */
        private static File confFile = new File(LocalSystem.getSystemConfDir(), "dsstudio.properties");

        private final int extendedState;
        private final int width;
        private final int height;

        private WindowState(int extendedState, int width, int height) {
            this.extendedState = extendedState;
            this.width = width;
            this.height = height;
        }

        private int getExtendedState() {
            return extendedState;
        }

        private int getWidth() {
            return width;
        }

        private int getHeight() {
            return height;
        }

        private static WindowState loadWindowState() {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(confFile)) {
                p.load(in);
            }
            catch (IOException e) {
                Res.studio().debug("fail to load " + confFile.getName(), e);
            }

            // A missing or unreadable file gives a maximized window sized 1024 by 768; a value
            // that is not an integer makes parseInt throw NumberFormatException out to the caller.
            int extendedState = Integer.parseInt(p.getProperty(KEY_WINDOW_EXTENDED_STATE, String.valueOf(JFrame.MAXIMIZED_BOTH)));
            int width = Integer.parseInt(p.getProperty(KEY_WINDOW_WIDTH, "1024"));
            int height = Integer.parseInt(p.getProperty(KEY_WINDOW_HEIGHT, "768"));

            return new WindowState(extendedState, width, height);
        }

        private static void storeWindowState(WindowState windowSize) {
            Properties p = new Properties();

            p.setProperty(KEY_WINDOW_EXTENDED_STATE, String.valueOf(windowSize.getExtendedState()));
            // Size is stored only when not maximized; because the file is rewritten from an empty
            // Properties, a maximized close drops the earlier size and the next load falls back to
            // 1024 by 768.
            if (windowSize.getExtendedState() != JFrame.MAXIMIZED_BOTH) {
                p.setProperty(KEY_WINDOW_WIDTH, String.valueOf(windowSize.getWidth()));
                p.setProperty(KEY_WINDOW_HEIGHT, String.valueOf(windowSize.getHeight()));
            }

            try (OutputStream out = new FileOutputStream(confFile)) {
                p.store(out, null);
            } catch (IOException e) {
                Res.studio().debug("fail to store " + confFile.getName(), e);
            }
        }
    }
}
