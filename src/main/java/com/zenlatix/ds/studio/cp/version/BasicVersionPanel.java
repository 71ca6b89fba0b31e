package com.zenlatix.ds.studio.cp.version;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class BasicVersionPanel extends JPanel
{

    private static final String COPYRIGHT = LocalSystem.getProductionVendorCopyright();
    
    private static final String rows = "5dlu, pref, 2dlu, pref, 5dlu, pref, 2dlu, pref, 2dlu, pref, 13dlu, pref";

    /**
     * Column 2 holds captions and column 4 holds values, taking extra width. xyw(2, r, 3) spans
     * columns 2 to 4 for full-width lines.
     */
    private static final String columns = "5dlu, pref, 1dlu, pref:grow";
    
    private final StudioContext context;

    BasicVersionPanel( StudioManager studioManager, ComponentInfoMap infoMap )
    {
        this.context = studioManager.getStudioContext();

        JLabel dataSpiderLogoLabel = new JLabel( getImageIcon( Messages.getString( "icon.component.logo" ) ) ); //$NON-NLS-1$
        dataSpiderLogoLabel.setBorder( new EtchedBorder( EtchedBorder.LOWERED ) );

        JLabel zenlatixLogoLabel = new JLabel( getImageIcon( Messages.getString( "icon.vendor.logo" ) ) ); //$NON-NLS-1$
        zenlatixLogoLabel.setBorder( new EtchedBorder( EtchedBorder.LOWERED ) );

        JPanel iconPanel = new JPanel();
        iconPanel.setLayout( new BoxLayout( iconPanel, BoxLayout.Y_AXIS ) );
        iconPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
        iconPanel.add( dataSpiderLogoLabel );
        iconPanel.add( Box.createVerticalStrut( 5 ) );
        iconPanel.add( zenlatixLogoLabel );
        
        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout( columns, rows );
        PanelBuilder builder = new PanelBuilder( layout );
        builder.addLabel( Messages.getString("BasicVersionPanel.production.name.title"), cc.xyw( 2, 2, 3 ) ); 
        builder.addLabel( infoMap.getProductSpecTitle() + " " + infoMap.getProductSpecVersion(), cc.xyw( 2, 4, 3 ) ); 

        builder.addLabel( Messages.getString("BasicVersionPanel.installer.version.title"), cc.xyw( 2, 6, 3 ) ); 
        
        builder.addLabel( Messages.getString("BasicVersionPanel.server.title"), cc.xy( 2, 8 ) ); 
        // A failed server lookup returns null, which is shown as an empty label instead of failing
        // the panel.
        String serverInstallerTitle = getServerInstallerTitle();
        if( serverInstallerTitle == null )
            serverInstallerTitle = "";
        builder.addLabel( serverInstallerTitle, cc.xy( 4, 8 ) );
        
        builder.addLabel( Messages.getString("BasicVersionPanel.client.title"), cc.xy( 2, 10 ) );  
        // Reads the same installer.title key as the server, but from this client's JVM. An unset
        // property shows as empty.
        String clientInstallerTitle = System.getProperty( "installer.title" );
        if( clientInstallerTitle == null )
            clientInstallerTitle = "";
        builder.addLabel( clientInstallerTitle, cc.xy( 4, 10 ) );

        builder.addLabel( COPYRIGHT, cc.xyw( 2, 12, 3 ) );
        
        JPanel infoPanel = builder.getPanel();
        // The 10-pixel right inset keeps values away from the titled border.
        infoPanel.setBorder( new EmptyBorder( 0, 0, 0, 10 ) );

        setLayout( new BorderLayout() );
        setBorder( new TitledBorder( Messages.getString("title.basic.version.text") ) ); //$NON-NLS-1$ 
        add( iconPanel, BorderLayout.WEST );
        add( infoPanel, BorderLayout.CENTER );
    }

    private ImageIcon getImageIcon( String key )
    {
        return context.getStudioResources().getImage( key );
    }
    
    /**
     * Any exception from the proxy or its properties is logged as a warning and turned into null.
     */
    private String getServerInstallerTitle()
    {
        DataSpiderShell shell = context.getShell();
        SystemManager systemManager = null;
        try
        {
            systemManager =  shell.getProxy( SystemManager.class );
            Properties props = systemManager.getProperties();
            return props.getProperty( "installer.title" );
        }
        catch ( Exception e )
        {
            Res.studio().fwarn( Messages.getString("BasicVersionPanel.error.could.not.retrieve.server.installer.title") + e ); 
        }
        return null;
    }
}
