package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The class is an internal dialog that warns that the FTP server is stopped.
 */
public class FtpServerStoppedWarningDialog extends StudioInternalFrame {

  /*
   * Dimension constants.
   */

  private static final Dimension BUTTON_SIZE = new Dimension( 80, 21 );

  /*
   * The instance of Desktop Service.
   */
  private final StudioService studioService;

  /*
   * Components.
   */
  private JButton okButton;

  /**
   * Creates a new instance of FtpServerStoppedWarningDialog.
   * 
   * @param desktopService
   *          The instance of StudioService.
   * @param childFrame
   *          The frame from which this dialog was called.
   */
  public FtpServerStoppedWarningDialog( StudioService desktopService, DataSpiderInternalFrame childFrame ) {
    super( desktopService.getStudioManager(), Messages.getString( "FtpServerStoppedWarningDialog.title.waring.stopFtpServer" ), childFrame, false, true,
        false, false );
    this.studioService = desktopService;
    initGUI();
  }

  /**
   * Shows dialog on the screen.
   * 
   * @return The selected option.
   */
  public int showDialog() {
    // The second argument is passed unchanged to the studio service; what it means is decided
    // there.
    studioService.showInternalDialog( this, 1 );
    // Always returns 0, because the dialog offers only one choice, OK.
    return 0;
  }// showDialog()

  /**
   * When OK button or ENTER key is pressed, dialog becomes disposed.
   */
  private void ok() {
    dispose();
  }// ok()

  /**
   * Initialize GUI.
   */
  private void initGUI() {
    setFrameIcon( getStudioResources().getWarningSmallIcon() );
    Container container = getContentPane();
    container.setLayout( new BorderLayout() );
    container.add( createMainPanel(), BorderLayout.CENTER );
    // Needs okButton, which createMainPanel sets, so this must run after the panel has been added
    // or ENTER gets no default button.
    getRootPane().setDefaultButton( okButton );
    // A fixed size of 520 by 140 is set after the layout is built, so preferred sizes do not
    // decide the frame size.
    setSize( new Dimension( 520, 140 ) );
  }// initGUI()

  /**
   * Creates component which represents main part of dialog.
   * 
   * @return <code>JPanel</code> object.
   */
  private JPanel createMainPanel() {

    // The message and the description come from separate keys: the first is shown as a one-line
    // label, the second wraps in a MultilineLabel.
    String messageString = Messages.getString( "FtpServerStoppedWarningDialog.message.waring.stopFtpServer" ); //$NON-NLS-1$
    String descString = Messages.getString( "FtpServerStoppedWarningDialog.desc.waring.stopFtpServer" );
    
    JLabel warningIconLabel = new JLabel( getStudioResources().getWarningLargeIcon() );
    JLabel messageLabel = new JLabel( messageString );

    MultilineLabel descArea = new MultilineLabel( descString );

    // Create message panel.
    JPanel messagePanel = new JPanel();
    // The gaps of 10 horizontal and 10 vertical pixels match the outer panel and its 10-pixel
    // empty border.
    messagePanel.setLayout( new BorderLayout( 10, 10 ) );
    messagePanel.add( messageLabel, BorderLayout.NORTH );
    messagePanel.add( descArea, BorderLayout.CENTER );

    // Create button panel.
    okButton = new JButton( new OKAction() );
    // A fixed preferred size of 80 by 21 keeps the button the same width whatever the localized OK
    // text is.
    okButton.setPreferredSize( BUTTON_SIZE );
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout( new FlowLayout() );
    buttonPanel.add( okButton );

    JPanel panel = new JPanel();
    panel.setLayout( new BorderLayout( 10, 10 ) );
    panel.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
    panel.add( warningIconLabel, BorderLayout.WEST );
    panel.add( messagePanel, BorderLayout.CENTER );
    panel.add( buttonPanel, BorderLayout.SOUTH );
    return panel;
  }// createMainPanel()

  /**
   * Gets studio resources.
   * 
   * @return The instance of StudioResources.
   */
  private StudioResources getStudioResources() {
    // Reads studioManager from the superclass, which the constructor supplies from
    // desktopService.getStudioManager().
    return studioManager.getStudioContext().getStudioResources();
  }// getStudioResources()

  /**
   * This action just handles OK operation.
   */
  private class OKAction extends AbstractAction {

    /**
     * Creates a new instance of OKAction.
     */
    private OKAction() {
      super( SwingResources.OK_BUTTON_TEXT );
    }// OKAction()

    /**
     * Handles OK operation.
     * 
     * @param event
     *          The action event.
     */
    public void actionPerformed( ActionEvent event ) {
      // Both a button click and ENTER, through the default button, end up here.
      ok();
    }// actionPerformed()
  }// OKAction
}
