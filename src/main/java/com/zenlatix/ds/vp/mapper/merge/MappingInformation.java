/*
 * Builds an in-memory graph from a mapping DOM document. Each component element becomes an input,
 * output or logic icon stored by serial, and link elements connect those icons. Path steps then
 * arrange each input scheme, and the output scheme, into a parent/child/attribute tree. The
 * constructor runs these phases in a fixed order: parse icons and links, wire the trees, copy
 * namespace data from the scheme elements onto the trees, and then reduce the logic icons to a
 * single root logic icon whose input links are ordered by scheme index. Most mapping errors
 * surface as IllegalMappingException carrying a message key.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.script.variable.ProcessorContext;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MappingInformation {

	/**
	 * Indexed by serial and sized from the nextserial attribute, so slots for serials with no
	 * component stay null; parse also assigns it early because link parsing looks icons up through
	 * this field.
	 */
	private IconInformation[] icons;

	/**
	 * Logic icons read from the document, in serial order; an OR_APPEND icon generated by
	 * serialize is not added here.
	 */
	private final LogicIconInformation[] logicIcons;

	/**
	 * One entry per input scheme: the lowest-serial icon of that scheme, which becomes the root of
	 * its tree for namespace copying.
	 */
	private final InputIconInformation[] rootInputIcons;

	private final OutputIconInformation rootOutputIcon;

	/**
	 * Set only by serialize; it is the single logic icon left between the inputs and the output
	 * tree.
	 */
	private LogicIconInformation rootLogicIcon;

	private final ProcessorContext context;

	/**
	 * The order matters: relationships must exist before parseNamespace walks children and
	 * attributes (setPrefix reaches the parent), and serialize needs logicIcons and
	 * rootOutputIcon.
	 */
	public MappingInformation(Document mappingDocument, ProcessorContext context) throws XMLException {
		this.icons = this.parse(mappingDocument);
		this.context = context;
		// Grouped by scheme index in serial order, e.g. indexes 0,0,1 give two groups of sizes 2
		// and 1.
		InputIconInformation[][] inputIcons = this.getAllInputIconInformation();
		for (InputIconInformation[] inputScheme : inputIcons) {
			// Any exception from relationship building is reported under the single key
			// impl.invalid.mapping.
			try {
				this.initXMLIconInformationRelationship(inputScheme);
			}
			catch (Exception e) {
				throw new IllegalMappingException(Messages.getString("impl.invalid.mapping"));
			}
		}
		// Scheme i's root is the first icon of group i, i.e. the lowest serial carrying that
		// scheme index.
		InputIconInformation[] rootInputIcons = new InputIconInformation[inputIcons.length];
		for (int i = 0, inputSchemeCount = inputIcons.length; i < inputSchemeCount; i++) {
			rootInputIcons[i] = inputIcons[i][0];
		}
		this.rootInputIcons = rootInputIcons;
		OutputIconInformation[] outputIcons = this.getAllOutputIconInformation();
		try {
			this.initXMLIconInformationRelationship(outputIcons);
		}
		catch (Exception e) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.mapping"));
		}
		// All output icons form one tree; the lowest serial is its root, and with no output icons
		// this index access throws ArrayIndexOutOfBoundsException.
		this.rootOutputIcon = outputIcons[0];

		this.parseNamespace(mappingDocument, this.rootInputIcons, this.rootOutputIcon);

		this.logicIcons = this.getAllLogicIconInformation();
		// At least two input schemes are required; a single scheme (length 1) is rejected only
		// after the trees and namespaces are built.
		if (inputIcons.length <= 1) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.input.scheme.count"));
		}
		this.serialize();
	}

	/**
	 * Picks or builds the root logic icon from the logic icon count: 0 inserts a new OR_APPEND
	 * icon at the top output links, 1 uses that icon, 2 or more keeps the one feeding the top of
	 * the output tree and folds the others into plain links. setDownOrder then puts its input
	 * links in scheme index order.
	 */
	private void serialize() {
		int logicIconCount = this.logicIcons.length;
		if (logicIconCount == 0) {
			this.rootLogicIcon = this.changeFirstOutputLinksToOrAppendLogic();
		}
		else if (logicIconCount == 1) {
			this.rootLogicIcon = this.logicIcons[0];
		}
		else {
			this.rootLogicIcon = this.changeOrAppendLogicsEceptTopToSimpleOutputLinks();
		}
		this.rootLogicIcon.setDownOrder();
	}

	/**
	 * Keeps the logic icon found by getTopLogicIconInformation and rewires every other one, which
	 * must be OR_APPEND, so that its inputs feed its output icon directly. For example, with a
	 * second OR_APPEND icon B taking inputs from schemes 0 and 1 into output X, X's input links
	 * become [in0 to X, in1 to X]. B's merge keys are dropped, and B stays in logicIcons but is no
	 * longer linked.
	 */
	private LogicIconInformation changeOrAppendLogicsEceptTopToSimpleOutputLinks() {
		LogicIconInformation topLogicIcon = this.getTopLogicIconInformation(this.getRootOutputIconInformation());
		for (LogicIconInformation logicIcon : this.logicIcons) {
			if (logicIcon != topLogicIcon) {
				if (logicIcon.getType() != LogicIconInformation.TYPE_OR_APPEND) {
					throw new IllegalMappingException(Messages.getString("impl.many.logic.icons.regularizing.failed"));
				}
				// The target cast holds because parseLogicIconInformationLink creates exactly one
				// output link per logic icon, always to an output icon.
				OutputIconInformation output = (OutputIconInformation) logicIcon.getOutputLink().getTarget();
				ConditionLink[] oldInputLinks = logicIcon.getInputLinks();
				Link[] newLinks = new Link[oldInputLinks.length];
				for (int i = 0, inputCount = oldInputLinks.length; i < inputCount; i++) {
					ConditionLink oldInputLink = oldInputLinks[i];
					InputIconInformation input = (InputIconInformation) oldInputLink.getSource();
					Link newLink = new Link(input, output);
					// Swaps the link in place in the input's outgoing array, so its position there
					// is kept.
					input.replaceOutputLink(oldInputLink, newLink);
					newLinks[i] = newLink;
				}
				// Replaces the output's whole input link array, including the old link from the
				// logic icon and any other links it had.
				output.setInputLinks(newLinks);
			}
		}
		return topLogicIcon;
	}

	/**
	 * Depth-first search down the output tree. It returns the first logic icon among this output's
	 * input links. Otherwise it descends only into the first child, because the loop returns on
	 * its first pass, and it never visits attributes. Example: root /a has no links and child /a/b
	 * is fed by logic L, so L is returned. Reaching a childless icon without a match throws.
	 */
	private LogicIconInformation getTopLogicIconInformation(OutputIconInformation output) {
		Link[] links = output.getInputLinks();
		for (int i = 0, inputCount = links.length; i < inputCount; i++) {
			if (links[i].getSource() instanceof LogicIconInformation) {
				return (LogicIconInformation) links[i].getSource();
			}
		}
		XMLIconInformation[] children = output.getChildren();
		for (int i = 0, childCount = children.length; i < childCount; i++) {
			return this.getTopLogicIconInformation((OutputIconInformation) children[i]);
		}
		throw new IllegalMappingException(Messages.getString("impl.invalid.mapping"));
	}

	/**
	 * Used when the document has no logic icons. The top output links must number exactly the
	 * input schemes, e.g. two schemes need two links. Each input is then routed through a new
	 * OR_APPEND icon with serial -1 and an empty condition, and that icon feeds the output alone.
	 */
	private LogicIconInformation changeFirstOutputLinksToOrAppendLogic() {
		int inputCount = this.getAllInputIconInformation().length;
		Link[] oldLinks = this.getTopOutputLinks(this.getRootOutputIconInformation());
		if (inputCount != oldLinks.length) {
			throw new IllegalMappingException(Messages.getString("impl.top.link.regularizing.faild"));
		}
		LogicIconInformation logic = new LogicIconInformation(LogicIconInformation.TYPE_OR_APPEND);
		for (Link oldLink : oldLinks) {
			// The sources are input icons because no logic icons exist on this path.
			InputIconInformation input = (InputIconInformation) oldLink.getSource();
			ConditionLink newLink = new ConditionLink(input, logic, "");
			input.replaceOutputLink(oldLink, newLink);
			logic.addInputLink(newLink);
		}

		// All old links come from one output icon's input list, so the first link's target is that
		// icon.
		OutputIconInformation output = (OutputIconInformation) oldLinks[0].getTarget();
		Link link = new Link(logic, output);
		logic.setOutputLink(link);
		output.setInputLinks(new Link[] { link });

		return logic;
	}

	/**
	 * Walks from the root through first children only and returns the input links of the first
	 * output icon that has any; reaching a childless icon with no links throws.
	 */
	private Link[] getTopOutputLinks(OutputIconInformation output) {
		Link[] links = output.getInputLinks();
		if (links.length != 0) {
			return links;
		}
		XMLIconInformation[] children = output.getChildren();
		for (int i = 0, childCount = children.length; i < childCount; i++) {
			return this.getTopOutputLinks((OutputIconInformation) children[i]);
		}
		throw new IllegalMappingException(Messages.getString("impl.invalid.mapping"));
	}

	/**
	 * Walks icons in serial order and cuts a new group each time the scheme index rises by one.
	 * Indexes must therefore start at 0 and never skip or fall: 0,0,1,1,2 gives [[a,b],[c,d],[e]],
	 * while 0,2 throws IllegalStateException. Null slots fail instanceof and are skipped. With no
	 * input icons the result is one empty group.
	 */
	private InputIconInformation[][] getAllInputIconInformation() {
		List result = new ArrayList();
		List list = new ArrayList();
		int schemeIndex = 0;
		for (IconInformation icon0 : this.icons) {
			if (icon0 instanceof InputIconInformation) {
				InputIconInformation icon = (InputIconInformation) icon0;
				if (icon.getSchemeIndex() == schemeIndex) {
					list.add(icon);
				}
				else if (icon.getSchemeIndex() == schemeIndex + 1) {
					result.add(list.toArray(new InputIconInformation[list.size()]));
					list.clear();
					list.add(icon);
					schemeIndex++;
				}
				else {
					throw new IllegalStateException("assert");
				}
			}
		}
		// Flushes the last group, which the loop never adds itself.
		result.add(list.toArray(new InputIconInformation[list.size()]));
		return (InputIconInformation[][]) result.toArray(new InputIconInformation[result.size()][]);
	}

	/**
	 * Null slots are skipped by instanceof; the result is in serial order, so index 0 is the
	 * lowest-serial output icon.
	 */
	private OutputIconInformation[] getAllOutputIconInformation() {
		List result = new ArrayList();
		for (IconInformation icon0 : this.icons) {
			if (icon0 instanceof OutputIconInformation) {
				result.add(icon0);
			}
		}
		return (OutputIconInformation[]) result.toArray(new OutputIconInformation[result.size()]);
	}

	private LogicIconInformation[] getAllLogicIconInformation() {
		List result = new ArrayList();
		for (IconInformation icon0 : this.icons) {
			if (icon0 instanceof LogicIconInformation) {
				result.add(icon0);
			}
		}
		return (LogicIconInformation[]) result.toArray(new LogicIconInformation[result.size()]);
	}

	private void initXMLIconInformationRelationship(XMLIconInformation[] icons) {
		List children = new ArrayList();
		List attributes = new ArrayList();
		for (int i = 0, length = icons.length; i < length; i++) {
			XMLIconInformation source = icons[i];
			XMLIconInformation parent = null;
			// The lists are reused per icon; toArray copies them, so clearing does not touch
			// arrays already handed to earlier icons.
			children.clear();
			attributes.clear();
			for (int j = 0; j < length; j++) {
				if (i == j) {
					continue;
				}
				XMLIconInformation target = icons[j];
				if (this.isParent(source, target)) {
					parent = target;
				}
				else if (this.isChild(source, target)) {
					children.add(target);
				}
				else if (this.isAttribute(source, target)) {
					attributes.add(target);
				}
			}
			source.initRelationShip(parent, (XMLIconInformation[]) children.toArray(new XMLIconInformation[children.size()]),
					(XMLIconInformation[]) attributes.toArray(new XMLIconInformation[attributes.size()]));
		}
	}

	/**
	 * True when target's steps equal source's steps minus the last one, e.g. source [a,b,c] and
	 * target [a,b]; node type is not checked, so attribute icons also get a parent.
	 */
	private boolean isParent(XMLIconInformation source, XMLIconInformation target) {
		String[] sourceSteps = source.getSteps();
		String[] targetSteps = target.getSteps();
		if (sourceSteps.length != targetSteps.length + 1) {
			return false;
		}
		for (int i = 0, length = targetSteps.length; i < length; i++) {
			if (!sourceSteps[i].equals(targetSteps[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only element-to-element pairs count, so an attribute icon never appears among children.
	 */
	private boolean isChild(XMLIconInformation source, XMLIconInformation target) {
		if (source.getType() != XMLIconInformation.TYPE_ELEMENT) {
			return false;
		}
		if (target.getType() != XMLIconInformation.TYPE_ELEMENT) {
			return false;
		}
		return this.isParent(target, source);
	}

	/**
	 * Matches attribute icons exactly one step below an element icon.
	 */
	private boolean isAttribute(XMLIconInformation source, XMLIconInformation target) {
		if (source.getType() != XMLIconInformation.TYPE_ELEMENT) {
			return false;
		}
		if (target.getType() != XMLIconInformation.TYPE_ATTRIBUTE) {
			return false;
		}
		return this.isParent(target, source);
	}

	public Document convert(Document[] inputDocuments) throws XMLException {
		return null;
	}

	public ProcessorContext getContext() {
		return this.context;
	}

	InputIconInformation[] getRootInputIconInformations() {
		return this.rootInputIcons;
	}

	public int getInputCount() {
		return this.getRootInputIconInformations().length;
	}

	LogicIconInformation getRootLogicIconInformation() {
		return this.rootLogicIcon;
	}

	OutputIconInformation getRootOutputIconInformation() {
		return this.rootOutputIcon;
	}

	/**
	 * Base of every graph node; the serial is its index in icons, or -1 for a logic icon generated
	 * in memory.
	 */
	class IconInformation {

		private final int serial;

		IconInformation(int serial) {
			this.serial = serial;
		}

		int getSerial() {
			return this.serial;
		}

	}

	/**
	 * Merge node: inputs arrive as ConditionLinks carrying a mergekey, and exactly one Link leaves
	 * it toward an output icon.
	 */
	class LogicIconInformation extends IconInformation {

		/**
		 * Values produced by parseLogicIconInformationType from the subtype attribute strings.
		 */
		public static final int TYPE_OR_APPEND = 0;

		public static final int TYPE_OR_INTEGRATE = 1;

		public static final int TYPE_AND_APPEND = 2;

		public static final int TYPE_AND_INTEGRATE = 3;

		public static final int TYPE_LEFT_JOIN = 4;

		private final int type;

		/**
		 * Starts empty and grows by copy in addInputLink; serialize later reorders it with
		 * setDownOrder.
		 */
		private ConditionLink[] inputLinks = new ConditionLink[0];

		private Link outputLink;

		LogicIconInformation(int serial, int type) {
			super(serial);
			this.type = type;
		}

		/**
		 * Serial -1 marks an icon that has no component in the document and no slot in icons.
		 */
		LogicIconInformation(int type) {
			super(-1);
			this.type = type;
		}

		int getType() {
			return this.type;
		}

		/**
		 * Moves each link to the slot equal to its source's scheme index. For example, links from
		 * schemes [1,0] become [link0, link1]. This needs one link per scheme with indexes 0..n-1:
		 * a repeated index overwrites an earlier link and leaves a null slot, and an index of n or
		 * more throws ArrayIndexOutOfBoundsException.
		 */
		void setDownOrder() {
			ConditionLink[] newInputLinks = new ConditionLink[this.inputLinks.length];
			for (int i = 0, length = this.inputLinks.length; i < length; i++) {
				InputIconInformation input = (InputIconInformation) this.inputLinks[i].getSource();
				newInputLinks[input.getSchemeIndex()] = this.inputLinks[i];
			}
			this.inputLinks = newInputLinks;
		}

		public ConditionLink[] getInputLinks() {
			return this.inputLinks;
		}

		/**
		 * Copies into an array one element longer, so each add costs O(n).
		 */
		void addInputLink(ConditionLink inputLink) {
			ConditionLink[] newInputLinks = new ConditionLink[this.inputLinks.length + 1];
			System.arraycopy(this.inputLinks, 0, newInputLinks, 0, this.inputLinks.length);
			newInputLinks[newInputLinks.length - 1] = inputLink;
			this.inputLinks = newInputLinks;
		}

		public Link getOutputLink() {
			return this.outputLink;
		}

		void setOutputLink(Link outputLink) {
			this.outputLink = outputLink;
		}
	}

	/**
	 * Node of an input or output XML tree, identified by a slash-separated path. initRelationShip
	 * later fills its parent, children and attributes, and parseNamespace fills its namespace
	 * fields.
	 */
	class XMLIconInformation extends IconInformation {

		public static final int TYPE_ELEMENT = 0;

		public static final int TYPE_ATTRIBUTE = 1;

		private final int type;

		private final int schemeIndex;

		private final String path;

		private final String[] steps;

		private String qName;
		
		private String namespaceURI;
		
		private String prefix;
		
		private String localName;
		
		/**
		 * Set when this node's prefix or local name is xmlns, i.e. it is itself a namespace
		 * declaration attribute.
		 */
		private boolean isNamespaceDefinition;
		
		/**
		 * Set on an element when one of its attributes is found to be a namespace declaration.
		 */
		private boolean hasNamespaceDefinition;
		
		private String attributeValue;

		private XMLIconInformation parent;

		private XMLIconInformation[] children = new XMLIconInformation[0];

		private XMLIconInformation[] attributes = new XMLIconInformation[0];

		XMLIconInformation(int serial, int type, int schemeIndex, String path) {
			super(serial);
			this.namespaceURI = "";
			this.type = type;
			this.schemeIndex = schemeIndex;
			this.path = path;
			// A path with no steps leaves steps empty, and the steps[length - 1] lookup below then
			// throws ArrayIndexOutOfBoundsException.
			StringTokenizer tokens = new StringTokenizer(path, "/");
			int count = tokens.countTokens();
			String[] steps = new String[count];
			for (int i = 0; i < count; i++) {
				steps[i] = tokens.nextToken();
			}
			this.steps = steps;

			switch (type) {
			case XMLIconInformation.TYPE_ELEMENT:
				this.qName = this.steps[this.steps.length - 1];
				break;
			case XMLIconInformation.TYPE_ATTRIBUTE:
				// Drops the first character of the last step, so "@id" gives the qName "id".
				this.qName = this.steps[this.steps.length - 1].substring(1);
				break;
			default:
				throw new IllegalStateException("assert");
			}
		}

		/**
		 * Replaces the arrays wholesale; the constructor calls this once per icon before any
		 * namespace data is set.
		 */
		void initRelationShip(XMLIconInformation parent, XMLIconInformation[] children, XMLIconInformation[] attributes) {
			this.parent = parent;
			this.children = children;
			this.attributes = attributes;
		}

		public String getPath() {
			return this.path;
		}

		public int getSchemeIndex() {
			return this.schemeIndex;
		}

		/**
		 * 
		 * @return XMLIconInformation.TYPE_ELEMENT or
		 *         XMLIconInformation.TYPE_ATTRIBUTE
		 */
		public int getType() {
			return this.type;
		}

		public String[] getSteps() {
			return this.steps;
		}

		public String getQName() {
			return this.qName;
		}

		public XMLIconInformation getParent() {
			return this.parent;
		}

		public XMLIconInformation[] getChildren() {
			return this.children;
		}

		public XMLIconInformation[] getAttributes() {
			return this.attributes;
		}

		public String getNamespaceURI() {
			return this.namespaceURI;
		}
		
		public String getPrefix() {
			return this.prefix;
		}

		/**
		 * Null is stored as "", so getNamespaceURI never returns null.
		 */
		public void setNamespaceURI(String uri) {
			if (uri != null) {
				this.namespaceURI = uri;
			}
			else {
				this.namespaceURI = "";
			}
		}
		
		/**
		 * An attribute such as xmlns:p has the prefix xmlns; this also flags the parent, so it
		 * needs initRelationShip to have set a parent first.
		 */
		public void setPrefix(String value) {
			this.prefix = value;
			if ("xmlns".equals(value)) {
				this.isNamespaceDefinition = true;
				this.parent.hasNamespaceDefinition = true;
			}
		}

		public String getLocalName() {
			return this.localName;
		}

		/**
		 * A default declaration written as xmlns="..." has the local name xmlns in a
		 * namespace-aware DOM, so it is flagged like a prefixed one.
		 */
		public void setLocalName(String value) {
			this.localName = value;
			if ("xmlns".equals(value)) {
				this.isNamespaceDefinition = true;
				this.parent.hasNamespaceDefinition = true;
			}
		}

		public boolean hasNamespaceDefinition() {
			return this.hasNamespaceDefinition;
		}

		public boolean isNamespaceDefinition() {
			return this.isNamespaceDefinition;
		}

		public String getAttributeValue() {
			return attributeValue;
		}
		
		/**
		 * 
		 * @param attributeValue the attributeValue to set
		 */
		public void setAttributeValue(String attributeValue) {
			this.attributeValue = attributeValue;
		}
	}

	/**
	 * Input tree node; its outgoing links go either straight to output icons or, as
	 * ConditionLinks, to logic icons.
	 */
	class InputIconInformation extends XMLIconInformation {

		/**
		 * Filled in parse order: logic icon links from the mergetool pass come before direct
		 * output links from the inputnode pass.
		 */
		private Link[] outputLinks = new Link[0];

		InputIconInformation(int serial, int type, int schemeIndex, String path) {
			super(serial, type, schemeIndex, path);
		}

		public Link[] getOutputLinks() {
			return this.outputLinks;
		}

		public void addOutputLink(Link outputLink) {
			Link[] newOutputLinks = new Link[this.outputLinks.length + 1];
			System.arraycopy(this.outputLinks, 0, newOutputLinks, 0, this.outputLinks.length);
			newOutputLinks[newOutputLinks.length - 1] = outputLink;
			this.outputLinks = newOutputLinks;
		}

		/**
		 * Matches by identity and replaces only the first hit; if oldLink is absent, nothing
		 * changes.
		 */
		void replaceOutputLink(Link oldLink, Link newLink) {
			for (int i = 0, length = this.outputLinks.length; i < length; i++) {
				if (this.outputLinks[i] == oldLink) {
					this.outputLinks[i] = newLink;
					return;
				}
			}
		}
	}

	/**
	 * Output tree node; its incoming links come from input icons or logic icons, and normalization
	 * may replace the whole array.
	 */
	class OutputIconInformation extends XMLIconInformation {

		private Link[] inputLinks = new Link[0];

		OutputIconInformation(int serial, int type, int schemeIndex, String path) {
			super(serial, type, schemeIndex, path);
		}

		public Link[] getInputLinks() {
			return this.inputLinks;
		}

		public void setInputLinks(Link[] inputLinks) {
			this.inputLinks = inputLinks;
		}

		public void addInputLink(Link inputLink) {
			Link[] newInputLinks = new Link[this.inputLinks.length + 1];
			System.arraycopy(this.inputLinks, 0, newInputLinks, 0, this.inputLinks.length);
			newInputLinks[newInputLinks.length - 1] = inputLink;
			this.inputLinks = newInputLinks;
		}

	}

	/**
	 * Directed edge from source to target; each end keeps its own reference to the same instance.
	 */
	class Link {

		private IconInformation source;

		private IconInformation target;

		Link(IconInformation source, IconInformation target) {
			this.source = source;
			this.target = target;
		}

		public IconInformation getSource() {
			return this.source;
		}

		public IconInformation getTarget() {
			return this.target;
		}

		public void setSource(IconInformation source) {
			this.source = source;
		}

		public void setTarget(IconInformation target) {
			this.target = target;
		}
	}

	/**
	 * Link into a logic icon carrying the mergekey string, which is "" for generated links.
	 */
	class ConditionLink extends Link {

		private final String condition;

		ConditionLink(IconInformation source, IconInformation target, String condition) {
			super(source, target);
			this.condition = condition;
		}

		public String getCondition() {
			return this.condition;
		}
	}

	/**
	 * Pairs the i-th inputscheme element with rootInputIcons[i], so document order of the
	 * inputscheme elements is taken as scheme index order. Each scheme's root element is the first
	 * element child of its scheme element, and only the first outputscheme is read.
	 */
	private void parseNamespace(Document mappingDocument, InputIconInformation[] rootInputIcons, OutputIconInformation rootOutputIcon) throws XMLException {	
		NodeList inputschemes = XPathUtil.selectNodeList(mappingDocument, "/multiiomap/schemes/inputschemes/inputscheme");
		for (int i = 0, length = inputschemes.getLength(); i < length; i++) {
			this.parseNamespace(this.getElements((Element) inputschemes.item(i))[0], rootInputIcons[i]);
		}
		NodeList outputschemes = XPathUtil.selectNodeList(mappingDocument, "/multiiomap/schemes/outputschemes/outputscheme");
		this.parseNamespace(this.getElements((Element) outputschemes.item(0))[0], rootOutputIcon);
	}
	
	/**
	 * Parallel recursive walk that copies DOM names onto the icon tree. The i-th DOM attribute is
	 * paired with the i-th attribute icon, and the i-th element child with the i-th child icon.
	 * The attribute loop runs over the DOM count, so extra DOM attributes throw
	 * ArrayIndexOutOfBoundsException. The child loop runs over the icon count, so extra DOM
	 * children are ignored.
	 */
	private void parseNamespace(Element element, XMLIconInformation elementIcon) {
		String namespaceURI = element.getNamespaceURI();
		elementIcon.setNamespaceURI(namespaceURI);
		String prefix = element.getPrefix();
		elementIcon.setPrefix(prefix);
		String localName = element.getLocalName();
		elementIcon.setLocalName(localName);
		
		NamedNodeMap attributes = element.getAttributes();
		XMLIconInformation[] attributeIcons = elementIcon.getAttributes();
		for (int i = 0, length = attributes.getLength(); i < length; i++) {
			Attr attribute = (Attr) attributes.item(i);
			XMLIconInformation attributeIcon = attributeIcons[i];
			String attributeNamespaceURI = attribute.getNamespaceURI();
			attributeIcon.setNamespaceURI(attributeNamespaceURI);
			String attributePrefix = attribute.getPrefix();
			attributeIcon.setPrefix(attributePrefix);
			String attributeLocalName = attribute.getLocalName();
			attributeIcon.setLocalName(attributeLocalName);
			String attributeValue = attribute.getValue();
			attributeIcon.setAttributeValue(attributeValue);
		}
		
		Element[] elements = this.getElements(element);
		XMLIconInformation[] elementIcons = elementIcon.getChildren();
		for (int i = 0, childCount = elementIcons.length; i < childCount; i++) {
			this.parseNamespace(elements[i], elementIcons[i]);
		}
	}
	
	/**
	 * Direct element children in document order; text, comment and other node types are skipped.
	 */
	private Element[] getElements(Element element) {
		List result = new ArrayList();
		Node child = element.getFirstChild();
		while (child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				result.add(child);
			}
			child = child.getNextSibling();
		}
		return (Element[]) result.toArray(new Element[0]);
	}
	
	/**
	 * Makes three passes over the component elements. The first creates every icon, because links
	 * may refer to serials that appear later. The second adds the mergetool links. The third adds
	 * the direct links from inputnode components. Any other componenttype is rejected in the first
	 * pass.
	 */
	private IconInformation[] parse(Document mappingDocument) throws XMLException {
		NodeList components = XPathUtil.selectNodeList(mappingDocument, "/multiiomap/components/component");
		// A non-numeric nextserial throws NumberFormatException unwrapped; a component serial of
		// nextserial or more throws ArrayIndexOutOfBoundsException, and a repeated serial
		// overwrites the earlier icon.
		IconInformation[] icons = new IconInformation[Integer.parseInt(XPathUtil.selectString(mappingDocument, "/multiiomap/@nextserial"))];
		for (int i = 0, length = components.getLength(); i < length; i++) {
			Element element = (Element) components.item(i);
			String componentType = element.getAttribute("componenttype");
			if ("inputnode".equals(componentType)) {
				InputIconInformation input = this.parseInputIconInformation(element);
				icons[input.getSerial()] = input;
			}
			else if ("outputnode".equals(componentType)) {
				OutputIconInformation output = this.parseOutputIconInformation(element);
				icons[output.getSerial()] = output;
			}
			else if ("mergetool".equals(componentType)) {
				LogicIconInformation logic = this.parseLogicIconInformation(element);
				icons[logic.getSerial()] = logic;
			}
			else {
				throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "componenttype"));
			}
		}
		// Published here, before linking, because the link parsing methods read this.icons.
		this.icons = icons;

		for (int i = 0, length = components.getLength(); i < length; i++) {
			Element element = (Element) components.item(i);
			String componentType = element.getAttribute("componenttype");
			if ("mergetool".equals(componentType)) {
				this.parseLogicIconInformationLink(element);
			}
		}

		for (int i = 0, length = components.getLength(); i < length; i++) {
			Element element = (Element) components.item(i);
			String componentType = element.getAttribute("componenttype");
			if ("inputnode".equals(componentType)) {
				this.parseInputIconInformationLink(element);
			}
		}

		return icons;
	}

	/**
	 * A missing or non-numeric serial attribute parses as an invalid number and is reported under
	 * the attribute name serial.
	 */
	private LogicIconInformation parseLogicIconInformation(Element element) {
		int serial;
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		}
		catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
		}
		int type = this.parseLogicIconInformationType(element);
		return new LogicIconInformation(serial, type);
	}

	/**
	 * 
	 * @param element
	 * @param tagName
	 * @return element set has element.getChildNodes[i].getTagName = tagName
	 */
	private static Element[] getChildElementsByTagName(Element element, String tagName) {
		// Examines direct children only and compares the qualified tag name, including any prefix;
		// null or empty arguments give an empty array.
		if (element == null || tagName == null || tagName.equals("")) {
			return new Element[0];
		}
		ArrayList elementList = new ArrayList();
		NodeList childList = element.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node node = childList.item(i);
			if (node instanceof Element) {
				Element e = (Element) node;
				if (e.getTagName().equals(tagName)) {
					elementList.add(e);
				}
			}
		}
		Element[] elements = new Element[elementList.size()];
		elementList.toArray(elements);
		return elements;
	}

	/**
	 * Links one mergetool. Each inputcomponent child becomes a ConditionLink from that input icon,
	 * carrying its mergekey, and is added at both ends. Exactly one outputcomponent becomes the
	 * logic icon's output Link. For example, mergetool 5 with inputcomponents 1 and 3 and
	 * outputcomponent 7 gives links 1 to 5, 3 to 5 and 5 to 7. Serials outside the icons range are
	 * rejected.
	 */
	private void parseLogicIconInformationLink(Element element) {
		int serial;
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		}
		catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
		}
		if (serial < 0 || this.icons.length <= serial) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
		}
		LogicIconInformation logic = (LogicIconInformation) this.icons[serial];

		Element[] inputComponents = MappingInformation.getChildElementsByTagName(element, "inputcomponent");
		if (inputComponents == null) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.logic.input.links"));
		}
		for (int i = 0, length = inputComponents.length; i < length; i++) {
			// input
			int linkSerial;
			try {
				linkSerial = Integer.parseInt(inputComponents[i].getAttribute("serial"));
			}
			catch (NumberFormatException e) {
				throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
			}
			// DOM getAttribute returns "" for a missing attribute, so an absent mergekey becomes
			// an empty condition.
			String linkCondition = inputComponents[i].getAttribute("mergekey");
			if (linkCondition == null) {
				linkCondition = "";
			}
			if (linkSerial < 0 || this.icons.length <= linkSerial) {
				throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
			}
			// A serial naming a non-input icon fails this cast with ClassCastException, which is
			// not turned into IllegalMappingException.
			InputIconInformation input = (InputIconInformation) this.icons[linkSerial];
			ConditionLink link = new ConditionLink(input, logic, linkCondition);
			input.addOutputLink(link);
			logic.addInputLink(link);
		}

		Element[] outputComponents = MappingInformation.getChildElementsByTagName(element, "outputcomponent");
		if (outputComponents == null) {
			throw new IllegalMappingException(Messages.getString("impl.logic.need.output.link"));
		}
		// Zero and several output components are reported under different message keys.
		if (outputComponents.length == 0) {
			throw new IllegalMappingException(Messages.getString("impl.logic.need.output.link"));
		}
		else if (outputComponents.length == 1) {
			// output
			int linkSerial;
			try {
				linkSerial = Integer.parseInt(outputComponents[0].getAttribute("serial"));
			}
			catch (NumberFormatException e) {
				throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
			}
			if (linkSerial < 0 || this.icons.length <= linkSerial) {
				throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
			}
			OutputIconInformation output = (OutputIconInformation) this.icons[linkSerial];
			Link link = new Link(logic, output);
			logic.setOutputLink(link);
			output.addInputLink(link);
		}
		else {
			throw new IllegalMappingException(Messages.getString("impl.invalid.logic.output.links"));
		}
	}

	/**
	 * Reads serial, nodetype, schemeindex and path; an absent path arrives as "" and is then
	 * rejected by the XMLIconInformation constructor.
	 */
	private OutputIconInformation parseOutputIconInformation(Element element) {
		int serial;
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		}
		catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
		}
		int type = this.parseXMLIconInformationType(element);
		int schemeIndex;
		try {
			schemeIndex = Integer.parseInt(element.getAttribute("schemeindex"));
		}
		catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "schemeindex"));
		}
		String path = element.getAttribute("path");
		return new OutputIconInformation(serial, type, schemeIndex, path);
	}

	/**
	 * Same attribute handling as parseOutputIconInformation, producing an input icon instead.
	 */
	private InputIconInformation parseInputIconInformation(Element element) {
		int serial;
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		}
		catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
		}
		int type = this.parseXMLIconInformationType(element);
		int schemeIndex;
		try {
			schemeIndex = Integer.parseInt(element.getAttribute("schemeindex"));
		}
		catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "schemeindex"));
		}
		String path = element.getAttribute("path");
		return new InputIconInformation(serial, type, schemeIndex, path);
	}

	/**
	 * Adds a plain Link for each outputcomponent that names an output icon. Targets of other
	 * kinds, such as mergetools, are skipped here because those links come from the mergetool's
	 * own inputcomponent elements in the previous pass.
	 */
	private void parseInputIconInformationLink(Element element) {
		int serial;
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		}
		catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
		}
		Element[] outputComponents = MappingInformation.getChildElementsByTagName(element, "outputcomponent");
		if (outputComponents == null) {
			return;
		}
		if (serial < 0 || this.icons.length <= serial) {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
		}
		InputIconInformation source = (InputIconInformation) this.icons[serial];
		for (int i = 0, length = outputComponents.length; i < length; i++) {
			int linkSerial;
			try {
				linkSerial = Integer.parseInt(outputComponents[i].getAttribute("serial"));
			}
			catch (NumberFormatException e) {
				throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
			}
			if (linkSerial < 0 || this.icons.length <= linkSerial) {
				throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "serial"));
			}
			if (this.icons[linkSerial] instanceof OutputIconInformation) {
				OutputIconInformation target = (OutputIconInformation) this.icons[linkSerial];
				Link link = new Link(source, target);
				source.addOutputLink(link);
				target.addInputLink(link);
			}
		}
	}

	/**
	 * Maps the subtype strings to LogicIconInformation type constants, compared case-sensitively;
	 * anything else is rejected.
	 */
	private int parseLogicIconInformationType(Element element) {
		String type = element.getAttribute("subtype");
		if ("or_app".equals(type)) {
			return LogicIconInformation.TYPE_OR_APPEND;
		}
		else if ("or_int".equals(type)) {
			return LogicIconInformation.TYPE_OR_INTEGRATE;
		}
		else if ("and_app".equals(type)) {
			return LogicIconInformation.TYPE_AND_APPEND;
		}
		else if ("and_int".equals(type)) {
			return LogicIconInformation.TYPE_AND_INTEGRATE;
		}
		else if ("left_join".equals(type)) {
			return LogicIconInformation.TYPE_LEFT_JOIN;
		}
		else {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "subtype"));
		}
	}

	/**
	 * Maps the nodetype values "element" and "attribute" to the two XMLIconInformation types;
	 * anything else is rejected.
	 */
	private int parseXMLIconInformationType(Element element) {
		String type = element.getAttribute("nodetype");
		if ("element".equals(type)) {
			return XMLIconInformation.TYPE_ELEMENT;
		}
		else if ("attribute".equals(type)) {
			return XMLIconInformation.TYPE_ATTRIBUTE;
		}
		else {
			throw new IllegalMappingException(Messages.getString("impl.invalid.attribute", "nodetype"));
		}
	}
}
