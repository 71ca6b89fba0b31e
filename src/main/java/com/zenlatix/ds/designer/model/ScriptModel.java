package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.MoveEvent;
import com.zenlatix.ds.client.common.MoveListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.LongField;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.client.common.script.VariableContainer;
import com.zenlatix.ds.client.common.util.ProcessComponentUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.designer.model.event.ComponentCloneCreatedEvent;
import com.zenlatix.ds.designer.model.event.ComponentCloneCreatingEvent;
import com.zenlatix.ds.designer.model.event.ComponentDeletedEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.LinkCreatedEvent;
import com.zenlatix.ds.designer.model.event.LinkDeletedEvent;
import com.zenlatix.ds.designer.model.event.ScriptNameChangedEvent;
import com.zenlatix.ds.designer.model.event.VariableDeletedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.BranchComponent;
import com.zenlatix.ds.script.model.BranchFlow;
import com.zenlatix.ds.script.model.CatchFlow;
import com.zenlatix.ds.script.model.ConditionalLoopComponent;
import com.zenlatix.ds.script.model.ConditionalLoopFlow;
import com.zenlatix.ds.script.model.ControlComponent;
import com.zenlatix.ds.script.model.ForeachDataProcessingCallComponent;
import com.zenlatix.ds.script.model.LoopFlow;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptComponent;
import com.zenlatix.ds.script.model.SubprocedureComponent;
import com.zenlatix.ds.script.model.SubprocedureFlow;
import com.zenlatix.ds.script.model.TryCatchFinallyComponent;
import com.zenlatix.ds.script.model.TryFlow;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.project.EntryIsLockedException;
import com.zenlatix.ds.script.project.EntryLock;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.script.project.StateChangeListener;
import com.zenlatix.ds.script.project.VersionInfo;

import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.event.UndoableEditEvent;

/**
 * Designer-side model of one script entry. It mirrors its fields into the underlying ScriptEntry
 * and Script, tracks the dirty flag, and records child operations for undo and redo. Components,
 * links and variables are all held as direct children of this container.
 */
