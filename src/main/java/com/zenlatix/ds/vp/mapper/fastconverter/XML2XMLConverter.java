/*
 * Turns an input value into a new XML document whose shape comes from a mapping definition passed
 * as an XML string. The definition's root holds an input schema and then an output schema, and the
 * output schema's first child element is parsed into a tree of XMLOutput nodes. A normal run sets
 * up a builder and the shared converter context. It then calls init and execute on the tree
 * between startDocument and endDocument and returns the builder's result. A preparation run writes
 * nothing and hands back the input document.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class XML2XMLConverter implements IFastConverter {

    static final String NAME = "xml2xml";

    public String getName() {
        return NAME;
    }

    public String escapeVariableValue(String value) {
        return FastConverterUtils.escapeForXML2XMLExpression(value);
    }

    public Object convert(String information, Object input, ProcessorContext context) throws Exception {
        return convert(information, input, context, false);
    }

    public Object convert(String information, Object input, ProcessorContext context, boolean isPreparation)
            throws Exception {
        if (input instanceof StructuredData) {
            return convert(information, ((StructuredData) input).getXmlDocument(), context,
                    DataBuilderFactory.isLargeData(input), isPreparation);
        } else if (input == null) {
            // The cast binds the call to the Document overload instead of this Object one.
            return convert(information, (Document) null, context, isPreparation);
        } else {
            Document doc = XmlFrameworkUtil.toDocument(input);
            return convert(information, doc, context, isPreparation);
        }
    }

    Object convert(String information, Document inputDocument, ProcessorContext context) throws Exception {
        return convert(information, inputDocument, context, false);
    }

    Object convert(String information, Document inputDocument, ProcessorContext context, boolean isPreparation)
            throws Exception {
        return convert(information, inputDocument, context, false, isPreparation);
    }

    Object convert(String information, Document inputDocument, ProcessorContext context, boolean largeData,
            boolean isPreparation) throws Exception {
        // A null or empty definition yields null without parsing anything.
        if (null == information || 0 == information.length()) {
            return null;
        } else {
            XML2XMLConverterContext converterContext = new XML2XMLConverterContext();
            Document infoDocument = XMLUtil.parseString(information);
            // The schemas are found by position, not by name: the first child element is the input
            // schema and its next sibling is the output schema.
            Element inputSchema = DOMUtil.getFirstChildElement(infoDocument.getDocumentElement());
            Element outputSchema = DOMUtil.getNextSiblingElement(inputSchema);
            Element outputRoot = DOMUtil.getFirstChildElement(outputSchema);
            if (outputRoot == null) {
                return null;
            }
            XMLOutput rootOutput = Parser.parseXMLOutput(converterContext, outputRoot, null);
            // Preparation runs the tree only when needPreparation finds a collection output in it.
            // In that case init runs once in INIT_COLLECTION mode and once in EXECUTE_COLLECTION
            // mode, then execute runs, all without a builder. Either way the input document object
            // itself is returned.
            if (isPreparation) {
                if (needPreparation(rootOutput)) {
                    converterContext.init(inputDocument, context);
                    converterContext.setMode(ConvertMode.INIT_COLLECTION);
                    rootOutput.init();
                    converterContext.setMode(ConvertMode.EXECUTE_COLLECTION);
                    rootOutput.init();
                    rootOutput.execute();
                    return inputDocument;
                } else {
                    return inputDocument;
                }
            }
            IMapperXmlBuilder builder = MapperXmlBuilderFactory.createXmlBuilder(
                    DOMUtil.getFirstChildElement(outputSchema), largeData, rootOutput, context.log());
            // The context must hold the builder and the input before init and execute, since
            // element outputs read the builder and the current input element from it while they
            // run.
            converterContext.init(builder, inputDocument, context);
            builder.startDocument();
            rootOutput.init();
            rootOutput.execute();
            builder.endDocument();
            return builder.getResultData();
        }
    }

    /**
     * Depth-first search that returns true at the first CollectionXMLOutput. It descends only
     * through XMLElementOutput children, which include loops.
     */
    private boolean needPreparation(XMLOutput output) {
        if (output instanceof CollectionXMLOutput) {
            return true;
        } else if (output instanceof XMLElementOutput) {
            for (XMLOutput child : ((XMLElementOutput) output).getChildOutputs()) {
                if (needPreparation(child)) {
                    return true;
                }
            }
        }
        return false;
    }

}
