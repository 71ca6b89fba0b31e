/*
 * Holds the state one conversion shares across its output tree: the builder, the input document,
 * and the current input element that relative XPath lookups start from. Loops move the current
 * element for each item and put it back afterward.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.script.variable.ProcessorContext;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XML2XMLConverterContext extends MapperContext {

    private IMapperXmlBuilder builder;
    private Document inputData;
    private Element currentInputElement;

    /**
     * With a null document the current element is left as it was, so lookups start from whatever
     * it held before.
     */
    void init(Document inputData, ProcessorContext processorContext) {
        this.inputData = inputData;
        if (inputData != null) {
            currentInputElement = DOMUtil.getRoot(inputData);
        }
        super.init(processorContext);
    }

    void init(IMapperXmlBuilder builder, Document inputData, ProcessorContext processorContext) {
        this.builder = builder;
        init(inputData, processorContext);
    }

    IMapperXmlBuilder getBuilder() {
        return builder;
    }

    Document getInputDocument() {
        return inputData;
    }

    void setCurrentInputElement(Element currentElement) {
        this.currentInputElement = currentElement;
    }

    Element getCurrentInputElement() {
        return currentInputElement;
    }

    Node[] selectNodes(String xpath) {
        return XPathUtil.seekNodesByXPath(currentInputElement, xpath);
    }

}
