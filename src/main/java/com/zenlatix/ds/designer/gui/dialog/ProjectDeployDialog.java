/*
 * Deploys a project as a named service through a two-page wizard: one page supplies the service
 * name and the other compares the project with the server. When the compare page fires page event
 * 7099, it is configured with the name currently entered on the first page. finish asks before
 * overwriting an existing deployment, builds a log message, deploys, logs the message and shows a
 * result dialog that lists scripts with compilation failures. Afterwards it either stores and
 * commits a changed service name or clears the server model's cache.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.common.comp.ConfirmationDialog;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProjectDeployDialog extends BasicWizardDialogPane {

    /**
     * Both pages are created in init and read in finish, so finish depends on init having run
     * first.
     */
    private ProjectDeployPage_ServiceName serviceNamePage;
    private ProjectDeployPage_Compare comparePage;
    private final ProjectModel project;

    public ProjectDeployDialog( ProjectModel project ) {
        super( Messages.getString("ProjectDeployDialog.Title") );
        this.project = project;
    }

    @Override
    protected boolean init( BasicPageList list ) {

        serviceNamePage = new ProjectDeployPage_ServiceName( getServices(), project );
        list.append( serviceNamePage );

        comparePage = new ProjectDeployPage_Compare( getServices(), project );
        list.append( comparePage );
        comparePage.addPageListener( new PageListener() {
            @Override
            public void pageEventFired( PageEvent pageevent ) {
                // The name is passed only when this event fires, so the compare page sees the
                // value on the first page at that moment rather than at construction.
                if ( 7099 == pageevent.getID() ) {
                    comparePage.configureServerService( serviceNamePage.getServiceName() );
                }

            }
        });

        return true;
    }

    @Override
    protected boolean finish() {

        StudioService studioService = getServices().find( StudioService.class );

        try {

            List<ScriptModel> compileFailedScriptList = new ArrayList<ScriptModel>();

            String serviceName = serviceNamePage.getServiceName();

            ServerService serverService = getServices().find( ServerService.class );
            // Confirmation is asked only for a name that is already deployed; any answer other
            // than RESULT_YES returns false before anything is deployed.
            if ( serverService.isDeployed( serviceName ) ) {

                int ret = studioService.showConfirmationDialog(
                        Messages.getString("ProjectDeployDialog.Overwrite.Title"),
                        MessageFormat.format(Messages.getString("ProjectDeployDialog.Overwrite.Description"), serviceName ) );
                if ( ret != ConfirmationDialog.RESULT_YES ) {
                    //cancel;
                    return false;
                }

            }

            // Built before deploy, so it reflects the comparison taken before the server changes;
            // it is logged only if deploy returns without throwing.
            String log = comparePage.buildLogMessage(serviceName);

            project.deploy( serviceName );

            Res.designer().info( log );

            // compile error
            for( ScriptModel script : project.getAllScripts() ) {
                Throwable t = script.getCompilationFailure();
                if( t != null ) {
                    compileFailedScriptList.add( script );
                }
            }

            //Show dialog.
            showDialog( studioService, serviceName, compileFailedScriptList );

            // A new name is saved to the project and committed; otherwise the server model's cache
            // is cleared.
            if ( !serviceName.equals( project.getServiceName() ) ) {
                //Change service name.
                project.setServiceName( serviceName );
                project.commit();
            } else {
                //Same service name: clear the cache of server service.
                project.getServerModel().cacheClear();
            }

            return true;

        } catch( Exception ex ) {

            studioService.showErrorMessageDialog(
                    Messages.getString("ProjectDeployDialog.Error.Title"),
                    Messages.getString("ProjectDeployDialog.Error.Description"),
                    ex );

        }
        return false;
    }

    private void showDialog( StudioService studioService, String serviceName,
            List<ScriptModel> compileFailedScriptList ) {

        ScriptModel[] compileFailedScripts = compileFailedScriptList.toArray( new ScriptModel[0] );

        DataSpiderInternalFrame currentInternalFrame = studioService.getCurrentInternalFrame();
        // The dialog is a warning when at least one script failed to compile, and informational
        // otherwise.
        int messageType = compileFailedScripts.length > 0 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE ;
        JComponent component = new DeployResultMessageComponent( serviceName, compileFailedScripts );

        JideOptionPane.showMessageDialog( currentInternalFrame, component,
                Messages.getString("ProjectDeployDialog.Result.Title"),
                messageType );
    }

    private class DeployResultMessageComponent extends JPanel {

        DeployResultMessageComponent( String deployName, ScriptModel[] deployFailedScripts ) {
            setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
            //Deploy success message
            add( new JLabel( Messages.getString("ProjectDeployDialog.Result.Message") ) );
            add( Box.createVerticalStrut( 5 ) );
            //Deploy service name message
            add( new JLabel( MessageFormat.format( Messages.getString("ProjectDeployDialog.Result.DeployName"), deployName ) ) );
            // The failure list appears only when there are failed scripts; it shows one full
            // script path per line, with the caret set to 0 so the view opens at the top.
            if ( deployFailedScripts.length > 0 ) {
                add( Box.createVerticalStrut( 10 ) );
                //Deploy error message
                add( new JLabel( Messages.getString("ProjectDeployDialog.Result.ErrorScripts") ) );
                add( Box.createVerticalStrut( 5 ) );
                JTextArea textArea = new JTextArea( 10, 20 );
                textArea.setEditable( false );
                add( new JScrollPane( textArea ) );

                StringBuilder sb = new StringBuilder();
                for ( ScriptModel deployFailedScript : deployFailedScripts ) {
                    sb.append( deployFailedScript.getScriptFullPath() );
                    sb.append( "\n" );
                }
                textArea.setText( sb.toString() );
                textArea.setCaretPosition( 0 );
            }
        }

    }

}