public class ScriptModel extends ClientContainerModel implements NamedClientModel,
        Cuttable, Loadable, VariableContainer, ModelModificationManager {

    /**
     * <P>
     * {@link StringField}.<br>
     * name of this
     * </p>
     */
    public static final String FIELD_NAME = "name";

    /**
     * <P>
     * Field which contains path of the parent folder of the script.
     * </p>
     */
    public static final String FIELD_PARENT_PATH = "parentPath";
    
    /**
     * Flag for large data support of this script.
     */
    public static final String FIELD_SUPPORTS_LARGE_DATA = "supportsLargeData";

    /**
     * Description of this script.
     */
    public static final String FIELD_COMMENT = "comment";

    /**
     * <P>
     * {@link BooleanField}.<br>
     * Field name referencing dirty flag of this model.
     * </p>
     */
    public static final String FIELD_MODIFIED = "modified";

    /**
     * <P>
     * {@link LongField}.<br>
     * Field name referencing created time of this model.
     * </p>
     */
    public static final String FIELD_CREATED = "created";

    /**
     * <P>
     * {@link LongField}.<br>
     * Field name referencing last update time of this model.
     * </p>
     */
    public static final String FIELD_LAST_UPDATED = "lastUpdated";

    /**
     * Design data. Size of grid on designer (pixel).
     */
    public static final String FIELD_GRID_SIZE = "gridSize";

    /**
     * <P>
     * Field to represent whether this script is being loaded or not.
     * </p>
     */
    public static final String FIELD_LOADING = "loading";

    /**
     * <P>
     * {@link BooleanField}.<br>
     * Lock ON/OFF
     * </p>
     */
    public static final String FIELD_LOCKED = "locked";
    
    /**
     * <P>
     * {@link BooleanField}<br>
     * TestArgumentValues will be set to Script using this value.
     * </p>
     */
    public static final String FIELD_TEST_ARGUMENT_VALUES_ENABLED = "testArgumentValuesEnabled";    

    /**
     * <P>
     * {@link PropertiesField}<br>
     * When the script is executed from designer, the data you set into this field 
     * will be set to Script.
     * </p>
     */
    public static final String FIELD_TEST_ARGUMENT_VALUES = "testArgumentValues";
    
    /**
     * <P>
     * {@link BooleanField}<br>
     * Continue processing after a previous component of the DataFlow link fails on error.
     * </p>
     */
    public static final String FIELD_SKIP_ERROR = "skipError";

    /**
     * <P>
     * {@link BooleanField}<br>
     * disable compile mapper
     * </p>
     */
    public static final String FIELD_MAPPING_COMPILATION_DISABLED = "mappingCompilationDisabled";
    
    /**
     *<P>
     * Mapping model configuration migration history.
     *</p>
     */
    public static final String FIELD_MIGRATION_FLOWS = "migrationFlows";
    
    /**
     * <P>
     * {@link BooleanField}<br>
     * Parrallel Stream Process model switch.
     * </p>
     */
    public static final String FIELD_PARALLEL_STREAM = "parallelStream";
    
    /** 
     * <P>
     * Edit status of designer
     * </p> 
     */  
    public static final String FIELD_EDITING = "editing"; 

    /**
     * <P>
     * State field to handle state change of {@link ScriptEntry}.
     * </p>
     */
    public static final String FIELD_STATE_CHANGED = "stateChanged";

    /**
     * {@link StringField} name of this {@link ScriptModel}.
     */
    private final StringField name = (StringField) addField(new NameField(this));

    /**
     * {@link StringField}.<br>
     * Path of the parent folder of this {@link ScriptModel}.
     */
    private final StringField parentPath = addField(new StringField(FIELD_PARENT_PATH, false));

    /**
     * {@link BooleanField}.<br>
     * Large data support flag.
     */
    private final BooleanField supportsLargeData = addField(new BooleanField(
            FIELD_SUPPORTS_LARGE_DATA, false, false));

    /**
     * {@link BooleanField}.<br>
     * Modified flag.
     */
    private final BooleanField modified = addField(new BooleanField(FIELD_MODIFIED, false, false));

    /**
     * {@link LongField}.<br>
     * Field indicates created timestamp of this model.
     */
    private final LongField created = addField(new LongField(FIELD_CREATED, false));

    /**
     * {@link LongField}.<br>
     * Field indicates last updated timestamp of this model.
     */
    private final LongField lastUpdated = addField(new LongField(FIELD_LAST_UPDATED, false));

    /**
     * Design data. Size of grid on designer (pixel).
     */
    private final IntField gridSize = addField(new IntField(FIELD_GRID_SIZE, false));

    /**
     * {@link StringField}.<br>
     * Description of this model.
     */
    private final StringField comment = addField(new StringField(FIELD_COMMENT, false));
    
    /**
     * {@link BooleanField}.<br>
     * Loading flag.
     */
    private final BooleanField loading = addField(new BooleanField(FIELD_LOADING, false, false));

    /**
     *  {@link BooleanField}.<br>
     *  Lock status.
     */
    private final BooleanField locked = addField(new BooleanField(FIELD_LOCKED, false, false));

    /**
     * {@link BooleanField}.<br>
     * TestArgumentValues is available by using this value.
     */
    private final BooleanField testArgumentValuesEnabled = addField(new BooleanField(FIELD_TEST_ARGUMENT_VALUES_ENABLED, false, false));

    /**
     * {@link PropertiesField}.<br>
     * Property value set in the test in the designer console.    
     */
    private final PropertiesField testArgumentValues = addField(new PropertiesField(FIELD_TEST_ARGUMENT_VALUES, false));
    
    /**
     * {@link BooleanField}.<br>
     * Continue processing after a previous component of the DataFlow link fails on error.
     */
    private final BooleanField skipError = addField(new BooleanField(FIELD_SKIP_ERROR, false, false));
    
    /**
     * {@link BooleanField}.<br>
     * Disabling compile Mapper you set is available by using this value.
     */
    private final BooleanField mappingCompilationDisabled = addField(new BooleanField(FIELD_MAPPING_COMPILATION_DISABLED, false, false));
    
    /**
     *{@link PropertiesField}.<br>
     * key value: source ProcessComponent id、targetProcessComponent id.<br>
     */
    private final PropertiesField migrationFlows = addField(new PropertiesField(FIELD_MIGRATION_FLOWS, false));
    
    /**
     * {@link BooleanField}.<br>
     * Flag to be set to Script using the Parallel Stream Process value.
     */
    private final BooleanField parallelStream = addField(new BooleanField(FIELD_PARALLEL_STREAM, false, false));
    
    /**<P>
    * {@link BooleanField}.<br>
    * Flag for the designer edit status.
    * </p>
    */
    private final BooleanField editing = addField(new BooleanField(FIELD_EDITING, false, false));

    /**
     * <P>
     * {@link BooleanField}.<br>
     * State field to handle state change of {@link ScriptEntry}.
     * </p>
     */
    private final BooleanField stateChanged = addField(new BooleanField(FIELD_STATE_CHANGED, false, false));

    /** Key for index. */
    static final String KEY_INDEX = "index";

    /** Key for created timestamp. */
    static final String KEY_CREATED = "created";

    /** Key for last updated timestamp. */
    static final String KEY_LAST_UPDATED = "lastUpdated";

    /** Key for gridSize. */
    static final String KEY_GRID_SIZE = "gridSize";

    /** Key to serialize testArgumentValues */
    static final String KEY_TEST_ARGUMENT_VALUES = "testArgumentValues";  
    
    /** Key to serialize testArgumentValuesEnabled */
    static final String KEY_TEST_ARGUMENT_VALUES_ENABLED = "testArgumentValuesEnabled";      
    
    /** Key for history of Mapping Model Config Migration*/
    static final String KEY_MIGRATION_FLOWS = "migrationFlows";
    /** Name not specified. */
    private static final Status NAME_NOT_DEFINED = new Status(Status.ERROR, Messages
            .getString("ScriptModel.NameNotSpecified")); //$NON-NLS-1$

    /** Invalid name. */
    private static final Status INVALID_NAME = new Status(Status.ERROR, Messages
            .getString("ScriptModel.NameInvalid")); //$NON-NLS-1$

    /** Name duplicated. */
    private static final Status EXISTING_NAME = new Status(Status.ERROR, Messages
            .getString("ScriptModel.NameAlreadyInUse")); //$NON-NLS-1$

    /** <P>Label for this type of {@link ClientModel}.</p>. */
    public static final String LABEL = Messages.getString("ScriptModel.Label"); //$NON-NLS-1$
    
    /**
     * <P>Displayable children.</p>.
     */
    private static final Class[] DISPLAYABLE_CHILD_CLASSES = { VariableModel.class };    

    /**
     * Each overlapping pasted or added component is shifted by this many pixels on each axis until
     * it reaches a free spot. For example, (16,16) becomes (24,24), then (32,32).
     */
    private static final int ICON_LOCATION_INCREMENT_X = 8;
    private static final int ICON_LOCATION_INCREMENT_Y = 8;

    /** Modification listener. */
    private final ModificationListener modificationListener = new ModificationListener();
    /** Container of listeners for undo/redo. */
    private final UndoRedoListenerContainer undoRedoListenerContainer;

    /** Underlying server model. */
    private final ScriptEntry serverModel;

    /** Deals with exception of this model. */
    private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

    /** This script is being cut. */
    private boolean cutting = false;

    /** This script is being closed. */
    private boolean closing = false;

    /** This script is being migrated. */
    private boolean migrating = false;

    /** true if {@link ComponentModel}'s position on the designer is automatically calculated. */
   private boolean locationSynchronizationEnabled = true;
    
    /**
    * true while this model is being initialized.
    */
   private transient boolean initializing = false;

    /**
     * Builds the model from a ScriptEntry. The loading flag is set before any field is assigned.
     * Because of this, modified() returns early and no field write during construction marks the
     * script dirty.
     */
    ScriptModel(ProjectModel parentProject, ScriptEntry serverModel) throws Exception {
        super(false);

        // One listener instance fills all four roles of the undo/redo container: field change,
        // dispose, container add and move.
        final UndoRedoOperationTrackingListener undoRedoListener = new UndoRedoOperationTrackingListener();
        this.undoRedoListenerContainer = new UndoRedoListenerContainer(undoRedoListener,
                undoRedoListener, undoRedoListener, undoRedoListener);

        // The entry name is a full path such as "aaa/bbb/ccc". The name field holds only the last
        // segment, and the parent path holds the part before it.
        final String scriptName = getScriptName(serverModel.getName());

        // This must precede the name and parent path writes below. Otherwise those writes would
        // reach modified() while the model is still being built.
        loading.setValue(true);

        // The server model is assigned before setName_force. The name field's validator and later
        // callbacks may read it.
        this.serverModel = serverModel;

        // This bypasses setName so no lock verification runs against an entry that is still being
        // wired up.
        setName_force(scriptName);
        setParentPath(getParentPath(serverModel.getName()));

        // The local locked flag starts out matching the lock already held on the entry. The field
        // listener is not yet registered, so lock() is not called from here.
        if (serverModel.getLock().isValid()) {
            setLocked(true);
        }
        setComment(serverModel.getDescription());

        // listen modification
        addContainerListener(undoRedoListener);
        // The undo listener is registered before the modification listener, so an operation is
        // recorded before the dirty flag is raised.
        addContainerListener(modificationListener);

        // This single listener pushes each field change down to the Script or ScriptEntry. Any
        // failure is reported through the exception handler and never rethrown, so the field keeps
        // its new value even if the server update fails.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            /** {@inheritDoc} */
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    if (FIELD_NAME.equals(e.getId()) || FIELD_PARENT_PATH.equals(e.getId())) {
                        // A rename or a folder move rewrites the entry's full path. The project is
                        // also told the old and new full paths so it can remap any references.
                        serverModel.setName(getScriptFullPath());
                        // getParentProject() is dereferenced here before the null check on the
                        // next line. A script with no project ancestor fails at this point and
                        // falls into the catch block.
                        getParentProject().modified();

                        if (getParentProject() != null) {
                            String oldPath = getScriptFullPath((String) e.getOldValue());
                            String newPath = getScriptFullPath((String) e.getNewValue());
                            getParentProject().handleScriptNameChange(oldPath, newPath);
                        }
                    } else if (FIELD_SUPPORTS_LARGE_DATA.equals(e.getId())) {
                        // Large data support is stored as a string option on the script rather
                        // than as an attribute.
                        getScript().setOption("DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF", Boolean.toString(isSupportsLargeData()));
                        modified();
                    } else if (FIELD_GRID_SIZE.equals(e.getId())) {
                        getScript().getAttributes().setInt(KEY_GRID_SIZE, getGridSize());
                        modified();
                    } else if (FIELD_CREATED.equals(e.getId())) {
                        getScript().getAttributes().setLong(KEY_CREATED, getCreated());
                        modified();
                    } else if (FIELD_LAST_UPDATED.equals(e.getId())) {
                        // Last-updated changes are written through, but they do not call
                        // modified(). This avoids a loop, because modified() calls updated(),
                        // which sets this field again.
                        getScript().getAttributes().setLong(KEY_LAST_UPDATED,
                                getLastUpdated());
                    } else if (FIELD_LOCKED.equals(e.getId())) {
                        // Toggling the flag acquires or releases the server lock. lock() and
                        // unlock() return early when there is no working version or when the lock
                        // state already matches.
                        if (isLocked()) {
                            lock();
                        } else {
                            unlock();
                        }                        
                    } else if (FIELD_TEST_ARGUMENT_VALUES_ENABLED.equals(e.getId())) {
                        getScript().getAttributes().setBoolean(KEY_TEST_ARGUMENT_VALUES_ENABLED, isTestArgumentValuesEnabled());
                        modified();
                    } else if (FIELD_TEST_ARGUMENT_VALUES.equals(e.getId())) {
                        getScript().getAttributes().setProperties(KEY_TEST_ARGUMENT_VALUES, getTestArgumentValues());
                        modified();
                    } else if (FIELD_SKIP_ERROR.equals(e.getId())) {
                        // Mapping compilation is disabled while each component refreshes its
                        // skip-error properties, so they do not trigger a compile one by one.
                        // Afterwards, the mappers are compiled once. If compilation was already
                        // disabled by the caller, it stays disabled and no compile runs.
                        if(isMappingCompilationDisabled()){
                            getScript().setResumeProcessingAfterFailureOption(isSkipError());
                            for (ComponentModel component : getComponents()) {
                                component.refreshSkipErrorComponentProperties();
                            }
                        }else{
                            setMappingCompilationDisabled(true);
                            getScript().setResumeProcessingAfterFailureOption(isSkipError());
                            for (ComponentModel component : getComponents()) {
                                component.refreshSkipErrorComponentProperties();
                            }
                            setMappingCompilationDisabled(false);    
                            compileMapping();
                        }
                        modified();
                    } else if (FIELD_MIGRATION_FLOWS.equals(e.getId())) {
                        // The full migration history table is rewritten each time, not merged.
                        getScript().getAttributes().setProperties(ScriptModel.KEY_MIGRATION_FLOWS,migrationFlows.getValue());
                        modified();
                    }else if (FIELD_PARALLEL_STREAM.equals(e.getId())) {
                    	getScript().setParallelStreamProcessingOption(isParallelStreaming());
                    	modified();
                    } else if (ScriptModel.FIELD_COMMENT.equals(e.getId())) {
                        serverModel.setDescription(getComment());
                        modified();
                    }
                } catch (Exception ex) {
                	// All update failures are reported here, including any from lock() when the
                	// project is not writable.
                	getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });

        // A state change on the entry flips the stateChanged boolean. Its value carries no
        // meaning. The flip exists only to fire change listeners that observe FIELD_STATE_CHANGED.
        serverModel.setStateChangeListener(new StateChangeListener() {
            /** {@inheritDoc} */
            public void stateChanged() {
                ScriptModel.this.stateChanged
                        .setValue(!ScriptModel.this.stateChanged.getValue());
                getParentProject().stateChanged();
            }
        });
    }

    /**
     * <P>
     * Release resource held by this model.
     * </p>
     * 
     * @throws Exception
     *             Any Exception
     */
    protected void disposeContent() throws Exception {
        // The entry listener is detached, so a disposed model no longer reacts to entry state
        // changes. This matters because replace() creates a new model around the same entry.
        serverModel.setStateChangeListener(null);
    }

    /** {@inheritDoc} */
    public Status canMoveTo(ClientContainerModel toContainer, int toIndex) {
        // A script may only move to the project root or into a folder.
        if (toContainer instanceof ProjectModel) {
            return Status.STATUS_OK;
        } else if (toContainer instanceof FolderModel) {
            return Status.STATUS_OK;
        } else {
            return Status.STATUS_NOT_SUPPORTED;
        }
    }

    /**
     * <P>
     * Set name of this model. If the parent already has a model of the same name, it will
     * throw an exception.
     * </p>
     * 
     * @param name
     *            Name to set
     * @throws IllegalArgumentException
     *             if the passed value is illegal as a name
     * @throws IllegalStateException
     *             if the script lock cannot be verified
     */
    public void setName(String name) {
        // Validation runs before the lock check, so an invalid name is rejected even on a
        // protected script.
        if (! isValidName(name)) {
            throw new IllegalArgumentException("Invalid script name. name=" + name);
        }
        try {
            // The rename is refused unless the current user holds the entry lock. Lock failures
            // are wrapped as IllegalStateException.
            verifyScriptLock();
        } catch (Exception e) {
            throw new IllegalStateException(Messages.getString("ScriptModel.Rename.Failed"), e);
        }
        this.name.setValue(name);
    }

    /**
     * <P>
     * Set name without validation.
     * </p>
     * 
     * @param name
     *            Name to set
     */
    private void setName_force(String name) {
        this.name.setValue(name);
    }

    /**
     * <P>
     * Return name of this script.
     * </p>
     * 
     * @return Name
     */
    public String getName() {
        return name.getValue();
    }

    /** {@inheritDoc} */
    public boolean isLoading() {
        return loading.getValue();
    }

    /** {@inheritDoc} */
    public void setCutting(boolean cutting) {
        this.cutting = cutting;
    }

    /** {@inheritDoc} */
    public boolean isCutting() {
        return cutting;
    }

    /**
     * <P>
     * Verify the specified name is a valid one.
     * </p>
     * <P>
     * If duplicated with other model in {@link ClientContainerModel#getContainer()},
     * invalid.
     * </p>
     * 
     * @param name
     *            Name
     * @return valid or not
     */
    private boolean isValidName(String name) {
        // Only ERROR severity rejects a name. Warnings are still accepted.
        return this.name.calculateStatus(name).getSeverity() != Status.ERROR;
    }

    /**
     * <P>
     * Set whether the location of the nodes on the designer is synchronized automatically.
     * If you set false, you must layout the node by setLocation.
     * </p>
     * 
     * @param b
     *            ON/OFF the synchronization.
     */
    void setLocationSynchronizationEnabled(boolean b) {
        this.locationSynchronizationEnabled = b;
    }

    /**
     * <P>
     * Return true if the location of the nodes on the designer is synchronized automatically.
     * </p>
     * 
     * @return is Synchronization.
     */
    boolean isLocationSynchronizationEnabled() {
        return locationSynchronizationEnabled;
    }

    /** {@inheritDoc} */
    public ImageIcon getIcon() {
    	// The parallel and normal branches differ only in the image family. While loading, the
    	// plain icon is shown even if editing is set.
    	if(isParallelStreaming()){
    		if (isLoading()) {
    			return ResourceManager.getImageIcon("Script_psp_small.png");
    		} else if (isEditing()) {
    			return ResourceManager.getImageIcon("Script_psp_edit_small.png");
    		} else {
    			return ResourceManager.getImageIcon("Script_psp_small.png");
    		}
    	} else {
    		if (isLoading()) {
    			return ResourceManager.getImageIcon("Script_small.png");
    		} else if (isEditing()) {
    			return ResourceManager.getImageIcon("Script_edit_small.png");
    		} else {
    			return ResourceManager.getImageIcon("Script_small.png");
    		}
    	}
    }

    /**
     * <P>
     * Initialize all resources.
     * </p>
     * 
     * @throws Exception
     *             Any exception
     */
    public void initialize() throws Exception {
        initialize(null);
    }

    /**
     * <P>
     * Initialize all resources.
     * </p>
     * 
     * @param useSnapshot
     *            true if you use the snapshot zip to load script
     * @throws Exception
     *             Any exception
     */
    public void initialize(boolean useSnapshot) throws Exception {
        initialize(null, useSnapshot);
    }

    /**
     * <P>
     * Initialize all resources.
     * </p>
     * 
     * @param handler
     *            {@link InitializationHandler}
     * @throws Exception
     *             Any exception
     */
    public void initialize(InitializationHandler handler) throws Exception {
        initialize(handler, false);
    }
    
    /**
     * <P>
     * Initialize all resources.
     * </p>
     * 
     * @param handler
     *            {@link InitializationHandler}
     * @param useSnapshot
     *            true if you use the snapshot zip to load script
     * @throws Exception
     *             Any exception
     */
    public void initialize(InitializationHandler handler, boolean useSnapshot) throws Exception {
        // This flag relaxes overlap avoidance in addChildComponent. It is cleared in finally, so a
        // failed load does not leave later additions unadjusted.
        initializing = true;
        try {
            doInitialize(handler, useSnapshot);
        } finally {
            initializing = false;
        }
    }

    /**
     * Loads the whole designer model from the Script. The order matters. Components must exist
     * before relations, memo links and control ends can resolve their IDs. Initialization and
     * setup also need the links to be in place.
     */
    private void doInitialize(InitializationHandler handler, boolean useSnapshot) throws Exception {
        // Check compatibility.
        Script script = serverModel.getScript();
        // The script is adjusted in place before any of its options or attributes are read.
        CompatibilityUtil.cleanseScript(script);

        // A missing or empty option means large data support is off.
        String supportsLargeData = script.getOption("DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF");
        // populate large data support flag
        if(supportsLargeData != null && !supportsLargeData.equals("")){
            setSupportsLargeData(Boolean.parseBoolean(supportsLargeData));
        }else{
            setSupportsLargeData(false);
        }

        // Grid size defaults to 0 when the attribute is absent. The same applies to the created
        // and updated times below.
        setGridSize(serverModel.getScript().getAttributes().getInt(KEY_GRID_SIZE, 0));
        setTestArgumentValuesEnabled(script.getAttributes().getBoolean(KEY_TEST_ARGUMENT_VALUES_ENABLED, false));
        setTestArgumentValues(script.getAttributes().getProperties(KEY_TEST_ARGUMENT_VALUES));
        //sets skipError setting if scriptOption has values
        boolean skipError = script.getResumeProcessingAfterFailureOption();
        setSkipError(skipError);
        
        setParallelStreaming(script.getParallelStreamProcessingOption());
        
        // The timestamps are set on the fields directly, but they still reach the field listener.
        // That listener writes them back into the attributes. Only the created field calls
        // modified(), and that call returns early while loading.
        created.setValue(script.getAttributes().getLong(KEY_CREATED, 0));
        lastUpdated.setValue(script.getAttributes().getLong(KEY_LAST_UPDATED, 0));

        loadVariables();

        loadProcessComponents(useSnapshot);

        loadRelations();

        loadMemoLink();

        loadControlFlowEnd();

        if (handler != null) {
            handler.componentLoaded();
        }
        // This runs after the handler has been notified and before component initialization, so
        // merge mappers see their input flows already indexed.
        reconfigureMergeMapper_bug7853();
        // initialize
        initializeComponents();

        setupComponents();

        refreshLinkLineVisibility();

        // Each stored entry maps a source component ID to a target component ID. Pairs where
        // either component is no longer found are skipped silently.
        Properties migrationFlows = serverModel.getScript().getAttributes().getProperties(KEY_MIGRATION_FLOWS);
        Iterator iterator = migrationFlows.keySet().iterator();
        while(iterator.hasNext()){
            String sourceID = (String)iterator.next();
            String targetID = migrationFlows.getProperty(sourceID);
            ComponentModel source = getComponentByID(sourceID);
            ComponentModel target = getComponentByID(targetID);
            
            if(source!=null && target!=null){
                source.createMigrationFlow(target);
            }
        }
        
        // The history is cleared so that undo cannot replay the field writes and child additions
        // made during loading.
        this.operationHistoryList.clear();

        // Clearing the loading flag last wakes threads blocked in waitTillLoaded().
        loading.setValue(false);
    }

	/**
	 * Applies only to merge mappers whose input data flows all still have index 0. Index 0 on
	 * every flow is treated as "not yet indexed".
	 */
	private void reconfigureMergeMapper_bug7853() throws Exception {
		  ComponentModel[] components = getComponents();
		  for(ComponentModel comp : components) {
			if (comp instanceof MergeMapperModel) {
				DataFlowModel[] inputDataFlows = comp.getInputDataFlows();
				// Reconfigure only when no input data flow has an index yet.
				boolean allUnindexed = true;
				for (DataFlowModel dataFlow : inputDataFlows) {
					if (dataFlow.getIndex() != 0) {
						allUnindexed = false;
						break;
					}
				}
				if (allUnindexed) {
						MergeMapperModel merge = (MergeMapperModel) comp;
						String[] inputDataNames = merge.getInputDataNames();
						String[] inputDataKeys = merge.getInputDocumentPropertyNames();
						String[] componentNames = new String[inputDataNames.length];
						for (int i = 0, l = inputDataNames.length; i < l; i++) {
							// A non-empty input data name wins. Otherwise the document property
							// name at the same position is used. If both are empty, the entry
							// stays null. The keys array is assumed to be at least as long as the
							// names array.
							if (inputDataNames[i] != null && inputDataNames[i].length() != 0) {
								componentNames[i] = inputDataNames[i];
							} else if (inputDataKeys[i] != null && inputDataKeys[i].length() != 0) {
								componentNames[i] = inputDataKeys[i];
							}
						}
						LinkModelFactory.setDataFlowRelations(componentNames, merge);
				}
			}
		  }		
	}

    
    /**
     * <P>
     * If this value is true, process will continue on error. 
     * When you change the value, compile will be executed and it starts to communicate with server so this method 
     * should not be executed in UI thread.
     * </p>
     * 
     * @param boolean true: skipError
     */
    public void setSkipError(boolean b){
        // This goes through the field listener, which may compile every mapper. That is why the
        // Javadoc advises against calling it on the UI thread.
        skipError.setValue(b);
    }

    /**
     * <P>
     *   Set value that allows TestArgumentValues to be used.
     * </p>
     * 
     * @param boolean true: enabled.
     */
    public void setTestArgumentValuesEnabled(boolean b){
        testArgumentValuesEnabled.setValue(b);
    }
    
    public boolean isTestArgumentValuesEnabled(){
        return testArgumentValuesEnabled.getValue();
    }
    
    /**
     * <P>
     * Set property value to be set in the test of designer.
     * </p>
     */
    public void setTestArgumentValues(Properties testArgumentValues){
        this.testArgumentValues.setValue(testArgumentValues);
    }    
    
    /**
     * <P>
     * Get property value set in the test of designer.
     * </p>
     */
    public Properties getTestArgumentValues(){
        return testArgumentValues.getValue();
    }    
    
    /**
     * <P>
     * Return true if the next {@link DataFlowModel} will be processed continually after
     * the previous {@link DataFlowModel} fails to process. The default value is false.
     * </p>
     * 
     * @return boolean true: skipError
     */
    public boolean isSkipError(){
        return skipError.getValue();
    }

    /**
     * <P>
     * If true, compilation for Mapper will be disabled. one of the usecases is 
     * loading a procedure without Data Type configuration for Mapper.
     * <P>
     * @param boolean true : diable compile mapper
     */
    public void setMappingCompilationDisabled(boolean b){
        mappingCompilationDisabled.setValue(b);
    }

    /**
     * <P>
     * Return true if compilation for Mapper will be disabled. one of the usecases is 
     * loading a procedure without Data Type configuration for Mapper.
     * <P>
     * @return boolean true : diable compile mapper
     */
    public boolean isMappingCompilationDisabled(){
        return mappingCompilationDisabled.getValue();
    }
    
    /**
     * <P>
     *  Register the migration history of mapping model configuration change to migrateFlows.
     * </p>
     */
    public void addMigrationFlow(String sourceID, String targetID){
        // Each source maps to exactly one target. Registering a source again overwrites its
        // previous target.
        Assert.notNull(sourceID, "SourceID");
        Assert.notNull(targetID, "TargetID");
        Properties props = migrationFlows.getValue();
        if(props == null){
            props = new Properties();
        }
        props.setProperty(sourceID, targetID);
        migrationFlows.setValue(props);
    }
    
    /**
     * <P>
     *  Remove the migration history of mapping model configuration change to migrateFlows.
     * </p>
     */
    public void removeMigrationFlow(String sourceID, String targetID){
        Assert.notNull(sourceID, "SourceID");
        Assert.notNull(targetID, "TargetID");
        // Removal is by source ID alone. The target argument is only checked for null and does not
        // have to match.
        Properties props = migrationFlows.getValue();
        if(props == null){
            props = new Properties();
        }
        props.remove(sourceID);
        migrationFlows.setValue(props);
    }
    
    /**
     * <P>
     * Set true to run in the Parallel Stream Process mode. 
     * </p>
     * 
     * @param b true for the Parallel Stream Process mode.
     */
    public void setParallelStreaming(boolean b){
        parallelStream.setValue(b);
    }

    /**
     * <P>
     * Return true if the script is in the Parallel Stream Process mode.
     * </p>
     * 
     * @return b true for the Parallel Stream Process mode.
     */
    public boolean isParallelStreaming(){
        return parallelStream.getValue();
    }
    
    /**
     * <P>
     *  Set the edit mode status.
     * </p>
     */
    public void setEditing(boolean editing) {
        this.editing.setValue(editing);  

    }
    
    /**
     * <P>
     *  return the edit mode status.
     * </p>
     */
    public boolean isEditing() {
        return this.editing.getValue();  
    }
    
    /**
     * <P>
     * Compile {@link MapperModel} this model has.
     * </p>
     * 
     * @throws Exception
     *             Any exception
     */
    public void compileMapping() throws Exception {
        MapperModel[] mappers = getMappers();
        for (MapperModel mapper : mappers) {
            mapper.compile();
        }
    }

    /**
     * <P>
     * Return mapper models within this script.
     * </p>
     * 
     * @return Mapper models within this script
     */
    public MapperModel[] getMappers() {
        List<MapperModel> mapperList = new ArrayList<MapperModel>();
        for (ComponentModel comp : getComponents()) {
            if (comp instanceof MapperModel) {
                mapperList.add((MapperModel) comp);
            }
        }
        return mapperList.toArray(new MapperModel[] {});
    }

    /**
     * <P>
     * Verify the associated script has a lock.
     * </p>
     * <P>
     * If there is no lock or someone else has already got the lock,
     * an exception is thrown.
     * </p>
     * @throws ProjectException   Project is readonly.
     * @throws IOException        File system error occurs.
     */
    public void verifyScriptLock() throws ProjectException, IOException {
        serverModel.verifyScriptLock();
    }

    /** 
     * Set the loading flag.
     * @param b loading
     */
    void setLoading(boolean b) {
       loading.setValue(b);
    }

    /**
     * <P>
     * Load variable of the associated script and set them to {@link VariableModel}s of
     * this model.
     * </p>
     * 
     * @throws Exception
     *             Any Exception
     */
    private void loadVariables() throws Exception {
        Script script = getScript();
        Variable[] variables = script.getVariables();
        // Variables are sorted before they are added, so the display order follows their natural
        // ordering, not declaration order.
        Arrays.sort(variables);
        for (int i = 0, l = variables.length; i < l; i++) {
            try {
                // Each variable is added at the end. A variable that fails to load is logged and
                // skipped, so the rest of the list still loads.
                addVariable(-1, new VariableModel(variables[i]));
            } catch (Exception e) {
                ErrorLogPrinter.warn("Failed to load Variable.: " + variables[i], e);
            }
        }
    }

    /**
     * <P>
     * Load ProcessComponents from the associated {@link Script}.
     * </p>
     * 
     * @param useSnapshot
     *            true if use snapshot zip
     * @throws Exception
     *             Any exception
     */
    private void loadProcessComponents(boolean useSnapshot) throws Exception {
        Script script = getScript();

        // Components are sorted first so the running index below follows the stored order.
        ProcessComponent[] components = script.getComponents();
            ProcessComponentUtil.sort(components);

        int index = 0;
        ProjectModel parentProject = getParentProject();
        for (ProcessComponent component : components) {
            try {
                // Add component to the scipt.
                ComponentModel[] componentModels =
                    ComponentModelFactory.toComponentModel(parentProject, this, component, useSnapshot);
                for (ComponentModel comp : componentModels) {
                    // Set index to define order.
                    ProcessComponentUtil.setIndex(component, index++);
                    addChildComponent(comp);
                }
            } catch (Exception e) {
                // A licence refusal is not a broken component: it goes to the caller, which shows
                // it to the user.
                if (e instanceof LicenseException) {
                    throw e;
                }
                // A broken component is logged and skipped. Links that point to it are later
                // skipped or logged as well.
                ErrorLogPrinter.warn("Failed to load ProcessComponent.: " + component, e);
            }
        }
    }

    /**
     * <P>
     * Load relations between components and set them to {@link LinkModel} in this model.
     * </p>
     * 
     * @throws Exception
     *             Any Exception
     */
    private void loadRelations() throws Exception {
        Relation[] relations = getScript().getRelations();
        for (Relation relation : relations) {
            try {
            	// A single relation may produce several link models, for example one per segment.
            	for(LinkModel link: LinkModelFactory.toLinkModel(this, relation)) {
            		addChildLink(link);
            	}
            } catch (Exception e) {
                ErrorLogPrinter.warn("Failed to load Relation.: " + relation, e);
            }
        }
    }

    /**
     * <P>
     * Load control-branch structure information.
     * </p>
     * 
     * @throws Exception
     *             Any Exception
     */
    private void loadControlFlowEnd() throws Exception {
        for (ComponentModel model : getComponents()) {
            if (model instanceof ControlComponentStartModel) {
                ControlComponentStartModel controlStart = (ControlComponentStartModel) model;
                ControlComponentEndModel controlEnd = controlStart.getAssociatedEnd();

                // Each recorded source ID of an end line becomes a link into this control
                // structure's end.
                for (String sourceID : controlStart.getEndLineSourceComponentIDs()) {
                    ComponentModel source = getComponentByID(sourceID);
                    ControlFlowEndModel link = null;
                    try {
                        // A nested control structure is attached by its end model, not by its
                        // start.
                        if (source instanceof ControlComponentStartModel) {
                            ControlComponentStartModel start = (ControlComponentStartModel) source;
                            ControlComponentEndModel end = start.getAssociatedEnd();
                            link = new ControlFlowEndModel(end, controlEnd);
                        } else if (source instanceof ProcessComponentModel) {
                            link = new ControlFlowEndModel(source, controlEnd);
                        } else if (source != null) {
                            throw new IllegalStateException("Unsupported source type for ControlFlowEndModel.: " + source);
                        } else {
                            // Source of this link does not exist.
                            ErrorLogPrinter.warn(
                                    "Dead link detected. Removing dead link.: type=ControlFlowEndModel, "
                                            + "sourceID=" + sourceID + ", controlStart=" + controlStart);
                            // A stale ID is removed from the stored list, so the dead link warning
                            // is not repeated on the next load.
                            controlStart.removeEndLineSourceComponentID(sourceID);
                        }

                        if (link != null) {
                            addChildLink(link);
                        }
                    } catch (Exception e) {
                        // The link may still be null here when the failure happened before it was
                        // built.
                        ErrorLogPrinter.warn("Failed to load ControlFlowEndModel.: " + link, e);
                    }
                }
            }
        }
    }

    /**
     * <P>
     * Load memo-link relation (association between Memo and Component).
     * </p>
     * 
     * @throws Exception
     *             Any Exception
     */
    private void loadMemoLink() throws Exception {
        for (ComponentModel model : getComponents()) {
            if (model instanceof MemoModel) {
                MemoModel memo = (MemoModel) model;
                String associatedComponentID = memo.getAssociatedComponentID();
                // A memo can exist without an associated component, or its component may have been
                // removed.
                if (associatedComponentID != null) { // May not have its associated component.
                    ComponentModel target = getComponentByID(associatedComponentID);
                    if (target != null) { // May be disposed.
                        memo.createMemoLink(target);
                    }
                }
            }
        }
    }

    /**
     * <P>
     * Initialize {@link ProcessComponentModel}s.
     * </p>
     * 
     * @throws Exception
     *             Any Exception
     * @see ProcessComponentModel#initialize()
     */
    private void initializeComponents() throws Exception {
        for (ComponentModel model : getComponents()) {
            if (model instanceof ProcessComponentModel) {
                ProcessComponentModel processComponentModel = (ProcessComponentModel) model;
                // Failure of initialization may occur for each ProcessComponent.
                // If it happens, ignore to continue other initializations.
                try {

                    processComponentModel.initialize();

                } catch (Throwable t) {
                    ErrorLogPrinter.warn("Failed to initialize ProcessComponentModel.: "
                            + model, t);
                }
            }
        }
    }

    /**
     * <P>
     * Setup {@link ProcessComponentModel}s.
     * </p>
     * 
     * @throws Exception
     *             Any exception
     * @see ProcessComponentModel#setup()
     */
    private void setupComponents() throws Exception {
        for (ComponentModel model : getComponents()) {
            if (model instanceof ProcessComponentModel) {
                ProcessComponentModel processComponentModel = (ProcessComponentModel) model;
                // Failure of setup may occur for each ProcessComponent.
                // If it happens, ignore to continue other setups.
                try {
                    processComponentModel.setup();
                } catch (Throwable t) {
                    ErrorLogPrinter.warn(
                            "Failed to setup ProcessComponentModel.: " + model, t);
                }
            }
        }
    }

    /**
     * <P>
     * Return version information.
     * </p>
     * 
     * @return Version information
     * @throws Exception
     *             Any Exception
     */
    public VersionInfo[] getVersions() throws Exception {
        // A script that has never been saved has no history. An empty array is returned instead of
        // querying the entry.
        if (serverModel.getWorkingVersion() == null) {
            return new VersionInfo[0];
        }
        return serverModel.getVersionHistory();
    }

    /**
     * <P>
     * Return LatestVersion information.
     * </p>
     * 
     * @return Version information
     * @throws Exception
     *             Any Exception
     */
    public VersionInfo getLatestVersion() throws Exception {
        VersionInfo[] versions = getVersions();
        if (versions.length == 0) {
            return null;
        }
        // The last element is taken as the latest version, which assumes the history is in
        // ascending order.
        return versions[versions.length - 1];
    }

    /**
     * <P>
     * Return version of this model.
     * </p>
     * 
     * @return Version
     * @throws Exception
     *             Any Exception
     */
    public String getVersion() throws Exception {
        return serverModel.getVersion();
    }

    /**
     * <P>
     * Sets the created timestamp.
     * </p>
     * 
     * @param created
     *            created
     * @throws Exception
     *             Any Exception
     */
    public void setCreated(long created) throws Exception {
        this.created.setValue(created);
    }

    /**
     * <P>
     * Return the created timestamp.
     * </p>
     * 
     * @return the created timestamp
     * @throws Exception
     *             Any Exception
     */
    public long getCreated() throws Exception {
        return this.created.getValue();
    }

    /**
     * <P>
     * Set the last updated timestamp.
     * </p>
     * 
     * @param lastUpdated
     *            last updated
     * @throws Exception
     *             Any Exception
     */
    public void setLastUpdated(long lastUpdated) throws Exception {
        this.lastUpdated.setValue(lastUpdated);
    }

    /**
     * <P>
     * Return the updated timestamp.
     * </p>
     * 
     * @return the last updated timestamp
     */
    public long getLastUpdated() {
        return lastUpdated.getValue();
    }

    /**
     * <P>
     * Returns local history of this script.
     * </p>
     * 
     * @return local history
     * @throws Exception
     *             Any Exception
     */
    public String[] getLocalHistory() throws Exception {
        return serverModel.getLocalHistory();
    }

    /**
     * <P>
     * Return true if it is new.
     * </p>
     * <P>
     * New means a script without any version.
     * </p>
     * 
     * @return Is or not
     * @throws Exception
     *             Any Exception
     */
    public boolean isNew() throws Exception {
        return serverModel.getVersion() == null;
    }

    /**
     * <P>
     * Return true if the state of Entry is conflicting.
     * </p>
     * 
     * @return state
     * @throws Exception
     *             any exception
     */
    public boolean isConflicting() throws Exception {
        return this.serverModel.isConflicting();
    }

    /**
     * <P>
     * Reset the conflicting state to the latest version.
     * </p>
     * 
     * @throws Exception
     *             Any exception
     */
    public void resetConflictingState() throws Exception {
        // This fails with a NullPointerException when there are no versions, because
        // getLatestVersion() then returns null.
        serverModel.resetConflicting(this.getLatestVersion().getVersion());
    }

    /**
     * <P>
     * Return true if the state of Entry is conflicting or not-committed.
     * </p>
     * 
     * @return state
     * @throws Exception
     *             any exception
     */
    public boolean isNotCommitted() throws Exception {
        // A conflicting entry always counts as not committed, whatever the entry itself reports.
        if (isConflicting()) {
            return true;
        } else {
            return this.serverModel.isNotCommitted();
        }
    }

    /** Set locked flag.
     * @param boolean locked 
     */
    public void setLocked(boolean locked) {
        this.locked.setValue(locked);
    }

    /** Return locked flag.
     * @return boolean is locked or not
     */
    public boolean isLocked() {
        return locked.getValue();
    }

    /** Return EntryLock from Entry.
     * @return EntryLock
     * @throws Exception
     *             any exception
     */
    public EntryLock getEntryLock() throws Exception {
        return serverModel.getLock();
    }

    /**
     * Locks the Entry.
     * 
     * @throws Exception
     *             any exception
     */
    private void lock() throws Exception {
        // A script that has never been saved cannot be locked, and the call is a silent no-op.
        if (!isEntryFileCreated()) {
            return;
        }
        if (serverModel.getLock().isValid()) {
            return;
        }
        
        // Lock acquisition is refused on a read-only project. The exception reaches the field
        // listener and is reported there.
        if (!getParentProject().isWritable()) {
            throw new IllegalStateException(Messages.getString("ScriptModel.CannotLockNotWritableProject"));
        }

        serverModel.lock();
    }

    /**
     * Unlock the Entry.
     * 
     * @throws Exception
     *             any exception
     */
    private void unlock() throws Exception {
        if (!isEntryFileCreated()) {
            return;
        }
        if (!serverModel.getLock().isValid()) {
            return;
        }
        serverModel.unlock();
    }

    /**
     * <P>
     * Check whether this script can be modified by current user.
     * </p>
     * <P>
     * A script is protected if a script is locked by other user.
     * </p>
     * 
     * @return true: protected
     */
    public boolean isProtected() {

        try {

            // An unsaved script is always editable, and no lock check is made.
            if (isNew()) {
                return false; // Modify is available. Then new entry is created.
            }

            if (!isLocked()) {
                return false; // No lock.
            }

            // Throws EntryIsLockedException when another user holds the lock. That is the only
            // case reported as protected.
            serverModel.verifyScriptLock();

        } catch (EntryIsLockedException e) {
            return true;
        } catch (Exception e) {
            Res.designer().warn("isProtected error.", e); //$NON-NLS-1$ 
            return false;
        }
        return false; // log in user has your lock.
    }

    /**
     * Return true if the entry file is created.
     * @return boolean status
     * @throws Exception
     *             any exception
     */
    public boolean isEntryFileCreated() throws Exception {
        return serverModel.getWorkingVersion() != null;
    }

    /**
     * <P>
     * Return true if this model is being closed.
     * </p>
     * 
     * @return is this model being closed
     */
    boolean isClosing() {
        return this.closing;
    }

    /**
     * <P>
     * Set flag for state of this model.<br>
     * This model is being migrated or not.
     * </p>
     * 
     * @param b
     *            is migrating
     */
    public void setMigrating(boolean b) {
        this.migrating = b;
    }

    /**
     * <P>
     * Return true if this model is being migrated.
     * </p>
     * 
     * @return is this model being migrated
     */
    public boolean isMigrating() {
        return this.migrating;
    }

    /**
     * <P>
     * Close this model.
     * </p>
     * 
     * @throws Exception
     *             Any Exception
     */
    public void close() throws Exception {

        // The closing flag stays true if dispose() throws, because it is not reset in finally.
        this.closing = true;
        dispose();
        this.closing = false;
    }

    /**
     * <P>
     * Propagate the notified event.
     * </p>
     * 
     * @param event
     *            Event
     * @throws Exception
     *             Any Exception
     */
    public void handleDesignerEvent(DesignerEvent event) throws Exception {
        // When the project reports a rename to this script's own current path, the last-updated
        // time is bumped.
        if (event instanceof ScriptNameChangedEvent) {
            if (((ScriptNameChangedEvent) event).getNewName()
                    .equals(getScriptFullPath())) {
                updated();
            }
        }

        for (ComponentModel comp : getComponents()) {
            try {
                // Each component gets the event independently, so one failing handler does not
                // stop the rest.
                comp.handleDesignerEvent(event);
            } catch (Exception e) {
                ErrorLogPrinter.warn("Failed to handle DesignerEvent for ComponentModel. event="
                        + event.getClass() + ", component=" + comp, e);
            }
        }

        // Parallel block flags are adjusted automatically only for user edits. They are not
        // adjusted during load, in parallel streaming scripts, or while undo or redo replays
        // events.
        if (isInAutoPSPStatusChangeContext()) {
            checkPSPBlock(event);
        }
    }
    
    private void checkPSPBlock(DesignerEvent event){
        if (event instanceof LinkDeletedEvent && ((LinkDeletedEvent) event).getSource() instanceof DataFlowModel) {
            DataFlowModel deleted = (DataFlowModel)((LinkDeletedEvent) event).getSource();
            updateInPSPStatusForDataFlowDelete(deleted);
        }
    }
    
    /**
     * A new data flow joins a parallel block only when it is the source's only output, the smart
     * compiler is enabled, and both ends support it. A second output from the same source takes
     * all of that source's outputs out of the block.
     */
    public void updateInPSPStatusForDataFlowCreation(DataFlowModel created, boolean smartCompilerEnabled){
        if(! isInAutoPSPStatusChangeContext()){
            return;
        }
        
        if(created.getSource().isOutputPSPSupported()) {
                if (created.getSource().getOutputDataFlows().length == 1) {
                    if (smartCompilerEnabled && created.getTarget().isInputPSPSupported()) {
                        created.setInPSPBlock(true);
                    } else {
                        created.setInPSPBlock(false);
                    }
                } else {
                    created.setInPSPBlock(false);
                    for (DataFlowModel sourceOutputDataFlow : created.getSource().getOutputDataFlows()) {
                        sourceOutputDataFlow.setInPSPBlock(false);
                    }
                }
            }else{
                created.setInPSPBlock(false);
            }
    }
    
    /**
     * When a data flow is removed, each end leaves the block only if it has no remaining in-block
     * flow on either side.
     */
    private void updateInPSPStatusForDataFlowDelete(DataFlowModel deleted){
        if(! isInAutoPSPStatusChangeContext()){
            return;
        }
        if(! deleted.getSource().hasInPSPInputDataFlow() && ! deleted.getSource().hasInPSPOutputDataFlow() ){
            deleted.getSource().setInPSPBlock(false);
        }
        if(! deleted.getTarget().hasInPSPInputDataFlow() && ! deleted.getTarget().hasInPSPOutputDataFlow()){
            deleted.getTarget().setInPSPBlock(false);
        }
    }
    
    private boolean isInAutoPSPStatusChangeContext(){
        if(isLoading()){
            return false;
        }
        
        if(isParallelStreaming()){
            return false;
        }
        
        if(isProcessingUndoRedo()){
            return false;
        }
        
        return true;
    }
    private void copyCustomLogicPalette(ProjectModel sourceProject, ProjectModel targetProject, ScriptModel script) throws Exception {
        // Loaded by name through reflection, so this class has no compile-time dependency on the
        // mapper designer module.
        Class.forName("com.zenlatix.ds.mapper.designer.factory2.CustomLogicPaletteCopyUtil").getMethod("copy", ProjectModel.class, ProjectModel.class, ScriptModel.class).invoke(null, sourceProject, targetProject, script);
    }

    /**
     * Enables/disables the visibility of each link appropriately, according to the current visibility of the components that act as its source and target.
     */
    void refreshLinkLineVisibility() {
        refreshLinkLineVisibility(false);
    }

    /**
     * When forceUpdate is set, the opposite value is written before the real one. This guarantees
     * that a change event fires even if the visibility is already correct.
     */
    void refreshLinkLineVisibility(boolean forceUpdate) {
        for (LinkModel link : getLinks()) {
            ComponentModel source = link.getSource();
            ComponentModel target = link.getTarget();

            boolean sourceVisible = source.isVisible();
            boolean targetVisible = target.isVisible();
            // Both ends are hidden, so the link is hidden and no connector rerouting is needed.
            if (!sourceVisible && !targetVisible) {
                // It's not necessary to change the connection location.
                link.setVisible(false);
                continue;
            }

            // a) {S'} - ... - {T'} - [T]
            // c) [S] - ... - {S'} - {T'}
            // d) {S'} - [S] - ... - {T'}
            if (!sourceVisible) {
                ComponentModel sourceAlternative = ComponentModelUtil.getAlternativeLinkPoint(source);
                // A hidden end is replaced by its visible alternative point, unless that point is
                // the other end itself. Rerouting a link onto its own other end would collapse it.
                if (sourceAlternative != null && sourceAlternative != target) {
                    sourceVisible = true;
                    link.updateConnector();
                }
            }

            // b) {S'} - [S] - ... - {T}
            // d) {S'} - [S] - ... - {T'}
            // e) {S'} - [S] - ... - [E]
            if (!targetVisible) {
                ComponentModel targetAlternative = ComponentModelUtil.getAlternativeLinkPoint(target);
                if (targetAlternative != null && targetAlternative != source) {
                    targetVisible = true;
                    link.updateConnector();
                }
            }

            // a) dataflow = disable, around ... = enable
            // b) dataflow = enable, around ... = disable
            // c) dataflow = enable, around ... = disable
            // d) dataflow = enable, around ... = enable
            // e) dataflow = enable, around ... = disable
            if (sourceVisible && targetVisible) {
                if(forceUpdate){
                    link.setVisible(false);
                }
                link.setVisible(true);
            } else {
                if(forceUpdate){
                    link.setVisible(true);
                }
                link.setVisible(false);
            }            
        }
    }

   
    /**
     * <P>
     * Return the full-path of the model in the {@link ProjectModel}.
     * </p>
     * 
     * @return Full-path
     */
    public String getScriptFullPath() {
        return getScriptFullPath(getName());
    }

    /**
     * An empty or null parent path yields the bare name. For example, the parent "aaa/bbb" with
     * "ccc" gives "aaa/bbb/ccc".
     */
    String getScriptFullPath(String scriptName) {
        String parentPath = getParentPath();
        if (parentPath == null || parentPath.equals("")) { //$NON-NLS-1$ 
            return scriptName;
        }
        return parentPath + "/" + scriptName; //$NON-NLS-1$ 
    }

    /**
     * Refresh parent path value using this {@link ClientModel#getContainer()}.
     */
    void refreshParentPath() {
        if (getContainer() instanceof ProjectModel) {
            setParentPath(""); //$NON-NLS-1$ 
        } else if (getContainer() == null) {
            setParentPath(""); //$NON-NLS-1$ 
        } else if (getContainer() instanceof FolderModel) {
            StringBuilder sb = new StringBuilder();
            // Walks down the folder chain. A separator goes before a folder only when that
            // folder's own container is also a folder, so a top-level folder has no leading slash.
            // For example, folders A then B give "A/B".
            for (ClientContainerModel parent : getContainerPath()) {
                if (parent instanceof FolderModel) {
                    if (parent.getContainer() instanceof FolderModel) {
                        sb.append("/"); //$NON-NLS-1$ 
                    }
                    sb.append(((FolderModel) parent).getName());
                }
            }
            setParentPath(sb.toString());
        }
    }

    /**
     * <P>
     * Replace this model by the specified specific version.
     * </p>
     * <P>
     * Note this method creates and returns new instance of {@link ScriptModel}.
     * </p>
     * 
     * @param version
     *            Version to be used
     * @return Newly created {@link ScriptModel}
     * @throws Exception
     *             Any Exception
     */
    ScriptModel replace(String version) throws Exception {
        // The entry's script is swapped first and then this model is closed. Callers must switch
        // to the returned model, because this one is disposed.
        Assert.notNull(version, "Version");
        ProjectModel parentProject = getParentProject();

        Script loadedScript = this.serverModel.loadOtherVersion(version);
        this.serverModel.setScript(loadedScript);
        this.close();
        return new ScriptModel(parentProject, this.serverModel);
    }

    /**
     * <P>
     * Return new instance of {@link ScriptModel} which is set based on the specified
     * local-history ID.
     * </p>
     * 
     * @param localHistoryId
     *            Local history ID
     * @return {@link ScriptModel} instance
     * @throws Exception
     *             Any exception
     */
    ScriptModel replaceFromLocalHistory(String localHistoryId) throws Exception {
        Assert.notNull(localHistoryId, "LocalHistoryId");
        ProjectModel parentProject = getParentProject();

        Script loadedScript = this.serverModel.loadFromLocalHistory(localHistoryId);
        this.serverModel.setScript(loadedScript);
        this.close();

        return new ScriptModel(parentProject, this.serverModel);
    }

    /**
     * Sets the path of the parent folder of this script.
     * 
     * @param path
     *            Path
     */
    private void setParentPath(String path) {
        this.parentPath.setValue(path);
    }

    /**
     * <P>
     * Returns the path of parent folder of this script.
     * </p>
     * 
     * @return Path of parent folder
     */
    String getParentPath() {
        return this.parentPath.getValue();
    }

    /**
     * @return Underlying {@link ScriptEntry}
     */
    public ScriptEntry getScriptEntry() {
        return this.serverModel;
    }

    /**
     * <P>
     * Move specified {@link VariableModel} to the specified index in this model. If the
     * {@link VariableModel} is in other model, it will be copied to this model and
     * deletes the original {@link VariableModel}.
     * </p>
     * 
     * @param index
     *            To-index
     * @param variable
     *            {@link VariableModel} to move/copy
     * @return The {@link VariableModel} which is consistent to the {@link ScriptModel}
     * @throws Exception
     *             Any Exception
     */
    public VariableModel moveVariable(int index, VariableModel variable)
            throws Exception {
        Assert.notNull(variable, "Variable");
        // The index is converted from a position among variables to a position among all children.
        index = ModelUtil.toPhysicalIndex(this, index, new Class[] { VariableModel.class });
        VariableModel newVariable;
        if (variable.getParentScript() == this) {
            variable.moveTo(this, index);
            newVariable = variable;
        } else {
            // For a variable coming from another script, the original is disposed and a renamed
            // copy is made here.
            variable.dispose();
            // Rename.
            NamingManager namingManager = new NamingManager(getAllDefinedNames());
            // The generated name is discarded. createCopy picks its own unique name from the
            // variable names alone.
            namingManager.newName(variable.getName());
            newVariable = createCopy(index, variable);
        }
        // All variable indices are rewritten so the stored order matches the new child order.
        refreshVariableIndices();
        modified();
        return newVariable;
    }

    /**
     * <P>
     * Register indices of {@link VariableModel}s to keep order.
     * </p>
     * 
     * @throws Exception
     *             Any exception
     */
    private void refreshVariableIndices() throws Exception {
        for (VariableModel variable : getVariables()) {
            variable.setIndex(variable.getContainer().indexOf(variable));
        }
    }

    /**
     * <P>
     * Register indices of {@link VariableModel}s, same as {@link #refreshVariableIndices()}.
     * </p>
     * 
     * @throws Exception
     *             Any exception
     */
    private void refreshDataFlowIndices() throws Exception {
        // Despite the name, this updates variable indices only, exactly as
        // refreshVariableIndices() does.
        for (VariableModel variable : getVariables()) {
            variable.setIndex(variable.getContainer().indexOf(variable));
        }
    }

    /**
     * <P>
     * Return parent {@link ProjectModel} of this model.
     * </p>
     * 
     * @return Parent {@link ProjectModel}
     */
    public ProjectModel getParentProject() {
        return ClientModelUtil.getAncestorOfClass(
                this, ProjectModel.class);
    }

    /**
     * @return Parent {@link FolderModel}
     */
    public FolderModel getParentFolder() {
        ClientContainerModel parent = getContainer();
        if (parent instanceof FolderModel) {
            return (FolderModel) parent;
        } else {
            return null;
        }
    }

    /**
     * @return {@link StartModel}
     */
    public StartModel getStart() {
        for (ComponentModel comp : getComponents()) {
            if (comp instanceof StartModel) {
                return (StartModel) comp;
            }
        }
        return null;
    }

    /**
     * Verify {@link ComponentModel}s in this {@link ScriptModel} is already located at
     * the specified {@link Point}.
     * 
     * @param location
     *            {@link Point}
     * @return true if locations match each other
     */
    private boolean isDefinedLocation(Point location) {
        // An exact point match counts as occupied. A component offset by even one pixel does not.
        for (ComponentModel comp : getComponents()) {
            if (comp.getLocation().equals(location)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <P>
     * Create a copy of the specified {@link VariableModel}. If the {@link VariableModel}
     * has a name, the copy gets a new unique name. Otherwise, the name of the copy will
     * be blank.
     * </p>
     * 
     * @param original
     *            Original model
     * @return The same {@link VariableModel} but different instance
     * @throws Exception
     *             Any Exception
     */
    public VariableModel createCopy(VariableModel original) throws Exception {
        return createCopy(-1, original);
    }

    /**
     * <P>
     * Create a copy of the specified {@link VariableModel}. If the {@link VariableModel}
     * has a name, the copy gets a new unique name. Otherwise, the name of the copy will
     * be blank.
     * </p>
     * 
     * @param index
     *            Index to insert the model
     * @param original
     *            Original model
     * @return The same {@link VariableModel} but different instance
     * @throws Exception
     *             Any Exception
     */
    public VariableModel createCopy(int index, VariableModel original) throws Exception {
        // Unnamed variables keep an empty name. Named ones get a name unique among this script's
        // variables.
        String newName = ""; //$NON-NLS-1$ 
        if (original.getName() != null && !original.getName().equals("")) { //$NON-NLS-1$ 
            NamingManager namingManager = new NamingManager(getVariableNames());
            newName = namingManager.newName(original.getName());
        }

        // Add
        Script script = serverModel.getScript();
        // The copy is defined on the script before the model is added, so the dispose listener can
        // later remove it again.
        Variable copiedServerModel = (Variable) original.getVariable().copy();
        copiedServerModel.setName(newName);
        script.defineVariable(copiedServerModel);

        VariableModel variable = new VariableModel(copiedServerModel);
        addVariable(index, variable);

        return variable;
    }

    /**
     * <P>
     * Create a copy of the specified {@link ComponentModel}. If the
     * {@link ComponentModel} is ProcessComponent and copyable, it's copied. Otherwise,
     * the returned array will be empty.
     * </p>
     * 
     * @param original
     *            Original
     * @return The same {@link ComponentModel} but different instance
     * @throws Exception
     *             Any Exception
     */
    public ComponentModel[] createCopy(ComponentModel original) throws Exception {
        return createCopy(new ComponentModel[] { original });
    }

    /**
     * <P>
     * Creates copy of the specified list of {@link ComponentModel}s. If the
     * {@link ComponentModel} is ProcessComponent and copyable, it's copied.
     * </p>
     * 
     * @param original
     *            {@link ComponentModel}s to copy
     * @return Copied models
     * @throws Exception
     *             Any Exception
     */
    public ComponentModel[] createCopy(ComponentModel[] original) throws Exception {
        return createCopy(original, null);
    }

    /**
     * <P>
     * Creates copy of the specified list of {@link ComponentModel}s. If the
     * {@link ComponentModel} is ProcessComponent and copyable, it's copied.
     * If designatedLocation is specified, newly created ComponentModels will be located
     * around the location with copied ComponentModel's relative positional relations kept.
     * </p>
     * 
     * @param original
     *            {@link ComponentModel}s to copy
     * @param designatedLocation
     *            the location where to put the copy of the first ComponentModel in upper
     *            left
     * @return Copied models
     * @throws Exception
     *             Any Exception
     */
    public ComponentModel[] createCopy(ComponentModel[] original, Point designatedLocation)
            throws Exception {

        // All copied components are assumed to come from the same script as the first one.
        Assert.notNull(original, "Original");
        if (original.length < 1) {
            return new ComponentModel[0];
        }

        ScriptModel originalParentScript = original[0].getParentScript();
        if (originalParentScript == null) {
            throw new IllegalStateException("Trying to copy Component which ParentScript is null. Component seems to be already disposed.: "
                    + "componentName=" + original[0].getName() + ", componentClass=" + original[0].getClass());
        }

        // Get related (i.e. dependants) components.
        ComponentModel[] allOriginalComponents = getRelatedComponents(original);

        ComponentModel[] allClonedComponents = cloneComponents(allOriginalComponents, designatedLocation);
        
        if(isParallelStreaming()){
            for(ComponentModel clonedComponent : allClonedComponents){
                // In a parallel streaming script, copies never start inside a parallel block.
                clonedComponent.getField("inPSPBlock").setValueObject(false);
            }
        }

        // Disable location synchronization while the cloned links are created,
        // so that no component is moved automatically.
        setLocationSynchronizationEnabled(false);

        // Folded control structures are expanded temporarily, so the links inside them can be
        // recreated. They are folded again after the links are cloned.
        List<ControlComponentStartModel> foldedControlComponentList = new ArrayList<ControlComponentStartModel>();
        // Ensure that all ControlComponentModels are expaned for later use.
        for (ComponentModel clonedComponent : allClonedComponents) {
            if (clonedComponent instanceof ControlComponentStartModel) {
                ControlComponentStartModel clonedControlStart = (ControlComponentStartModel) clonedComponent;
                if (!clonedControlStart.isExpanded()) {
                    clonedControlStart.setExpanded(true);
                    foldedControlComponentList.add(clonedControlStart);
                }
            }
            if(clonedComponent.isInputPSPSupported() || clonedComponent.isOutputPSPSupported()){
                clonedComponent.setInPSPBlock(false);
            }
        }

        cloneLinks(allOriginalComponents);

        // Folding happens in reverse order of expansion, so inner structures fold before the outer
        // ones that were expanded after them.
        Collections.reverse(foldedControlComponentList);
        for (ControlComponentStartModel foldedControlComponent : foldedControlComponentList) {
            foldedControlComponent.setExpanded(false);
        }

        setLocationSynchronizationEnabled(true);
        
        // Reset original servermodel IDs for an additional copy.
        clearOriginalServerModelIDs();

        return allClonedComponents;
    }

    /**
     * Reset original ServerModelID of all components for future copy usage.
     */
    private void clearOriginalServerModelIDs() {
        for (ComponentModel component : getComponents()) {
            if (component instanceof ComponentWithServerModel) {
                ComponentWithServerModel compWithServerModel = (ComponentWithServerModel) component;
                compWithServerModel.resetOriginalServerModelID();
            }
        }
    }

    /**
     * Collect the specified components together with their associated ControlLogics and,
     * for folded ControlComponentStarts, all components within them.<br>
     *
     * The insertion order is kept in the returned array.
     *
     * @param components
     *            Original component models
     * @return Calculated components
     */
    private static ComponentModel[] getRelatedComponents(ComponentModel[] components) {
        // LinkedHashSet is used to ensure that the order of the elements are same as insertion order.
        Set<ComponentModel> relatedComponentSet = new LinkedHashSet<ComponentModel>();
        // Using a set means a component that is both selected and inside a folded selection is
        // copied only once.
        for (ComponentModel component : components) {

            relatedComponentSet.add(component);
            if (component instanceof ControlComponentStartModel) {
                ControlComponentStartModel controlStart = (ControlComponentStartModel) component;
                ControlComponentEndModel controlEnd = controlStart.getAssociatedEnd();

                // Add associated ControlLogics
                ControlLogicModel[] controlLogics = controlStart.getAssociatedControlLogics();
                for (ControlLogicModel controlLogic : controlLogics) {
                    relatedComponentSet.add(controlLogic);
                }

                if (!controlStart.isExpanded()) {
                    // Collect all components between the start and the end of this folded control component.
                    for (ComponentModel contentComponent : ComponentModelUtil.getAllComponentsBetween(controlStart, controlEnd)) {
                        relatedComponentSet.add(contentComponent);
                    }
                }
            }
        }
        return relatedComponentSet.toArray(new ComponentModel[] {});
    }

    /**
     * Creates copied/cloned Components of the copyable ProcessComponentModels in the specified list.
     * @param originalComponents list of ComponentModels to be cloned.
     * @param designatedLocation location in the designer canvas, where the left-upper corner of the cloned components should be placed.
     * @return cloned ComponentModels
     * @throws Exception
     */
    private ComponentModel[] cloneComponents(ComponentModel[] originalComponents, Point designatedLocation) throws Exception {
        // Only copyable process components are cloned. Memos and other non-process components are
        // skipped here. Their links are restored only if cloneLinks can resolve both ends.
        if (originalComponents == null || originalComponents.length <= 0) {
            return new ComponentModel[] {};
        }

        ScriptModel originalParentScript = originalComponents[0].getParentScript();
        Set<ComponentModel> clonedComponentSet = new LinkedHashSet<ComponentModel>();

        // Offset applied to the cloned components; zero if no location is designated.
        final Point vector = designatedLocation == null ? new Point() : calculateVectorFromUpperLeftToDesignatedLocation(originalComponents, designatedLocation);

        for (ComponentModel originalComponent : originalComponents) {
            if (!(originalComponent instanceof ProcessComponentModel)) {
                continue;
            }
            if (!originalComponent.canCopy()) {
                continue;
            }

            // This runs before the copy exists, so the original can prepare for cloning.
            originalComponent.handleDesignerEvent(new ComponentCloneCreatingEvent(originalComponent, originalParentScript, this));

            ProcessComponentModel originalProcessComponent = (ProcessComponentModel) originalComponent;
            for (ScriptComponent copiedServerModel : createProcessComponentCopy(originalParentScript.getScript(), originalProcessComponent.getProcessComponent())) {
                // Simple mapping for component and link.
                if (copiedServerModel instanceof ProcessComponent) {
                    ComponentModel[] comps = ComponentModelFactory.toComponentModel(getParentProject(), this, (ProcessComponent) copiedServerModel);
                    for (ComponentModel comp : comps) {
                    addChildComponent(comp, vector);
                    if (comp instanceof ProcessComponentModel) {
                        ProcessComponentModel processComp = (ProcessComponentModel) comp;
                        processComp.handleDesignerEvent(new ComponentCloneCreatedEvent(processComp,
                                originalParentScript, this));
                        processComp.initialize();
                        processComp.setup();
                        processComp.setVisible(true);
                    }
                    clonedComponentSet.add(comp);
                    }
                } else if (copiedServerModel instanceof Relation) {
                    LinkModel[] links = LinkModelFactory.toLinkModel(this, // Link model
                            (Relation) copiedServerModel, vector); // Relation flow.
                    for (LinkModel link : links) {
                        addChildLink(link);
                        // The target of a control relation is collected with the clones, which may
                        // add a component produced by an earlier process component copy.
                        clonedComponentSet.add(link.getTarget());
                    }
                }
            }
        }
        return clonedComponentSet.toArray(new ComponentModel[] {});
    }

    /**
     * Calculates a vector offset from the upper left point of the original component group to the designated point of copied components.
     * @param originalComponents all components used for component cloning
     * @param designatedLocation location in the designer canvas, where the upper left of the cloned components is to be placed.
     * @return offset from the original relative point and the copied relative point.
     */
    private Point calculateVectorFromUpperLeftToDesignatedLocation(ComponentModel[] originalComponents, Point designatedLocation) {
        // The upper left corner is taken over visible, copyable process components only. For
        // example, components at (100,50) and (40,80) give the corner (40,50). Moving it to
        // (200,200) gives the offset (160,150).
        int upperLeftX = Integer.MAX_VALUE;
        int upperLeftY = Integer.MAX_VALUE;

        for (ComponentModel originalComponent : originalComponents) {

            if (!(originalComponent instanceof ProcessComponentModel)) {
                continue;
            }
            if (!originalComponent.canCopy() || !originalComponent.isVisible()) {
                continue;
            }

            ProcessComponentModel originalProcessComponent = (ProcessComponentModel) originalComponent;
            Point current = originalProcessComponent.getLocation();
            upperLeftX = Math.min(current.x, upperLeftX);
            upperLeftY = Math.min(current.y, upperLeftY);
        }

        // If no component qualifies, the corners stay at Integer.MAX_VALUE and the subtraction
        // overflows.
        return new Point(designatedLocation.x - upperLeftX, designatedLocation.y - upperLeftY);
    }

    /**
     * Clones LinkModels between the original ComponentModels.
     * @param originalComponents original ComponentModels
     * @return original LinkModels which have been cloned
     * @throws Exception
     */
    private LinkModel[] cloneLinks(ComponentModel[] originalComponents) throws Exception {

        Set<LinkModel> clonedLinkSet = new LinkedHashSet<LinkModel>();
        LinkModel[] enclosingLinks = ComponentModelUtil.getEnclosingLinks(originalComponents);

        for (LinkModel link : enclosingLinks) {
            // Retrieve the copied relationship information from ComponentModel.getOriginalServerModelID.
            ComponentModel originalSource = link.getSource();
            ComponentModel originalTarget = link.getTarget();

            ComponentModel source = null;
            ComponentModel target = null;
            if (originalSource instanceof ComponentWithServerModel) {
                // A clone is found by matching the original's ID against the clones' originalID
                // attribute.
                source = getComponentByOriginalID(((ComponentWithServerModel) originalSource).getServerModelID());
            } else if (originalSource instanceof ControlComponentEndModel) {
                ControlComponentEndModel originalControlEnd = (ControlComponentEndModel) originalSource;

                ControlComponentStartModel originalControlStart = originalControlEnd.getAssociatedStart();
                ControlComponentStartModel copiedControlStart = (ControlComponentStartModel) getComponentByOriginalID(originalControlStart.getServerModelID());
                // A link that leaves a control end is rebuilt from the clone of the matching
                // start, using that clone's own end.
                source = copiedControlStart.getAssociatedEnd();
            }

            if (originalTarget instanceof ComponentWithServerModel) {
                target = getComponentByOriginalID(((ComponentWithServerModel) originalTarget).getServerModelID());
            }
            if (source != null && target != null) {
                if(link instanceof DataFlowModel){
                    final DataFlowModel created = source.createDataFlow(target, ((DataFlowModel)link).getSourceOutputKey(), ((DataFlowModel)link).getTargetInputKey());
                    // The cloned data flow keeps the original's parallel block flag, unlike the
                    // copied components, whose flag is cleared.
                    created.setInPSPBlock(((DataFlowModel)link).isInPSPBlock());
                    clonedLinkSet.add(link);
                } else if (link instanceof MemoLinkModel) {
                    MemoModel memo = (MemoModel)source;
                    memo.createMemoLink(target);
                    clonedLinkSet.add(link);
                } else {
                    source.createLink(target);
                    clonedLinkSet.add(link);
                }
            }
        }

        // Update target side of links connecting to ControlComponentEndModels (it has to be done separately because we need to find copied ControlComponentStart from the original ControlComponentStart)
        for (LinkModel link : enclosingLinks) {
            ComponentModel originalSource = link.getSource();
            ComponentModel originalTarget = link.getTarget();

            if (originalTarget instanceof ControlComponentEndModel) {
                ControlComponentEndModel originalControlEnd = (ControlComponentEndModel) originalTarget;
                ControlComponentStartModel originalControlStart = originalControlEnd.getAssociatedStart();
                ControlComponentStartModel clonedTargetControlStart = (ControlComponentStartModel) getComponentByOriginalID(originalControlStart.getServerModelID());

                // Only when the control start has been cloned.
                if(clonedTargetControlStart != null){
                    ControlComponentEndModel clonedTargetControlEnd = clonedTargetControlStart.getAssociatedEnd();
                    if (originalSource instanceof ComponentWithServerModel) {
                        ComponentModel source = getComponentByOriginalID(((ComponentWithServerModel) originalSource).getServerModelID());
                        source.createLink(clonedTargetControlEnd);
                        clonedLinkSet.add(link);
                    } else if (originalSource instanceof ControlComponentEndModel) {
                        ControlComponentEndModel originalSourceControlEnd = (ControlComponentEndModel) originalSource;
                        ControlComponentStartModel originalSourceControlStart = originalSourceControlEnd.getAssociatedStart();
                        ControlComponentStartModel clonedSourceControlStart = (ControlComponentStartModel) getComponentByOriginalID(originalSourceControlStart.getServerModelID());
                        // This assumes the source structure was cloned as well. If it was not, the
                        // lookup returns null and this throws.
                        ControlComponentEndModel clonedSourceControlEnd = clonedSourceControlStart.getAssociatedEnd();
                        clonedSourceControlEnd.createLink(clonedTargetControlEnd);
                        clonedLinkSet.add(link);
                    }
                }
            }
        }
        return clonedLinkSet.toArray(new LinkModel[] {});
    }

    /**
     * Creates copies of the specified process component including some associated relations.<br>
     * This method creates copies of some process components with some relations;<br>
     * a) branch with branch conditions, b) try-catch with associated catches, c) sub procedure-component, d) conditional loop <br>
     * 
     * @param originalScript
     *            Original script
     * @param originalComponent
     *            Original process component
     * @return Created components as {@link ProcessComponent} or {@link Relation}
     * @throws Exception
     *             Any Exception
     */
    private ScriptComponent[] createProcessComponentCopy(Script originalScript, ProcessComponent originalComponent) throws Exception {
        List<ScriptComponent> copiedList = new ArrayList<ScriptComponent>();

        ProcessComponent copiedServerModel = createSimpleCopy(originalComponent);
        copiedList.add(copiedServerModel);

        // Process components which need association to relation.
        if (originalComponent instanceof ConditionalLoopComponent) {
            // Each looping or grouping component owns exactly one relation of its class. That
            // relation is copied and bound to the new component only.
            ConditionalLoopFlow originalLoopFlow = (ConditionalLoopFlow) getRelationFromComponent(originalScript, originalComponent,
                    ConditionalLoopFlow.class);
            ConditionalLoopFlow relationServerModel = (ConditionalLoopFlow) createSimpleCopy(originalLoopFlow);
            relationServerModel.associate(copiedServerModel);

            copiedList.add(relationServerModel);
        }
        else if (originalComponent instanceof ForeachDataProcessingCallComponent) {
            LoopFlow originalLoopFlow = (LoopFlow) getRelationFromComponent(originalScript, originalComponent, LoopFlow.class);
            LoopFlow relationServerModel = (LoopFlow) createSimpleCopy(originalLoopFlow);
            relationServerModel.associate(copiedServerModel);

            copiedList.add(relationServerModel);
        }
        else if (originalComponent instanceof SubprocedureComponent) {
            SubprocedureFlow originalSubprocedureFlow = (SubprocedureFlow) getRelationFromComponent(originalScript,
                    originalComponent, SubprocedureFlow.class);
            SubprocedureFlow relationServerModel = (SubprocedureFlow) createSimpleCopy(originalSubprocedureFlow);
            relationServerModel.associate(copiedServerModel);

            copiedList.add(relationServerModel);
        }
        else if (originalComponent instanceof TryCatchFinallyComponent) {
            TryFlow originalTryFlow = (TryFlow) getRelationFromComponent(originalScript, originalComponent, TryFlow.class);
            TryFlow relationServerModel = (TryFlow) createSimpleCopy(originalTryFlow);
            relationServerModel.associate(copiedServerModel);

            copiedList.add(relationServerModel);

            // Create CatchFlows.
            List<String> additionalDefinedNameList = new ArrayList<String>();
            for (Relation relation : originalScript.getRelations()) {
                if (relation instanceof CatchFlow) {
                    // Reference comparison: only catch flows that start from this exact server
                    // component are copied.
                    if (relation.getFrom() == originalComponent) {
                        CatchFlow copiedRelation = (CatchFlow) createSimpleCopy(relation);
                        // Names given to the previous copies in this loop are not defined yet,
                        // so they are passed as additional defined names.
                        String[] additionalDefinedNames = additionalDefinedNameList.toArray(new String[] {});
                        String newName = assignNewName(copiedRelation.getDescription(), additionalDefinedNames);
                        additionalDefinedNameList.add(newName);
                        copiedRelation.setDescription(newName);

                        copiedRelation.associate(copiedServerModel);
                        copiedList.add(copiedRelation);
                    }
                }
            }
        }
        // ConditionModel
        else if (originalComponent instanceof BranchComponent) {
            // a) Create BranchFlows.
            List<String> additionalDefinedNameList = new ArrayList<String>();
            for (Relation relation : originalScript.getRelations()) {
                if (relation instanceof BranchFlow) {
                    if (relation.getFrom() == originalComponent) {
                        BranchFlow copiedRelation = (BranchFlow) createSimpleCopy(relation);
                        // Names given to the previous copies in this loop are not defined yet,
                        // so they are passed as additional defined names.
                        String[] additionalDefinedNames = additionalDefinedNameList.toArray(new String[] {});
                        String newName = assignNewName(copiedRelation.getDescription(), additionalDefinedNames);
                        additionalDefinedNameList.add(newName);
                        copiedRelation.setDescription(newName);

                        copiedRelation.associate(copiedServerModel);
                        copiedList.add(copiedRelation);
                    }
                }
            }

        }
        return copiedList.toArray(new ScriptComponent[] {});
    }

    /**
     * Return the relation of the specified type which starts from the specified component.
     * 
     * @param script script for searching
     * @param source source base model
     * @param type {@link Class} of {@link Relation} you want to get.
     * @return {@link Relation}
     * @throws Exception
     */
    private Relation getRelationFromComponent(Script script, ProcessComponent source, Class type)
        throws Exception {
        for (Relation relation : script.getRelations()) {
            if (relation.getFrom() == source) {
                // The class must match exactly. A subclass of the requested relation type does not
                // match.
                if (relation.getClass() == type) {
                    return relation;
                }
            }
        }
        return null;
    }

    /**
     * Assign a new name based on the specified name, which does not collide with the defined names.
     * @param originalName original name to be assigned.
     * @return new name (or the same name if the original name is empty or null)
     * @throws Exception
     */
    private String assignNewName(String originalName) throws Exception {
        return assignNewName(originalName, new String[] {});
    }

    /**
     * Assign a new name based on the specified name, which does not collide with the defined names
     * nor with the specified additional names.
     * @param originalName original name to be assigned.
     * @param additionalDefinedNames names to be treated as defined
     * @return new name (or the same name if the original name is empty or null)
     * @throws Exception
     */
    private String assignNewName(String originalName, String[] additionalDefinedNames) throws Exception {
        // Null and empty names are returned unchanged, so unnamed items stay unnamed.
        if (originalName == null || originalName.length() == 0) {
            return originalName;
        }

        if (additionalDefinedNames == null) {
            additionalDefinedNames = new String[] {};
        }

        List<String> definedNameList = new ArrayList<String>();
        for (String definedName : getAllDefinedNames()) {
            definedNameList.add(definedName);
        }
        for (String additionalDefinedName : additionalDefinedNames) {
            definedNameList.add(additionalDefinedName);
        }
        NamingManager namingManager = new NamingManager(definedNameList.toArray(new String[] {}));

        return namingManager.newName(originalName);
    }

    /**
     * Creates a copy of the specified {@link ProcessComponent} with a new name and an "originalID"
     * attribute, then registers it to the associated script.
     * @param original source component
     * @return copied server side process component ({@link ProcessComponent}).
     * @throws Exception
     */
    private ProcessComponent createSimpleCopy(ProcessComponent original) throws Exception {
        // Creates a new name basing this ScriptModel and the input name.
        String newName = assignNewName(original.getName());

        // The copy remembers the source ID under "originalID". Link cloning uses this to map
        // original ends to their copies.
        ProcessComponent copiedServerModel = (ProcessComponent) original.copy();
        copiedServerModel.getAttributes().setString("originalID", original.getID());
        copiedServerModel.setName(newName);

        getScript().defineComponent(copiedServerModel);

        if (copiedServerModel instanceof ControlComponent) {
            // Copied control components start with no end line sources. The links that feed their
            // end are rebuilt by cloneLinks.
            copiedServerModel.getAttributes().getListAttribute("endLineSourceComps").clear();
        }

        return copiedServerModel;
    }

    /**
     * Creates a simple copy of the specified Relation simply using {@link Relation#copy()}, such as branch flow, group flow, conditional loop-flow, try flow,
     * catch flow and data flow,
     * @param original
     *            source relation
     * @return copied server side relation instance
     * @throws Exception
     */
    private Relation createSimpleCopy(Relation original) throws Exception {
        Relation copiedServerModel = (Relation) original.copy();
        // The key here is "originalId", which differs in case from the "originalID" key used for
        // components.
        copiedServerModel.getAttributes().setString("originalId", original.getID());
        getScript().defineRelation(copiedServerModel);

        return copiedServerModel;
    }

    /**
     * <P>
     * Default place StartComponent on upper-left placeholder, and EndComponent on
     * lower-right side.
     * </p>
     * 
     * @throws Exception
     *             Any Exception
     */
    public void setupDefaultComponents() throws Exception {
        // Default placement is kept out of undo history, so the user cannot undo the initial
        // layout.
        setFireModificationListener(false); // Disables operation tracking for undo.
        try {
            // Start component
            StartModel start = getStart();
            // Assumes the script already has a start component. Without one, this throws a
            // NullPointerException.
            start.setLocation(new Point(16, 16));

            // End component
            EndModel end = ComponentModelFactory.createEnd(this);
            end.setLocation(new Point(400, 275));
        } finally {
            setFireModificationListener(true);
        }
    }

    /**
     * <P>
     * Return input {@link VariableModel}s of this model.
     * </p>
     * 
     * @return Input {@link VariableModel}s.
     */
    public VariableModel[] getInputVariables() {
        List<VariableModel> input = new ArrayList<VariableModel>();
        VariableModel[] variables = getVariables();
        for (int i = 0; i < variables.length; i++) {
            // Bit 1 of the I/O type marks an input parameter and bit 2 marks an output parameter.
            // A value of 3 makes a variable appear in both lists.
            if ((variables[i].getIoType() & VariableModel.IO_TYPE_INPUT) == VariableModel.IO_TYPE_INPUT) {
                input.add(variables[i]);
            }
        }
        return input.toArray(new VariableModel[0]);
    }

    /**
     * <P>
     * Return output {@link VariableModel}s of this model.
     * </p>
     * 
     * @return Output {@link VariableModel}s.
     */
    public VariableModel[] getOutputVariables() {
        List<VariableModel> input = new ArrayList<VariableModel>();
        VariableModel[] variables = getVariables();
        for (int i = 0; i < variables.length; i++) {
            if ((variables[i].getIoType() & VariableModel.IO_TYPE_OUTPUT) == VariableModel.IO_TYPE_OUTPUT) {
                input.add(variables[i]);
            }
        }
        return input.toArray(new VariableModel[0]);
    }

    /**
     * @return isModified
     */
    public boolean isModified() {
        return modified.getValue();
    }

    /**
     * Updates the lastUpdated value of the script model.
     */
    private void updated() {
        // Uses wall-clock time. Through the field listener, it is also written into the script
        // attributes.
        lastUpdated.setValue(System.currentTimeMillis());
    }

    /**
     * Set modified flag.
     * 
     * @throws Exception
     *             Any Exception.
     */
    public void modified() throws Exception {
        modified(true);
    }

    /**
     * Set modified flag.
     * 
     * @param updateClientModificationStatus
     *            true if notify modification to UI-clients.
     * @throws Exception
     *             Any Exception.
     */
    public void modified(boolean updateClientModificationStatus) throws Exception {
        // Modifications are ignored while loading or when another user holds the lock.
        if (isLoading()) {
            return;
        }
        if (isProtected()) {
            return;
        }

        ProjectModel project = getParentProject();
        // When the project has modifications disabled, as it does during undo and redo replay,
        // nothing is marked. Otherwise the entry is always marked. The local flag and timestamp
        // are updated only when requested.
        if (project != null && !project.isModificationDisabled()) {
            this.serverModel.modified();

            if (updateClientModificationStatus) {
                modified.setValue(true);
                updated();
            }
        }
    }

    /**
     * Set modified flag unconditionally.
     * @throws Exception
     *             Any Exception.
     */
    void forceModified() throws Exception {
        // Unlike modified(), this ignores loading, locks and the project's disable switch. It
        // still requires a parent project.
        ProjectModel project = getParentProject();
        if (project != null) {
            this.serverModel.modified();
            modified.setValue(true);
        }
    }

    /**
     * Reset Modified Flag.
     * 
     * @throws Exception
     *             any exception.
     */
    public void resetModified() throws Exception {

        for (ComponentModel component : getComponents()) {
            component.resetModified();
        }
        modified.setValue(false);
        // The undo history is cleared, so a saved state cannot be undone into.
        this.operationHistoryList.clear();
    }

    /**
     * <P>
     * Return ServerModel ID corresponding to this ClientModel.
     * </p>
     * 
     * @return ServerModel ID
     */
    public String getServerModelID() {
        return this.serverModel.getID();
    }

    /**
     * <P>
     * Return the underlying ServerModel.
     * </p>
     * 
     * @return ServerModel
     */
    ScriptEntry getServerModel() {
        return serverModel;
    }

    /**
     * @return Associated {@link Script}
     * @throws Exception
     *             Any Exception
     */
    Script getScript() throws Exception {
        return getServerModel().getScript();
    }

    /**
     * @return all defined names of components and variables in this {@link ScriptModel}.
     * @throws Exception
     *             Any Exception
     */
    public String[] getAllDefinedNames() throws Exception {
        Set<String> nameSet = new HashSet<String>();
        for (ComponentModel comp : getComponents()) {
            String name = comp.getName();
            if (name != null && !name.equals("")) { //$NON-NLS-1$ 
                nameSet.add(name);
            }
        }
        // Server component names are included as well. This covers components whose models are
        // missing or have not been added yet.
        for (ProcessComponent comp : getScript().getComponents()) {
            String name = comp.getName();
            if (name != null && !name.equals("")) { //$NON-NLS-1$ 
                nameSet.add(name);
            }
        }
        for (VariableModel var : getVariables()) {
            String name = var.getName();
            if (name != null && !name.equals("")) { //$NON-NLS-1$ 
                nameSet.add(name);
            }
        }
        return nameSet.toArray(new String[0]);
    }

    /**
     * <P>
     * Returns all valid names of Component and Variable this model has. The returned
     * array includes {@link ModelConstants#NO_INPUT_DATA}.
     * </p>
     * 
     * @return Names
     */
    public String[] getAllDataOutputtableNames() {
        return getAllDataOutputtableNames(true);
    }

    /**
     * <P>
     * Returns all valid names of Component and Variable this model has. The returned
     * array includes {@link ModelConstants#NO_INPUT_DATA} if specified.
     * </p>
     * 
     * @param noInputData
     *            no input data
     * @return Names
     */
    public String[] getAllDataOutputtableNames(boolean noInputData) {
        return getAllDataOutputtableNames(null, noInputData);
    }

    /**
     * <P>
     * Returns all valid names of component and variable this model has. The returned array
     * includes {@link ModelConstants#NO_INPUT_DATA}. Generates array with alphanumeric
     * ascending order of component name and variable name.
     * </p>
     * 
     * @param excludeName
     *            exclude names
     * @return Names
     */
    public String[] getAllDataOutputtableNames(String excludeName) {
        return getAllDataOutputtableNames(excludeName, true);
    }

    /**
     * <P>
     * Returns all valid names of component and variable this model has. The returned array
     * includes {@link ModelConstants#NO_INPUT_DATA} if specified. Generates array with
     * alphanumeric ascending order of component name and variable name.
     * </p>
     * 
     * @param excludeName
     *            exclude names
     * @param includeNoInputData
     *            the array includes no data or not
     * @return Names
     */
    public String[] getAllDataOutputtableNames(String excludeName, boolean includeNoInputData) {
        List<String> nameList = new ArrayList<String>();
        if (includeNoInputData) {
            nameList.add(ModelConstants.NO_INPUT_DATA); //$NON-NLS-1$
        }
        for (String name : getDataOutputtableComponentNames(excludeName)) {
            nameList.add(name);
        }
        for (String name : getDataOutputtableVariableNames(excludeName)) {
            nameList.add(name);
        }
        String[] names = nameList.toArray(new String[0]);
        Arrays.sort(names);

        return names;
    }

    /**
     * <P>
     * Returns all component names this model has. Generates array with alphanumeric
     * ascending order of component name.
     * </p>
     * 
     * @return Names
     */
    public String[] getDataOutputtableComponentNames() {
        return getDataOutputtableComponentNames(null);
    }

    /**
     * <P>
     * Returns all component names with XML output in this model except for specified
     * name(excludeName). Generates array with alphanumeric ascending order of component name.
     * </p>
     * 
     * @param excludeName
     *            exclude names
     * @return Names
     */
    public String[] getDataOutputtableComponentNames(String excludeName) {
        List<String> nameList = new ArrayList<String>();
        for (ProcessComponentModel comp : getProcessComponents()) {
            final String name = comp.getName();
            if (name != null && !name.equals("") //$NON-NLS-1$
                    && !name.equals(excludeName) && comp.hasXmlOutput()) {
                nameList.add(name);
            }
        }
        String[] names = nameList.toArray(new String[0]);
        Arrays.sort(names);
        return names;
    }

    /**
     * <P>
     * Returns all input XML variable names this model has. Generates array with alphanumeric
     * ascending order of variable name.
     * </p>
     * 
     * @return Names
     */
    public String[] getDataOutputtableVariableNames() {
        return getDataOutputtableVariableNames(null);
    }

    /**
     * <P>
     * Returns all input XML variable names in this model. Generates array with alphanumeric
     * ascending order of variable name.
     * </p>
     * 
     * @param excludeName
     *            exclude names
     * @return Names
     */
    public String[] getDataOutputtableVariableNames(String excludeName) {
        List<String> nameList = new ArrayList<String>();
        for (VariableModel variable : getVariables()) {
            // Only XML input parameters are offered as data sources. The exclude name is not
            // applied to variables.
            if (variable.isInputParam()) {
                if (variable.getType() == Type.XML) {
                    nameList.add(variable.getName());
                }
            }
        }
        String[] names = nameList.toArray(new String[0]);
        Arrays.sort(names);
        return names;
    }

    /**
     * <P>
     * Set transaction attribute for this script.
     * </p>
     * 
     * @param txAttr
     *            Transaction attribute
     */
    public void setTransactionAttribute(int txAttr) {
        // Depends on a start component being present.
        getStart().setTransactionAttribute(txAttr);
    }

    /**
     * <P>
     * Set flag for option "XmlFw.Conf".
     * </p>
     * 
     * @param flag
     *            is support large data
     */
    public void setSupportsLargeData(boolean flag) {
        supportsLargeData.setValue(flag);
    }

    /**
     * <P>
     * Return flag for option "XmlFw.Conf".
     * </p>
     * 
     * @return is support large data
     */
    public boolean isSupportsLargeData() {
        return supportsLargeData.getValue();
    }

    /**
     * <P>
     * Return transaction attribute of this model.
     * </p>
     * <P>
     * Please see {@link TransactionalComponent} for the available values.
     * </p>
     * 
     * @return Transaction attribute
     */
    public int getTransactionAttribute() {
        return getStart().getTransactionAttribute();
    }

    /**
     * <P>
     * Set gridsize for this script.
     * </p>
     * 
     * @param size
     *            gridSize
     */
    public void setGridSize(int size) {
        this.gridSize.setValue(size);
    }

    /**
     * <P>
     * Return gridsize for this script.
     * </p>
     * 
     * @return gridSize
     */
    public int getGridSize() {
        return this.gridSize.getValue();
    }
    /**
     * <P>
     * Set comment for this script.
     * </p>
     * 
     * @param comment
     *            comment
     */
    public void setComment(String comment) {
        this.comment.setValue(comment);
    }

    /**
     * <P>
     * Return comment for this script.
     * </p>
     * 
     * @return comment
     */
    public String getComment() {
        return this.comment.getValue();
    }

    /**
     * Returns true if model is direct child of this.
     *
     * @param model
     *            Model to handle
     * @return True if model is direct child of this. Otherwise false;
     */
    public boolean isChild(ClientModel model) {
        return this.contains(model);
    }

    /**
     * <P>
     * Defines the {@link Variable} of the specified {@link VariableModel} in {@link Script}
     * again and adds the model to this model.
     * </p>
     * 
     * @param index
     *            Index
     * @param model
     *            Model to reAdd
     * @throws Exception
     *             Any Exception
     */
    public void reAddVariable(int index, VariableModel model) throws Exception {
        // The variable is defined on the script again before listeners are attached. Old undo
        // listeners are removed first, so addVariable does not register them twice.
        this.serverModel.getScript().defineVariable(model.getVariable());
        this.undoRedoListenerContainer.removeListenerToModel(model);
        model.setCutting(false);
        addVariable(index, model);
    }

    /**
     * <P>
     * Add specified {@link VariableModel} to the specified index of this model.
     * </p>
     * <P>
     * Passing -1 as the index adds the model to the end of the list.
     * </p>
     * 
     * @param index
     *            Index
     * @param model
     *            Model
     * @throws Exception
     *             Any Exception
     */
    void addVariable(int index, VariableModel model) throws Exception {
        // Listener order: the undo listener is attached first, then the modification listener, and
        // then the deletion handler.
        this.undoRedoListenerContainer.addListenerToModel(model);

        model.setExceptionHandler(getExceptionHandler());
        model.addFieldValueChangeListener(this.modificationListener);
        model.addDisposeListener(this.modificationListener);
        model.addDisposeListener(new DisposeListener() {
            /** {@inheritDoc} */
            public void disposed(DisposeEvent event) throws Exception {

                // Disposal during project teardown leaves the script untouched.
                if (getParentProject() == null) {
                    return;
                }

                if (getParentProject().isClosing()) {
                    return;
                }

                try {
                    ScriptModel.this.serverModel.getScript().removeVariable(
                            model.getVariable());

                    VariableDeletedEvent deleteEvent = new VariableDeletedEvent(
                            ScriptModel.this, model);
                    // Deleting a parameter is sent to the whole project, because other scripts may
                    // reference it. A local variable is handled only within this script.
                    if (model.isInputParam() || model.isOutputParam()) {
                        getParentProject().handleDesignerEvent(deleteEvent);
                    } else {
                        handleDesignerEvent(deleteEvent); // Delete without confirmation.
                    }
                } catch (Exception e) {
                    // Print ERROR to alert user by Console View
                	getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE,
                            e);
                }
                // The handler removes itself, so undo and re-add can attach a fresh one without
                // running cleanup twice.
                model.removeDisposeListener(this);
            }
        });
        if (index == -1) {
            super.add(model);
        } else {
            super.add(index, model);
        }

        refreshVariableIndices();
    }

    /**
     * <P>
     * Add specified {@link ComponentModel} to this {@link ScriptModel}.
     * </p>
     * 
     * @param model
     *            <code>ComponentModel</code>
     * @throws Exception
     *             Any Exception
     */
    void addChildComponent(ComponentModel model) throws Exception {
        addChildComponent(null, model);
    }

    /**
     * Add specified {@link ComponentModel} to this {@link ScriptModel} while
     * using the specified vector to modify the position, for adjusting drawing positions of this 
     * {@link ComponentModel}. The vector is normally used to specify the horizontal/vertical gap while
     * the selected component being copied is placed to a different location.  
     * 
     * @param model <code>ComponentModel</code>
     * @param vector offset vector 
     * @throws Exception
     *             Any Exception
     */
    void addChildComponent(ComponentModel model, Point vector) throws Exception {
        addChildComponent(null, model, vector);
    }    
    
    
    /**
     * <P>
     * Add specified {@link ComponentModel} to this {@link ScriptModel}.
     * </p>
     * 
     * @param index
     *            Index to add this model
     * @param model
     *            {@link ComponentModel}
     * @throws Exception
     *             Any Exception
     */
    void addChildComponent(Integer index, ComponentModel model) throws Exception {
        addChildComponent(index, model, new Point());
    }

    /**
    * Add specified {@link ComponentModel} to this {@link ScriptModel} by also applying the specified vector. This vector
    * is useful in a copy operation where the copied components are visually placed at a different position.
    * @param index
    *            Index to add this model
    * @param model
    *            {@link ComponentModel}
    * @param vector
    *            A vector of offsets to a target location where the component is to be created.
    * @throws Exception
    *             Any Exception
    */
    private void addChildComponent(Integer index, ComponentModel model, Point vector) throws Exception {

        model.setExceptionHandler(getExceptionHandler());

        Point location = getTargetLocation(model, vector);

        // During loading, stored positions are kept exactly, even when components overlap.
        if (! initializing) {
            // If a componentModel already exists at the location, displace the new componentModel by eight pixels.
            while (isDefinedLocation(location)) {
                // Stepping continues until a free exact point is found, so the loop always ends
                // once it moves past every occupied point.
                location = new Point(location.x + ICON_LOCATION_INCREMENT_X, location.y + ICON_LOCATION_INCREMENT_Y);
            }
        }
        model.setLocation(location);

        if (index != null) {
            super.add(index.intValue(), model);
        } else {
            super.add(model);
        }

        if (model instanceof ProcessComponentModel) {
            ProcessComponentModel processComponentModel = (ProcessComponentModel) model;
            // After insertion, the server component's index is set to the model's position among
            // all children.
            ProcessComponentUtil.setIndex(processComponentModel.getProcessComponent(),
                    indexOf(model));
        }
        model.refreshSkipErrorComponentProperties();

        this.undoRedoListenerContainer.addListenerToModel(model);
        // Children the undo container does not yet listen to are recorded as additions, so undo
        // removes them together with the component.
        undoRedoProecessToChildren(model, model.getChildren());

        model.addFieldValueChangeListener(this.modificationListener);

        model.addDisposeListener(this.modificationListener);
        model.addDisposeListener(new DisposeListener() {

            /** {@inheritDoc} */
            public void disposed(DisposeEvent event) throws Exception {
                ComponentDeletedEvent deleteEvent = new ComponentDeletedEvent(
                        ScriptModel.this, model);
                handleDesignerEvent(deleteEvent);
            }
        });
    }

    /**
     * The offset is applied and both coordinates are clamped at 0, so a copy is never placed off
     * the top or left of the canvas. For example, (10,5) with the offset (-30,20) gives (0,25).
     */
    private Point getTargetLocation(ComponentModel model, Point vector) {
        Point originalLocation = model.getLocation();
        int locationX = originalLocation.x + vector.x;
        if (locationX < 0) {
            locationX = 0;
        }

        int locationY = originalLocation.y + vector.y;
        if (locationY < 0) {
            locationY = 0;
        }

        return new Point(locationX, locationY);
    }

    private void undoRedoProecessToChildren(ClientContainerModel containerModel,
            ClientModel[] clientModels) {
        for (int i = 0; i < clientModels.length; i++) {
            if (!this.undoRedoListenerContainer.isSetListeners(clientModels[i])) {

                ClientContainerEvent event = new ClientContainerEvent(
                        clientModels[i],
                        containerModel,
                        containerModel.indexOf(clientModels[i]));
                this.operationHistoryList.addOperation(event);
            }

            this.undoRedoListenerContainer.addListenerToModel(clientModels[i]);
            if (clientModels[i] instanceof ClientContainerModel) {
                undoRedoProecessToChildren((ClientContainerModel) clientModels[i],
                        ((ClientContainerModel) clientModels[i]).getChildren());
            }
        }
    }

    /**
     * <P>
     * Adds component.
     * </p>
     * 
     * @param index
     *            Index to add model
     * @param model
     *            Model to add
     * @throws Exception
     *             Any Exception
     */
    public void reAddChildComponent(int index, ComponentModel model) throws Exception {

        // Puts the server side back the way it was before the delete: it defines the component
        // again and reattaches the flow relation to its start and, if a first output link exists,
        // to that link's target.
        model.clearDisposeState();

        if (model instanceof ProcessComponentModel) {
            ProcessComponentModel procCompModel = (ProcessComponentModel) model;
            serverModel.getScript().defineComponent(procCompModel.getProcessComponent());
        } else if (model instanceof ConditionModel) {
            ConditionModel condModel = (ConditionModel) model;
            BranchFlow branchFlow = condModel.getBranchFlow();
            if (model.getOutputLinks() != null && model.getOutputLinks().length > 0) {
                BranchFlowStartModel bfs = (BranchFlowStartModel) model
                        .getOutputLinks()[0];
                branchFlow.associate(ComponentModelUtil.getServerModel(condModel
                        .getBranchStart()), ComponentModelUtil.getServerModel(bfs
                        .getTarget()));
                serverModel.getScript().defineRelation(branchFlow);
            } else {
                branchFlow.associate(ComponentModelUtil.getServerModel(condModel
                        .getBranchStart()));
                serverModel.getScript().defineRelation(branchFlow);
            }
        } else if (model instanceof TryModel) {
            TryModel tryModel = (TryModel) model;
            TryFlow tryFlow = tryModel.getTryFlow();
            if (model.getOutputLinks() != null && model.getOutputLinks().length > 0) {
                TryFlowStartModel tfs = (TryFlowStartModel) model.getOutputLinks()[0];
                tryFlow.associate(ComponentModelUtil.getServerModel(tryModel
                        .getTryCatchStart()), ComponentModelUtil.getServerModel(tfs
                        .getTarget()));
                serverModel.getScript().defineRelation(tryFlow);
            } else {
                tryFlow.associate(ComponentModelUtil.getServerModel(tryModel
                        .getTryCatchStart()));
                serverModel.getScript().defineRelation(tryFlow);
            }
        } else if (model instanceof CatchModel) {
            CatchModel catchModel = (CatchModel) model;
            CatchFlow catchFlow = catchModel.getCatchFlow();
            if (model.getOutputLinks() != null && model.getOutputLinks().length > 0) {
                TryFlowStartModel tfs = (TryFlowStartModel) model.getOutputLinks()[0];
                catchFlow.associate(ComponentModelUtil.getServerModel(catchModel
                        .getTryCatchStart()), ComponentModelUtil.getServerModel(tfs
                        .getTarget()));
                serverModel.getScript().defineRelation(catchFlow);
            } else {
                catchFlow.associate(ComponentModelUtil.getServerModel(catchModel
                        .getTryCatchStart()));
                serverModel.getScript().defineRelation(catchFlow);
            }
        }
        // This is a separate if, not an else if, so a loop start or group start is also handled
        // after the ProcessComponentModel branch above.
        if (model instanceof LoopStartModel) {
            LoopStartModel loopStartModel = (LoopStartModel) model;
            LoopFlow loopFlow = loopStartModel.getLoopFlow();

            if (model.getOutputLinks() != null && model.getOutputLinks().length > 0) {
                LoopFlowStartModel lfs = (LoopFlowStartModel) model.getOutputLinks()[0];

                // Set loop flow to the componentModels with ServerModels.
                loopFlow.associate(ComponentModelUtil.getServerModel(loopStartModel),
                        ComponentModelUtil.getServerModel(lfs.getTarget()));
                serverModel.getScript().defineRelation(loopFlow);
            } else {
                // Set loop flow to the componentModels with ServerModels.
                loopFlow.associate(ComponentModelUtil.getServerModel(loopStartModel));
                serverModel.getScript().defineRelation(loopFlow);
            }
        } else if (model instanceof GroupStartModel) {
            GroupStartModel grpStartModel = (GroupStartModel) model;
            SubprocedureFlow subFlow = grpStartModel.getSubprocedureFlow();

            if (model.getOutputLinks() != null && model.getOutputLinks().length > 0) {
                GroupFlowStartModel gfs = (GroupFlowStartModel) model.getOutputLinks()[0];

                subFlow.associate(ComponentModelUtil.getServerModel(grpStartModel),
                        ComponentModelUtil.getServerModel(gfs.getTarget()));
                serverModel.getScript().defineRelation(subFlow);
            } else {
                subFlow.associate(ComponentModelUtil.getServerModel(grpStartModel));
                serverModel.getScript().defineRelation(subFlow);
            }
        }
        addChildComponent(Integer.valueOf(index), model);
    }

    /**
     * Add specified {@link LinkModel} to this model.
     * 
     * @param model
     *            Model to handle
     * @throws Exception
     *             Any Exception
     */
    void addChildLink(LinkModel model) throws Exception {
        model.setExceptionHandler(getExceptionHandler());

        // Physically add the model before the event is fired.
        super.add(model);

        // enable modification detection
        this.undoRedoListenerContainer.addListenerToModel(model);
        model.addFieldValueChangeListener(this.modificationListener);
        model.addDisposeListener(this.modificationListener);
        model.addDisposeListener(new DisposeListener() {

            /** {@inheritDoc} */
            public void disposed(DisposeEvent event) throws Exception {
                LinkDeletedEvent beforeEvent = new LinkDeletedEvent(model,
                        ScriptModel.this);
                handleDesignerEvent(beforeEvent);
            }
        });

        LinkCreatedEvent createdEvent = new LinkCreatedEvent(model, this);
        handleDesignerEvent(createdEvent);
    }

    /**
     * <P>
     * Adds link.
     * <P>
     * 
     * @param model
     *            Model to handle
     * @throws Exception
     *             Any Exception
     */
    public void reAddChildLink(LinkModel model) throws Exception {

        model.clearDisposeState();

        // Modification tracking is disabled here and is not turned back on in this method. The
        // undo and redo replay enables it again in its finally block.
        setFireModificationListener(false);

        if (model instanceof RelationModel) {
            Relation relation = ((RelationModel) model).getRelation();
            serverModel.getScript().defineRelation(relation);
            ProcessComponent sourceServerModel, targetServerModel;

            if (model.getSource() instanceof ControlComponentEndModel) {
                sourceServerModel = ComponentModelUtil
                        .getServerModel(((ControlComponentEndModel) model.getSource())
                                .getAssociatedStart());
            } else {
                sourceServerModel = ComponentModelUtil.getServerModel(model.getSource());
            }
            if (model.getTarget() instanceof ControlComponentEndModel) {
                targetServerModel = ComponentModelUtil
                        .getServerModel(((ControlComponentEndModel) model.getTarget())
                                .getAssociatedStart());
            } else {
                targetServerModel = ComponentModelUtil.getServerModel(model.getTarget());
            }

            // A relation with only a source is attached open-ended. A missing source is an error.
            if (sourceServerModel != null && targetServerModel == null) {
                relation.associate(sourceServerModel);
            } else if (sourceServerModel != null && targetServerModel != null) {
                relation.associate(sourceServerModel, targetServerModel);
            } else {
                throw new RuntimeException(
                        Messages.getString("ScriptModel.NoAssociation.Error.Message"));
            }
        } else if (model instanceof BranchFlowStartModel) {
            BranchFlowStartModel bfs = (BranchFlowStartModel) model;
            BranchFlow branchFlow = bfs.getConditionModel().getBranchFlow();
            // Start-flow links first detach their relation, then reattach it to the control start
            // and the restored target.
            branchFlow.dissociate();
            branchFlow.associate(ComponentModelUtil.getServerModel(bfs.getConditionModel()
                    .getBranchStart()), ComponentModelUtil.getServerModel(bfs.getTarget()));
        } else if (model instanceof TryFlowStartModel) {
            TryFlowStartModel tfs = (TryFlowStartModel) model;
            TryFlow tryFlow = tfs.getTryModel().getTryFlow();
            tryFlow.dissociate();
            tryFlow.associate(ComponentModelUtil.getServerModel(tfs.getTryModel()
                    .getTryCatchStart()), ComponentModelUtil.getServerModel(tfs
                    .getTarget()));

        } else if (model instanceof CatchFlowStartModel) {
            CatchFlowStartModel cfs = (CatchFlowStartModel) model;
            CatchFlow catchFlow = cfs.getCatchModel().getCatchFlow();
            catchFlow.dissociate();
            catchFlow.associate(ComponentModelUtil.getServerModel(cfs.getCatchModel()
                    .getTryCatchStart()), ComponentModelUtil.getServerModel(cfs
                    .getTarget()));
        } else if (model instanceof LoopFlowStartModel) {
            LoopFlowStartModel lfs = (LoopFlowStartModel) model;

            LoopStartModel loopStartModel = (LoopStartModel) lfs.getSource();
            LoopFlow loopFlow = loopStartModel.getLoopFlow();

            ProcessComponent targetServerModel;
            if (model.getTarget() instanceof ControlComponentEndModel) {
                targetServerModel = ComponentModelUtil
                        .getServerModel(((ControlComponentEndModel) model.getTarget())
                                .getAssociatedStart());
            } else {
                targetServerModel = ComponentModelUtil.getServerModel(model.getTarget());
            }

            loopFlow.dissociate();
            if (targetServerModel != null) {
                // Set loop flow to the componentModels with ServerModels.
                loopFlow.associate(ComponentModelUtil.getServerModel(loopStartModel),
                        targetServerModel);
            } else {
                // Set loop flow to the componentModels with ServerModels.
                loopFlow.associate(ComponentModelUtil.getServerModel(loopStartModel));
            }
        } else if (model instanceof GroupFlowStartModel) {
            GroupFlowStartModel gfs = (GroupFlowStartModel) model;
            GroupStartModel groupStartModel = (GroupStartModel) gfs.getSource();
            SubprocedureFlow subFlow = groupStartModel.getSubprocedureFlow();

            ProcessComponent targetServerModel;
            if (gfs.getTarget() instanceof ControlComponentEndModel) {
                targetServerModel = ComponentModelUtil
                        .getServerModel(((ControlComponentEndModel) gfs.getTarget())
                                .getAssociatedStart());
            } else {
                targetServerModel = ComponentModelUtil.getServerModel(gfs.getTarget());
            }

            subFlow.dissociate();
            if (targetServerModel != null) {
                subFlow.associate(ComponentModelUtil.getServerModel(groupStartModel),
                        targetServerModel);
            } else {
                subFlow.associate(ComponentModelUtil.getServerModel(groupStartModel));
            }
        }

        addChildLink(model);
    }

    /**
     * <P>
     * Set {@link ExceptionHandler}.<br>
     * This method registers the specified one to all components, links and variables.
     * </p>
     * <P>
     * Exception that occurs in this class will be managed by this handler.
     * </p>
     * 
     * @param exceptionHandler
     *            ExceptionHandler
     */
    void setExceptionHandler(ExceptionHandler exceptionHandler) {
        // The handler is passed to every existing child. Children added later receive it in the
        // add methods.
        Assert.notNull(exceptionHandler, "ExceptionHandler");
        this.exceptionHandler = exceptionHandler;
        for (ComponentModel comp : getComponents()) {
            comp.setExceptionHandler(exceptionHandler);
        }
        for (LinkModel link : getLinks()) {
            link.setExceptionHandler(exceptionHandler);
        }
        VariableModel[] variables = getVariables();
        for (int i = 0, l = variables.length; i < l; i++) {
            variables[i].setExceptionHandler(exceptionHandler);
        }
    }

    /**
     * Get {@link ExceptionHandler} of this model.
     * 
     * @return ExceptionHandler
     */
    public ExceptionHandler getExceptionHandler() {
        return this.exceptionHandler;
    }

    /**
     * <P>
     * Return all {@link ComponentModel}s this model has.
     * </p>
     * 
     * @return Array of ComponentModels ({@link ProcessComponentModel}, {@link MemoModel})
     */
    public ComponentModel[] getComponents() {
        return getChildren(ComponentModel.class);
    }

    /**
     * Return all {@link ComponentModel}s this model has, starting with the start
     * component and the components following it.
     *
     * @return Array of ComponentModels
     */
    public ComponentModel[] getComponentsByExecOrder() {

        Set<ComponentModel> compSet = new LinkedHashSet<ComponentModel>();
        // Start comes first, then everything reachable from it, and then any remaining components.
        // The set drops duplicates and keeps first-seen order. Start is assumed to exist.
        compSet.add(getStart());
        for (ComponentModel model : ComponentModelUtil.getComponentsAfter(getStart())) {
            compSet.add(model);
        }
        for (ComponentModel model : getComponents()) {
            compSet.add(model);
        }

        return compSet.toArray(new ComponentModel[0]);
    }

    /**
     * <P>
     * Return all {@link ProcessComponentModel}s this model has.
     * </p>
     * 
     * @return Array of ProcessComponentModels
     */
    public ProcessComponentModel[] getProcessComponents() {
        return getChildren(ProcessComponentModel.class);
    }

    /**
     * <P>
     * Return all {@link LinkModel}s this model has.
     * </p>
     * 
     * @return Array of LinkModels
     */
    public LinkModel[] getLinks() {
        return getChildren(LinkModel.class);
    }

    /**
     * <P>
     * Return all {@link VariableModel}s this model has.
     * </p>
     * 
     * @return {@link VariableModel}s this model has.
     */
    public VariableModel[] getVariables() {
        return getChildren(VariableModel.class);
    }

    /**
     * <P>
     * Returns all variable names this model has.
     * </p>
     * 
     * @return Names
     */
    public String[] getVariableNames() {
        List<String> variableNameList = new ArrayList<String>();
        for (VariableModel variable : getVariables()) {
            variableNameList.add(variable.getName());
        }
        return variableNameList.toArray(new String[0]);
    }

    /**
     * <P>
     * Returns all variable names this model has and also variable names of component in
     * this model.
     * </p>
     * 
     * @param type
     *            Type to match
     * @return Names
     */
    public String[] getAllVariableNames(Type type) {
        List<String> variableNameList = new ArrayList<String>();
        for (VariableModel variable : getVariables()) {
            if (variable.getType() == type) {
                variableNameList.add(variable.getName());
            }
        }
        for (ProcessComponentModel processComponent : getProcessComponents()) {
            for (ComponentIO processComponentIO : processComponent.getComponentOutput()) {
                if (processComponentIO.getType() == type) {
                    String processComponentName = processComponent.getName();
                    // Component outputs are named "component:key". Components without a name are
                    // skipped, because they would produce ":key".
                    if (processComponentName == null
                            || processComponentName.length() == 0) {
                        // Outputs of a process component without a name are skipped.
                        continue;
                    }
                    String name = processComponentName + ":" + processComponentIO.getKey();
                    variableNameList.add(name);
                }
            }
        }

        return variableNameList.toArray(new String[0]);
    }

    /**
     * Returns all variable names this model has and also variable names of component in
     * this model.
     * 
     * @param type
     *            Types to match
     * @return Names
     */
    public String[] getAllVariableNames(Type[] type) {
        List<String> variableNameList = new ArrayList<String>();
        for (VariableModel variable : getVariables()) {
            // A variable matching several of the given types is listed once per matching type.
            for (Type t : type) {
                if (variable.getType() == t) {
                    variableNameList.add(variable.getName());
                }
            }
        }
        for (ProcessComponentModel processComponent : getProcessComponents()) {
        	if (processComponent.getName()!=null) {
        		for (Type t : type) {
        		    for (ComponentIO processComponentIO : processComponent.getComponentOutput()) {
        		        if (processComponentIO.getType() == t) {
        		            String name = processComponent.getName() + ":"
        		                + processComponentIO.getKey();
        		            variableNameList.add(name);
        		        }
        		    }
        	}
        	}
        }

        return variableNameList.toArray(new String[0]);
    }

    /**
     * <P>
     * Return the type of above variable.
     * </p>
     * 
     * @param variableName
     *            VariableName
     * @return Type this Variable
     */
    public Type getVariableType(String variableName) {
        for (VariableModel variable : getVariables()) {
            if (variable.getName().equals(variableName)) {
                return variable.getType();
            }
        }
        for (ProcessComponentModel processComponent : getProcessComponents()) {
            for (ComponentIO processComponentIO : processComponent.getComponentOutput()) {
                // This does not skip unnamed components, which yields names like "null:key". A
                // null variable name would throw at the equality check above.
                String componentVariableName = processComponent.getName() + ":"
                        + processComponentIO.getKey();
                if (componentVariableName.equals(variableName)) {
                    return processComponentIO.getType();
                }
            }
        }
        return null;
    }

    /**
     * <P>
     * Return the {@link ComponentModel} which manages the specified
     * {@link ProcessComponent}.
     * </p>
     * <P>
     * Returns null if no {@link ComponentModel} managing the passed {@link ProcessComponent}
     * can be found in this model.
     * </p>
     * 
     * @param serverModel
     *            ProcessComponent Server Model
     * @return {@link ComponentModel}
     */
    public ComponentModel getComponentByServerModel(ProcessComponent serverModel) {
        if (serverModel == null) {
            return null;
        }
        String id = serverModel.getID();
        if (id == null || id.equals("")) { //$NON-NLS-1$ 
            return null;
        }
        return getComponentByID(id);
    }

    /**
     * <P>
     * Return the {@link ComponentModel} with the specified ID.
     * </p>
     * <P>
     * Returns null if no {@link ComponentModel} with the ID can be found in this model.
     * </p>
     * 
     * @param componentID
     *            ID
     * @return {@link ComponentModel}
     */
    public ComponentModel getComponentByID(String componentID) {
        if (componentID == null || componentID.length() == 0) {
            return null;
        }

        for (ComponentModel comp : getComponents()) {
            if (comp instanceof ComponentWithServerModel) {

                ComponentWithServerModel component = (ComponentWithServerModel) comp;
                // Only components that have a server model can be found by ID. Memos and control
                // ends are never matched.
                if (componentID.equals(component.getServerModelID())) {
                    return comp;
                }
            }
        }

        return null;
    }

    /**
     * Return the {@link ComponentModel} with the specified ID.
     * 
     * Returns null if no {@link ComponentModel} with the ID can be found in this model.
     * 
     * Only searched by {@link ComponentWithServerModel#getOriginalServerModelID}.
     * 
     * @param componentID id.
     * 
     * @return {@link ComponentModel}
     */
    public ComponentModel getComponentByOriginalID(String componentID) {
        if (componentID == null || componentID.length() == 0) {
            return null;
        }

        for (ComponentModel comp : getComponents()) {
            if (comp instanceof ComponentWithServerModel) {
                ComponentWithServerModel component = (ComponentWithServerModel) comp;
                if (componentID.equals(component.getOriginalServerModelID())) {
                    return comp;
                }
            }
        }

        return null;
    }

    /**
     * <P>
     * Return the {@link ProcessComponentModel} with the specified name.
     * </p>
     * <P>
     * Returns null if no {@link ProcessComponentModel} with the name can be found in this
     * model.
     * </p>
     * 
     * @param componentName
     *            Component name
     * @return {@link ProcessComponentModel}
     */
    public ProcessComponentModel getComponentByName(String componentName) {
        for (ProcessComponentModel comp : getProcessComponents()) {
            if (comp.getName() != null && comp.getName().equals(componentName)) {
                return comp;
            }
        }
        return null;
    }

    /**
     * <P>
     * Return the {@link VariableModel} with the specified name.
     * </p>
     * <P>
     * Returns null if no {@link VariableModel} with the name can be found in this model.
     * </p>
     * 
     * @param variableName
     *            Variable name
     * @return {@link VariableModel}
     */
    public VariableModel getVariable(String variableName) {
        return getVariableByName(variableName);
    }

    /**
     * <P>
     * Returns the {@link VariableModel} with the specified variable name. Returns null if
     * no {@link VariableModel} with the name can be found in this model.
     * </p>
     * 
     * @param variableName
     *            Variable name
     * @return {@link VariableModel}
     */
    public VariableModel getVariableByName(String variableName) {
        for (VariableModel variable : getVariables()) {
            if (variable.getName().equals(variableName)) {
                return variable;
            }
        }
        return null;
    }

    /**
     * <P>
     * Return compile error information of the model managed by this instance.
     * </p>
     * 
     * @return a {@link Throwable} object if there actually is previous errors, {@code null} otherwise.
     */
    public Throwable getCompilationFailure() {
        return getParentProject().getCompilationFailureFor(this.serverModel);
    }

	/**
	 * Update the PSP block status of the datflows to enable
	 */
	public void enablePSPDataFlow() {
		updatePSPDataFlow(true);
	}

	/**
	 * Update the PSP block status of the datflows to disable
	 */
	public void disablePSPDataFlow() {
		updatePSPDataFlow(false);
	}

	/**
	 * Update the PSP block status of the datflows to the status set.
	 */
    private void updatePSPDataFlow(boolean enabled) {
        for (LinkModel linkModel : getLinks()) {
            if (linkModel instanceof DataFlowModel) {
                DataFlowModel dataFlowModel = (DataFlowModel) linkModel;
                // A flow is switched only when its source supports parallel output and has at most
                // one output, and its target supports parallel input.
                if (dataFlowModel.getSource().isOutputPSPSupported()
                        && dataFlowModel.getSource().getOutputDataFlows().length <= 1
							&& dataFlowModel.getTarget().isInputPSPSupported()) {
					dataFlowModel.setInPSPBlock(enabled);
				}
			}
		}
	}

    /**
     * Returns name of the script which is extracted from the specified script path.
     * e.g. If specified parameter is "aaa/bbb/ccc", this method returns "ccc".
     * e.g. If specified parameter is "aaa", this method returns "aaa".
     * @param scriptPath Path of the script
     * @return Name
     */
    static String getScriptName(String scriptPath) {
        int separatorIndex = scriptPath.lastIndexOf("/"); //$NON-NLS-1$
        // A trailing slash, as in "aaa/", returns the whole path as the name.
        if (separatorIndex < 0 || separatorIndex == scriptPath.length() - 1) {
            return scriptPath;
        }
        return scriptPath.substring(separatorIndex + 1);
    }

    /**
     * Returns the path of the parent folder until the specified script path.
     * e.g. If specified parameter is "aaa/bbb/ccc", this method returns "aaa/bbb".
     * e.g. If specified parameter is "aaa", this method returns "".
     * @param scriptPath Path of the script
     * @return Path
     */
    static String getParentPath(String scriptPath) {
        int separatorIndex = scriptPath.lastIndexOf("/"); //$NON-NLS-1$
        // Returns "" for a bare name or a path with a trailing slash. Together with getScriptName,
        // this splits "aaa/bbb/ccc" into "aaa/bbb" and "ccc".
        if (separatorIndex < 0 || separatorIndex == scriptPath.length() - 1) {
            return ""; //$NON-NLS-1$
        }
        return scriptPath.substring(0, separatorIndex);
    }

    /**
     * Applies specified ID changes to all {@link ProcessComponent}s<br>
     * 
     * @param script
     *            {@link Script}
     * @param idMap
     *            Old ID -> new ID map
     */
    static void applyIdChanges(Script script, Map<String, String> idMap) {
        for (ProcessComponent comp : script.getComponents()) {
            ProcessComponentModel.applyIdChanges(comp, idMap);
        }
    }
    
    /**
     * used for Undo RedoAction
     */
    private final OperationHistoryList operationHistoryList = new OperationHistoryList();

    /** {@inheritDoc} */
    public OperationHistoryList getOperationHistoryList() {
        return this.operationHistoryList;
    }

    /** false, don't fire modification listener */
    private boolean fireModificationListener = true;

    /** true, under processing of undo */
    private boolean processingUndo;

    /** true, under processing of redo */
    private boolean processingRedo;

    /**
     * set to enable or disable modification listener
     * 
     * @param b
     *            flag
     */
    public void setFireModificationListener(boolean b) {
        this.fireModificationListener = b;
    }

    /**
     * return to enable or disable modification listener
     * 
     * @return flag
     */
    public boolean isFireModificationListener() {
        return this.fireModificationListener;
    }

    /** {@inheritDoc} */
    public void notifyModelModificationStart(Object model) {
        if (isProcessingUndoRedo()) {
            return;
        }

        this.operationHistoryList.startTransaction(model);
    }

    /** {@inheritDoc} */
    public void notifyModelModificationEnd(Object model) {
        if (isProcessingUndoRedo()) {
            return;
        }

        this.operationHistoryList.endTransaction(model);
    }

    public void notifyModelModificationCancel() {
        if (isProcessingUndoRedo()) {
            return;
        }
    
        this.operationHistoryList.cancelTransaction();
    }

    /**
     * Runs the specified action as one transaction of the operation history.
     *
     * @param r
     *            action to run
     * @return Return value of the action
     * @throws Exception
     *             Any exception
     */
    public Object fieldsModify(ModifyAction r) throws Exception {
        // Everything the action changes is grouped into one undo step. The transaction is closed
        // even if the action throws.
        notifyModelModificationStart(r);
        try {
            return r.run();
        } finally {
            notifyModelModificationEnd(r);
        }
    }

    /** {@inheritDoc} */
    public boolean isUndoEnabled() {
        return !isLoading() && this.operationHistoryList.hasPrevious();
    }

    /** {@inheritDoc} */
    public boolean isRedoEnabled() {
        return !isLoading() && this.operationHistoryList.hasNext();
    }

    /** {@inheritDoc} */
    public void undo() throws Exception {
        this.processingUndo = true;
        try {
            new UndoAction().action(this);
        } finally {
            this.processingUndo = false;
        }
    }

    /** {@inheritDoc} */
    public boolean isProcessingUndo() {
        return this.processingUndo;
    }

    /** {@inheritDoc} */
    public void redo() throws Exception {
        this.processingRedo = true;
        try {
            new RedoAction().action(this);
        } finally {
            this.processingRedo = false;
        }
    }

    /** {@inheritDoc} */
    public boolean isProcessingRedo() {
        return this.processingRedo;
    }

    /** {@inheritDoc} */
    public boolean isProcessingUndoRedo() {
        return isProcessingUndo() || isProcessingRedo();
    }

    /**
     * <P>
     * Listener class to detect modification of this model in various levels.
     * </p>
     */
    private class ModificationListener implements FieldValueChangeListener,
            DisposeListener, ClientContainerListener {

        /** {@inheritDoc} */
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // Cutting and the dirty flag itself are ignored, which prevents modified() from
            // feeding back on its own write.
            if ( "cutting".equals(e.getId()) || FIELD_MODIFIED.equals(e.getId())) {
                return;
            }
            updateModificationStatus();
        }

        /** {@inheritDoc} */
        public void disposed(DisposeEvent event) throws Exception {
            updateModificationStatus();
        }

        /** {@inheritDoc} */
        public void added(ClientContainerEvent event) throws Exception {
            updateModificationStatus();
        }

        /** Updates modified flag associated with this model. */
        private void updateModificationStatus() {
            try {
                modified();
            } catch (Exception e) {
                getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, e);
            }
        }
    }
    

    /**
     * <P>
     * Listener class to record operations of this model for undo/redo.
     * </p>
     */
    private class UndoRedoOperationTrackingListener implements FieldValueChangeListener,
            DisposeListener, ClientContainerListener, MoveListener {

        /** {@inheritDoc} */
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // Replay, default setup and re-added links turn this off, so their changes are not
            // recorded as new history.
            if (!ScriptModel.this.fireModificationListener) {
                return;
            }

            // Cutting state changes are never recorded, so undo does not toggle the cut marker.
            if ( "cutting".equals(e.getId()) ) {
                return;
            }

            ScriptModel.this.operationHistoryList.addOperation(e);
        }

        /** {@inheritDoc} */
        public void disposed(DisposeEvent e) throws Exception {
            if (!ScriptModel.this.fireModificationListener) {
                return;
            }

            ScriptModel.this.operationHistoryList.addOperation(e);
        }

        /** {@inheritDoc} */
        public void added(ClientContainerEvent e) throws Exception {
            if (!ScriptModel.this.fireModificationListener) {
                return;
            }

            ScriptModel.this.operationHistoryList.addOperation(e);
        }

        /** {@inheritDoc} */
        public void moving(MoveEvent event) throws Exception {

        }

        /** {@inheritDoc} */
        public void moved(MoveEvent event) throws Exception {
            if (!ScriptModel.this.fireModificationListener) {
                return;
            }

            ScriptModel.this.operationHistoryList.addOperation(event);
        }
    }

    /**
     * <P>
     * {@link StringField} for name of models.
     * </p>
     * <P>
     * To validate value, this class keeps the {@link ClientModel} which is holding this
     * field. Generally, it's parent {@link ClientContainerModel}.
     * </p>
     */
    public static class NameField extends StringField {

        /** Parent container model. */
        private final ClientContainerModel parent;

        /** Script model which this field is in. */
        private final ScriptModel model;

        /**
         * <P>
         * Create field without owner model. Duplication is not checked in validation.
         * </p>
         */
        public NameField() {
            // Without an owner, duplicate names are not checked.
            super(ScriptModel.FIELD_NAME, false);
            this.parent = null;
            this.model = null;
            init();
        }

        /**
         * <P>
         * Create field for the specified parent model. Newly created field keeps the
         * specified model and check all names contained in the {@link ClientModel} for
         * validation.
         * </p>
         * 
         * @param parent
         *            Parent {@link ClientContainerModel}
         */
        public NameField(ClientContainerModel parent) {
            super(ScriptModel.FIELD_NAME, false);
            Assert.notNull(parent, "Parent");
            this.parent = parent;
            this.model = null;
            init();
        }

        /**
         * @param model
         *            {@link ScriptModel}
         */
        public NameField(ScriptModel model) {
            super(ScriptModel.FIELD_NAME, false);
            Assert.notNull(model, "Model");
            this.model = model;
            // The container is captured at construction time. During ScriptModel field
            // initialization it is still null, so getParentContainer falls back to the live
            // container.
            this.parent = model.getContainer();

            init();
        }

        private void init() {
            addFieldValueValidator(new FieldValueValidator() {

                public Status validate(Object newValue) {
                    return validateName((String) newValue);
                }
            });
        }

        /**
         * Returns parent {@link ClientContainerModel}. If no parent is kept, returns the
         * container of the kept {@link ScriptModel}. Returns null if neither is kept.
         * 
         * @return Parent {@link ClientContainerModel}
         */
        private ClientContainerModel getParentContainer() {
            if (this.parent != null) {
                return this.parent;
            } else if (this.model != null) {
                return this.model.getContainer();
            }
            return null;
        }

        /**
         * Validates the specified name. e.g. non-dupilicate with parent container, not
         * blank, do not include unavailable letters.
         * 
         * @param name
         *            Name to validate
         * @return Validation status
         */
        protected Status validateName(String name) {
            if (name == null || name.trim().length() == 0) {
                return ScriptModel.NAME_NOT_DEFINED;
            }
            // Slash is rejected because it separates path segments in full script paths.
            if (name.indexOf("/") > -1) { // Path character
                return ScriptModel.INVALID_NAME;
            }
            if (name.indexOf("$") > -1) {
                return ScriptModel.INVALID_NAME;
            }            
            // Keeping the model's current name is always allowed, even though it appears among the
            // container's names.
            if (this.model != null && (name.equals(this.model.getName()))) {
                return Status.STATUS_OK;
            }

            ClientContainerModel container = getParentContainer();
            if (container != null) {
                for (String existingName : ClientModelUtil
                        .getDefinedChildNames(container)) {
                    if (existingName.equals(name)) {
                        return ScriptModel.EXISTING_NAME;
                    }
                }
            }
            return Status.STATUS_OK;
        }
    }

    /** Inner class for undo action. */
    private class UndoAction {

        /**
         * do undo
         * 
         * @param script
         *            target script
         * @throws Exception
         *             exception
         */
        synchronized void action(ScriptModel script) throws Exception {

            // Undo replays the previous group in reverse order. Dirty flag changes are deferred
            // and replayed last, so restoring other fields does not leave the flag set.
            OperationHistoryList opeHistory = script.getOperationHistoryList();
            if (opeHistory.isEmpty() || !opeHistory.hasPrevious()) {
                return;
            }

            List<FieldValueChangeEvent> modifiedFlagEventList = new ArrayList<FieldValueChangeEvent>();
            Set<ConditionConfiguratorHolder> ccHolderList = new HashSet<ConditionConfiguratorHolder>();
            EventObject[] opeList = opeHistory.getPrevious();
            for (int i = opeList.length - 1; i >= 0; i--) {
                EventObject event = opeList[i];

                if ((event instanceof FieldValueChangeEvent)
                        && FIELD_MODIFIED.equals(((Field) event.getSource()).getId())) {
                    modifiedFlagEventList.add((FieldValueChangeEvent) event);
                } else {
                    doEventProcess(script, event);
                }

                // Condition holders touched by the group have their server conditions rebuilt
                // once, after all events are replayed.
                if (event.getSource() instanceof ConditionConfiguratorHolder) {
                    ccHolderList.add((ConditionConfiguratorHolder) event.getSource());
                }

            }

            for (ConditionConfiguratorHolder ccHolder : ccHolderList) {
                ccHolder.refreshServerModelCondition(script);
            }

            if (!modifiedFlagEventList.isEmpty()) {
                // Deferred flag events are reversed again, so they replay in the same newest-first
                // order as the other events.
                Collections.reverse(modifiedFlagEventList);
                for (FieldValueChangeEvent modifiedFlagEvent : modifiedFlagEventList) {
                    doEventProcess(script, modifiedFlagEvent);
                }
            }

            return;
        }

        /**
         * do event process
         * 
         * @param script
         *            target script
         * @param event
         *            EventObject
         * @throws Exception
         *             exception
         */
        private void doEventProcess(ScriptModel script, EventObject event)
                throws Exception {

            // Each replayed event runs with recording off and project modification disabled. The
            // project's previous setting is restored afterwards, not forced back to false.
            script.setFireModificationListener(false);
            boolean lastModificationDisabled = script.getParentProject()
                    .isModificationDisabled();
            script.getParentProject().setModificationDisabled(true);
            try {
                if (event instanceof FieldValueChangeEvent) {
                    doFieldValueChangeEvent(script, (FieldValueChangeEvent) event);
                } else if (event instanceof DisposeEvent) {
                    doDisposeEvent(script, (DisposeEvent) event);
                } else if (event instanceof ClientContainerEvent) {
                    doClientContainerEvent(script, (ClientContainerEvent) event);
                } else if (event instanceof MoveEvent) {
                    doMoveEvent(script, (MoveEvent) event);
                } else if (event instanceof UndoableEditEvent) {
                    ((UndoableEditEvent) event).getEdit().undo();
                }
            } finally {
                script.setFireModificationListener(true);
                script.getParentProject()
                        .setModificationDisabled(lastModificationDisabled);
            }
        }

        /**
         * do ClientContainerEvent
         * 
         * @param script
         *            target script
         * @param event
         *            ClientContainerEvent
         * @throws Exception
         *             exception
         */
        private void doClientContainerEvent(ScriptModel script, ClientContainerEvent event)
                throws Exception {
            // Undoing an addition disposes the added model.
            event.getAdded().dispose();
        }

        /**
         * do DisposeEvent
         * 
         * @param script
         *            target script
         * @param event
         *            DisposeEvent
         * @throws Exception
         *             exception
         */
        private void doDisposeEvent(ScriptModel script, DisposeEvent event)
                throws Exception {
            ClientContainerModel container = event
                    .getFromContainer();
            ClientModel disposed = event.getDisposed();
            int index = event.getFromIndex();

            // Undoing a disposal restores the model as recycled and returns it to its former
            // container and index.
            disposed.clearDisposeState();
            disposed.setRecycled(true);

            // A child of a component, such as an input or output, is appended at the end rather
            // than reinserted at its old index.
            if (!(container instanceof ScriptModel)
                    && container instanceof ComponentModel) {

                ComponentModel componentModel = (ComponentModel) container;
                if (disposed instanceof ComponentInput) {

                    ComponentInput input = (ComponentInput) disposed;
                    ComponentInput[] inputs = componentModel.getComponentInput();
                    ComponentInput[] newInputs = new ComponentInput[inputs.length + 1];
                    System.arraycopy(inputs, 0, newInputs, 0, inputs.length);
                    newInputs[newInputs.length - 1] = input;

                    componentModel.setComponentInput(newInputs);
                } else if (disposed instanceof ComponentOutput) {

                    ComponentOutput output = (ComponentOutput) disposed;
                    ComponentOutput[] outputs = componentModel.getComponentOutput();
                    ComponentOutput[] newOutputs = new ComponentOutput[outputs.length + 1];
                    System.arraycopy(outputs, 0, newOutputs, 0, outputs.length);
                    newOutputs[newOutputs.length - 1] = output;

                    componentModel.setComponentOutput(newOutputs);
                } else if (disposed instanceof ConditionConfigurator) {

                    ((ConditionConfiguratorHolder) componentModel)
                            .setConditionConfigurator(script,
                                    (ConditionConfigurator) disposed, true);
                } else {
                    componentModel.addChildComponent(disposed);
                }
                return;
            }

            if (disposed instanceof ConditionConfigurator) {
                ((ConditionModel) event.getSource()).setConditionConfigurator(script,
                        (ConditionConfigurator) disposed, true);
            } else if (disposed instanceof ComponentModel) {
                script.reAddChildComponent(index, (ComponentModel) disposed);
            } else if (disposed instanceof LinkModel) {
                script.reAddChildLink((LinkModel) disposed);
            } else if (disposed instanceof VariableModel) {
                script.reAddVariable(index, (VariableModel) disposed);
            } else {
                container.forceAdd(index, disposed);
            }
        }

        /**
         * do FieldValueChangeEvent
         * 
         * @param script
         *            target script
         * @param e
         *            FieldValueChangeEvent
         * @throws Exception
         *             exception
         */
        private void doFieldValueChangeEvent(ScriptModel script, FieldValueChangeEvent e)
                throws Exception {
            e.getSourceField().setValueObject(e.getOldValue());
        }

        /**
         * do MoveEvent
         * 
         * @param script
         *            ScriptModel
         * @param event
         *            MoveEvent
         * @throws Exception
         *             any exception
         */
        private void doMoveEvent(ScriptModel script, MoveEvent event) throws Exception {
            // Undo sends the model back to its original index within the same container. When it
            // moved toward the front, it now sits before its old slot, so the old index is shifted
            // by one.
            int index;
            if (event.getFromContainer() == event.getToContainer()) {
                if (event.getFromIndex() > event.getToIndex()) {
                    index = event.getFromIndex() + 1;
                } else {
                    index = event.getFromIndex();
                }
            } else {
                index = event.getFromIndex();
            }
            ((ClientModel) event.getSource()).moveTo(event.getFromContainer(), index,
                    false);
        }
    }

    /** Inner class for redo action. */
    private class RedoAction {

        /**
         * perform redo action.
         * 
         * @param script
         *            target script
         * @throws Exception
         *             exception
         */
        synchronized void action(ScriptModel script) throws Exception {

            // Redo replays the next group in recorded order. Dirty flag events are again deferred
            // until the end.
            OperationHistoryList opeHistory = script.getOperationHistoryList();
            if (opeHistory.isEmpty() || !opeHistory.hasNext()) {
                return;
            }

            List<FieldValueChangeEvent> modifiedFlagEventList = new ArrayList<FieldValueChangeEvent>();
            Set<ConditionConfiguratorHolder> ccHolderList = new HashSet<ConditionConfiguratorHolder>();
            EventObject[] opeList = opeHistory.getNext();
            for (int i = 0; i < opeList.length; i++) {
                EventObject event = opeList[i];

                if ((event instanceof FieldValueChangeEvent)
                        && FIELD_MODIFIED.equals(((Field) event.getSource()).getId())) {
                    modifiedFlagEventList.add((FieldValueChangeEvent) event);
                } else {
                    doEventProcess(script, event);
                }

                if (event.getSource() instanceof ConditionConfiguratorHolder) {
                    ccHolderList.add((ConditionConfiguratorHolder) event.getSource());
                }

            }

            for (ConditionConfiguratorHolder ccHolder : ccHolderList) {
                ccHolder.refreshServerModelCondition(script);
            }

            if (!modifiedFlagEventList.isEmpty()) {
                for (FieldValueChangeEvent modifiedFlagEvent : modifiedFlagEventList) {
                    doEventProcess(script, modifiedFlagEvent);
                }
            }

            return;
        }

        /**
         * do event process
         * 
         * @param script
         *            target script
         * @param event
         *            EventObject
         * @throws Exception
         *             exception
         */
        private void doEventProcess(ScriptModel script, EventObject event)
                throws Exception {

            script.setFireModificationListener(false);
            boolean lastModificationDisabled = script.getParentProject()
                    .isModificationDisabled();
            script.getParentProject().setModificationDisabled(true);
            try {
                if (event instanceof FieldValueChangeEvent) {
                    doFieldValueChangeEvent(script, (FieldValueChangeEvent) event);
                } else if (event instanceof DisposeEvent) {
                    doDisposeEvent(script, (DisposeEvent) event);
                } else if (event instanceof ClientContainerEvent) {
                    doClientContainerEvent(script, (ClientContainerEvent) event);
                } else if (event instanceof MoveEvent) {
                    doMoveEvent(script, (MoveEvent) event);
                } else if (event instanceof UndoableEditEvent) {
                    ((UndoableEditEvent) event).getEdit().redo();
                }
            } finally {
                script.setFireModificationListener(true);
                script.getParentProject()
                        .setModificationDisabled(lastModificationDisabled);
            }
        }

        /**
         * do ClientContainerEvent
         * 
         * @param script
         *            target script
         * @param event
         *            ClientContainerEvent
         * @throws Exception
         *             exception
         */
        private void doClientContainerEvent(ScriptModel script, ClientContainerEvent event)
                throws Exception {
            ClientModel added = event.getAdded();
            added.clearDisposeState();
            added.setRecycled(true);

            if (added instanceof ConditionConfigurator) {
                ((ConditionConfiguratorHolder) event.getSource())
                        .setConditionConfigurator(script,
                                (ConditionConfigurator) event.getAdded(), true);
            } else if (added instanceof ComponentModel) {
                script.reAddChildComponent(event.getToIndex(), (ComponentModel) added);
            } else if (added instanceof LinkModel) {
                script.reAddChildLink((LinkModel) added);
            } else if (added instanceof VariableModel) {
                script.reAddVariable(event.getToIndex(), (VariableModel) added);
            } else {
                event.getToContainer().forceAdd(event.getToIndex(), added);
            }
        }

        /**
         * do DisposeEvent
         * 
         * @param script
         *            target script
         * @param event
         *            DisposeEvent
         * @throws Exception
         *             exception
         */
        private void doDisposeEvent(ScriptModel script, DisposeEvent event)
                throws Exception {
            event.getDisposed().dispose();
        }

        /**
         * do FieldValueChangeEvent
         * 
         * @param script
         *            target script
         * @param e
         *            FieldValueChangeEvent
         * @throws Exception
         *             exception
         */
        private void doFieldValueChangeEvent(ScriptModel script, FieldValueChangeEvent e)
                throws Exception {
            e.getSourceField().setValueObject(e.getNewValue());
        }

        /**
         * do MoveEvent
         * 
         * @param script
         *            ScriptModel
         * @param event
         *            MoveEvent
         * @throws Exception
         *             any exception
         */
        private void doMoveEvent(ScriptModel script, MoveEvent event) throws Exception {
            int index;
            if (event.getFromContainer() == event.getToContainer()) {
                // Redo repeats the original move. A move toward the back targets one past the
                // destination index.
                if (event.getFromIndex() < event.getToIndex()) {
                    index = event.getToIndex() + 1;
                } else {
                    index = event.getToIndex();
                }
            } else {
                index = event.getToIndex();
            }
            ((ClientModel) event.getSource()).moveTo(event.getToContainer(), index,
                    false);
        }
    }

    /** {@inheritDoc}
     */
    @Override
    public UndoRedoListenerContainer getUndoRedoListenerContainer() {
        return this.undoRedoListenerContainer;
    }

    /**
     * Waits till the "loading" field of this model becomes false.
     */
    public synchronized void waitTillLoaded() {
        // Listens for the loading field changing to false. Waiting on this model's monitor is
        // released by that change.
        final FieldValueChangeListener listener = e -> {
            if (Boolean.FALSE.equals(e.getNewValue())) {
                synchronized(this) {
                    this.notifyAll();
                }
            }
        };
        // For verification of "loading" field.
        this.addFieldValueChangeListener(FIELD_LOADING, listener);

        try {
            // The loading flag is checked again after every wake-up, so spurious wake-ups and
            // interrupts keep the loop waiting. The check and the wait both hold this model's
            // monitor, which the listener takes to notify, so the end of loading cannot fall
            // between them.
            while (isLoading()) {
                try {
                    synchronized(this) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    // Log the interruption and keep waiting
                    Res.designer().warn(
                            Messages.getString("ScriptModel.WaitTillLoaded.Interruption.Ignorance", ScriptModel.this.getName()), e);
                }
            }
        } finally {
            this.removeFieldValueChangeListener(FIELD_LOADING, listener);
        }
    }

    /**
     * Modification action which can be transacted on the model undo/redo.
     */
    public interface ModifyAction {
        /**
         * Runs action.
         * 
         * @return Return value
         * @throws Exception
         *             Any exception
         */
        Object run() throws Exception;
    }

    /**
     * Handler for initialization of the ScriptModel.
     */
    public interface InitializationHandler {
        /**
         * Notified when the components are loaded.
         */
        void componentLoaded();
    }
}
