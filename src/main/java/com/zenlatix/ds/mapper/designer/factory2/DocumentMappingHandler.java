/*
 * Keeps a data mapper's XML mapping document in step with the designer. Script variable, component
 * and component IO events are passed to MapperHandlerUtils, while data flow events rewrite the
 * mapping's input and output schema sections. Each schema update reads the mapping as a string and
 * parses it into a DOM. It then merges or rebuilds the input or output element tree from a parsed
 * schema icon and writes the serialized DOM back. When both sides are table schemas and the
 * document holds no links element, a row loop and positional column links are added. Every flow
 * handler acts only while mapper.hasMapping() is false. MappingFactory.source is set to the mapper
 * around schema propagation, so a handler called again for the same mapper while it is set skips
 * that step.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;
import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.DataFlowModel;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.LinkModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.MappingFileWriter2;
import com.zenlatix.ds.mapper.model.NamespaceDeclarationIcon;
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;
import com.zenlatix.ds.mapper.model.checker.Checker;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.xmlfw.xml.DomXmlParser;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each data flow handler below tests mapper.hasMapping() first and does nothing when it returns
 * true; the component and variable handlers have no such test.
 */
final class DocumentMappingHandler extends MapperHandler<DataMapperModel> {

    DocumentMappingHandler() {
        // Hands the handled model type to MapperHandler.
        super(DataMapperModel.class);
    }

    /**
     * Script variable events go straight to MapperHandlerUtils; these three handlers keep no state
     * of their own.
     */
    @Override
    protected void handleScriptVariableAdded(DataMapperModel mapper,
            VariableModel designerModel) {
        MapperHandlerUtils.addScriptVariable(mapper, designerModel);
    }

    @Override
    protected void handleScriptVariableChanged(DataMapperModel mapper,
            VariableModel designerModel,
            String propertyName, Object oldValue, Object newValue) {
        MapperHandlerUtils.changeScriptVariable(
                mapper, designerModel, propertyName, oldValue, newValue);
    }

    @Override
    protected void handleScriptVariableRemoved(DataMapperModel mapper,
            VariableModel designerModel) {
        MapperHandlerUtils.removeScriptVariable(mapper, designerModel);
    }

    private DocumentMapping toMapping(DataMapperModel mapper) {
        // Assumes the mapper's mapping is a DocumentMapping; any other mapping type makes the cast
        // throw ClassCastException.
        return (DocumentMapping) mapper.getMapping();
    }

    /**
     * Component and component IO events are forwarded to MapperHandlerUtils, except IO property
     * changes, which are ignored.
     */
    @Override
    protected void handleComponentAdded(DataMapperModel mapper,
            ProcessComponentModel designerModel) {
        MapperHandlerUtils.addComponent(mapper, designerModel);
    }

    @Override
    protected void handleComponentChanged(DataMapperModel mapper,
            ProcessComponentModel designerModel, String propertyName, Object oldValue,
            Object newValue) {
        MapperHandlerUtils.changeComponent(mapper, designerModel, propertyName, oldValue, newValue);
    }

    @Override
    protected void handleComponentRemoved(DataMapperModel mapper,
            ProcessComponentModel designerModel) {
        MapperHandlerUtils.removeComponent(mapper, designerModel);
    }

    @Override
    protected void handleComponentIOAdded(DataMapperModel mapper,
            ProcessComponentModel designerModel, ComponentIO componentIO) {
        MapperHandlerUtils.addComponentIO(mapper, designerModel, componentIO);
    }

    @Override
    protected void handleComponentIOChanged(DataMapperModel mapper,
            ProcessComponentModel designerModel, ComponentIO componentIO, String propertyName,
            Object oldValue, Object newValue) {
        // NOOP
    }

    @Override
    protected void handleComponentIORemoved(DataMapperModel mapper,
            ProcessComponentModel designerModel, ComponentIO componentIO) {
        MapperHandlerUtils.removeComponentIO(mapper, designerModel, componentIO);
    }

    /**
     * An XMLException from schema parsing or document handling is logged and the new flow stays in
     * place.
     */
    @Override
    protected void handleOutputDataFlowAdded(DataMapperModel mapper,
            final DataFlowModel outputDataFlow) {
        if (!mapper.hasMapping()) {
            try {
                setOutputSchema(mapper, outputDataFlow);
            } catch (XMLException e) {
                Res.studio().warn("Setting up input data flow failed.", e);
            }
        }
    }

