/*
 * Starts the studio client. It shows a progress dialog while Synchronization fetches client files
 * from the server, and exits on failure or when a changed boot file requires a restart. Otherwise
 * it loads the bootstrap class through CommonClassLoader, sets studio defaults, applies
 * command-line properties and calls start.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JOptionPane;

public class DataSpiderStudioMain {

	private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
	private static final String BOOTSTRAP_METHOD = "start";

    private static void toCenter(Component c) {
        Dimension screenSize = c.getToolkit().getScreenSize();
        // Centers the component using its current size, so it must run after pack; for example, a
        // 300x100 dialog on a 1920x1080 screen goes to (810, 490).
        c.setLocation( new Point(screenSize.width / 2 - c.getWidth() / 2,  screenSize.height / 2 - c.getHeight() / 2));
    }

	/**
	 *
	 * Main class for starting DataSpiderStudio; the Bootstrap class is
	 * loaded through the CommonClassLoader.
	 *
	 * @param args
	 *            Bootstrap bean property list
	 */
	public static void main(String[] args) throws Exception {
        ProgressDialog dialog = new ProgressDialog(Messages.getString("gui.synchronizing.title"), Messages.getString("gui.synchronizing.message")); //$NON-NLS-1$
        toCenter(dialog);
        dialog.setVisible(true);

        Synchronization sync = new Synchronization(dialog);
        sync.setApplicationType("client"); //$NON-NLS-1$
        sync.setForce(false);
        // Any failure, including an unreachable server in checkAvailability, hides the dialog and
        // ends the process with status 1 before the bootstrap class is loaded.
        try {
            sync.checkAvailability();
            sync.synchronize();
        } catch (Throwable e) {
            dialog.setVisible(false);
            e.printStackTrace();
            System.exit(1);
        }

        dialog.setVisible(false);

        // Set when a downloaded key starts with the boot prefix; the user is told to restart, and
        // the process exits with status 0 without starting.
        if(sync.isRequireRestart()) {
            System.err.println(Messages.getString("please.restart"));  //$NON-NLS-1$
            JOptionPane.showMessageDialog(null, Messages.getString("gui.please.restart.message"), Messages.getString("gui.please.restart.title"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            System.exit(0);
        }

		CommonClassLoader cl = CommonClassLoader.getInstance();
		cl.init();
		// init runs before forName, and the class is initialized through this loader, so the
		// bootstrap class resolves its dependencies through CommonClassLoader.
		BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS, true, cl));
		bean.setAsText("nodeModuleName", "dsstudio_node");
		bean.setAsText("processName", "Studio");
        bean.setAsText("logName", "studio");
        bean.setAsText("kernelParameterFile", "dsstudio.xml");
		bean.setProperties(new Args(args).getProperties());
		bean.invoke(BOOTSTRAP_METHOD);
	}

}
