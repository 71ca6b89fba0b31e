/*
 * Version information window with four tabs: basic product info, adapter modules, system modules
 * and patch info, plus a Close button. The component info map is loaded once from the
 * VersionManager and shared by the first three panels. Patch data comes separately from the
 * manager's patch info map. F1 opens the version info help topic.
 */
package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class ComponentVersionManager extends StudioInternalFrame
{
    private static final int BUTTON_WIDTH_SMALL = 100;

    private static final int BUTTON_WIDTH_LARGE = 175;

    private static final String HELP_ACTION = "help"; //$NON-NLS-1$
    
    public ComponentVersionManager( StudioManager studioManager, LaunchManager launchManager, VersionManager manager )
    {
        // Unlike TaskManager, the third flag is true here.
        super( studioManager, Messages.getString("title.version.info"), true, true, false, true ); //$NON-NLS-1$
        initGUI( studioManager, manager );
    }

    public void paint( Graphics g )
    {
        super.paint( g );
    }

    private void initGUI( StudioManager studioManager, VersionManager manager )
    {
        getActionMap().put( HELP_ACTION, new HelpAction() );
        getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 ), HELP_ACTION );

        // Loaded once and handed to three panels, so all three tabs show the same snapshot.
        ComponentInfoMap compInfoMap = manager.loadComponentInfo();
        AdapterModuleVersionPanel pluginVersionPanel = new AdapterModuleVersionPanel( studioManager, compInfoMap );
        SystemModuleVersionPanel systemVersionPanel = new SystemModuleVersionPanel( studioManager, compInfoMap );
        BasicVersionPanel basicVersionPanel =  new BasicVersionPanel( studioManager, compInfoMap );
        PatchInfomationPanel patchInfoPanel = new PatchInfomationPanel( studioManager, manager.getPatchInfoMap() );
        
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab( Messages.getString("tab.basic.text"), basicVersionPanel ); //$NON-NLS-1$
        tabbedPane.addTab( Messages.getString("tab.adapter.text"), pluginVersionPanel ); //$NON-NLS-1$
        tabbedPane.addTab( Messages.getString("tab.system.text" ), systemVersionPanel );  //$NON-NLS-1$
        tabbedPane.addTab( Messages.getString("ComponentVersionManager.0"), patchInfoPanel );  //$NON-NLS-1$

        JPanel panel = new JPanel( new BorderLayout() );
        panel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
        panel.add( tabbedPane, BorderLayout.CENTER );
        panel.add( createButtonPanel(), BorderLayout.SOUTH );

        getContentPane().add( panel );

        // Must come after the content is added, since the preferred size is computed from the tabs
        // and button panel.
        setSize( getPreferredSize() );
    }

    private JPanel createButtonPanel()
    {
        // Fixes the button width at BUTTON_WIDTH_SMALL while keeping the look-and-feel's preferred
        // height.
        JButton closeButton = new JButton( new CloseAction() )
        {
            public Dimension getPreferredSize()
            {
                Dimension pref = super.getPreferredSize();
                return new Dimension( BUTTON_WIDTH_SMALL, pref.height );
            }
        };

        // Right-aligned, with no horizontal gap and a 5-pixel vertical gap above and below the
        // button.
        JPanel panel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 0, 5 ) );
        panel.add( closeButton );
        return panel;
    }

    private class CloseAction extends AbstractAction
    {
        private CloseAction()
        {
            super( Messages.getString("button.close.text") ); //$NON-NLS-1$
        }

        public void actionPerformed( ActionEvent e )
        {
            // Closes the whole frame, not just the tab.
            dispose();
        }
    }

    private class HelpAction extends AbstractAction
    {

        public void actionPerformed( ActionEvent e )
        {
            // Launches the help tool on the version info topic.
            studioManager.launch( "Help", new HelpCommand( "studio.control_panel.versioninfo", //$NON-NLS-1$ //$NON-NLS-2$
                    false ) );
        }

    }

}
