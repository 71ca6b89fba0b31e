/*
 * An internal frame showing process and performance monitors in tabs, plus a session monitor tab
 * only when the logged-in user is root. Construction asks the shell's UserManager proxy whether
 * the user is root, then builds each TaskManagerPanel from the same shell. The frame listener
 * starts monitoring on every panel when the frame opens and stops it when the frame closes. F1
 * anywhere inside the frame launches the task manager help topic.
 */
package com.zenlatix.ds.studio.cp.tm;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class TaskManager extends StudioInternalFrame
{

    static final int BUTTON_WIDTH_SMALL = 100;

    static final int BUTTON_WIDTH_LARGE = 175;

    static final int TEXT_FIELD_WIDTH = 100;

    static final int MULTILINE_LABEL_WIDTH = 300;

    private static final String HELP_ACTION = "help"; //$NON-NLS-1$

    private TaskManagerPanel scriptProcessPanel;

    private TaskManagerPanel performancePanel;

    /**
     * Stays null for non-root users, so every use of it checks for null first.
     */
    private TaskManagerPanel sessionPanel;

    public TaskManager( StudioManager studioManager ) throws Exception
    {
        super( studioManager, Messages.getString( "title.taskmanager.text" ), false, true, false, true ); //$NON-NLS-1$

        // initGUI must run before addListener so that start and stop never see unbuilt script or
        // performance panels.
        initGUI();
        addListener();
    }

    private void initGUI() throws Exception
    {
        // The binding uses WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so F1 works while focus is on any
        // component inside the frame.
        getActionMap().put( HELP_ACTION, new HelpAction() );
        getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), HELP_ACTION );

        DataSpiderShell shell =  studioManager.getStudioContext().getShell();
        // A single root check decides whether the session tab exists and is also passed to
        // ScriptProcessPanel.
        boolean root = isLoginUserRoot( shell );

        scriptProcessPanel = new ScriptProcessPanel( shell, studioManager.getStudioContext().getStudioResources(), root );
        performancePanel = new PerformancePanel( shell );



        if ( root )
            sessionPanel = new SessionPanel( shell );

        JTabbedPane tabbedPane = new JTabbedPane();

        tabbedPane.addTab( Messages.getString( "tab.processes.text" ), scriptProcessPanel ); //$NON-NLS-1$
        tabbedPane.addTab( Messages.getString( "tab.performance.text" ), performancePanel ); //$NON-NLS-1$

        if ( sessionPanel  != null)
            tabbedPane.addTab( Messages.getString( "tab.session.text" ), sessionPanel ); //$NON-NLS-1$

        JPanel panel = new JPanel( new GridLayout( 1, 1 ) );
        // Leaves a 5-pixel margin on every side of the tabbed pane.
        panel.setBorder( new javax.swing.border.EmptyBorder( 5, 5, 5, 5 ) );
        panel.add( tabbedPane );

        getContentPane().add( panel );

        // A fixed 500 by 425 size, not one derived from the panels' preferred sizes.
        setSize( 500, 425 );
    }

    /**
     * Any failure getting the proxy or the user is thrown, so the frame is never built.
     */
    private boolean isLoginUserRoot(DataSpiderShell shell)
            throws Exception
    {
        UserManager userManager = shell.getProxy( UserManager.class );

        DSUser loginUser = userManager.getUser();

        return loginUser.isRoot();
    }

    private void start()
    {
        scriptProcessPanel.startMonitoring();
        performancePanel.startMonitoring();

        if ( sessionPanel != null )
            sessionPanel.startMonitoring();
    }

    private void stop()
    {
        scriptProcessPanel.stopMonitoring();
        performancePanel.stopMonitoring();
        if ( sessionPanel != null )
            sessionPanel.stopMonitoring();
    }

    private void addListener()
    {
        addInternalFrameListener( new InternalFrameListener() {

            public void internalFrameOpened( InternalFrameEvent e )
            {
                // Monitoring begins only once the frame is opened, not when it is constructed.
                start();
            }

            public void internalFrameClosing( InternalFrameEvent e )
            {
            }

            public void internalFrameActivated( InternalFrameEvent e )
            {
            }

            public void internalFrameClosed( InternalFrameEvent e )
            {
                // Stopping waits for the frame to be closed; closing, deactivation and iconifying
                // leave monitoring running.
                stop();
            }

            public void internalFrameDeactivated( InternalFrameEvent e )
            {
            }

            public void internalFrameDeiconified( InternalFrameEvent e )
            {
            }

            public void internalFrameIconified( InternalFrameEvent e )
            {
            }
        } );

    }

    private class HelpAction extends AbstractAction
    {

        public void actionPerformed( ActionEvent e )
        {
            // Launches the help tool on the task manager topic.
            studioManager.launch( "Help", new HelpCommand( "studio.control_panel.task_manager", //$NON-NLS-1$ //$NON-NLS-2$
                    false ) );
        }

    }
}
