/*
 * Shows a local project and the server's copy of it side by side, as a wizard page, when the two
 * are in conflict. The constructor reads the customLogicDefinition extension string from both
 * schemas and looks up the StudioService. initContentPane then builds a basic tab with two script
 * trees, a custom-logic tab only when the two definition strings differ, and a commit-info tab.
 * createBasicPanel sets a conflicting flag on the ScriptObject nodes that the tree models hold,
 * and the inner TreeCellRenderer reads that flag at paint time to draw those scripts in red bold.
 * Both renderers take their folder and project icons from the StudioService resources.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTree;
import com.zenlatix.ds.gui.comp.clientmodeltree.ClientModelTreeModel;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.CustomLogicGroup;
import com.zenlatix.ds.mapper.model.CustomLogicPalette;
import com.zenlatix.ds.mapper.model.MappingFileReader2;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.tree.FolderObject;
import com.zenlatix.ds.script.project.tree.ProjectTreeModelContainer;
import com.zenlatix.ds.script.project.tree.ProjectTreeModelUtil;
import com.zenlatix.ds.script.project.tree.ScriptObject;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

public class ProjectConflictPage extends BasicWizardPage {

    private final StudioService studioService;
    private final ProjectModel project;
    private final ProjectSchemaXML localProjectSchema;
    private final ProjectSchemaXML serverProjectSchema;
    /**
     * Raw customLogicDefinition values, read with an empty-string default and fixed at
     * construction; initContentPane compares them with equals, so any textual difference adds the
     * custom logic tab.
     */
    private final String localCustomLogicDefinition;
    private final String serverCustomLogicDefinition;
    /**
     * Assigned only by createBasicPanel, so both trees stay null until initContentPane has run.
     */
    private JTree localProject;
    private JTree serverProject;

    public ProjectConflictPage( Services services, ProjectModel project, ProjectSchemaXML local, ProjectSchemaXML server ) {
        // The icon comes from a static helper because instance fields, including studioService,
        // cannot be used inside the super(...) argument list.
        super( Messages.getString("ProjectConflictPage.Title"),
                Messages.getString("ProjectConflictPage.Desc"),
                getImageIcon( services ) );

        this.project = project;
        this.localProjectSchema = local;
        this.serverProjectSchema = server;
        this.localCustomLogicDefinition = local.getExtensions().getString("customLogicDefinition", "");
        this.serverCustomLogicDefinition = server.getExtensions().getString("customLogicDefinition", "");
        try {
            // Any exception from the lookup is rethrown as an IllegalStateException, so the page
            // cannot be built without a StudioService.
            studioService = services.find( StudioService.class );
        } catch( Exception e ) {
            throw new IllegalStateException( e );
        }
        setPreferredSize( new Dimension( 520, 450 ) );
    }

    @Override
    protected void initButtons() {
        // Passes false, false, true, so only the last of the three button flags is enabled when
        // the page opens.
        setButtonsEnabled( false, false, true );
    }

    @Override
    protected void initContentPane() {
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab( Messages.getString("ProjectConflictPage.Tab.BasicInfo"), createBasicPanel() );
        // The basic and commit tabs are always added, so the pane has two tabs or three, with
        // custom logic in the middle.
        if( !localCustomLogicDefinition.equals(serverCustomLogicDefinition) ) {
            tabbedPane.addTab( Messages.getString("ProjectConflictPage.Tab.CustomLogic"), createCustomLogicDefinition() );
        }
        tabbedPane.addTab( Messages.getString("ProjectConflictPage.Tab.CommitInfo"), createCommitInfoPanel() );
        FormPanel formPanel = new FormPanel();
        formPanel.append(tabbedPane);
        addComponent( formPanel );
    }

    /**
     * Builds both trees, then flags conflicts directly on the ScriptObject nodes of the models
     * those trees display; no repaint wiring is needed because the renderer reads isConflicting
     * each time it paints a cell.
     */
    private Component createBasicPanel() {

        ProjectTreeModelContainer localProjectContainer = ProjectTreeModelUtil.createProjectTreeModel( localProjectSchema );
        TreeModel localProjectTreeModel = localProjectContainer.getProjectTreeModel();
        localProject = new JTree( localProjectTreeModel );
        localProject.setShowsRootHandles( true );
        localProject.setCellRenderer( new TreeCellRenderer() );

        expandAll( localProject );

        FormPanel currentProjectPanel = new FormPanel();
        JScrollPane localScrollPane = new JScrollPane( localProject );
        localScrollPane.setPreferredSize( new Dimension( 150, 250 ) );
        currentProjectPanel.appendWithTopLabel( Messages.getString("ProjectConflictPage.LocalProject.Label"), localScrollPane );

        ProjectTreeModelContainer serverProjectContainer = ProjectTreeModelUtil.createProjectTreeModel( serverProjectSchema );
        TreeModel serverProjectTreeModel = serverProjectContainer.getProjectTreeModel();
        serverProject = new JTree( serverProjectTreeModel );
        serverProject.setShowsRootHandles( true );
        serverProject.setCellRenderer( new TreeCellRenderer() );

        expandAll( serverProject );

        Map<String, ScriptObject> localScriptPathMap = localProjectContainer.getScriptPathMap();//path -> tree node
        Map<String, ScriptObject> serverScriptPathMap = serverProjectContainer.getScriptPathMap();//path -> tree node
        Map<String, ScriptObject> serverScriptIdMap = serverProjectContainer.getScriptIdMap();//id -> tree node

        // Two cases flag both the local and the server node: the same path with a different id
        // (local "a/b" id 1 against server "a/b" id 2), or a path the server lacks while the
        // server holds the same id elsewhere (local id 1 at "a/b", server id 1 at "c/b"). The same
        // path with the same id is not flagged, and server-only scripts are visited only through a
        // matching local one.
        for( String scriptPath : localScriptPathMap.keySet() ) {

            ScriptObject localScript = localScriptPathMap.get( scriptPath );

            if( serverScriptPathMap.containsKey( scriptPath ) ) { //if server has same script path.
                ScriptObject serverScript = serverScriptPathMap.get( scriptPath );
                if( !localScript.getId().equals( serverScript.getId() ) ) {
                    //if local script id differs from server script id.
                    localScript.setConflicting( true );
                    serverScript.setConflicting( true );
                }

            } else {
                //if server has the same script id (but different script path).
                if( serverScriptIdMap.containsKey( localScript.getId() ) ) {

                    ScriptObject serverScript = serverScriptIdMap.get( localScript.getId() );
                    if( !localScript.getPath().equals( serverScript.getPath() ) ) {
                        localScript.setConflicting( true );
                        serverScript.setConflicting( true );
                    }

                }
            }

        }

        FormPanel serverServicePanel = new FormPanel();
        JScrollPane serverScrollPane = new JScrollPane( serverProject );
        serverScrollPane.setPreferredSize( new Dimension( 150, 250 ) );
        serverServicePanel.appendWithTopLabel( Messages.getString("ProjectConflictPage.ServerProject.Label"), serverScrollPane );

        JPanel comparePanel = new JPanel();
        comparePanel.setLayout( new GridLayout( 1, 2 ) );
        comparePanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
        comparePanel.add( currentProjectPanel );
        comparePanel.add( serverServicePanel );

        JPanel messagePanel = new JPanel();
        messagePanel.setLayout( new GridLayout( 1, 1 ) );
        messagePanel.setBorder( new EmptyBorder( 0, 5, 5, 5 ) );
        MessagePane projectMessagePane =
                new MessagePane( 2,
                        Messages.getString("ProjectConflictPage.Message.Title"),
                        Messages.getString("ProjectConflictPage.Message") );
        messagePanel.add( projectMessagePane );

        FormPanel formPanel = new FormPanel();
        formPanel.append( comparePanel );
        formPanel.append( messagePanel );

        return formPanel;
    }

    /**
     * Uses the same two-column layout and message strip as the basic tab, but each side is a
     * palette tree parsed from that side's definition string, and no conflict marking is done.
     */
    private Component createCustomLogicDefinition() {

        FormPanel currentCustomLogicPanel = new FormPanel();
        JScrollPane localScrollPane = new JScrollPane( createCustomLogicTree(localCustomLogicDefinition) );
        localScrollPane.setPreferredSize( new Dimension( 150, 250 ) );
        currentCustomLogicPanel.appendWithTopLabel( Messages.getString("ProjectConflictPage.LocalProject.Label"), localScrollPane );

        FormPanel serverCustomLogicPanel = new FormPanel();
        JScrollPane serverScrollPane = new JScrollPane( createCustomLogicTree(serverCustomLogicDefinition) );
        serverScrollPane.setPreferredSize( new Dimension( 150, 250 ) );
        serverCustomLogicPanel.appendWithTopLabel( Messages.getString("ProjectConflictPage.ServerProject.Label"), serverScrollPane );

        JPanel comparePanel = new JPanel();
        comparePanel.setLayout( new GridLayout( 1, 2 ) );
        comparePanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
        comparePanel.add( currentCustomLogicPanel );
        comparePanel.add( serverCustomLogicPanel );

        JPanel messagePanel = new JPanel();
        messagePanel.setLayout( new GridLayout( 1, 1 ) );
        messagePanel.setBorder( new EmptyBorder( 0, 5, 5, 5 ) );
        MessagePane projectMessagePane =
                new MessagePane( 2,
                        Messages.getString("ProjectConflictPage.CustomLogic.Message.Title"),
                        Messages.getString("ProjectConflictPage.CustomLogic.Message") );
        messagePanel.add( projectMessagePane );

        FormPanel formPanel = new FormPanel();
        formPanel.append( comparePanel );
        formPanel.append( messagePanel );

        return formPanel;
    }

    /**
     * Parses the definition into a new palette through MappingFileReader2 and hides the root, so
     * the groups appear as top-level rows.
     */
    private JTree createCustomLogicTree(String definition) {
        // Build a tree of the custom logic groups and definitions
        CustomLogicPalette localCustomLogicPalette = new CustomLogicPalette();
        MappingFileReader2.initCustomLogicPalette( localCustomLogicPalette, definition );
        ClientModelTree tree = new ClientModelTree( new ClientModelTreeModel( localCustomLogicPalette ) );
        tree.setCellRenderer( new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel,
                    boolean expanded, boolean leaf, int row, boolean hasFocus ) {
                // super runs first so the label gets the default selection colours and icon, and
                // only the text, plus the icon for groups, is then replaced.
                JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus );
                if( value instanceof CustomLogicGroup ) {
                    CustomLogicGroup group = (CustomLogicGroup)value;
                    label.setText( group.getName() );
                    StudioResources resources = studioService.getStudioContext().getStudioResources();
                    // Groups switch between the open and closed folder icons according to the
                    // expanded state; definitions keep the default icon and show only their name.
                    if ( expanded ) {
                        label.setIcon( resources.getDirectoryOpenSmallIcon() );
                    } else {
                        label.setIcon( resources.getDirectorySmallIcon() );
                    }
                } else if( value instanceof CustomLogicDefinition ) {
                    CustomLogicDefinition logic = (CustomLogicDefinition)value;
                    label.setText( logic.getName() );
                }
                return label;
            }
        });
        tree.setRootVisible( false );
        return tree;
    }

    /**
     * Returns a new SimpleDateFormat on each call, since that class is not thread-safe; the
     * pattern is taken from the ScriptPropertyConfigPage message key.
     */
    private static final Supplier<DateFormat> DATE_FORMAT_SUPPLIER = () -> {
        return new SimpleDateFormat( Messages.getString("ScriptPropertyConfigPage.DateFormat"));
    };
    private Component createCommitInfoPanel() {

        FormPanel conflictPanel = new FormPanel();
        conflictPanel.setBorder(new EmptyBorder(5, 5, 5, 5 ) );

        try {
            // Server-side values come from the project's latest version, while the local time is
            // the last-modified time of project.xml in the server model's cache directory.
            ProjectVersionInfo latestProjectVersion = project.getLatestVersion();

            conflictPanel.appendWithLeftLabel( Messages.getString("ProjectConflictPage.LastModified"), new JLabel( DATE_FORMAT_SUPPLIER.get().format( new Date( latestProjectVersion.getModified() ) ) ) );
            conflictPanel.appendWithLeftLabel( Messages.getString("ProjectConflictPage.LastModifier"), new JLabel( latestProjectVersion.getModifier() ) );
            conflictPanel.appendWithLeftLabel( Messages.getString("ProjectConflictPage.Comment"), new JLabel( latestProjectVersion.getComment() ) );
            // The long timestamp goes to DateFormat.format(Object), which accepts it as a Number
            // of milliseconds; File.lastModified returns 0 for a missing file, which formats as
            // the epoch instead of failing.
            conflictPanel.appendWithLeftLabel( Messages.getString("ProjectConflictPage.LocalModified"), new JLabel( DATE_FORMAT_SUPPLIER.get().format( new File( project.getServerModel().getCacheDir(), "project.xml" ).lastModified() ) ) );

        } catch ( Exception e ) {
            // On failure, the rows appended before the exception stay in place, one unknown row is
            // added after them, and the cause is logged as a warning.
            conflictPanel.appendWithLeftLabel( Messages.getString("ScriptPropertyConfigPage.LockStatusLabel"), new JLabel( Messages.getString("ScriptPropertyConfigPage.UnKnown")) );
            Res.designer().warn( "Failed to get lock information.", e );
        }

        return conflictPanel;

    }

    /**
     * Static so the constructor can call it before super returns; Assert.notNull rejects a null
     * Services before the lookup.
     */
    private static ImageIcon getImageIcon( Services services ) {
        Assert.notNull( services, "Services" );
        StudioService desktopService = services.find( StudioService.class );
        return desktopService.getStudioContext().getStudioResources().getWarningLargeIcon();
    }

    /**
     * Shared by both script trees. DefaultTreeCellRenderer reuses one label and keeps its icon
     * settings between calls, so each branch sets the icons it needs before calling super. A node
     * whose user object is neither a folder nor a script gets the project icon, and the project
     * name replaces the value passed to super.
     */
    private class TreeCellRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus ) {

            // Every node is cast to DefaultMutableTreeNode, so the models built by
            // ProjectTreeModelUtil must use that node type.
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            if ( userObject instanceof FolderObject ) {
                setOpenIcon( studioService.getStudioContext().getStudioResources().getDirectoryOpenSmallIcon() );
                setClosedIcon( studioService.getStudioContext().getStudioResources().getDirectorySmallIcon() );
                setLeafIcon( studioService.getStudioContext().getStudioResources().getDirectorySmallIcon() );
            } else if( userObject instanceof ScriptObject ) {
                setLeafIcon( ResourceManager.getImageIcon( "Script_small.png" ) );
                ScriptObject script = (ScriptObject)userObject;
                // Conflicting scripts return early in red bold. On the next call, super resets the
                // foreground and the plain-font path below resets the font, so the styling does
                // not carry over to other cells.
                if( script.isConflicting() ) {
                    Component c = super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
                    c.setForeground( Color.RED );
                    Font font = c.getFont();
                    c.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
                    return c;
                }
            } else {
                setOpenIcon( studioService.getStudioContext().getStudioResources().getProjectSmallIcon() );
                setClosedIcon( studioService.getStudioContext().getStudioResources().getProjectSmallIcon() );
                setLeafIcon( studioService.getStudioContext().getStudioResources().getProjectSmallIcon() );
                value = project.getName();
            }

            Component c = super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
            Font font = c.getFont();
            c.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
            return super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
        }
    }

    private static void expandAll( JTree tree ) {
        // getRowCount is read again on every pass, and expanding a row inserts its children just
        // below it, so nested folders are reached as well. For example, with root, folder A and a
        // script, row 0 expands to show A at row 1, which is then expanded too.
        for ( int row = 0; row < tree.getRowCount(); row++ ) {
            tree.expandRow( row );
        }
    }

}