    private void setOutputSchema(
            DataMapperModel mapper, DataFlowModel outputDataFlow) throws XMLException {
        // A mapper target is skipped entirely, so a flow into another mapper leaves this mapper's
        // output section untouched.
        ComponentModel outputComponent = outputDataFlow.getTarget();
        if (!(outputComponent instanceof MapperModel)) {
            // The target's default input schema becomes the candidate output schema; a null parse
            // result skips the pruning of other flows but still reaches the final call, which then
            // also does nothing.
            ElementOutputIcon outputSchema =
                ParserManager.getInstance().parseOutput(outputComponent.getDefaultInputSchema());
            if (outputSchema != null) {

                // 最初に，すでに定義されているoutput dataとスキーマが異なる場合は，
                // 定義されているoutput dataを削除する．
                LinkModel[] existedLinks =
                    getExistedLinks(mapper.getOutputDataFlows(), outputDataFlow);
                // Each other output flow whose target is not a mapper is checked; one whose target
                // schema parses to a different tree, comments ignored, is disposed, while one
                // whose schema parses to null is kept.
                for (LinkModel existedLink : existedLinks) {
                    ComponentModel existedLinkComponent = existedLink.getTarget();
                        if (!(existedLinkComponent instanceof MapperModel)) {
                            ElementOutputIcon existedOutputSchema =
                                ParserManager.getInstance().parseOutput(
                                        existedLinkComponent.getDefaultInputSchema());
                            if (existedOutputSchema != null
                                    && !outputSchema.equalsWithoutComment(existedOutputSchema)) {
                                try {
                                    // A failure to dispose one flow is logged and the loop moves
                                    // on to the next flow.
                                    existedLink.dispose();
                                } catch (Exception e) {
                                    Res.studio().warn("Removing output data flow failed.", e);
                                }
                            }
                        }
                }
            }

            // The String overload parses the same schema again and performs the actual document
            // update.
            setOutputSchema(mapper, outputComponent.getDefaultInputSchema());
        }
    }

    private void setOutputSchema(
            DataMapperModel mapper, String outputSchema) throws XMLException {
        // A null icon leaves the stored mapping document unchanged.
        ElementOutputIcon schema = ParserManager.getInstance().parseOutput(outputSchema);
        if (schema != null) {

            // The mapping is edited as a DOM built from the stored text and only stored back at
            // the end, so any exception before setMappingDocument leaves the stored text as it
            // was.
            Document mappingDocument =
                XMLUtil.parseString(MapperHandlerUtils.getMappingDocument(mapper));
            // hasOutputData looks for an element child under output, so an output element with no
            // element child counts as absent.
            if (hasOutputData(mappingDocument)) {
                setOutputDataRoot(mapper, mappingDocument, schema);
            } else {
                addOutputDataRoot(mappingDocument, schema);
            }
            // 入力と出力がともにテーブルで，リンクがなければ，
            // loop式とリンクを自動的にセットする．
            if (canAddTable2TableLoopMapping(mappingDocument)) {
                // Runs after the output root is in place so both roots can be checked; it adds
                // nothing while any links element exists anywhere in the document.
                addTable2TableLoopMapping(mappingDocument);
            }
            // Later handlers read the mapping again from this stored text, not from the DOM.
            MapperHandlerUtils.setMappingDocument(mapper, XMLUtil.toString(mappingDocument));
        }
    }

    private void setOutputDataRoot(
            DataMapperModel mapper, Document mappingDocument, ElementOutputIcon schema) {

        // スキーマが同じなら，型，コメント，predicate以外の属性要素はそのまま残す
        // スキーマが異なるなら，すべての元の要素を消して，新しく追加する．
        Element outputDataRoot = getOutputDataRoot(mappingDocument);
        // The match covers only the root's qName, comment, attributes and namespace declarations;
        // on a match the existing root is kept and its children are merged in replaceElement,
        // otherwise the whole output element, links included, is removed and rebuilt from the
        // schema.
        if (isEqualElements(outputDataRoot, schema)) {
            replaceOutputDataRoot(mappingDocument, schema);
        } else {
            // output dataを削除する．
            disposeOutputData(mappingDocument);
            // 新しくoutput dataを追加する．
            addOutputDataRoot(mappingDocument, schema);
        }
    }

    private void replaceOutputDataRoot(Document mappingDocument, ElementOutputIcon schema) {
        // Reads the output root afresh from the document rather than taking it from the caller.
        replaceElement(mappingDocument, getOutputDataRoot(mappingDocument), schema);
    }

    private void disposeOutputData(Document mappingDocument) {
        // A missing output element makes the removal throw, and any exception here is rethrown as
        // IllegalStateException, which the callers' XMLException handlers do not catch.
        try {
            Element outputElement =
                XMLUtil.getChildElementByTagName(
                        mappingDocument.getDocumentElement(), "output");
            outputElement.getParentNode().removeChild(outputElement);
        } catch (Exception e) {
            throw new IllegalStateException("Disposing output data failed.", e);
        }
    }

