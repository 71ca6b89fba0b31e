/*
 * Wizard pane with a single page for choosing a global schema by name and loading it into a mapper
 * data icon. On finish it fetches the schema through ServerService, parses it as an input or
 * output tree depending on the icon's category, clears every predicate of an output tree, expands
 * the tree, connects it to the script's undo and redo and sets it as the icon's root. The model
 * records the schema name only when the page asks for synchronization, and an empty string
 * otherwise. All of this runs between start and end notifications of a model modification.
 */
package com.zenlatix.ds.mapper.designer.editor;

import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.designer.gui.dialog.DialogUtil;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.mapper.gui.IMediator;
import com.zenlatix.ds.mapper.model.DataIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.parser.ParserManager;

import java.util.Optional;

/**
 * Dialog pane for selecting the schema of specified icon.
 *
 */
class LoadGlobalSchemaDialogPane extends BasicWizardDialogPane {

    /**
     * The same label is passed to both the start and the end notification so the two calls pair
     * up.
     */
    private static final String MODEL_MODIFICATION = "load global schema";

    private static final String EMPTY = "";

    private final DataIcon data;
    private final IMediator mediator;
    private final MapperModel model;

    private LoadGlobalSchemaPage page;

    /**
     * Constructor.
     *
     * @param data the data icon to set the loaded schema to.
     * @param mediator the mediator of the mapper.
     * @param model the mapper model whose global schema name is updated.
     */
    public LoadGlobalSchemaDialogPane(
            DataIcon data, IMediator mediator, MapperModel model) {
        super(Messages.getString("LoadGlobalSchemaDialogPane.Title")); //$NON-NLS-1$

        this.data = data;
        this.mediator = mediator;
        this.model = model;
    }

    @Override
    /**
     * Initializes the pane.
     */
    protected boolean init(BasicPageList list) {
        setIcon(DialogUtil.getStudioResources(getServices()).getGlobalSchemaSmallIcon());

        // Kept in a field because finish reads the selected name and the synchronize flag from it.
        page = new LoadGlobalSchemaPage(
                mediator, getServices(), DialogUtil.getStudioResources(getServices()));
        list.append(page);

        return true;
    }

    @Override
    /**
     * On finish, obtains the specified global schema and sets it to the input
     * data.
     */
    protected boolean finish() {
        ScriptModel script = model.getParentScript();
        // Sent before any work, and matched in the finally block on every return path, including
        // the not-found and exception paths.
        script.notifyModelModificationStart(MODEL_MODIFICATION);

        final ServerService serverService =
                getServices().find(ServerService.class);

        try {
            try {
                String name = page.getSelectedGlobalSchemaName();
                Optional<GlobalSchema> schema = serverService.getGlobalSchema(name);

                // An unknown name shows an error that includes the name and returns false, leaving
                // the icon and the model unchanged.
                if (!schema.isPresent()) {
                    ErrorDialogUtil.showDialog(this,
                            Messages.getString("LoadGlobalSchemaDialogPane.GlobalSchema.Get.Error.Title"),
                            Messages.getString(
                                    "LoadGlobalSchemaDialogPane.GlobalSchema.Get.Error.Message",
                                    name));
                    return false;
                }

                String schemaXml = schema.get().getSchema();

                boolean input = data.isInputCategory();

                ElementIcon elementIcon = input
                                        ? ParserManager.getInstance().parseInput(schemaXml)
                                        : ParserManager.getInstance().parseOutput(schemaXml);

                if (!input) {
                    // Output trees have their predicates cleared on every node, starting from the
                    // root.
                    clearAllPredicates(elementIcon);
                }

                elementIcon.expandAll();

                // Undo and redo are connected before the tree is set as the icon's root.
                Utils.setUndoRedoListener(elementIcon, script);

                data.setRoot(elementIcon);
                // With synchronization off, the empty string replaces any schema name recorded
                // earlier for that side.
                String schemaName = page.isToSynchronize() ? schema.get().getName() : EMPTY;
                if (input) {
                    model.setInputGlobalSchemaName(schemaName);
                } else {
                    model.setOutputGlobalSchemaName(schemaName);
                }
                return true;
            } catch (Exception e) {
                // Parser and server failures are shown together with the exception, and finish
                // returns false.
                ErrorDialogUtil.showDialog(
                        this,
                        Messages.getString(
                                "LoadGlobalSchemaDialogPane.GlobalSchema.Loading.Error.Title"), //$NON-NLS-1$
                        Messages.getString(
                                "LoadGlobalSchemaDialogPane.GlobalSchema.Loading.Error.Message"), //$NON-NLS-1$
                        e);
                return false;
            }
        } finally {
            script.notifyModelModificationEnd(MODEL_MODIFICATION);
        }
    }

    /**
     * Depth-first: each node clears its own predicate and then recurses into its child elements,
     * so a node with no children only clears itself.
     */
    private static void clearAllPredicates(ElementIcon element) {
        element.setPredicate(EMPTY);

        for (ElementIcon child : element.getElements()) {
            clearAllPredicates(child);
        }
    }
}
