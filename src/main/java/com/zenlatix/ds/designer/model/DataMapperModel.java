/*
 * Designer model for a data mapper component that has one XML input and one XML output, both keyed
 * main_data. The mapping itself is built, set up and compiled through static methods of a factory
 * class that is loaded by name. The input and output PSP-supported flags are written through to
 * the process component's attributes. They are read from those saved attributes, set to true for a
 * new component, or else computed lazily from the mapping the first time either flag is queried.
 * Before a build or a save, the mapping is compiled if it has changed, and cloning the component
 * resets the flags so they are computed again.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.designer.model.event.BuildingEvent;
import com.zenlatix.ds.designer.model.event.ComponentCloneCreatedEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.SavingEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.VariableProcessingComponent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * DataMapperModel
 * 
 *
 */
public class DataMapperModel extends MapperModel {

    /**
     * LABEL
     */
    public static final String LABEL = Messages.getString("DataMapperModel.Label");

    /**
     * BASE_NAME
     */
    public static final String BASE_NAME = Messages.getString("DataMapperModel.BaseName");

    public static final String HELP_CONTENT_ID = "adapter.convert.mapper";

    /**
     * KEY_INPUT_PSP_SUPPORTED
     */
    private static final String KEY_INPUT_PSP_SUPPORTED = "inputPSPSupported";

    /**
     * KEY_OUTPUT_PSP_SUPPORTED
     */
    private static final String KEY_OUTPUT_PSP_SUPPORTED = "outputPSPSupported";

    /**
     * useSnapshot
     */
    private final boolean useSnapshot;

    /**
     * pspSupportedInitialized
     */
    private boolean pspSupportedInitialized = false;

    /**
     * Constructor
     * 
     * @param serverModel
     * @throws Exception
     */
    DataMapperModel(final VariableProcessingComponent serverModel) throws Exception {
        // Delegates with createNew and useSnapshot both false, so the PSP flags stay uninitialized
        // unless saved attributes exist.
        this(serverModel, false, false);
    }

    /**
     * Constructor
     * 
     * @param serverModel
     * @param createNew
     * @throws Exception
     */
    DataMapperModel(final VariableProcessingComponent serverModel, boolean createNew) throws Exception {
        // Delegates with useSnapshot false.
        this(serverModel, createNew, false);
    }

    /**
     * Constructor
     * 
     * @param serverModel
     * @param createNew
     * @param useSnapshot
     * @throws Exception
     */
    DataMapperModel(final VariableProcessingComponent serverModel, boolean createNew, boolean useSnapshot) throws Exception {
        super(serverModel, "dataMapper");
        // Kept for initMapping, which passes it to the factory's create method.
        this.useSnapshot = useSnapshot;

        // The single input replaces any inputs set by the superclass.
        final ComponentIO in = new ComponentInput();
        in.setKey("main_data");
        in.setType(Type.XML);

        setComponentInput(new ComponentIO[] { in });

        final ComponentIO out = new ComponentOutput();
        out.setKey("main_data");
        out.setType(Type.XML);

        // The new output is appended after the outputs already present rather than replacing them.
        List<ComponentIO> ioList = new ArrayList<ComponentIO>();
        for (ComponentIO io : getComponentOutput()) {
            ioList.add(io);
        }
        ioList.add(out);

        setComponentOutput(ioList.toArray(new ComponentIO[0]));

        // The listener is added before the flags are set below, so those initial values are also
        // written into the process component's attributes.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            public void fieldValueChanged(final FieldValueChangeEvent e) {
                try {
                    if (KEY_INPUT_PSP_SUPPORTED.equals(e.getId())) {
                        getProcessComponent().getAttributes().setBoolean(KEY_INPUT_PSP_SUPPORTED, isInputPSPSupported());
                    } else if (KEY_OUTPUT_PSP_SUPPORTED.equals(e.getId())) {
                        getProcessComponent().getAttributes().setBoolean(KEY_OUTPUT_PSP_SUPPORTED, isOutputPSPSupported());
                    }
                } catch (final Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });

        // Only the input key is checked. If it is present, both flags are loaded, and a missing
        // value defaults to true. If it is absent and createNew is false, both flags stay
        // uninitialized until first queried.
        if (getProcessComponent().getAttributes().keySet().contains(KEY_INPUT_PSP_SUPPORTED)) {
            pspSupportedInitialized = true;
            setInputPSPSupported(serverModel.getAttributes().getBoolean(KEY_INPUT_PSP_SUPPORTED, true));
            setOutputPSPSupported(serverModel.getAttributes().getBoolean(KEY_OUTPUT_PSP_SUPPORTED, true));
        } else if (createNew) {
            pspSupportedInitialized = true;
            setInputPSPSupported(true);
            setOutputPSPSupported(true);
        }
    }

    /**
     * getLabel
     * 
     * @return
     */
    public String getLabel() {
        return LABEL;
    }

    /**
     * getBaseName
     * 
     * @return
     */
    public String getBaseName() {
        return BASE_NAME;
    }

    public Icon getIcon() {
        if (!isCompat210()) {
            return ResourceManager.getImageIcon("DataMapperModel.png");
        }

        return ResourceManager.getImageIcon("DataMapperModel_compat210.png");
    }

    /**
     * setup
     * 
     * @throws Exception
     */
    public void setup() throws Exception {
        // The mapping factory is loaded reflectively
        Class<?> c = Class.forName("com.zenlatix.ds.mapper.designer.factory2.DocumentMappingFactory");
        // The factory method is static, so it is invoked with a null receiver and this model as
        // its argument.
        Method method = c.getMethod("setup", MapperModel.class);
        method.invoke(null, this);
    }

    /**
     * initMapping
     * 
     * @return
     * @throws Exception
     */
    protected ClientModel initMapping() throws Exception {
        // Project modification is disabled while the mapping is created, and the finally block
        // turns it back on even if creation throws.
        getParentProject().setModificationDisabled(true);
        try {
            final Class<?> clazz = Class.forName("com.zenlatix.ds.mapper.designer.factory2.DocumentMappingFactory");
            final Method method = clazz.getMethod("create", MapperModel.class, boolean.class);

            DocumentMapping mapping = (DocumentMapping) method.invoke(null, this, useSnapshot);
            // The mapping's PSP support is recomputed, and the flag is marked initialized before
            // being set, so the queries triggered by setPSPSupported do not start a second
            // initialization.
            mapping.updatePSPSupported();
            pspSupportedInitialized = true;
            setPSPSupported(mapping.isPSPSupported());
            return mapping;
        } finally {
            getParentProject().setModificationDisabled(false);
        }
    }

    protected void compile() throws Exception {
        Class<?> c = Class.forName("com.zenlatix.ds.mapper.designer.factory2.DocumentMappingFactory");
        Method method = c.getMethod("compile", MapperModel.class);
        method.invoke(null, this);
    }

    void handleBeforeBuildingEvent(final BuildingEvent event) throws Exception {
        // Compiling first means the superclass handles the event with an up-to-date mapping; the
        // saving handler follows the same order.
        compileIfChanged();
        super.handleBeforeBuildingEvent(event);
    }

    void handleBeforeSavingEvent(final SavingEvent event) throws Exception {
        compileIfChanged();
        super.handleBeforeSavingEvent(event);
    }

    public String getHelpContentID() {
        return HELP_CONTENT_ID;
    }

    /**
     * handleDesignerEvent
     */
    public void handleDesignerEvent(DesignerEvent event) throws Exception {
        if (event instanceof ComponentCloneCreatedEvent) {
            // A clone does not reuse the previous PSP state: the flag is cleared and the value is
            // computed again from the clone's mapping.
            pspSupportedInitialized = false;
            initializePSPSupported();
        }
        super.handleDesignerEvent(event);
    }

    /**
     * isInputPSPSupported
     */
    public boolean isInputPSPSupported() {
        // Both getters compute the flags lazily on first use, so reading a flag may load the
        // mapping.
        initializePSPSupported();
        return super.isInputPSPSupported();
    }

    /**
     * isOutputPSPSupported
     */
    public boolean isOutputPSPSupported() {
        initializePSPSupported();
        return super.isOutputPSPSupported();
    }

    /**
     * initializePSPSupported
     */
    private void initializePSPSupported() {
        if (pspSupportedInitialized) {
            return;
        }
        // The start and end notifications bracket the update, and the end is sent even if
        // getMapping or the cast throws.
        getParentScript().notifyModelModificationStart("pspSupportedInitialize");
        try {
            DocumentMapping mapping = (DocumentMapping) getMapping();
            setPSPSupported(mapping.isPSPSupported());
        } finally {
            getParentScript().notifyModelModificationEnd("pspSupportedInitialize");
        }

        // This is set only after a successful update, so a failed attempt is retried on the next
        // query.
        pspSupportedInitialized = true;
    }
}