    private void addOutputDataRoot(Document mappingDocument, ElementOutputIcon schema) {
        // The new output element is created with the document root as its parent; reorderElement
        // relies on that parent.
        Element outputElement =
            MappingFileWriter2.createOutputDataElement(schema, mappingDocument.getDocumentElement());
        // Moves output in front of whichever of outputVariables, input or layers comes first among
        // the root's children; with none present it stays where it was created.
        reorderElement(outputElement, new String[] {"outputVariables", "input", "layers"});
    }

    /**
     * Moves element before the first sibling, in document order, whose tag is in afterElements;
     * the order of names in the array does not matter. Example: children input, outputVariables,
     * layers, output with names outputVariables, input, layers put output before input, the first
     * child that matches.
     */
    private void reorderElement(Element element, String[] afterElements) {
        Element parentElement = (Element) element.getParentNode();
        for (Element child : MapperHandlerUtils.getChildren(parentElement)) {
            for (String afterElement : afterElements) {
                if (child.getTagName().equals(afterElement)) {
                    parentElement.insertBefore(element, child);
                    // Returning after the first match keeps the element from being moved again
                    // before a later matching sibling.
                    return;
                }
            }
        }
    }

    private boolean hasOutputData(Document mappingDocument) {
        return getOutputDataRoot(mappingDocument) != null;
    }

    /**
     * outputへのデータフローのうち，指定したデータフロー以外のものをすべて返す．
     *
     * @param outputDataFlows output data flows
     * @param outputDataFlow candidate output data flow
     * @return existed output data flows
     */
    private LinkModel[] getExistedLinks(
            DataFlowModel[] outputDataFlows, DataFlowModel outputDataFlow) {
        // Compares by identity, so only the exact flow object passed in is left out; if the array
        // does not hold it, every flow is returned. The DataFlowModel array is returned through
        // the LinkModel[] type.
        List<DataFlowModel> r = new ArrayList<DataFlowModel>();
        for (DataFlowModel each : outputDataFlows) {
            if (each != outputDataFlow) {
                r.add(each);
            }
        }
        return r.toArray(new DataFlowModel[0]);
    }

    /**
     * For an end target the flow is dropped when the result variable stops being XML or loses the
     * input IO bit; for other targets a schema change rebuilds the output section and pushes the
     * new schema to the mapper as its default output schema.
     */
    @Override
    protected void handleOutputDataFlowTargetChanged(DataMapperModel mapper,
            final DataFlowModel outputDataFlow, String id, Object oldValue,
            Object newValue) {
        if (!mapper.hasMapping()) {
            ComponentModel outputComponent = outputDataFlow.getTarget();
            if ((Object) outputComponent instanceof EndModel) {
                // The variable is looked up by the flow's target input key in the script that owns
                // the end component.
                VariableModel result =
                    outputDataFlow.getTarget().getParentScript().getVariableByName(outputDataFlow
                            .getTargetInputKey());
                if ("type".equals(id)) {
                    if (!result.getType().equals(Type.XML)) {
                        try {
                            // A dispose failure on this path is not logged but escapes as
                            // IllegalStateException.
                            outputDataFlow.dispose();
                        } catch (Exception e) {
                            throw new IllegalStateException("Disposing output data flow failed.", e);
                        }
                    }
                } else if ("ioType".equals(id)) {
                    // An ioType whose IO_TYPE_INPUT bit is clear makes the mask zero and disposes
                    // the flow; any value with that bit set keeps it.
                    if ((result.getIoType() & VariableModel.IO_TYPE_INPUT) == 0) {
                        try {
                            outputDataFlow.dispose();
                        } catch (Exception e) {
                            throw new IllegalStateException("Dispose output data flow failed.", e);
                        }
                    }
                }
            } else {
                if ("schema".equals(id)) {
                    try {
                        // The schema is read from the target's default input schema, not from
                        // newValue.
                        setOutputSchema(mapper, outputDataFlow);
                        // While MappingFactory.source already holds this mapper the default output
                        // schema is not set again; otherwise the field marks this mapper during
                        // setDefaultOutputSchema and is set to null after the call returns.
                        if (MappingFactory.source != mapper) {
                            MappingFactory.source = mapper;
                            mapper.setDefaultOutputSchema((String) newValue);
                            MappingFactory.source = null;
                        }
                    } catch (XMLException e) {
                        Res.studio().warn("Setting up output schema failed.", e);
                    }
                }
            }
        }
    }

