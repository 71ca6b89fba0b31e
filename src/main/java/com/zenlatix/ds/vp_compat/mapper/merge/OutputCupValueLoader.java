/*
 * Turns each input document of a merge mapping into serialized output records that can later be
 * fetched by position. The constructor takes the inputs linked to the mapping's root logic icon
 * and builds, for each one, a handler tree that fills one shared OutputCup tree, plus an
 * XmlRotater that drives it. start parses input i with rotater i. Each logic element writes the
 * filled cup to data store i and its start offset to reference store i. appendValue reads record n
 * of input i back into a cup, and end releases every store.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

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
	private final LoggingContext log;
	private final boolean isDiskWriting;
	/**
	 * Slot i of this array and of both store arrays belongs to input i, in the order of the root
	 * logic icon's input links.
	 */
	private final XmlRotater[] rotaters;
	private final HeapMapper[] dataHeapMappers;
	/**
	 * Store i holds one long per logic element of input i: the data store's length when that
	 * element started, which is where its record begins.
	 */
	private final HeapMapper[] referenceHeapMappers;

	public OutputCupValueLoader(
			LoggingContext log,
			MappingInformation mapping,
			boolean isDiskWriting) {

		this.log = log;
		this.isDiskWriting = isDiskWriting;

	    // One cup tree is shared by all handlers of all inputs, and each logic element writes it
	    // out and clears it.
	    OutputCup cup = new OutputCup(mapping);
	    MappingInformation.LogicIconInformation logic
	    	= mapping.getRootLogicIconInformation();

	    MappingInformation.ConditionLink[] inputLinks
	    	= logic.getInputLinks();

	    MappingInformation.InputIconInformation[] inputs
	    	= new MappingInformation.InputIconInformation[inputLinks.length];
	    for(int i=0, len=inputLinks.length; i<len; i++) {
	    	inputs[i] = (MappingInformation.InputIconInformation) inputLinks[i].getSource();
	    }

		dataHeapMappers = new HeapMapper[inputs.length];
	    for(int i=0, len=dataHeapMappers.length; i<len; i++) {
	    	// The file path is only used when isDiskWriting is set, and each store gets a fresh id
	    	// under the temp directory.
	    	dataHeapMappers[i] = createHeapMapper(LocalSystem.getTmpDir() + "/" + GID.nextID() + ".mapper");
	    }

		referenceHeapMappers = new HeapMapper[inputs.length];
	    for(int i=0, len=referenceHeapMappers.length; i<len; i++) {
	    	referenceHeapMappers[i] = createHeapMapper(LocalSystem.getTmpDir() + "/" + GID.nextID() + ".reference");
	    }

	    rotaters = new XmlRotater[inputs.length];
	    for(int i=0, len=inputs.length; i<len; i++) {
	    	MappingInformation.InputIconInformation logicIcon = inputs[i];

	    	LogicElementHandler logicHandler = new LogicElementHandler(
	    			logicIcon, cup, dataHeapMappers[i], referenceHeapMappers[i]);
	    	// setOutputCups must run before parsing, because it also sizes the value array that
	    	// startElementImpl fills.
	    	initOutputLinkStructureNodes(logicHandler, logicIcon, cup);
	    	initHandler(logicHandler, logicIcon, cup);
	    	// One loop handler per ancestor wraps the logic handler, so matching starts at the
	    	// document root.
	    	XmlRotaterElementHandler rootHandler = initAncestorHandler(logicHandler, logicIcon);

	    	rotaters[i] = new XmlRotater(rootHandler);
	    }
	}

	private HeapMapper createHeapMapper(String data) {
		if(isDiskWriting) {
			return new FileHeapMapper(new File(data));
		}

		return new MemoryHeapMapper();
	}

	/**
	 * Walks up the parent chain from the logic icon, making each ancestor a LoopElementHandler
	 * whose only child is the handler built so far. It returns the outermost one, so for a logic
	 * icon at /a/b/c it yields a, holding b, holding the handler for c.
	 */
	private XmlRotaterElementHandler initAncestorHandler(XmlRotaterElementHandler logicHanlder, MappingInformation.InputIconInformation logicIcon) {
		XmlRotaterElementHandler nowHandler = logicHanlder;
		MappingInformation.InputIconInformation inputIcon =
			(MappingInformation.InputIconInformation) logicIcon.getParent();

		for( ; ; ) {
			XmlRotaterElementHandler parent = new LoopElementHandler(inputIcon);
			parent.addChildren(nowHandler);

			nowHandler = parent;

			inputIcon = (MappingInformation.InputIconInformation) inputIcon.getParent();
			if(inputIcon == null) {
				return parent;
			}
		}
	}

	/**
	 * Recursively mirrors the icon's attributes and children as handlers. An item without output
	 * links only gets matched, while one with links gets a link handler that copies its value into
	 * the cups those links reach.
	 */
	private void initHandler(
			XmlRotaterElementHandler handler,
			MappingInformation.InputIconInformation inputIcon,
			OutputCup outputRoot) {

		MappingInformation.XMLIconInformation[] attributes = inputIcon.getAttributes();
		for(int i=0, len=attributes.length; i<len; i++) {
			MappingInformation.InputIconInformation attribute = (MappingInformation.InputIconInformation) attributes[i];

			if(attribute.getOutputLinks().length == 0) {
				handler.addAttribute(new NormalAttributeHandler(attribute));
			} else {
				LinkAttributeHandler attributeHandler = new LinkAttributeHandler(attribute);

				MappingInformation.Link[] links = attribute.getOutputLinks();

				OutputCup[] outputLinkStructureNodes = new OutputCup[links.length];
				for(int j=0, len2=links.length; j<len2; j++) {
					outputLinkStructureNodes[j] = seekOutputLinkStructureNode(
							outputRoot, getTargetOutputIconInformation(links[j]));
				}

				attributeHandler.setOutputCups(outputLinkStructureNodes);
				handler.addAttribute(attributeHandler);
			}
		}

		MappingInformation.XMLIconInformation[] children = inputIcon.getChildren();
		for(int i=0, len=children.length; i<len; i++) {
			MappingInformation.InputIconInformation child =
				(MappingInformation.InputIconInformation) children[i];

			if(child.getOutputLinks().length == 0) {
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

	private void initOutputLinkStructureNodes(
			LinkElementHandler childHandler,
			MappingInformation.InputIconInformation child,
			OutputCup outputRoot) {

		MappingInformation.Link[] links = child.getOutputLinks();
		OutputCup[] outputLinkStructureNodes = new OutputCup[links.length];
		for(int j=0, len2=links.length; j<len2; j++) {
			outputLinkStructureNodes[j] = seekOutputLinkStructureNode(
					outputRoot, getTargetOutputIconInformation(links[j]));
		}

		childHandler.setOutputCups(outputLinkStructureNodes);
	}

	/**
	 * Runs a depth-first search by identity: it checks the node, then its attribute cups (not
	 * searched further), then each child subtree in order. Returns the first match, or null if
	 * none holds the target.
	 */
	private static OutputCup seekOutputLinkStructureNode(OutputCup root, MappingInformation.OutputIconInformation target) {
		if(root.getOutputIcon() == target) {
			return root;
		}

		OutputCup[] attributes = root.getAttributes();
		for(int i=0, len=attributes.length; i<len; i++) {
			if(attributes[i].getOutputIcon() == target) {
				return attributes[i];
			}
		}

		OutputCup[] child = root.getChildren();
		for(int i=0, len=child.length; i<len; i++) {
			OutputCup foundChild = seekOutputLinkStructureNode(child[i], target);
			if(foundChild != null) {
				return foundChild;
			}
		}

		return null;
	}

	/**
	 * A link ending at a logic icon is followed through that icon's output link to the output icon
	 * the value lands in.
	 */
	private static MappingInformation.OutputIconInformation
			getTargetOutputIconInformation(MappingInformation.Link link) {
		MappingInformation.IconInformation linkTarget = link.getTarget();
		if(linkTarget instanceof MappingInformation.LogicIconInformation) {
			linkTarget = ((MappingInformation.LogicIconInformation) linkTarget)
				.getOutputLink().getTarget();
		}

		return (MappingInformation.OutputIconInformation) linkTarget;
	}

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
	 * Only routes events to its children and handles no content itself.
	 */
	private class LoopElementHandler extends BaseElementHandler {
		public LoopElementHandler(MappingInformation.InputIconInformation element) {
			super(element);
		}
	}

	/**
	 * Handler of the repeating element that forms one record: it copies its own text like any link
	 * handler, records where each record starts and writes the whole cup at its end tag.
	 */
	private class LogicElementHandler extends LinkElementHandler {
		final private OutputCup outputRoot;
		final private HeapMapper dataHeapMapper;
		final private HeapMapper referenceHeapMapper;

		LogicElementHandler(
				MappingInformation.InputIconInformation element,
				OutputCup outputRoot,
				HeapMapper dataHeapMapper,
				HeapMapper referenceHeapMapper) {

			super(element);
			this.outputRoot = outputRoot;
			this.dataHeapMapper = dataHeapMapper;
			this.referenceHeapMapper = referenceHeapMapper;
		}

	    public void startElementImpl(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
	    	super.startElementImpl(namespaceURI, localName, qName, atts);

			try {
				// Written before anything of this element is stored, so the n-th long in the
				// reference store is the offset of the n-th record.
				referenceHeapMapper.writeLong(dataHeapMapper.length());
			} catch(IOException ex) {
				throw new MergeException();
			}
		}

		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			super.endElement(namespaceURI, localName, qName);

			try {
				// Nested link handlers have already set their values by now; clearing keeps them
				// out of the next record.
				outputRoot.write(dataHeapMapper);
		        outputRoot.clearAllValues();
			} catch(IOException ex) {
				throw new MergeException();
			}
	    }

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
	 * Copies an element's text into a new value of each linked cup. Text is gathered across
	 * characters calls, and the span from the first to the last CDATA section is tracked so
	 * trimming spares whitespace inside it.
	 */
	private class LinkElementHandler extends BaseElementHandler {
		private OutputCup[] outputCups;
		private OutputCup.Value[] outputCupValues;

		private StringBuffer value;
		private int length;
		private boolean inCDATA;
		private boolean containsCDATA;
		private int startCDATA;
		private int endCDATA;

		public LinkElementHandler(MappingInformation.InputIconInformation element) {
			super(element);
		}

		public OutputCup[] getOutputCups() {
			return this.outputCups;
		}

		public void setOutputCups(OutputCup[] outputLinkStructureNodes) {
			outputCups = outputLinkStructureNodes;
			this.outputCupValues = new OutputCup.Value[this.outputCups.length];
		}

	    public void startElementImpl(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			value = new StringBuffer();

			for(int i=0, len=this.outputCups.length; i<len; i++) {
				// Each start tag appends a new value slot to each target cup, so repeated elements
				// add values instead of overwriting.
				this.outputCupValues[i] = this.outputCups[i].appendValue();
			}
			length = 0;
			inCDATA = false;
			containsCDATA = false;
		}

		public final void startCDATA() throws SAXException {
			this.inCDATA = true;
		}

		/**
		 * this.length counts all text seen so far. startCDATA is fixed at the first CDATA chunk,
		 * and endCDATA moves to the end of each later one.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			if(this.inCDATA) {
				if(this.containsCDATA) {
		    		this.length += length;
		    		this.endCDATA = this.length;
				} else {
		    		this.startCDATA = this.length;
		    		this.length += length;
		    		this.endCDATA = this.length;
		    		this.containsCDATA = true;
				}
			} else {
				this.length += length;
			}

			this.value.append(ch, start, length);
		}

	    /**
	     * An empty CDATA section still marks a zero-width span here, which trimming cannot pass.
	     */
	    public void endCDATA() throws SAXException {
			this.inCDATA = false;
			if(!this.containsCDATA) {
				this.startCDATA = this.length;
				this.endCDATA = this.length;
			}
	    	this.containsCDATA = true;
	    }

		/**
		 * With CDATA present, only chars up to ' ' before startCDATA and after endCDATA are
		 * trimmed. Text "  a ", CDATA " b ", then "  " gives startCDATA 4, endCDATA 7 and nine
		 * chars. st stops at 2 and len2 at 7, so the content is "a  b ".
		 */
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			for(int i=0, len=this.outputCupValues.length; i<len; i++) {
				if(this.containsCDATA) {
			    	char[] val = this.value.toString().toCharArray();
			    	int startCDATA = this.startCDATA;
			    	int endCDATA = this.endCDATA;
			    	int st = 0;
			    	int len2 = val.length;

					if(isTrimEnabled()) {
				    	for(; st<startCDATA && val[st] <= ' '; st++) {
				    	}
				    	for(; endCDATA<len2 && val[len2 - 1] <= ' '; len2--) {
				    	}
					}

			    	this.outputCupValues[i].setContent(new String(val).substring(st, len2));
				} else if(isTrimEnabled()) {
					this.outputCupValues[i].setContent(this.value.toString().trim());
				} else {
					this.outputCupValues[i].setContent(this.value.toString());
				}
			}
		}

		/**
		 * True only when the merge.trim.result property is "true", ignoring case; if it is unset,
		 * nothing is trimmed.
		 */
		boolean isTrimEnabled() {
			return Boolean.parseBoolean(System.getProperty("merge.trim.result"));
		}
	}

	private class LinkAttributeHandler extends BaseAttributeHandler {
		private OutputCup[] outputCups;

		private LinkAttributeHandler(MappingInformation.InputIconInformation attribute) {
			super(attribute);
		}

		public OutputCup[] getOutputCups() {
			return this.outputCups;
		}

		public void setOutputCups(OutputCup[] outputLinkStructureNodes) {
			outputCups = outputLinkStructureNodes;
		}

		/**
		 * Each occurrence adds a fresh value to every linked cup. The value is null when the
		 * attribute is absent, as SAX getValue returns.
		 */
		public void handle(String value) {
			for(int i=0, len=this.outputCups.length; i<len; i++) {
				this.outputCups[i].appendValue().setContent(value);
			}
		}
	}

	/**
	 * All parsers are created and all stores started before any parsing. Any failure is printed
	 * and rethrown as IllegalMappingException.
	 */
	public void start(Object[] inputs) {
		try {
			XmlParser[] inputParsers = new XmlParser[inputs.length];

			for(int i=0, len=inputParsers.length; i<len; i++) {
				inputParsers[i] = DataParserFactory.newXmlParser(inputs[i]);
			}

			for(int i=0, len=this.dataHeapMappers.length; i<len; i++) {
				this.dataHeapMappers[i].start();
			}

			for(int i=0, len=referenceHeapMappers.length; i<len; i++) {
				this.referenceHeapMappers[i].start();
			}

			for(int i=0, len=inputParsers.length; i<len; i++) {
				inputParsers[i].parse(this.rotaters[i]);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new IllegalMappingException(Messages.getString("impl.invalid.mapping", ex)); //$NON-NLS-1$
		}
	}

	/**
	 * Each reference entry is an 8-byte long, so dataIndex 3 reads the offset at byte 24; the data
	 * store is then read from that offset.
	 */
	public void appendValue(OutputCup cup, int fileIndex, int dataIndex) {
		try {
			HeapMapper referenceHeapMapper = this.referenceHeapMappers[fileIndex];

			referenceHeapMapper.seek(dataIndex * 8);
			long position = referenceHeapMapper.readLong();

			HeapMapper dataHeapMapper = this.dataHeapMappers[fileIndex];

			dataHeapMapper.seek(position);
			cup.read(dataHeapMapper);
		} catch(IOException ex) {
			throw new MergeException();
		}
	}

	/**
	 * A failing store is only logged, so the remaining stores are still released.
	 */
	public void end() {
		for(int i=0, len=this.dataHeapMappers.length; i<len; i++) {
			try {
				this.dataHeapMappers[i].end();
			} catch(Exception ex) {
				warn("Failed to release temporary data", ex);
			}
		}

		for(int i=0, len=this.referenceHeapMappers.length; i<len; i++) {
			try {
				this.referenceHeapMappers[i].end();
			} catch(Exception ex) {
				warn("Failed to release temporary data", ex);
			}
		}
	}

	/**
	 * Warnings are dropped when no logging context was given.
	 */
	private void warn(String s, Throwable t) {
		if(this.log != null) {
			this.log.warn(s, t);
		}
	}
}
