/*
 * Splits each input XML document into records and stores them for later lookup. For every input
 * linked to the root logic icon it builds a tree of element handlers, and these handlers fill one
 * shared OutputCup tree as matching elements and attributes are read. Each time an input's logic
 * element ends, the filled cup is serialized into that input's data mapper and cleared. The data
 * offset where that record starts is written as a long into the matching reference mapper. The
 * constructor runs first, start then parses every input, appendValue reads a record back into a
 * cup, and end releases all mappers.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OutputCupValueLoader {

    /**
     * May be null; warn then drops messages instead of logging them.
     */
    private final LoggingContext        log;

    /**
     * Selects file-backed mappers under the temporary directory when true, and in-memory mappers
     * otherwise.
     */
    private final boolean               isDiskWriting;

    /**
     * One per input, in the order of the root logic icon's input links; start parses inputs[i]
     * with rotaters[i].
     */
    private final XmlRotater[]          rotaters;

    /**
     * Per input, the serialized OutputCup records, written one after another each time the logic
     * element ends.
     */
    private final HeapMapper[]          dataHeapMappers;

    /**
     * Per input, one long per record giving that record's start offset in the data mapper of the
     * same index, so the entry for record n sits at byte n * 8.
     */
    private final HeapMapper[]          referenceHeapMappers;

    public OutputCupValueLoader(LoggingContext log, MappingInformation mapping, boolean isDiskWriting) {
        this.log = log;
        this.isDiskWriting = isDiskWriting;
        // A single cup tree is shared by the handlers of every input; it holds one record at a
        // time because the logic handler clears it after writing.
        OutputCup cup = new OutputCup(mapping);
        MappingInformation.LogicIconInformation logic = mapping.getRootLogicIconInformation();
        MappingInformation.ConditionLink[] inputLinks = logic.getInputLinks();
        MappingInformation.InputIconInformation[] inputs = new MappingInformation.InputIconInformation[inputLinks.length];
        for (int i = 0, len = inputLinks.length; i < len; i++) {
            // Each input link of the root logic icon is expected to come from an input icon, and
            // the cast fails otherwise.
            inputs[i] = (MappingInformation.InputIconInformation) inputLinks[i].getSource();
        }
        dataHeapMappers = new HeapMapper[inputs.length];
        for (int i = 0, len = dataHeapMappers.length; i < len; i++) {
            // A new ID per file keeps the temporary names of different mappers apart; the path is
            // not used when writing to memory.
            dataHeapMappers[i] = createHeapMapper(LocalSystem.getTmpDir() + "/" + GID.nextID() + ".mapper");
        }
        referenceHeapMappers = new HeapMapper[inputs.length];
        for (int i = 0, len = referenceHeapMappers.length; i < len; i++) {
            referenceHeapMappers[i] = createHeapMapper(LocalSystem.getTmpDir() + "/" + GID.nextID() + ".reference");
        }
        rotaters = new XmlRotater[inputs.length];
        for (int i = 0, len = inputs.length; i < len; i++) {
            MappingInformation.InputIconInformation logicIcon = inputs[i];
            // The handler for the logic icon itself marks record boundaries; its own output links
            // are resolved before its attributes and children are built.
            LogicElementHandler logicHandler = new LogicElementHandler(logicIcon, cup, dataHeapMappers[i], referenceHeapMappers[i]);
            initOutputLinkStructureNodes(logicHandler, logicIcon, cup);
            initHandler(logicHandler, logicIcon, cup);
            // The rotater starts matching at the document root, so the logic handler is wrapped in
            // one pass-through handler per ancestor.
            rotaters[i] = new XmlRotater(initAncestorHandler(logicHandler, logicIcon));
        }
    }

    private HeapMapper createHeapMapper(String path) {
        if (isDiskWriting) {
            return new FileHeapMapper(new File(path));
        } else {
            return new MemoryHeapMapper();
        }
    }

    /**
     * Builds the chain from the document root down to the logic handler and returns its top. For
     * example, with a logic icon c whose parents are b, a and root, it wraps c in a handler for b,
     * wraps that in one for a, then in one for root, stops because root has no parent, and returns
     * the root handler.
     */
    private XmlRotaterElementHandler initAncestorHandler(XmlRotaterElementHandler logicHanlder,
            MappingInformation.InputIconInformation logicIcon) {
        XmlRotaterElementHandler nowHandler = logicHanlder;
        MappingInformation.InputIconInformation inputIcon = (MappingInformation.InputIconInformation) logicIcon.getParent();
        for (;;) {
            XmlRotaterElementHandler parent = new LoopElementHandler(inputIcon);
            parent.addChildren(nowHandler);
            nowHandler = parent;
            inputIcon = (MappingInformation.InputIconInformation) inputIcon.getParent();
            if (inputIcon != null) {
                continue;
            }
            return nowHandler;
        }
    }

    /**
     * Recursively mirrors the input icon's attributes and child elements as handlers. Items
     * without output links get plain handlers that only route parsing. Linked items get handlers
     * whose output cups are resolved from outputRoot, one per link in link order. Children of
     * linked elements are built the same way, so linked elements nested under a linked one are
     * still captured.
     */
    private void initHandler(XmlRotaterElementHandler handler, MappingInformation.InputIconInformation inputIcon,
            OutputCup outputRoot) {
        MappingInformation.XMLIconInformation[] attributes = inputIcon.getAttributes();
        for (int i = 0, len = attributes.length; i < len; i++) {
            MappingInformation.InputIconInformation attribute = (MappingInformation.InputIconInformation) attributes[i];
            if (attribute.getOutputLinks().length == 0) {
                handler.addAttribute(new NormalAttributeHandler(attribute));
            } else {
                LinkAttributeHandler attributeHandler = new LinkAttributeHandler(attribute);
                MappingInformation.Link[] links = attribute.getOutputLinks();
                OutputCup[] outputLinkStructureNodes = new OutputCup[links.length];
                for (int j = 0, len2 = links.length; j < len2; j++) {
                    outputLinkStructureNodes[j] = seekOutputLinkStructureNode(outputRoot, getTargetOutputIconInformation(links[j]));
                }
                attributeHandler.setOutputCups(outputLinkStructureNodes);
                handler.addAttribute(attributeHandler);
            }
        }
        MappingInformation.XMLIconInformation[] children = inputIcon.getChildren();
        for (int i = 0, len = children.length; i < len; i++) {
            MappingInformation.InputIconInformation child = (MappingInformation.InputIconInformation) children[i];
            if (child.getOutputLinks().length == 0) {
                XmlRotaterElementHandler childHandler = new NormalElementHandler(child);
                handler.addChildren(childHandler);
                initHandler(childHandler, child, outputRoot);
                handler.addChildren(childHandler);
            } else {
                LinkElementHandler childHandler = new LinkElementHandler(child);
                initOutputLinkStructureNodes(childHandler, child, outputRoot);
                initHandler(childHandler, child, outputRoot);
                handler.addChildren(childHandler);
            }
        }
    }

    /**
     * Resolves one target cup per output link of the element, in link order; setOutputCups also
     * sizes the per-element value array to match.
     */
    private void initOutputLinkStructureNodes(LinkElementHandler childHandler, MappingInformation.InputIconInformation child,
            OutputCup outputRoot) {
        MappingInformation.Link[] links = child.getOutputLinks();
        OutputCup[] outputLinkStructureNodes = new OutputCup[links.length];
        for (int j = 0, len2 = links.length; j < len2; j++) {
            outputLinkStructureNodes[j] = seekOutputLinkStructureNode(outputRoot, getTargetOutputIconInformation(links[j]));
        }
        childHandler.setOutputCups(outputLinkStructureNodes);
    }

    /**
     * Searches depth-first by identity. It checks the node, then only that node's direct
     * attributes, then recurses into each child in order. It returns the first match, or null when
     * the target is not in the tree.
     */
    private static OutputCup seekOutputLinkStructureNode(OutputCup root, MappingInformation.OutputIconInformation target) {
        if (root.getOutputIcon() == target) {
            return root;
        }
        OutputCup[] attributes = root.getAttributes();
        for (int i = 0, len = attributes.length; i < len; i++) {
            if (attributes[i].getOutputIcon() == target) {
                return attributes[i];
            }
        }
        OutputCup[] child = root.getChildren();
        for (int i = 0, len = child.length; i < len; i++) {
            OutputCup foundChild = seekOutputLinkStructureNode(child[i], target);
            if (foundChild != null) {
                return foundChild;
            }
        }
        return null;
    }

    /**
     * A link that ends at a logic icon is followed one step further, through that icon's output
     * link, to the output icon it feeds; the result is cast, so a target that is still not an
     * output icon fails here.
     */
    private static MappingInformation.OutputIconInformation getTargetOutputIconInformation(MappingInformation.Link link) {
        MappingInformation.IconInformation linkTarget = link.getTarget();
        if (linkTarget instanceof MappingInformation.LogicIconInformation) {
            linkTarget = ((MappingInformation.LogicIconInformation) linkTarget).getOutputLink().getTarget();
        }
        return (MappingInformation.OutputIconInformation) linkTarget;
    }

    /**
     * Handlers take the name they are matched by from the icon's qualified name.
     */
    private class BaseElementHandler extends XmlRotaterElementHandler {

        private BaseElementHandler(MappingInformation.InputIconInformation element) {
            super(element.getQName());
        }
    }

    private class BaseAttributeHandler extends XmlRotaterAttributeHandler {

        private BaseAttributeHandler(MappingInformation.InputIconInformation attribute) {
            super(attribute.getQName());
        }
    }

    /**
     * Plain routing handler for an ancestor of the logic element; it adds no behavior of its own.
     */
    private class LoopElementHandler extends BaseElementHandler {

        public LoopElementHandler(MappingInformation.InputIconInformation element) {
            super(element);
        }
    }

    /**
     * Marks record boundaries for one input: on start it notes where the next record begins, and
     * on end it flushes the whole shared cup tree as that record.
     */
    private class LogicElementHandler extends LinkElementHandler {

        private final OutputCup  outputRoot;

        private final HeapMapper dataHeapMapper;

        private final HeapMapper referenceHeapMapper;

        LogicElementHandler(MappingInformation.InputIconInformation element, OutputCup outputRoot,
                HeapMapper dataHeapMapper, HeapMapper referenceHeapMapper) {
            super(element);
            this.outputRoot = outputRoot;
            this.dataHeapMapper = dataHeapMapper;
            this.referenceHeapMapper = referenceHeapMapper;
        }

        public void startElementImpl(String namespaceURI, String localName, String qName, Attributes atts)
                throws SAXException {
            // The link behavior runs first, so this element's own value slots are appended before
            // the offset is recorded.
            super.startElementImpl(namespaceURI, localName, qName, atts);
            try {
                // The current data length is the offset where this record will be written, since
                // only this handler's endElement writes to the data mapper; for example, after two
                // records ending at offset 120, the third reference entry holds 120.
                referenceHeapMapper.writeLong(dataHeapMapper.length());
            } catch (IOException e) {
                // The SAX callback cannot throw IOException, so I/O failures surface as an
                // unchecked MergeException.
                throw new MergeException();
            }
        }

        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            // The element's own text is stored before the cup is serialized, so it is part of the
            // record.
            super.endElement(namespaceURI, localName, qName);
            try {
                outputRoot.write(dataHeapMapper);
                // Clearing after each write keeps the values of one record from carrying into the
                // next.
                outputRoot.clearAllValues();
            } catch (IOException e) {
                throw new MergeException();
            }
        }

        /**
         * Logic elements always trim, regardless of the system property that other linked elements
         * read.
         */
        boolean isTrimEnabled() {
            return true;
        }
    }

    private class NormalElementHandler extends BaseElementHandler {

        private NormalElementHandler(MappingInformation.InputIconInformation element) {
            super(element);
        }
    }

    private class NormalAttributeHandler extends BaseAttributeHandler {

        private NormalAttributeHandler(MappingInformation.InputIconInformation attribute) {
            super(attribute);
        }
    }

    /**
     * Collects the text of a linked element and stores it as a new value in every output cup it
     * maps to.
     */
    private class LinkElementHandler extends BaseElementHandler {

        private OutputCup[]               outputCups;

        /**
         * One value slot per output cup, replaced each time the element starts and filled when it
         * ends.
         */
        private OutputCup.Value[]         outputCupValues;

        /**
         * Only text directly inside this element; the rotater passes characters to the handler on
         * top of its stack, so nested child elements receive their own text.
         */
        private StringBuffer              value;

        /**
         * Characters received so far, used as offsets into value.
         */
        private int                       length;

        private boolean                   inCDATA;

        private boolean                   containsCDATA;

        /**
         * Together with endCDATA, spans from the start of the first CDATA section to the end of
         * the last; whitespace inside this span is never trimmed.
         */
        private int                       startCDATA;

        private int                       endCDATA;

        public LinkElementHandler(MappingInformation.InputIconInformation element) {
            super(element);
        }

        public OutputCup[] getOutputCups() {
            return outputCups;
        }

        public void setOutputCups(OutputCup[] outputLinkStructureNodes) {
            this.outputCups = outputLinkStructureNodes;
            // Both arrays must be set before startElementImpl runs, since it indexes them.
            this.outputCupValues = new OutputCup.Value[outputCups.length];
        }

        public void startElementImpl(String namespaceURI, String localName, String qName, Attributes atts)
                throws SAXException {
            value = new StringBuffer();
            for (int i = 0, len = outputCups.length; i < len; i++) {
                // A new value is appended to each cup on every occurrence, so repeated elements
                // give repeated values.
                outputCupValues[i] = outputCups[i].appendValue();
            }
            length = 0;
            inCDATA = false;
            containsCDATA = false;
        }

        public final void startCDATA() throws SAXException {
            inCDATA = true;
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            if (inCDATA) {
                // The first CDATA chunk fixes the start of the span; later chunks, including ones
                // after plain text between sections, only move its end.
                if (containsCDATA) {
                    this.length += length;
                    endCDATA = this.length;
                } else {
                    startCDATA = this.length;
                    this.length += length;
                    endCDATA = this.length;
                    containsCDATA = true;
                }
            } else {
                this.length += length;
            }
            this.value.append(ch, start, length);
        }

        public void endCDATA() throws SAXException {
            inCDATA = false;
            // An empty CDATA section still gets a zero-width span at the current length, so
            // leading whitespace is trimmed only up to that point.
            if (!containsCDATA) {
                startCDATA = this.length;
                endCDATA = this.length;
            }
            containsCDATA = true;
        }

        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            for (int i = 0, len = outputCupValues.length; i < len; i++) {
                if (containsCDATA) {
                    // CDATAの内側の空白は残し、外側の空白だけを除去する
                    char[] val = value.toString().toCharArray();
                    int startCDATA = this.startCDATA;
                    int endCDATA = this.endCDATA;
                    int len2 = val.length;
                    int st = 0;
                    // For example, text "  " then CDATA " x " then "  " gives startCDATA 2,
                    // endCDATA 5 and length 7; st stops at 2 and len2 at 5, yielding " x ".
                    // Characters at or below the space character count as whitespace, as with
                    // String.trim.
                    if (isTrimEnabled()) {
                        while (st < startCDATA && val[st] <= ' ') {
                            st++;
                        }
                        while (endCDATA < len2 && val[len2 - 1] <= ' ') {
                            len2--;
                        }
                    }
                    outputCupValues[i].setContent(new String(val).substring(st, len2));
                } else {
                    if (isTrimEnabled()) {
                        // Without CDATA, trimming is plain String.trim and is applied only when
                        // enabled.
                        outputCupValues[i].setContent(value.toString().trim());
                    } else {
                        outputCupValues[i].setContent(value.toString());
                    }
                }
            }
        }

        boolean isTrimEnabled() {
            // The property is read on every call; only the value "true", in any letter case,
            // enables trimming, and an unset property disables it.
            return Boolean.parseBoolean(System.getProperty("merge.trim.result"));
        }
    }

    /**
     * Sends an attribute's value to its linked output cups.
     */
    private class LinkAttributeHandler extends BaseAttributeHandler {

        private OutputCup[] outputCups;

        private LinkAttributeHandler(MappingInformation.InputIconInformation attribute) {
            super(attribute);
        }

        public OutputCup[] getOutputCups() {
            return outputCups;
        }

        public void setOutputCups(OutputCup[] outputLinkStructureNodes) {
            this.outputCups = outputLinkStructureNodes;
        }

        public void handle(String value) {
            for (int i = 0, len = outputCups.length; i < len; i++) {
                // Each call appends a new value to every cup; when the attribute is absent, the
                // SAX lookup gives null and that null is passed on as the content.
                outputCups[i].appendValue().setContent(value);
            }
        }
    }

    /**
     * inputs[i] is parsed by rotaters[i], so the array follows the order of the root logic icon's
     * input links.
     */
    public void start(Object[] inputs) {
        try {
            XmlParser[] inputParsers = new XmlParser[inputs.length];
            for (int i = 0, len = inputParsers.length; i < len; i++) {
                inputParsers[i] = DataParserFactory.newXmlParser(inputs[i]);
            }
            // Mappers are started after every parser is created and before any parsing, because
            // the logic handlers write to them during parsing.
            for (int i = 0, len = dataHeapMappers.length; i < len; i++) {
                dataHeapMappers[i].start();
            }
            for (int i = 0, len = referenceHeapMappers.length; i < len; i++) {
                referenceHeapMappers[i].start();
            }
            for (int i = 0, len = inputParsers.length; i < len; i++) {
                inputParsers[i].parse(rotaters[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether in parser creation, mapper start or parsing, is reported as an
            // invalid mapping.
            throw new IllegalMappingException(Messages.getString("impl.invalid.mapping", e));
        }
    }

    /**
     * Reads back records written during start. For example, dataIndex 3 reads the long at byte 24
     * of the input's reference mapper, then reads the cup from that offset in its data mapper.
     */
    public void appendValue(OutputCup cup, int fileIndex, int dataIndex) {
        try {
            HeapMapper referenceHeapMapper = referenceHeapMappers[fileIndex];
            // 参照データは1件あたり8バイトの位置情報
            referenceHeapMapper.seek(dataIndex * 8);
            long position = referenceHeapMapper.readLong();
            HeapMapper dataHeapMapper = dataHeapMappers[fileIndex];
            dataHeapMapper.seek(position);
            cup.read(dataHeapMapper);
        } catch (IOException e) {
            throw new MergeException();
        }
    }

    /**
     * Each mapper is ended on its own, so one failure is logged as a warning and does not stop the
     * rest from being released.
     */
    public void end() {
        for (int i = 0, len = dataHeapMappers.length; i < len; i++) {
            try {
                dataHeapMappers[i].end();
            } catch (Exception e) {
                warn("Failed to release temporary data", e);
            }
        }
        for (int i = 0, len = referenceHeapMappers.length; i < len; i++) {
            try {
                referenceHeapMappers[i].end();
            } catch (Exception e) {
                warn("Failed to release temporary data", e);
            }
        }
    }

    private void warn(String message, Throwable t) {
        if (log != null) {
            log.warn(message, t);
        }
    }
}