    @Override
    protected void handleOutputDataFlowRemoved(DataMapperModel mapper,
            DataFlowModel dataFlow) {
        if (!mapper.hasMapping()) {
            try {
                // The schema is re-applied only when exactly one output flow is reported; with
                // none or several the output section is left as it is.
                if (mapper.getOutputDataFlows().length == 1) {
                    setOutputSchema(mapper, mapper.getOutputDataFlow());
                }
            } catch (XMLException e) {
                Res.studio().warn("Setting up output data flow failed.", e);
            }
        }
    }

    /**
     * Records where the input comes from and then loads the source's default output schema into
     * the input section.
     */
    @Override
    protected void handleInputDataFlowSet(DataMapperModel mapper,
            final DataFlowModel inputDataFlow) {
        if (!mapper.hasMapping()) {
            try {
                ComponentModel inputComponent = inputDataFlow.getSource();
                if (inputComponent instanceof StartModel) {
                    // For a start component the flow's source output key names the script
                    // argument, and INPUT_ADAPTER_DOCUMENT is set to an empty string.
                    setArgumentName(mapper, inputDataFlow.getSourceOutputKey());
                } else {
                    // For other components the component name and its default output key are
                    // recorded.
                    setAdapterName(mapper, inputComponent.getName());
                    setDocumentPropertyName(mapper, inputComponent.getDefaultOutputKey());
                }
                // The schema is taken from the source component in both cases.
                setInputSchema(mapper, inputComponent.getDefaultOutputSchema());
            } catch (XMLException e) {
                Res.studio().warn("Setting up input data flow failed.", e);
            }
        }
    }

    /**
     * Merges into the existing input only when its input element has schemaSynchronized set to
     * true; in every other case a new input data element is built from the schema.
     */
    private void setInputSchema(DataMapperModel mapper, String inputSchema) throws XMLException {
        ElementInputIcon schema = ParserManager.getInstance().parseInput(inputSchema);
        if (schema != null) {
            Document mappingDocument =
                XMLUtil.parseString(MapperHandlerUtils.getMappingDocument(mapper));
            // Boolean.valueOf accepts "true" in any letter case; a missing attribute reads as an
            // empty string and so counts as false.
            if (hasInputData(mappingDocument)
                    && Boolean.valueOf(getInputData(mappingDocument)
                            .getAttribute("schemaSynchronized"))) {
                setInputDataRoot(mapper, mappingDocument, schema);
            } else {
                addInputDataRoot(mappingDocument, schema);
            }
            // 入力と出力がともにテーブルで，リンクがなければ，
            // loop式とリンクを自動的にセットする．
            if (canAddTable2TableLoopMapping(mappingDocument)) {
                // Checked again here because the new input side may be what makes both roots
                // tables.
                addTable2TableLoopMapping(mappingDocument);
            }
            MapperHandlerUtils.setMappingDocument(mapper, XMLUtil.toString(mappingDocument));
        }
    }

    private boolean canAddTable2TableLoopMapping(Document mappingDocument) {
        // Both roots must be table schemas per Checker and no links element may exist; a document
        // with any link, even on an unrelated element, gets no automatic mapping.
        return Checker.isTableSchemaInFile(getInputDataRoot(mappingDocument))
                && Checker.isTableSchemaInFile(getOutputDataRoot(mappingDocument))
                && isNoLink(mappingDocument);
    }

    private boolean isNoLink(Document mappingDocument) {
        return isNoLink(mappingDocument.getDocumentElement());
    }

    /**
     * Walks the subtree depth first and stops at the first links tag; an empty links element still
     * counts. An element without children returns true.
     */
    private boolean isNoLink(Element element) {
        if ("links".equals(element.getTagName())) {
            return false;
        }
        for (Element child : MapperHandlerUtils.getChildren(element)) {
            if (!isNoLink(child)) {
                return false;
            }
        }
        return true;
    }

    private void addTable2TableLoopMapping(Document mappingDocument) {
        // output tableのrow要素とcolumn要素の一覧を取得する．
        Element outputTableElement = getOutputDataRoot(mappingDocument);
        // The first element child of each root is taken as the row, and the row's element children
        // as its columns.
        Element outputRowElement = XMLUtil.getChildElementByTagName(outputTableElement, "element");
        Element[] outputColumnElements =
            XMLUtil.getChildElementsByTagName(outputRowElement, "element");
        // input tableのrow要素とcolumn要素の一覧を取得する．
        Element inputTableElement = getInputDataRoot(mappingDocument);
        Element inputRowElement = XMLUtil.getChildElementByTagName(inputTableElement, "element");
        Element[] inputColumnElements =
            XMLUtil.getChildElementsByTagName(inputRowElement, "element");
        // ループをセットする．
        addLoop(inputRowElement, outputRowElement);
        // リンクをセットする．
        int length = Math.min(inputColumnElements.length, outputColumnElements.length);
        // Columns are paired by position up to the shorter list. Example: 3 input columns and 2
        // output columns link input 0 to output 0 and input 1 to output 1; the third input column
        // stays unlinked.
        for (int i = 0; i < length; i++) {
            Element inputColumnElement = inputColumnElements[i];
            Element outputColumnElement = outputColumnElements[i];
            addLink(inputColumnElement, outputColumnElement);
        }
    }

