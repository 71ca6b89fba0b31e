/*
 * Builds the wizard page for a component that throws an exception, collecting a name, a message
 * and a comment. The name comes from a ComponentModel.NameField whose status the page monitors,
 * and statusChanged enables or disables the page's third button flag as that status changes. A new
 * component gets a generated name, while an existing one has all three values loaded from its
 * ThrowExceptionModel. Callers read the entered values back through the package-private getters.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.ThrowExceptionModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Configuration page for the 'Throw' component.
 */
class ThrowExceptionConfigPage
        extends BasicWizardPage
        implements ScriptDesignerConstants
{
    private TextFieldFieldEditor nameField;

    private TextAreaFieldEditor messageArea;

    private TextAreaFieldEditor commentArea;

    ThrowExceptionConfigPage(final Services services,
                             final ScriptModel script,
                             final ThrowExceptionModel model,
                             final int configType)
            throws Exception
    {
        super( ThrowExceptionModel.OPERATION_LABEL,
               createDescription( ThrowExceptionModel.OPERATION_LABEL, configType ),
               ThrowExceptionModel.ICON );
        // services and script are required, but model may be null, which init treats as a new
        // component.
        Assert.notNull( services, "Services" );
        Assert.notNull( script, "Script" );

        init( services, script, model );
    }

    @Override
    protected void statusChanged()
    {
        // Only the third button flag depends on state: it is on when the name field's status is
        // STATUS_OK and off otherwise, while the first two always stay off.
        if ( nameField.getStatus() != Status.STATUS_OK )
        {
            setButtonsEnabled( false, false, false );
        }
        else
        {
            setButtonsEnabled( false, false, true );
        }
    }

    @Override
    protected void initButtons()
    {
        // The third flag starts enabled, before any status change has been seen.
        setButtonsEnabled( false, false, true );
    }

    @Override
    protected void initContentPane()
    {
        // The name row comes first, then the tabbed pane in a row at least 120dlu tall.
        final DefaultFormBuilder builder = new DefaultFormBuilder( new FormLayout( PlatformEncodedSpecs.translateColumn( "pref, rcp, pref:grow" ), //$NON-NLS-1$
                                                                                   PlatformEncodedSpecs.translateRow( "pref, ucp, fill:max(120dlu;pref)" ) ) ); //$NON-NLS-1$
        builder.setDefaultDialogBorder();
        builder.append( MLABEL_NAME, nameField );
        builder.nextRow();
        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab( CATEGORY_MANDATORY, createMandatoryTabContent() );
        tabbedPane.addTab( CATEGORY_COMMENT, createCommentTabContent() );

        tabbedPane.setName( "ThrowExceptionConfigPage.tabbedPane" ); //$NON-NLS-1$
        // Passing the column count makes the tabbed pane span the full width under the name row.
        builder.append( tabbedPane, builder.getColumnCount() );
        addComponent( builder.getPanel() );
    }

    private void init(final Services services,
                      final ScriptModel script,
                      final ThrowExceptionModel model)
            throws Exception
    {
        StringField name = null;
        // A new component builds its name field from the script, while an existing one builds it
        // from its own model.
        if ( model == null )
        {
            name = new ComponentModel.NameField( script, true );
        }
        else
        {
            name = new ComponentModel.NameField( model );
        }
        // Has the page monitor this field's status, which statusChanged reads back through
        // nameField.
        monitorStatusChangeEvent( name );

        setName( "ThrowExceptionConfigPage" ); //$NON-NLS-1$
        nameField = new TextFieldFieldEditor( name );

        nameField.setEditorPopupMenu( EditorPopupFactory.createBasicPopupMenu() );
        nameField.setName( "ThrowExceptionConfigPage.nameField" ); //$NON-NLS-1$

        messageArea = new TextAreaFieldEditor( new StringField( "message" ) ); //$NON-NLS-1$
        // Only the message area gets the variable-insert action and popup menu; the name and
        // comment fields get the basic menu.
        messageArea.setEditorActionProvider( new VariableInsertActionProvider( services ) );
        messageArea.setEditorPopupMenu( EditorPopupFactory.createVariableInsertablePopupMenu( services ) );

        commentArea = new TextAreaFieldEditor( new StringField( "comment" ) ); //$NON-NLS-1$
        commentArea.setEditorPopupMenu( EditorPopupFactory.createBasicPopupMenu() );

        if ( model == null )
        {
            // Derives a name from BASE_NAME using all names already defined in the script, then
            // selects it so typing replaces it.
            nameField.setText( new NamingManager( script.getAllDefinedNames() ).newName( ThrowExceptionModel.BASE_NAME ) );
            nameField.selectAll();
        }
        else
        {
            nameField.setText( model.getName() );
            nameField.selectAll();
            messageArea.setText( model.getMessage() );
            commentArea.setText( model.getComment() );
        }

    }

    String getComponentName()
    {
        return nameField.getText();
    }

    // Value retrieval methods

    String getMessage()
    {
        return messageArea.getText();
    }

    String getComment()
    {
        return commentArea.getText();
    }

    private JComponent createMandatoryTabContent()
    {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();

        panel.appendWithTopLabel( Messages.getString( "ThrowExceptionConfigPage.Message.Label" ), messageArea );

        return panel;
    }

    private JComponent createCommentTabContent()
    {
        final FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();

        panel.appendWithTopLabel( MLABEL_COMMENT, commentArea );

        return panel;
    }

}
