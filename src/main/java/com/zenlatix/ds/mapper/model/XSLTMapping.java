/*
 * Mapping whose input and output data trees are compiled into an XSLT stylesheet, which is kept as
 * text in the xsltDocument field. Before building, the stylesheet is regenerated; before saving,
 * the mapping document is also rewritten from MappingFileWriter output. Both steps run with the
 * UndoRedoManager switched off around the writes, and they log failures instead of throwing.
 * getXSLTParameters runs a throwaway compilation in parameter mode to collect the XSLT parameters.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.designer.UndoRedoListenerContainer;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.checker.Checker;
import com.zenlatix.ds.mapper.undoredo.UndoRedoManager;

import java.util.ArrayList;
import java.util.List;

public class XSLTMapping extends DataMapping {
    public static final String FIELD_XSLT_DOCUMENT = "xsltDocument";
    private StringField xsltDocument = addField(new StringField(FIELD_XSLT_DOCUMENT));

    public XSLTMapping() {
        this(null);
    }

    public XSLTMapping(UndoRedoListenerContainer undoRedoListenerContainer) {
        super(undoRedoListenerContainer);
    }

    @Override
    public String getLogicHelpKeyword() {
        return "mapper.xslt";
    }

    @Override
    public String getMappingHelpKeyword() {
        return "adapter.convert.xslt";
    }

    public void setXSLTDocument(String xslt) {
        this.xsltDocument.setValueObject(xslt, true);
    }

    public String getFastConverterInformation() {
        return this.xsltDocument.getValue();
    }

    public boolean isTable2TableMapping() {
        // True only when both roots exist and Checker reports each one as an in-memory table
        // schema.
        return hasInputDataRoot() && hasOutputDataRoot() && Checker.isTableSchemaInMemory(getInputData().getRoot()) && Checker.isTableSchemaInMemory(getOutputData().getRoot());
    }

    @Override
    protected void doCompileBeforeBuilding() {
        UndoRedoManager.getInstance().off();
        try {
            generateXSLTData();
        } catch (Exception e) {
            Res.studio().warn("can't compile before building", e);
        }
        UndoRedoManager.getInstance().on();
    }

    @Override
    protected void doCompileBeforeSaving() {
        UndoRedoManager.getInstance().off();
        try {
            // Both steps share one try block, so a failure while compiling the XSLT also skips the
            // mapping document and leaves the previous one stored.
            generateXSLTData();
            generateMappingData();
        } catch (Exception e) {
            Res.studio().warn("can't compile before building", e);
        }
        UndoRedoManager.getInstance().on();
    }

    private void generateXSLTData() throws MappingException {
        // Without both roots nothing is written, and the previously stored stylesheet stays.
        if (hasInputDataRoot() && hasOutputDataRoot()) {
            setXSLTDocument(new XSLTCompiler().generateXSLT(this));
        }
    }

    public boolean hasInputData() {
        return getInputData() != null;
    }

    public boolean hasInputDataRoot() {
        return hasInputData() && getInputData().getRoot() != null;
    }

    public DataIcon getInputData() {
        // The input DataIcon is the first category under the input data category; the result is
        // null when that category has no children.
        if (getInputDataCategory().getChildren().length == 0) {
            return null;
        }
        return (DataIcon) getInputDataCategory().getCategories()[0];
    }

    public void setInputData(DataIcon inputData) {
        // Any current input is disposed before the new one is added. A dispose failure becomes
        // IllegalStateException, and passing null only disposes the current input.
        if (getInputData() != null) {
            try {
                getInputData().dispose();
            } catch (Exception e) {
                throw new IllegalStateException("can't set input data", e);
            }
        }
        if (inputData != null) {
            getInputDataCategory().add(inputData);
        }
    }

    private void generateMappingData() throws XMLException {
        setMappingDocument(XMLUtil.toString(MappingFileWriter.toDocument(this)));
    }

    @Override
    Link[] getAllTreeLinks() {
        // Collects links from the input tree only; the result is empty when there is no input
        // root.
        List<Link> links = new ArrayList<>();
        if (hasInputData() && getInputData().getRoot() != null) {
            MappingBridge.addInputDataLinks(links, getInputData().getRoot());
        }
        return links.toArray(new Link[links.size()]);
    }

    public XSLTParameter[] getXSLTParameters() {
        try {
            // Each call uses a fresh compiler and runs the full generation so icons can register
            // parameters. The stylesheet text is discarded, and a MappingException yields an empty
            // array.
            XSLTCompiler compiler = new XSLTCompiler();
            compiler.generateXSLTWithXSLTParameter(this);
            return compiler.getXSLTParameters();
        } catch (MappingException e) {
            return new XSLTParameter[0];
        }
    }
}