    private void addLoop(Element inputRowElement, Element outputRowElement) {
        // Builds links holding a logic node for a simple loop followed by a null entry; the
        // logic's own links hold one ref to the input row id.
        Element linksElement = XMLUtil.appendNewElement(outputRowElement, "links");
        Element logicElement = XMLUtil.appendNewElement(linksElement, "logic");
        logicElement.setAttribute("class", SimpleLoopIcon.class.getName());
        logicElement.setAttribute("comment", "");
        // Each call takes a new id from GID.nextID for the logic node.
        logicElement.setAttribute("id", GID.nextID());
        logicElement.setAttribute("type", "String");
        // The fixed x and y place the loop node at 16,16.
        logicElement.setAttribute("x", "16");
        logicElement.setAttribute("y", "16");

        Element logicLinksElement = XMLUtil.appendNewElement(logicElement, "links");
        Element refElement = XMLUtil.appendNewElement(logicLinksElement, "ref");
        refElement.setAttribute("id", inputRowElement.getAttribute("id"));

        XMLUtil.appendNewElement(linksElement, "null");

        // Places links before the row's first element child so it precedes the columns; a row
        // without columns keeps links at the end.
        reorderElement(linksElement, new String[] {"element"});
    }

    /**
     * The output column gets a links element with a null entry followed by a ref to the input
     * column id. removeLinksByIds later swaps such a ref for a null, so the links element keeps
     * its number of children.
     */
    private void addLink(Element inputColumnElement, Element outputColumnElement) {
        Element linksElement = XMLUtil.appendNewElement(outputColumnElement, "links");
        XMLUtil.appendNewElement(linksElement, "null");
        Element refElement = XMLUtil.appendNewElement(linksElement, "ref");
        refElement.setAttribute("id", inputColumnElement.getAttribute("id"));
    }

    private void setInputDataRoot(
            DataMapperModel mapper, Document mappingDocument, ElementInputIcon schema) {
        // スキーマが同じなら，型，コメント，predicate以外の属性要素はそのまま残す
        // スキーマが異なるなら，すべての元の要素を消して，新しく追加する．
        Element inputDataRoot = getInputDataRoot(mappingDocument);
        // The input root is merged under the same matching rule as the output root. On a mismatch,
        // disposeInputData first turns the refs to the ids it gathers into null, then the input is
        // rebuilt.
        if (isEqualElements(inputDataRoot, schema)) {
            replaceInputDataRoot(mappingDocument, schema);
        } else {
            // input dataを削除する．
            disposeInputData(mappingDocument);
            // 新しくinput dataを追加する．
            addInputDataRoot(mappingDocument, schema);
        }
    }

    private void replaceInputDataRoot(Document mappingDocument, ElementInputIcon schema) {
        replaceElement(mappingDocument, getInputDataRoot(mappingDocument), schema);
    }

