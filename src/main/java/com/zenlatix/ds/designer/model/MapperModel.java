/*
 * Designer base model for mapper components, whose configuration is kept as properties text on the
 * server-side VariableProcessingComponent. The constructor loads that text into a properties
 * field, and every later change to the field is stored back to the server as text. A mapping child
 * is created lazily through initMapping, tracked by container and dispose listeners, and compiled
 * under a project modification lock before building, saving and cloning. A per-id cache of
 * custom-logic flags is cleared whenever the mapping or the MAPPING_DOCUMENT_2 property changes.
 * The static factory picks the concrete mapper from the TYPE property.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.PropertiesField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.designer.model.event.BuildingEvent;
import com.zenlatix.ds.designer.model.event.CloneCreatedEvent;
import com.zenlatix.ds.designer.model.event.CloneCreatingEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.IdentifiableNameChangedEvent;
import com.zenlatix.ds.designer.model.event.SavingEvent;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.xmlfw.xml.SaxXmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class MapperModel extends ProcessComponentModel {

    public static final String FIELD_PROPERTIES = "properties";

    public static final String FIELD_COMPAT_210 = "compat210";

    private final PropertiesField properties = addField(
                new PropertiesField(FIELD_PROPERTIES, false));

    /**
     * Derived from scanning the MAPPING_DOCUMENT_2 XML in check21Mode.
     */
    private final BooleanField compat210 = addField(
                new BooleanField(FIELD_COMPAT_210, false, false));

    /**
     * Kept in a field so that disposeContent removes the same instance that initialize registered
     * on the parent script.
     */
    private final FieldValueChangeListener scriptFieldValueChangeListener = new FieldValueChangeListenerImpl();

    /**
     * Set by the container listener when a Mapping child is added and nulled when that child is
     * disposed; hasMapping and the compile hooks test it for null.
     */
    private Mapping mapping;

    private final List<RefactoringListener> refactoringListeners = new ArrayList<RefactoringListener>();

    /**
     * Keyed by id. An absent entry reads as Optional.empty(), so an id cached with an empty
     * Optional looks the same as one never cached.
     */
    private transient Map<String, Optional<Boolean>> cachedHasCustomLogicDefinition = new HashMap<String, Optional<Boolean>>();

    /**
     * Set by changed() and cleared only by compileIfChanged.
     */
    private boolean changed;

    /**
     * Set when a CloneCreatedEvent arrives and cleared by resetPasted.
     */
    private boolean pasted;

    MapperModel(VariableProcessingComponent serverModel, String type) throws Exception {
        super(serverModel);
        Properties props = new Properties();
        // TYPE is set before the server text is loaded, so a TYPE entry in that text overrides the
        // type argument; a null text leaves only TYPE.
        props.setProperty("TYPE", type);
        String propertiesString = serverModel.getModel();
        if (propertiesString != null) {
            props.load(new StringReader(propertiesString));
        }
        // Called before the listener below exists, so this initial value is not written back to
        // the server component.
        setProperties(props);

        // Each properties change re-serialises the whole Properties object with Properties.store
        // and replaces the server model string; store also writes a comment line and a timestamp
        // line into that text.
        addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    if (FIELD_PROPERTIES.equals(e.getId())) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        properties.getValue().store(out, "");
                        getVariableProcessingComponent().setModel(new String(out.toByteArray()));
                    }
                } catch (Exception ex) {
                    getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
                }
            }
        });

        // Only Mapping children are tracked. Each one gets a dispose hook and a field listener so
        // that this model's reference and cache follow the child's lifecycle.
        addContainerListener(new ClientContainerListener() {
            public void added(ClientContainerEvent event) throws Exception {
                if (!(event.getAdded() instanceof Mapping)) {
                    return;
                }

                mapping = (Mapping) event.getAdded();
                mapping.addDisposeListener(new DisposeListener() {
                    public void disposed(DisposeEvent event) throws Exception {
                        mapping = null;
                        clearCachedHasCustomLogicDefinition();
                    }
                });

                mapping.addFieldValueChangeListener(new FieldValueChangeListener() {
                    public void fieldValueChanged(FieldValueChangeEvent e) {
                        // PSP_SUPPORTED changes on the mapping are mirrored onto this model, with
                        // the new value cast to Boolean.
                        if ("PSP_SUPPORTED".equals(e.getId())) {
                            setPSPSupported((Boolean) e.getNewValue());
                        }

                        if ("mappingDocument2".equals(e.getId())) {
                            clearCachedHasCustomLogicDefinition();
                        }
                    }
                });
            }
        });

        // Runs on the properties loaded above, so compat210 reflects the document the component
        // was created with.
        check21Mode(getProperty("MAPPING_DOCUMENT_2"));
    }

    public boolean isNameRequired() {
        return true;
    }

    public void initialize() throws Exception {
        super.initialize();
        ScriptModel script = getParentScript();
        // Compilation state is taken from the script now and kept in sync afterwards by
        // scriptFieldValueChangeListener.
        setCompilationDisabled(script.isMappingCompilationDisabled());
        script.addFieldValueChangeListener(scriptFieldValueChangeListener);
    }

    protected void disposeContent() throws Exception {
        super.disposeContent();
        getParentScript().removeFieldValueChangeListener(scriptFieldValueChangeListener);
    }

    @Override
    public boolean isMapperAutoInsertionSupported() {
        return false;
    }

    @Override
    public boolean canCreateInputFlow(ComponentModel source) {
        // Any other component, including null, may connect; only a flow from this model to itself
        // is refused.
        if (source == this) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canCreateOutputFlow(ComponentModel target) {
        if (target == this) {
            return false;
        }
        return true;
    }

    /**
     * 여러 출력 흐름을 가질 수 있는가를 반환한다.
     * 
     * @return 상속하는 클래스에서 재정의한다.
     */
    public boolean supportsMultipleOutputFlow() {
        return false;
    }

    public void setCompat210(boolean b) {
        compat210.setValue(b);
    }

    public boolean isCompat210() {
        return compat210.getValue();
    }

    public void addRefactoringListener(RefactoringListener listener) {
        Assert.notNull(listener, "listener");
        refactoringListeners.add(listener);
    }

    public void removeRefactoringListener(RefactoringListener listener) {
        Assert.notNull(listener, "listener");
        refactoringListeners.remove(listener);
    }

    /**
     * Dispatches on the event's type and ignores unmatched types; a CloneCreatedEvent only marks
     * the model as pasted.
     */
    public void handleDesignerEvent(DesignerEvent event) throws Exception {
        if (event instanceof IdentifiableNameChangedEvent) {
            handleIdentifiableNameChangeEvent((IdentifiableNameChangedEvent) event);
        } else if (event instanceof BuildingEvent) {
            handleBeforeBuildingEvent((BuildingEvent) event);
        } else if (event instanceof SavingEvent) {
            handleBeforeSavingEvent((SavingEvent) event);
        } else if (event instanceof CloneCreatingEvent) {
            handleBeforeCloneCreationEvent((CloneCreatingEvent) event);
        } else if (event instanceof CloneCreatedEvent) {
            pasted = true;
        }
    }

    private void handleIdentifiableNameChangeEvent(IdentifiableNameChangedEvent event) {
        String oldName = event.getOldName();
        String newName = event.getNewName();
        // Forwards the rename to each registered refactoring listener in registration order.
        for (RefactoringListener listener : refactoringListeners) {
            listener.variableNameChanged(oldName, newName);
        }
    }

    void handleBeforeBuildingEvent(BuildingEvent event) throws Exception {
        // Without a mapping nothing is compiled. Otherwise project modification is disabled only
        // around the compile call, and the finally block re-enables it even when compilation
        // throws; the saving and clone hooks below follow the same pattern.
        if (mapping != null) {
            getParentProject().setModificationDisabled(true);
            try {
                mapping.compileBeforeBuilding();
            } finally {
                getParentProject().setModificationDisabled(false);
            }
        }
    }

    void handleBeforeSavingEvent(SavingEvent event) throws Exception {
        if (mapping != null) {
            getParentProject().setModificationDisabled(true);
            try {
                mapping.compileBeforeSaving();
            } finally {
                getParentProject().setModificationDisabled(false);
            }
        }
    }

    void handleBeforeCloneCreationEvent(CloneCreatingEvent event) throws Exception {
        if (mapping != null) {
            getParentProject().setModificationDisabled(true);
            try {
                mapping.compileBeforeCloneCreating();
            } finally {
                getParentProject().setModificationDisabled(false);
            }
        }
    }

    public void setProperty(String key, String value) {
        // Writes the key into the current Properties object and passes it back through
        // setProperties, so the change goes through the field.
        Properties props = properties.getValue();
        props.setProperty(key, value);
        setProperties(props);

        // Only the MAPPING_DOCUMENT_2 key re-derives compat210 and drops cached custom-logic
        // results.
        if ("MAPPING_DOCUMENT_2".equals(key)) {
            check21Mode(value);
            clearCachedHasCustomLogicDefinition();
        }
    }

    private void check21Mode(String value) {
        // Parses the value as UTF-8 XML with SAX; a one-element array carries the flag out of the
        // anonymous handler, because the handler cannot assign a local variable. compat210 is
        // updated only for a non-empty value that parses without an exception.
        if (value != null && !"".equals(value)) {
            try {
                final boolean[] result = new boolean[1];
                new SaxXmlParser(new ByteArrayInputStream(value.getBytes("UTF-8"))).parse(
                            new XmlHandlerAdapter() {
                                public void startElement(String namespaceURI, String localName,
                                            String qName, Attributes atts) throws SAXException {
                                    if ("input".equals(qName)
                                                | "argument".equals(qName)
                                                | "adapter".equals(qName)
                                                && "false".equals(atts.getValue("schemaSynchronized"))) {
                                        result[0] = true;
                                    }
                                }
                            });
                setCompat210(result[0]);
            } catch (Exception e1) {
            }
        }
    }

    public String getProperty(String key) {
        return properties.getValue().getProperty(key);
    }

    public void setProperties(Properties props) {
        properties.setValue(props);
    }

    public Properties getProperties() {
        return properties.getValue();
    }

    public boolean hasMapping() {
        return mapping != null;
    }

    /**
     * Synchronized lazy initialisation: the first call builds the mapping through initMapping and
     * setMapping, and any failure is rethrown as IllegalStateException. If initMapping returns
     * null, the field stays null and each later call tries again.
     */
    public synchronized ClientModel getMapping() {
        // 처음 요청될 때 매핑 모델을 초기화한다.
        if (mapping == null) {
            try {
                setMapping(initMapping());
            } catch (Exception e) {
                throw new IllegalStateException("can't initialize mapping model", e);
            }
        }
        return mapping;
    }

    protected ClientModel initMapping() throws Exception {
        // The base class returns null, which leaves getMapping without a mapping.
        return null;
    }

    /**
     * Does not assign the field directly: add() places the child in the container, and the
     * container listener sets mapping when the child is a Mapping. Passing the current mapping
     * does nothing; a previous mapping is disposed first, and its dispose hook nulls the field and
     * clears the cache.
     */
    protected void setMapping(ClientModel mapping) throws Exception {
        if (this.mapping == mapping) {
            return;
        }
        if (this.mapping != null) {
            this.mapping.dispose();
        }
        clearCachedHasCustomLogicDefinition();
        add(mapping);
    }

    public void changed() {
        // Marks pending compilation and notifies the parent script; any exception from modified()
        // is ignored.
        changed = true;
        if (getParentScript() != null) {
            try {
                getParentScript().modified();
            } catch (Exception e) {
                // NOP
            }
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean pasted() {
        return pasted;
    }

    public void resetPasted() {
        pasted = false;
    }

    public Optional<Boolean> getCachedHasCustomLogicDefinition(String id) {
        return cachedHasCustomLogicDefinition.getOrDefault(id, Optional.empty());
    }

    public void cacheHasCustomLogicDefinition(String id, Optional<Boolean> hasCustomLogicDefinition) {
        cachedHasCustomLogicDefinition.put(id, hasCustomLogicDefinition);
    }

    void clearCachedHasCustomLogicDefinition() {
        cachedHasCustomLogicDefinition.clear();
    }

    protected void compileIfChanged() throws Exception {
        // Compiles only when a change is pending and no mapping model is loaded. The flag is
        // cleared before compile runs, so a compile that throws is not retried on the next call.
        if (!hasMapping() && changed) {
            changed = false;
            compile();
        }
    }

    protected void compile() throws Exception {
    }

    public VariableProcessingComponent getVariableProcessingComponent() {
        return (VariableProcessingComponent) getProcessComponent();
    }

    public void setCompilationDisabled(boolean b) throws Exception {
        // Does nothing until a mapping exists.
        if (mapping != null) {
            mapping.setCompilationDisabled(b);
        }
    }

    static MapperModel createMapperModel(VariableProcessingComponent serverModel,
                boolean useSnapshot) throws Exception {
        Assert.notNull(serverModel, "ServerModel");
        String model = serverModel.getModel();
        Properties props = new Properties();
        props.load(new ByteArrayInputStream(model.getBytes()));
        String type = props.getProperty("TYPE");
        if ("dataMapper".equals(type)) {
            return new DataMapperModel(serverModel, false, useSnapshot);
        }
        if ("variableMapper".equals(type)) {
            return new VariableMapperModel(serverModel, useSnapshot);
        }
        if ("mergeMapper".equals(type)) {
            return new MergeMapperModel(serverModel);
        }
        if ("xsltMapper".equals(type)) {
            return new XSLTMapperModel(serverModel);
        }
        throw new IllegalArgumentException("Invalid VariableProcessingComponent type: type=" +
                    type);
    }

    @Override
    public String[] getUsedGlobalResourceNames() throws Exception {
        // Uses the loaded mapping's resource names when a mapping exists and otherwise falls back
        // to the inherited lookup.
        if (mapping != null) {
            return mapping.getUsedGlobalResourceNames();
        }
        return super.getUsedGlobalResourceNames();
    }

    public interface RefactoringListener extends EventListener {
        void variableNameChanged(String oldName, String newName);
    }

    public static class DefaultRefactoringListener implements RefactoringListener {
        public void variableNameChanged(String oldName, String newName) {
        }
    }

    /**
     * Reacts to every script field change, not to one particular field, by re-reading the script's
     * mapping-compilation flag.
     */
    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            try {
                setCompilationDisabled(getParentScript().isMappingCompilationDisabled());
            } catch (Exception ex) {
                getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
            }
        }
    }
}
