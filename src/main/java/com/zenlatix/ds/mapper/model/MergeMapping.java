/*
 * Holds a merge mapping whose inputs are data icons kept in an input category, and keeps its link
 * points in step with that list. Adding a data icon fires the category listener set up in the
 * constructor. Disposing one fires the listener registered by addInputData. Reordering runs
 * through reorderInputDatas. Each of these paths refreshes the name snapshots, changes the input
 * link points of the nodes the output root's visitor reaches, and changes two points per input on
 * every MergeIcon in the current layer. The compile hooks store merge information, the mapping
 * document and test data as XML strings, with the undo/redo manager switched off while they run.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.Visitor;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;

import java.util.ArrayList;
import java.util.List;

public final class MergeMapping extends DataMapping {
    public static final String FIELD_MERGE_INFORMATION = "mergeInformation";

    public static final String FIELD_INPUT_ADAPTER_NAMES = "inputAdapterNames";

    public static final String FIELD_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES =
            "inputAdapterDocumentPropertyNames";

    private StringField mergeInformation = addField(
            new StringField(FIELD_MERGE_INFORMATION));

    /**
     * Parallel to inputAdapterDocumentPropertyNames: entry i belongs to the input at position i,
     * and both arrays are rebuilt together by resetInputAdapters.
     */
    private StringArrayField inputAdapterNames = addField(
            new StringArrayField(FIELD_INPUT_ADAPTER_NAMES));

    private StringArrayField inputAdapterDocumentPropertyNames =
            addField(new StringArrayField(
                    FIELD_INPUT_ADAPTER_DOCUMENT_PROPERTY_NAMES));

    public MergeMapping() {
        this(null);
    }

    /**
     * When a container is given, the input category is registered with it before the category
     * listener is attached; with the no-argument constructor only the listener is attached.
     */
    public MergeMapping(final UndoRedoListenerContainer container) {
        super(container);
        if (null != container) {
            container.addListenerToModel(getInputDataCategory());
        }
        getInputDataCategory().addContainerListener(new ClientContainerListener() {
            public void added(final ClientContainerEvent event) throws Exception {
                // Only data icons count as inputs; any other child added to the category leaves
                // snapshots and link points untouched.
                if (!(event.getAdded() instanceof DataIcon)) {
                    return;
                }
                // Snapshots are refreshed first so the name arrays already include the new input
                // at its index.
                resetInputAdapters();
                if (hasOutputDataRoot()) {
                    getOutputData().getRoot().accept(new Visitor() {
                        @Override
                        public void visit(final ClientModel model) {
                            MapperIcon mapperModel = (MapperIcon) model;
                            // getToIndex() is the new input's position, so each visited output
                            // node gets its new input point exactly there.
                            mapperModel.addInputLinkPoint(event.getToIndex());
                        }

                        public void visit(final ClientContainerModel model) {
                            MapperContainerIcon mapperModel = (MapperContainerIcon) model;
                            mapperModel.addInputLinkPoint(event.getToIndex());
                        }
                    });
                }

                for (LogicIcon icon : getCurrentLayer().getAllIcons()) {
                    if (icon instanceof MergeIcon) {
                        MergeIcon micon = (MergeIcon) icon;

                        // change the form of handler types and set
                        icon.setInputLinkHandlerTypes(MergeIcon.createHandlerTypes(icon
                                .getInputLinks().length / 2 + 1, micon.isBasedOnFirstHandler()));

                        // add two input link points for the new input
                        icon.addInputLinkPoint(event.getToIndex() * 2);
                        // The pair sits at toIndex * 2 and toIndex * 2 + 1, so an input added at
                        // index 2 takes points 4 and 5.
                        icon.addInputLinkPoint(event.getToIndex() * 2 + 1);
                    }
                }
            }
        });
    }

    @Override
    public String getLogicHelpKeyword() {
        return "mapper.merge";
    }

    @Override
    public String getMappingHelpKeyword() {
        return "mapper.merge";
    }

    @Override
    Layer createLayer() {
        return new MergeLayer();
    }

    @Override
    protected void doCompileBeforeBuilding() {
        // Field writes made during generation happen while the manager is off; it is switched back
        // on after the try block, also when an Exception was caught and logged.
        UndoRedoManager.getInstance().off();
        try {
            // Merge information is only built when there is at least one input and an output root;
            // otherwise the stored value is left as it was.
            if (0 < getInputDatas().length && hasOutputDataRoot()) {
                generateMergeData();
            }
        } catch (Exception e) {
            Res.studio().warn("can't compile before building", e);
        }
        UndoRedoManager.getInstance().on();
    }

    @Override
    protected void doCompileBeforeSaving() {
        UndoRedoManager.getInstance().off();
        try {
            if (0 < getInputDatas().length && hasOutputDataRoot()) {
                generateMergeData();
            }
            generateMappingData();
            generateTestData();
        } catch (Exception e) {
            Res.studio().warn("can't compile", e);
        }
        UndoRedoManager.getInstance().on();
    }

    @Override
    protected void doCompileBeforeCloneCreating() {
        // A clone gets the same freshly generated data as a save.
        doCompileBeforeSaving();
    }

    private void generateMergeData() throws XMLException {
        setMergeInformation(XMLUtil.toString(MergeInformationBuilder.toDocument(this)));
    }

    private void generateMappingData() throws XMLException {
        setMappingDocument(XMLUtil.toString(MappingFileWriter.toDocument(this)));
    }

    private void generateTestData() throws XMLException {
        // Test data is only regenerated once testing has been started; otherwise the stored test
        // data is kept.
        if (getTestDataConfiguration().isStartedToTest()) {
            setTestData(XMLUtil.toString(TestDataHandler.convertToTestData(this)));
        }
    }

    public void setMergeInformation(final String newValue) {
        mergeInformation.setValueObject(newValue, true);
    }

    public String getMergeInformation() {
        return mergeInformation.getValue();
    }

    /**
     * Merge test data shares the general test data field rather than having one of its own.
     */
    public void setMergeTestData(final String newValue) {
        setTestData(newValue);
    }

    /**
     * Both arrays are rebuilt from the category's current order, so they are empty when there are
     * no inputs.
     */
    public void resetInputAdapters() {
        DataIcon[] inputAdapters = getInputDatas();
        String[] names = new String[inputAdapters.length];
        String[] documentPropertyNames = new String[inputAdapters.length];
        for (int i = 0; i < inputAdapters.length; i++) {
            DataIcon inputAdapter = inputAdapters[i];
            names[i] = inputAdapter.getAdapterName();
            documentPropertyNames[i] = inputAdapter.getDocumentPropertyName();
        }
        inputAdapterNames.setValue(names);
        inputAdapterDocumentPropertyNames.setValue(documentPropertyNames);
    }

    public String[] getInputAdapterNames() {
        return inputAdapterNames.getValue();
    }

    private void setInputAdapterDocumentPropertyNames(final String[] newValue) {
        inputAdapterDocumentPropertyNames.setValue(newValue);
    }

    public String[] getInputAdapterDocumentPropertyNames() {
        return inputAdapterDocumentPropertyNames.getValue();
    }

    /**
     * Each category child is cast to DataIcon and its root to ElementInputIcon; a null root gives
     * a null entry, which the callers below skip.
     */
    public ElementInputIcon[] getInputAdapterSchemas() {
        CategoryIcon inputRoot = getInputDataCategory();
        CategoryIcon[] inputs = inputRoot.getCategories();
        ElementInputIcon[] r = new ElementInputIcon[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            r[i] = (ElementInputIcon) ((DataIcon) inputs[i]).getRoot();
        }
        return r;
    }

    public DataIcon[] getInputDatas() {
        return getInputDataCategory().getDatas();
    }

    public void setOutputData(final DataIcon outputData) {
        // Only null or a MergeDataIcon is accepted as the output.
        Assert.isTrue(outputData == null || outputData instanceof MergeDataIcon,
                "outputData instanceof MergeDataIcon");
        super.setOutputData(outputData);
    }

    /**
     * Linear search by adapter name; the first match wins and null means none.
     */
    public DataIcon getInputData(final String name) {
        DataIcon[] inputDatas = getInputDatas();
        for (int i = 0; i < inputDatas.length; i++) {
            DataIcon dataIcon = inputDatas[i];
            if (dataIcon.getAdapterName().equals(name)) {
                return dataIcon;
            }
        }
        return null;
    }

    /**
     * Adding to the category fires the added listener from the constructor, which inserts the link
     * points; the dispose listener registered here removes them again.
     */
    public void addInputData(final DataIcon inputData) {
        Assert.notNull(inputData, "inputData");
        getInputDataCategory().add(inputData);
        inputData.addDisposeListener(new DisposeListener() {
            public void disposed(final DisposeEvent event) throws Exception {
                try {
                    resetInputAdapters();
                } catch (Exception e) {
                    throw new IllegalStateException("can't set input data", e);
                }
                // getFromIndex() is the position the disposed input had, and it is used for both
                // the output points and the merge icon pairs.
                final int useIndex = event.getFromIndex();
                if (hasOutputDataRoot()) {
                    getOutputData().getRoot().accept(new Visitor() {
                        @Override
                        public void visit(final ClientModel model) {
                            MapperIcon mapperModel = (MapperIcon) model;
                            mapperModel.removeInputLinkPoint(useIndex);
                        }

                        public void visit(final ClientContainerModel model) {
                            MapperContainerIcon mapperModel = (MapperContainerIcon) model;
                            mapperModel.removeInputLinkPoint(useIndex);
                        }
                    });
                }

                for (LogicIcon icon : getCurrentLayer().getAllIcons()) {
                    if (icon instanceof MergeIcon) {
                        // Removing at useIndex * 2 twice clears both points of the pair, because
                        // the second point shifts down into that slot after the first removal.
                        for (int j = 0; j < 2; j++) {
                            // remove the two input link points of the removed input
                            icon.removeInputLinkPoint(useIndex * 2);
                        }
                        // The points are already gone here, so links / 2 is the new count: 8
                        // points for 4 inputs become 6, giving 3 handler types.
                        MergeIcon micon = (MergeIcon) icon;
                        // change the form of handler types and set
                        icon.setInputLinkHandlerTypes(MergeIcon.createHandlerTypes(icon
                                .getInputLinks().length / 2, micon.isBasedOnFirstHandler()));
                    }
                }
            }
        });
    }

    /**
     * Disposal of the first input with this name triggers the dispose listener, which does all the
     * bookkeeping; if no name matches, nothing happens.
     */
    public void removeInputData(final String name) {
        DataIcon[] inputDatas = getInputDatas();
        for (int i = 0, length = inputDatas.length; i < length; i++) {
            DataIcon inputData = inputDatas[i];
            if (!inputData.getAdapterName().equals(name)) {
                continue;
            }
            try {
                inputData.dispose();
            } catch (Exception e) {
                throw new IllegalStateException("can't set input data", e);
            }
            break;
        }
    }

    /**
     * For each position i, an icon not already in place is found further on at j and walked back
     * one step at a time for k = j - 1 down to i, mirroring each step on the output nodes and
     * merge icons. names must not be longer than the input list, since inputAdapters[i] is read
     * for each position.
     */
    public void reorderInputDatas(final String[] names) {
        DataIcon[] inputAdapters = getInputDatas();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            if (inputAdapters[i].getAdapterName().equals(name)) {
                continue;
            }
            for (int j = (i + 1); j < inputAdapters.length; j++) {
                if (inputAdapters[j].getAdapterName().equals(name)) {
                    for (int k = (j - 1); i <= k; k--) {
                        // A final copy of k lets the anonymous visitor use it.
                        final int index = k;
                        DataIcon inputAdapter = inputAdapters[index];
                        try {
                            inputAdapter.moveTo(inputAdapter.getContainer(), index + 2, false);
                            // The array is read again after each move because positions have
                            // changed.
                            inputAdapters = getInputDatas();
                        } catch (Exception e) {
                            throw new IllegalStateException("can't swap input data", e);
                        }
                        if (hasOutputDataRoot()) {
                            getOutputData().getRoot().accept(new Visitor() {
                                @Override
                                public void visit(final ClientModel model) {
                                    MapperIcon mapperModel = (MapperIcon) model;
                                    mapperModel.swapInputLinkPoint(index);
                                }

                                public void visit(final ClientContainerModel model) {
                                    MapperContainerIcon mapperModel =
                                            (MapperContainerIcon) model;
                                    mapperModel.swapInputLinkPoint(index);
                                }
                            });
                        }

                        for (LogicIcon icon : getCurrentLayer().getAllIcons()) {
                            if (icon instanceof MergeIcon) {
                                // move both input link points of the input one position
                                for (int m = 1; 0 <= m; m--) {
                                    // For index 1 this loop swaps at 3 then 2, and the next loop
                                    // at 4 then 3, so four swaps move the pair over the
                                    // neighbouring pair.
                                    icon.swapInputLinkPoint(index * 2 + m);
                                }
                                for (int m = 2; 1 <= m; m--) {
                                    icon.swapInputLinkPoint(index * 2 + m);
                                }
                            }
                        }
                    }
                    // Once the wanted icon has been moved into position i, the search for it stops
                    // and the next position is checked.
                    break;
                }
            }
        }
        // The snapshot is refreshed once, after all moves are done.
        resetInputAdapters();
    }

    /**
     * Collects the links of every non-null input schema, in input order.
     */
    Link[] getAllTreeLinks() {
        List<Link> list = new ArrayList<Link>();

        ElementInputIcon[] schemas = getInputAdapterSchemas();
        for (int i = 0; i < schemas.length; i++) {
            ElementInputIcon schema = schemas[i];
            if (schema == null) {
                continue;
            }
            MappingBridge.addInputDataLinks(list, schema);
        }
        return list.toArray(new Link[list.size()]);
    }

    /**
     * Returns the index of the first input whose schema tree contains this exact icon (compared by
     * identity), or -1. The one-element array lets the anonymous visitor set the flag, and the
     * whole tree is visited before it is checked.
     */
    public int getInputDataIndex(final IMapperIcon mapperIcon) {
        final ElementInputIcon[] inputAdapterSchemas = getInputAdapterSchemas();
        for (int i = 0; i < inputAdapterSchemas.length; i++) {
            final boolean[] result = new boolean[1];
            ElementInputIcon inputAdapterSchema = inputAdapterSchemas[i];
            if (inputAdapterSchema == null) {
                continue;
            }
            inputAdapterSchema.accept(new Visitor() {
                @Override
                public void visit(final ClientModel model) {
                    if (model == mapperIcon) {
                        result[0] = true;
                    }
                }

                public void visit(final ClientContainerModel model) {
                    if (model == mapperIcon) {
                        result[0] = true;
                    }
                }
            });
            if (result[0] == true) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A merge icon placed on the layer gets handler types and two points per current input, so 3
     * inputs give points 0 through 5.
     */
    private class MergeLayer extends Layer {
        public void addIcon(final LogicIcon icon) {
            super.addIcon(icon);
            if (icon instanceof MergeIcon) {
                MergeIcon micon = (MergeIcon) icon;
                int count = MergeMapping.this.getInputDatas().length;
                icon.setInputLinkHandlerTypes(MergeIcon.createHandlerTypes(count,
                        micon.isBasedOnFirstHandler()));
                for (int i = 0; i < count * 2; i++) { // two link points per input
                    icon.addInputLinkPoint(i);
                }
            }
        }
    }
}