    /**
     * Reorders, updates, adds and removes source's element children so they follow target's child
     * elements one to one. For each target child j it searches source children from index j on,
     * recurses into a match, moves it to position j and copies type and predicate. A target child
     * with no match is created from the schema at position j. Source children past the target
     * count are removed, and refs to them are turned into null.
     */
    private void replaceElement(
            Document mappingDocument, Element source, ElementIcon target) {
        ElementIcon[] targetElements = target.getElements();
        Element[] sourceElements = XMLUtil.getChildElementsByTagName(source, "element");
        for (int j = 0; j < targetElements.length; j++) {
            ElementIcon targetElement = targetElements[j];
            // targetElementに一致するsourceElementを探す．
            int i = j;
            // The search starts at j because positions before j already hold matches for earlier
            // targets. Example: source A, B, C against target B, A: j=0 finds B at 1 and moves it
            // before A, giving B, A, C; j=1 finds A at 1; C at index 2 is then removed.
            for (; i < sourceElements.length; i++) {
                Element sourceElement = sourceElements[i];
                if (isEqualElements(sourceElement, targetElement)) {
                    replaceElement(mappingDocument, sourceElement, targetElement);
                    // 順番をそろえる．jとiが異なっていれば，i要素をj要素の前に移動する．
                    if (i != j) {
                        source.insertBefore(sourceElement, sourceElements[j]);
                        // The child array is a snapshot, so it is read again after each move.
                        sourceElements = XMLUtil.getChildElementsByTagName(source, "element");
                    }
                    // isEqualElements ignores type and predicate, so a matched element may still
                    // differ in them; both are overwritten from the schema.
                    if (!sourceElement.getAttribute("type").equals(
                            TableDataTypeUtil.toString(targetElement.getType()))) {
                        sourceElement.setAttribute("type", TableDataTypeUtil
                                .toString(targetElement.getType()));
                    }
                    if (!sourceElement.getAttribute("predicate").equals(
                            targetElement.getPredicate())) {
                        sourceElement.setAttribute("predicate", targetElement.getPredicate());
                    }
                    break;
                }
            }
            Element addedSourceElement = null;
            // i reaches the array length only when no source child from j on matched.
            if (i == sourceElements.length) {
                // element要素を追加する．
                // スキーマには存在するが，マッピングファイルにはtargetElementが存在しない場合
                addedSourceElement =
                    MappingFileWriter2.createElementWithChildren(targetElement, source);
                // ソースのelement要素を移動する．
                if (j < sourceElements.length) {
                    // The new element is created under source and moved before the element at j;
                    // when j is past the end it stays where it was created. Example: source A, C
                    // against target A, B, C creates B at j=1 and moves it before C.
                    source.insertBefore(addedSourceElement, sourceElements[j]);
                }
                sourceElements = XMLUtil.getChildElementsByTagName(source, "element");
            }
        }
        // Removes from the last child down to index targetElements.length; with 5 children and 3
        // targets, indexes 4 and 3 go.
        for (int i = sourceElements.length - 1; targetElements.length <= i; i--) {
            // element要素（スキーマ内にない）を削除し，リンクをすべて削除する．
            String removedId = MapperHandlerUtils.removeNodeInFile(sourceElements[i]);
            // Only the single id returned by removeNodeInFile is cleared from the output links.
            removeLinksByIds(mappingDocument, Arrays.asList(new String[] {removedId}));
        }
    }

    /**
     * Only refs inside the output root are rewritten; with no output root nothing changes.
     */
    private void removeLinksByIds(Document mappingDocument, Collection<String> ids) {
        Element outputDataRoot = getOutputDataRoot(mappingDocument);
        if (outputDataRoot != null) {
            removeLinksByIds(outputDataRoot, ids);
        }
    }

    /**
     * Replaces each ref whose id is in ids with an empty null element in the same place, then
     * keeps descending.
     */
    private void removeLinksByIds(Element element, Collection<String> ids) {
        if ("ref".equals(element.getTagName())
                && ids.contains(element.getAttribute("id"))) {
            Element nullElement =
                XMLUtil.createElement(element.getOwnerDocument(), "null");
            element.getParentNode().replaceChild(nullElement, element);
        }
        for (Element child : MapperHandlerUtils.getChildren(element)) {
            removeLinksByIds(child, ids);
        }
    }

    /**
     * Returns the first element child of output, or null when output or that child is missing.
     */
    private Element getOutputDataRoot(Document mappingDocument) {
        Element inputElement =
            XMLUtil.getChildElementByTagName(mappingDocument.getDocumentElement(), "output");
        if (inputElement == null) {
            return null;
        }

        return XMLUtil.getChildElementByTagName(inputElement, "element");
    }

    private void addInputDataRoot(Document mappingDocument, ElementInputIcon schema) {
        // Creates input under the document root with null as the first argument, then moves it
        // before the first layers child if there is one.
        Element inputElement =
            MappingFileWriter2.createInputDataElement(null, schema,
                mappingDocument.getDocumentElement());
        reorderElement(inputElement, new String[] {"layers"});
    }

    private void disposeInputData(Document mappingDocument) {
        // element要素とattribute要素のidを参照するリンクを削除する．
        try {
            // Ids are gathered by replaying the DOM as SAX-style events through DomXmlParser into
            // this handler.
            final List<String> ids = new ArrayList<String>();
            XmlHandler idCollecter = new XmlHandlerAdapter() {
                private boolean isIn;
                public void startElement(String namespaceURI, String localName, String qName,
                        Attributes atts) throws SAXException {
                    if ("input".equals(qName)) {
                        isIn = true;
                        return;
                    }
                    if ("element".equals(qName) || "attribute".equals(qName)) {
                        // The id of every element and attribute tag the parser reports is added to
                        // the list.
                        ids.add(atts.getValue(atts.getIndex("id")));
                    }
                }

                public void endElement(String namespaceURI, String localName, String qName)
                        throws SAXException {
                    if ("input".equals(qName)) {
                        isIn = false;
                    }
                }
            };
            DomXmlParser parser = new DomXmlParser(mappingDocument);
            parser.parse(idCollecter);
            // Refs in the output that point at a gathered id become null before the input element
            // itself is removed.
            removeLinksByIds(mappingDocument, ids);
            // input要素を削除する．
            Element inputElement =
                XMLUtil.getChildElementByTagName(mappingDocument.getDocumentElement(),
                        "input");
            inputElement.getParentNode().removeChild(inputElement);
        } catch (Exception e) {
            // Any failure, including a missing input element, becomes IllegalStateException.
            throw new IllegalStateException("Disposing input data failed.", e);
        }
    }

    /**
     * Two elements count as equal on qName, comment, the attribute set regardless of order, and
     * the namespace declaration set regardless of order.
     */
    private boolean isEqualElements(Element source, ElementIcon target) {
        // Type and predicate take no part in this test; replaceElement syncs them after a match.
        if (!source.getAttribute("qName").equals(target.getQName())
                || !source.getAttribute("comment").equals(target.getComment())) {
            return false;
        }
        // 属性を比較する．
        Element[] sourceAttributes =
            XMLUtil.getChildElementsByTagName(source, "attribute");
        AttributeIcon[] targetAttributes = target.getAttributes();
        // Counts are compared first, then each source attribute must find an equal target
        // attribute; the target side is not searched separately.
        if (sourceAttributes.length != targetAttributes.length) {
            return false;
        }
        for (Element sourceAttribute : sourceAttributes) {
            boolean hit = false;
            for (AttributeIcon targetAttribute : targetAttributes) {
                if (isEqualAttributes(sourceAttribute, targetAttribute)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                return false;
            }
        }

        Element[] sourceNamespaceDeclarations =
            XMLUtil.getChildElementsByTagName(source, "namespaceDeclaration");
        NamespaceDeclarationIcon[] targetNamespaceDeclarations = target.getNamespaceDeclarations();
        // Namespace declarations follow the same count-then-search check as attributes.
        if (sourceNamespaceDeclarations.length != targetNamespaceDeclarations.length) {
            return false;
        }
        for (Element sourceNamespaceDeclaration : sourceNamespaceDeclarations) {
            boolean hit = false;
            for (NamespaceDeclarationIcon targetNamespaceDeclaration : targetNamespaceDeclarations) {
                if (isEqualNamespaceDeclarations(sourceNamespaceDeclaration,
                        targetNamespaceDeclaration)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                return false;
            }
        }

        return true;
    }

    private boolean isEqualAttributes(Element source, AttributeIcon target) {
        // The target type is converted with TableDataTypeUtil to the same string form stored in
        // the type attribute before comparing.
        return source.getAttribute("qName").equals(target.getQName())
                && source.getAttribute("type").equals(
                        TableDataTypeUtil.toString(target.getType()))
                && source.getAttribute("comment").equals(target.getComment());
    }

    private boolean isEqualNamespaceDeclarations(Element source,
            NamespaceDeclarationIcon target) {
        // qName, URI and comment must all be equal strings.
        return source.getAttribute("qName").equals(target.getQName())
                && source.getAttribute("URI").equals(target.getURI())
                && source.getAttribute("comment").equals(target.getComment());
    }

    private boolean hasInputData(Document mappingDocument) {
        return getInputDataRoot(mappingDocument) != null;
    }

    private Element getInputData(Document mappingDocument) {
        // Returns the input element itself, whereas getInputDataRoot returns its first element
        // child.
        return XMLUtil.getChildElementByTagName(mappingDocument.getDocumentElement(), "input");
    }

    private Element getInputDataRoot(Document mappingDocument) {
        Element inputElement = getInputData(mappingDocument);
        if (inputElement == null) {
            return null;
        }
        return XMLUtil.getChildElementByTagName(inputElement, "element");
    }

    private void setArgumentName(DataMapperModel mapper, String name) {
        mapper.setProperty("INPUT_ADAPTER", name);
        mapper.setProperty("INPUT_ADAPTER_DOCUMENT", "");
    }

    private void setAdapterName(DataMapperModel mapper, String name) {
        mapper.setProperty("INPUT_ADAPTER", name);
    }

    private void setDocumentPropertyName(DataMapperModel mapper, String name) {
        mapper.setProperty("INPUT_ADAPTER_DOCUMENT", name);
    }

    /**
     * For a start component the change concerns the script argument the flow reads; for other
     * components it concerns the component's name, output key or schema.
     */
    @Override
    protected void handleInputDataFlowSourceChanged(DataMapperModel mapper,
            final DataFlowModel inputDataFlow, String id, Object oldValue, Object newValue) {
        if (!mapper.hasMapping()) {
        ComponentModel inputComponent = inputDataFlow.getSource();
        if (inputComponent instanceof StartModel) {
            VariableModel argument =
                inputDataFlow.getSource().getParentScript().getVariableByName(
                    inputDataFlow.getSourceOutputKey());
            if ("name".equals(id)) {
                // The name is read from the variable found by the flow's source output key, not
                // taken from newValue.
                setArgumentName(mapper, argument.getName());
            } else if ("type".equals(id)) {
                // A type other than XML, or an ioType without the input bit, disposes the flow,
                // and a failure there escapes as IllegalStateException.
                if (!argument.getType().equals(Type.XML)) {
                    try {
                        inputDataFlow.dispose();
                    } catch (Exception e) {
                        throw new IllegalStateException(
                            "Disposing input data flow failed.", e);
                    }
                }
            } else if ("ioType".equals(id)) {
                if ((argument.getIoType() & VariableModel.IO_TYPE_INPUT) == 0) {
                    try {
                        inputDataFlow.dispose();
                    } catch (Exception e) {
                        throw new IllegalStateException("Dispose input data flow failed.", e);
                    }
                }
            } else if ("schema".equals(id)) {
                try {
                    // MappingFactory.source marks this mapper during the update and is reset in
                    // finally, so a nested call for the same mapper skips setInputSchema and the
                    // marker is cleared even when parsing throws.
                    if (MappingFactory.source != mapper) {
                        MappingFactory.source = mapper;
                        try {
                            // Here the schema comes from newValue rather than from the source
                            // component.
                            setInputSchema(mapper, (String) newValue);
                        } finally {
                            MappingFactory.source = null;
                        }
                    }
                } catch (XMLException e) {
                    Res.studio().warn("Setting up input schema failed.", e);
                }
            }
        } else {
            if ("name".equals(id)) {
                // newValue is cast to String; another type makes the cast throw
                // ClassCastException.
                setAdapterName(mapper, (String) newValue);
            } else if ("key".equals(id)) {
                setDocumentPropertyName(mapper, (String) newValue);
            } else if ("schema".equals(id)) {
                try {
                    if (MappingFactory.source != mapper) {
                        MappingFactory.source = mapper;
                        try {
                            setInputSchema(mapper, (String) newValue);
                        } finally {
                            MappingFactory.source = null;
                        }
                    }
                } catch (XMLException e) {
                    Res.studio().warn("Setting up input schema failed.", e);
                }
            }
        }
        }
    }

    @Override
    @SneakyThrows
    protected void handleInputDataFlowReset(DataMapperModel mapper,
            DataFlowModel inputDataFlow) {
        if (!mapper.hasMapping()) {

            setAdapterName(mapper, "");
            setDocumentPropertyName(mapper, "");

        // input要素のschemaSynchronized属性を"true"にする．
        MemoryXmlBuilder builder = null;
        try {
            // A failure to create the builder is only logged, and builder then stays null when
            // handed to the delegate.
            builder = new MemoryXmlBuilder();
        } catch (Exception e) {
            Res.studio().warn("Creating memory xml builder failed.", e);
        }
        // Every SAX event reaches the builder unchanged except input start tags carrying
        // schemaSynchronized false.
        XmlHandler handler = new XmlHandlerDelegate(builder) {
            @Override
            public void startElement(String namespaceURI, String localName, String qName,
                    Attributes atts) throws SAXException {
                // Only the exact value false matches; a missing attribute gives null, and any
                // other spelling is forwarded as it is.
                if ("input".equals(qName)
                    && "false".equals(atts.getValue("schemaSynchronized"))) {
                    // mapper.changed() is called for each such tag before the rewritten attributes
                    // are forwarded.
                    mapper.changed();
                    SimpleAttributes newAtts = new SimpleAttributes();
                    // newAtts starts from the incoming attributes, and only its schemaSynchronized
                    // value is set to true before forwarding.
                    newAtts.setAttributes(atts);
                    newAtts.setValue(newAtts.getIndex("schemaSynchronized"), "true");
                    super.startElement(namespaceURI, localName, qName, newAtts);
                } else {
                    super.startElement(namespaceURI, localName, qName, atts);
                }
            }
        };
        // The mapper, builder and handler go to MapperHandlerUtils.parse; the schemaSynchronized
        // rewrite happens as its events pass through the handler.
        MapperHandlerUtils.parse(mapper, builder, handler);
        // Runs only after parse returns, so an exception from parse leaves the flag unchanged.
        mapper.setCompat210(false);
        }
    }

    /**
     * Calls getMapping only when hasMapping reports false and discards the returned mapping.
     */
    private void loadMapping(DataMapperModel mapper) {
        if (!mapper.hasMapping()) {
            mapper.getMapping();
        }
    }
}
