/*
 * Reads a multi-input mapping definition from a DOM document and builds a graph of icons from it:
 * input and output icons stand for element or attribute paths of a scheme, logic (merge) icons
 * join them, and each link is registered on both of its ends. The constructor must run its steps
 * in this order. First, parse creates the icons and links. Next, the input icons are grouped by
 * scheme index, and each group, and also the output icons, get parent, child and attribute
 * relations from their path steps. Then namespace data is copied from the scheme element trees by
 * matching position. Last, serialize reduces the logic icons to one root logic, which callers
 * reach with the root input and output icons and the context.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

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
	 * Icons indexed by serial; slots whose serial no component uses stay null, and the instanceof
	 * filters below skip them. It is also assigned inside parse, because the linking passes look
	 * icons up here before the constructor's own assignment runs.
	 */
	private IconInformation[] icons;

	/**
	 * Logic icons that come from the document, in serial order; a logic created by serialize is
	 * not added here.
	 */
	private final LogicIconInformation[] logicIcons;

	/**
	 * First icon of each scheme group; the array index equals the scheme index.
	 */
	private final InputIconInformation[] rootInputIcons;

	private final OutputIconInformation rootOutputIcon;

	/**
	 * Set once by serialize: the single logic through which all scheme inputs meet.
	 */
	private LogicIconInformation rootLogicIcon;

	private final ProcessorContext context;

	class IconInformation {

		/**
		 * Position in the icons array; -1 for the logic that serialize creates, which is not
		 * stored there.
		 */
		private final int serial;

		IconInformation(final int serial) {
			this.serial = serial;
		}

		int getSerial() {
			return serial;
		}

	}

	class LogicIconInformation extends IconInformation {
		public static final int TYPE_OR_APPEND = 0x0;

		public static final int TYPE_OR_INTEGRATE = 0x1;

		public static final int TYPE_AND_APPEND = 0x2;

		public static final int TYPE_AND_INTEGRATE = 0x3;

		public static final int TYPE_LEFT_JOIN = 0x4;

		/**
		 * One of the TYPE_ constants, as mapped from the subtype attribute.
		 */
		private final int type;

		/**
		 * Grows by one array copy per addInputLink; after setDownOrder on the root logic it is
		 * ordered by scheme index.
		 */
		private ConditionLink[] inputLinks = new ConditionLink[0];

		private Link outputLink;

		LogicIconInformation(final int serial, final int type) {
			super(serial);
			this.type = type;
		}

		/**
		 * Used for the logic built when the mapping has none; serial -1 keeps it out of the icons
		 * array.
		 */
		LogicIconInformation(final int type) {
			super(-1);
			this.type = type;
		}

		int getType() {
			return type;
		}

		// inputLinkをschemeIndexが若い順に並べる。
		void setDownOrder() {
			// Each link goes to the index equal to its source's scheme index, e.g. sources with
			// scheme indexes 1 and 0 give [scheme 0 link, scheme 1 link]. Every source must be an
			// input icon, and the indexes must be distinct and below the link count: a duplicate
			// overwrites one slot and leaves another null, and a larger index throws
			// ArrayIndexOutOfBoundsException.
			final ConditionLink[] newInputLinks = new ConditionLink[inputLinks.length];
			for (int i = 0, len = inputLinks.length; i < len; i++) {
				final InputIconInformation input = (InputIconInformation) inputLinks[i]
						.getSource();
				newInputLinks[input.getSchemeIndex()] = inputLinks[i];
			}
			inputLinks = newInputLinks;
		}

		public ConditionLink[] getInputLinks() {
			return inputLinks;
		}

		void addInputLink(final ConditionLink inputLink) {
			// Copies into an array one element longer and appends, so an array handed out earlier
			// by getInputLinks is left as it was.
			final ConditionLink[] newInputLinks = new ConditionLink[inputLinks.length + 1];
			System.arraycopy(inputLinks, 0, newInputLinks, 0,
					inputLinks.length);
			newInputLinks[newInputLinks.length - 1] = inputLink;
			inputLinks = newInputLinks;
		}

		public Link getOutputLink() {
			return outputLink;
		}

		void setOutputLink(final Link outputLink) {
			this.outputLink = outputLink;
		}

	}

	class XMLIconInformation extends IconInformation {
		public static final int TYPE_ELEMENT = 0;

		public static final int TYPE_ATTRIBUTE = 1;

		/**
		 * TYPE_ELEMENT or TYPE_ATTRIBUTE; the constructor rejects any other value.
		 */
		private final int type;

		private final int schemeIndex;

		private final String path;

		/**
		 * Non-empty tokens of path split on '/', so a leading slash adds no empty step; the
		 * relation checks compare these arrays step by step.
		 */
		private final String[] steps;

		private String qName;

		/**
		 * Kept non-null, because setNamespaceURI turns null into an empty string.
		 */
		private String namespaceURI = "";

		private String prefix;

		private String localName;

		/**
		 * Set when this icon's prefix or local name is xmlns, that is, when it is a namespace
		 * declaration attribute.
		 */
		private boolean isNamespaceDefinition;

		/**
		 * Set on the parent when one of its attribute icons is such a declaration.
		 */
		private boolean hasNamespaceDefinition;

		private String attributeValue;

		private XMLIconInformation parent;

		private XMLIconInformation[] children = new XMLIconInformation[0];

		private XMLIconInformation[] attributes = new XMLIconInformation[0];

		XMLIconInformation(final int serial, final int type,
				final int schemeIndex, final String path) {
			super(serial);
			this.type = type;
			this.schemeIndex = schemeIndex;
			this.path = path;

			// The path needs at least one step, since the qName lookup below reads the last one.
			final StringTokenizer tokens = new StringTokenizer(path, "/");
			final int count = tokens.countTokens();
			final String[] steps = new String[count];
			for (int i = 0; i < count; i++) {
				steps[i] = tokens.nextToken();
			}
			this.steps = steps;

			switch (type) {
			case TYPE_ELEMENT:
				this.qName = this.steps[this.steps.length - 1];
				break;
			case TYPE_ATTRIBUTE:
				// For an attribute the first character of the last step is dropped, so a step
				// "@id" gives the qName "id".
				this.qName = this.steps[this.steps.length - 1].substring(1);
				break;
			default:
				throw new IllegalStateException("assert");
			}

		}

		/**
		 * Called once per icon from initXMLIconInformationRelationship; the arrays are stored as
		 * given.
		 */
		void initRelationShip(final XMLIconInformation parent,
				final XMLIconInformation[] children,
				final XMLIconInformation[] attributes) {
			this.parent = parent;
			this.children = children;
			this.attributes = attributes;
		}

		public String getPath() {
			return path;
		}

		public int getSchemeIndex() {
			return schemeIndex;
		}

		public int getType() {
			return type;
		}

		public String[] getSteps() {
			return steps;
		}

		public String getQName() {
			return qName;
		}

		public XMLIconInformation getParent() {
			return parent;
		}

		public XMLIconInformation[] getChildren() {
			return children;
		}

		public XMLIconInformation[] getAttributes() {
			return attributes;
		}

		public String getNamespaceURI() {
			return namespaceURI;
		}

		public String getPrefix() {
			return prefix;
		}

		public void setNamespaceURI(final String string) {
			if (string != null) {
				namespaceURI = string;
			} else {
				namespaceURI = "";
			}
		}

		/**
		 * A DOM prefix of xmlns (as in xmlns:p) marks a namespace declaration; parent must already
		 * be set at that point, because it is flagged too.
		 */
		public void setPrefix(final String string) {
			prefix = string;
			if ("xmlns".equals(string)) {
				isNamespaceDefinition = true;
				parent.hasNamespaceDefinition = true;
			}
		}

		public String getLocalName() {
			return localName;
		}

		/**
		 * A local name of xmlns covers the default declaration, which has no prefix.
		 */
		public void setLocalName(final String string) {
			localName = string;

			if ("xmlns".equals(string)) {
				isNamespaceDefinition = true;
				parent.hasNamespaceDefinition = true;
			}
		}

		public boolean hasNamespaceDefinition() {
			return hasNamespaceDefinition;
		}

		public boolean isNamespaceDefinition() {
			return isNamespaceDefinition;
		}

		public String getAttributeValue() {
			return attributeValue;
		}

		public void setAttributeValue(final String attributeValue) {
			this.attributeValue = attributeValue;
		}

	}

	class InputIconInformation extends XMLIconInformation {

		/**
		 * Links to logic icons and to output icons; parse adds the logic links first and the
		 * direct output links after them.
		 */
		private Link[] outputLinks = new Link[0];

		InputIconInformation(final int serial, final int type,
				final int schemeIndex, final String path) {
			super(serial, type, schemeIndex, path);
		}

		public Link[] getOutputLinks() {
			return outputLinks;
		}

		public void addOutputLink(final Link outputLink) {
			final Link[] newOutputLinks = new Link[outputLinks.length + 1];
			System.arraycopy(outputLinks, 0, newOutputLinks, 0,
					outputLinks.length);
			newOutputLinks[newOutputLinks.length - 1] = outputLink;
			outputLinks = newOutputLinks;
		}

		/**
		 * Swaps, in place, the first link that is the same object as oldLink; if none matches, the
		 * array is unchanged. The serialize rewrites use it so the new link keeps the old link's
		 * position.
		 */
		void replaceOutputLink(final Link oldLink, final Link newLink) {
			final Link[] outputLinks = this.outputLinks;
			for (int i = 0, len = outputLinks.length; i < len; i++) {
				if (outputLinks[i] == oldLink) {
					outputLinks[i] = newLink;
					return;
				}
			}
		}

	}

	class OutputIconInformation extends XMLIconInformation {

		/**
		 * Links coming in from input icons or from a logic; setInputLinks replaces them all at
		 * once during serialize.
		 */
		private Link[] inputLinks = new Link[0];

		OutputIconInformation(final int serial, final int type,
				final int schemeIndex, final String path) {
			super(serial, type, schemeIndex, path);
		}

		public Link[] getInputLinks() {
			return inputLinks;
		}

		public void setInputLinks(final Link[] inputLinks) {
			this.inputLinks = inputLinks;
		}

		public void addInputLink(final Link inputLink) {
			final Link[] newInputLinks = new Link[inputLinks.length + 1];
			System.arraycopy(inputLinks, 0, newInputLinks, 0,
					inputLinks.length);
			newInputLinks[newInputLinks.length - 1] = inputLink;
			inputLinks = newInputLinks;
		}

	}

	class Link {

		private IconInformation source;

		private IconInformation target;

		Link(final IconInformation source, final IconInformation target) {
			this.source = source;
			this.target = target;
		}

		public IconInformation getSource() {
			return source;
		}

		public IconInformation getTarget() {
			return target;
		}

		public void setSource(final IconInformation source) {
			this.source = source;
		}

		public void setTarget(final IconInformation target) {
			this.target = target;
		}

	}

	class ConditionLink extends Link {

		/**
		 * Text of the mergekey attribute, or empty for links that serialize creates.
		 */
		private final String condition;

		ConditionLink(final IconInformation source,
				final IconInformation target, final String condition) {
			super(source, target);
			this.condition = condition;
		}

		public String getCondition() {
			return condition;
		}

	}

	public MappingInformation(final Document mappingDocument,
			final ProcessorContext context) throws XMLException {
		// parse must run first, because the relation, namespace and logic steps all read the icons
		// array it fills.
		icons = parse(mappingDocument);
		this.context = context;

		// Groups the input icons per scheme so each scheme's tree is related on its own; isParent
		// compares only steps, so equal paths from two schemes would otherwise be taken as
		// relatives.
		final InputIconInformation[][] inputIcons = getAllInputIconInformation();
		for (int i = 0, len = inputIcons.length; i < len; i++) {
			try {
				initXMLIconInformationRelationship(inputIcons[i]);
			} catch (final Exception e) {
				throw new IllegalMappingException(Messages
						.getString("impl.invalid.mapping"));
			}
		}
		// InputIconInformation[][] → InputIconInformation[]に変換
		final InputIconInformation[] rootInputIcons = new InputIconInformation[inputIcons.length];
		for (int i = 0, len = inputIcons.length; i < len; i++) {
			// The first icon of each group in serial order is taken as the scheme's root, so a
			// root element needs the lowest serial in its scheme.
			rootInputIcons[i] = inputIcons[i][0];
		}
		this.rootInputIcons = rootInputIcons;

		// All output icons form one tree whatever their scheme index; the one with the lowest
		// serial becomes its root.
		final OutputIconInformation[] outputIcons = getAllOutputIconInformation();
		try {
			initXMLIconInformationRelationship(outputIcons);
		} catch (final Exception e) {
			throw new IllegalMappingException(Messages
					.getString("impl.invalid.mapping"));
		}
		rootOutputIcon = outputIcons[0];

		// アイコン情報に名前空間情報を付加する
		parseNamespace(mappingDocument, this.rootInputIcons, rootOutputIcon);

		logicIcons = getAllLogicIconInformation();

		// At least two input schemes are required; this is checked only after the icons have been
		// built, related and given namespace data.
		if (inputIcons.length <= 1) {
			throw new IllegalMappingException(Messages
					.getString("impl.invalid.input.scheme.count"));
		}

		// ルートのlogicを一つに決定する
		serialize();
	}

	/**
	 * Chooses the root logic by the number of document logic icons. With none, an OR_APPEND logic
	 * is put in front of the top output links; with one, that logic is used as it is; with
	 * several, the top one is kept and every other one is replaced by direct links. setDownOrder
	 * then puts the root's input links in scheme order.
	 */
	private void serialize() {
		final int logicIconCount = logicIcons.length;
		if (logicIconCount == 0) {
			rootLogicIcon = changeFirstOutputLinksToOrAppendLogic();
		} else if (logicIconCount == 1) {
			rootLogicIcon = logicIcons[0];
		} else {
			rootLogicIcon = changeOrAppendLogicsEceptTopToSimpleOutputLinks();
		}

		rootLogicIcon.setDownOrder();
	}

	// logicが複数の場合、トップ以外のlogicを取り除く
	private LogicIconInformation changeOrAppendLogicsEceptTopToSimpleOutputLinks() {
		// Every other logic must be OR_APPEND, since only that type is turned into plain links
		// here; any other type aborts.
		final LogicIconInformation topLogicIcon = getTopLogicIconInformation(getRootOutputIconInformation());
		for (LogicIconInformation logicIcon : logicIcons) {
			if (logicIcon != topLogicIcon) {
				if (logicIcon.getType() != LogicIconInformation.TYPE_OR_APPEND) {
					throw new IllegalMappingException(Messages
							.getString("impl.many.logic.icons.regularizing.failed"));
				}
				// The logic's output target will receive direct links from each of the logic's
				// inputs.
				final OutputIconInformation output = (OutputIconInformation) logicIcon
						.getOutputLink().getTarget();

				final ConditionLink[] oldInputLinks = logicIcon.getInputLinks();
				final Link[] newLinks = new Link[oldInputLinks.length];
				for (int i = 0, len = oldInputLinks.length; i < len; i++) {
					final ConditionLink oldInputLink = oldInputLinks[i];
					final InputIconInformation input = (InputIconInformation) oldInputLink
							.getSource();

					final Link newLink = new Link(input, output);

					// Replacing in place keeps each input's output link position; the old
					// condition text is not carried over.
					input.replaceOutputLink(oldInputLink, newLink);
					newLinks[i] = newLink;
				}
				// The output's whole input link array is replaced, so the link from the removed
				// logic, and any earlier link into this output, is dropped.
				output.setInputLinks(newLinks);
			}
		}

		return topLogicIcon;
	}

	/**
	 * Returns the source of the first input link on this output that comes from a logic. If there
	 * is none, only the first child is searched further, because the loop returns on its first
	 * pass. An output with neither a logic link nor children ends the search with an exception.
	 * Example: a root with no links whose first child has links from an input and then from logic
	 * L returns L.
	 */
	private LogicIconInformation getTopLogicIconInformation(
			final OutputIconInformation output) {

		final Link[] links = output.getInputLinks();
		for (int i = 0, len = links.length; i < len; i++) {
			if (links[i].getSource() instanceof LogicIconInformation) {
				return (LogicIconInformation) links[i].getSource();
			}
		}

		final XMLIconInformation[] children = output.getChildren();
		for (int i = 0, len = children.length; i < len; i++) {
			return getTopLogicIconInformation((OutputIconInformation) children[i]);
		}

		throw new IllegalMappingException(Messages
				.getString("impl.invalid.mapping"));
	}

	// logicが無い場合、トップのoutputリンクをOR_APPENDのlogic経由の結線に置き換える
	private LogicIconInformation changeFirstOutputLinksToOrAppendLogic() {
		// Requires one top link per scheme, e.g. three schemes need three links into the first
		// output that getTopOutputLinks reaches; any other count aborts.
		final int schemeCount = getAllInputIconInformation().length;
		final Link[] links = getTopOutputLinks(getRootOutputIconInformation());
		if (schemeCount != links.length) {
			throw new IllegalMappingException(Messages
					.getString("impl.top.link.regularizing.faild"));
		}

		// Serial -1; this logic is not put into the icons or logicIcons arrays.
		final LogicIconInformation logic = new LogicIconInformation(
				LogicIconInformation.TYPE_OR_APPEND);

		// links処理
		for (int i = 0, len = links.length; i < len; i++) {
			final Link oldLink = links[i];
			// With no logic icons in the mapping, every link into an output comes from an input,
			// so this cast holds.
			final InputIconInformation input = (InputIconInformation) oldLink
					.getSource();

			// The condition is empty because there is no mergekey for this link.
			final ConditionLink newLink = new ConditionLink(input, logic, "");
			input.replaceOutputLink(oldLink, newLink);
			logic.addInputLink(newLink);
		}

		// output処理
		final OutputIconInformation output = (OutputIconInformation) links[0]
				.getTarget();
		// All links came from one output's input array, so links[0]'s target is that output; from
		// here on the logic is its only input.
		final Link link = new Link(logic, output);
		logic.setOutputLink(link);
		output.setInputLinks(new Link[] { link });
		return logic;
	}

	/**
	 * Returns the first non-empty input link array found by following first children down from the
	 * given output; an empty array is never returned, and running out of children throws.
	 */
	private Link[] getTopOutputLinks(final OutputIconInformation output) {
		final Link[] links = output.getInputLinks();
		if (links.length != 0) {
			return links;
		}

		final XMLIconInformation[] children = output.getChildren();
		for (int i = 0, len = children.length; i < len; i++) {
			return getTopOutputLinks((OutputIconInformation) children[i]);
		}

		throw new IllegalMappingException(Messages
				.getString("impl.invalid.mapping"));
	}

	/**
	 * Splits the icons, in serial order, into groups by scheme index. From one input icon to the
	 * next the index must stay the same or rise by 1: 0,0,1,1 gives two groups of two, while 0,2
	 * or 1,0 throws IllegalStateException. The last group is added after the loop, so with no
	 * input icons the result is one empty group.
	 */
	private InputIconInformation[][] getAllInputIconInformation() {
		final List schemes = new ArrayList();
		List current = new ArrayList();
		int schemeIndex = 0;
		for (final IconInformation icon0 : icons) {
			if (icon0 instanceof InputIconInformation) {
				final InputIconInformation icon = (InputIconInformation) icon0;
				if (icon.getSchemeIndex() == schemeIndex) {
					current.add(icon);
				} else if (icon.getSchemeIndex() == schemeIndex + 1) {
					schemes.add(current
							.toArray(new InputIconInformation[current.size()]));
					current.clear();
					current.add(icon);
					schemeIndex++;
				} else {
					throw new IllegalStateException("assert");
				}
			}
		}
		schemes.add(current.toArray(new InputIconInformation[current.size()]));

		return (InputIconInformation[][]) schemes
				.toArray(new InputIconInformation[schemes.size()][]);
	}

	/**
	 * Output icons in serial order; null slots fail the instanceof check and are skipped.
	 */
	private OutputIconInformation[] getAllOutputIconInformation() {
		final List outputs = new ArrayList();
		for (final IconInformation icon : icons) {
			if (icon instanceof OutputIconInformation) {
				outputs.add(icon);
			}
		}

		return (OutputIconInformation[]) outputs
				.toArray(new OutputIconInformation[outputs.size()]);
	}

	/**
	 * Logic icons in serial order; null slots are skipped the same way.
	 */
	private LogicIconInformation[] getAllLogicIconInformation() {
		final List logics = new ArrayList();
		for (final IconInformation icon : icons) {
			if (icon instanceof LogicIconInformation) {
				logics.add(icon);
			}
		}

		return (LogicIconInformation[]) logics
				.toArray(new LogicIconInformation[logics.size()]);
	}

	private void initXMLIconInformationRelationship(
			final XMLIconInformation[] icons) {
		// iconsから親・子・アトリビュートの関係を設定
		final List children = new ArrayList();
		final List attributes = new ArrayList();
		for (int i = 0, len = icons.length; i < len; i++) {
			final XMLIconInformation source = icons[i];
			XMLIconInformation parent = null;
			// The lists are reused between sources, so they are cleared before each one; toArray
			// copies their content out first.
			children.clear();
			attributes.clear();
			for (int j = 0; j < len; j++) {
				if (i == j) {
					continue;
				}
				final XMLIconInformation target = icons[j];
				if (isParent(source, target)) {
					parent = target;
				} else if (isChild(source, target)) {
					children.add(target);
				} else if (isAttribute(source, target)) {
					attributes.add(target);
				}
			}
			source
					.initRelationShip(
							parent,
							(XMLIconInformation[]) children
									.toArray(new XMLIconInformation[children
											.size()]),
							(XMLIconInformation[]) attributes
									.toArray(new XMLIconInformation[attributes
											.size()]));
		}
	}

	/**
	 * True when target's steps are exactly source's steps without the last one, e.g. source
	 * [a,b,c] and target [a,b]. Only steps are compared, so the icon types play no part here.
	 */
	private boolean isParent(final XMLIconInformation source,
			final XMLIconInformation target) {
		final String[] sourceSteps = source.getSteps();
		final String[] targetSteps = target.getSteps();
		if (sourceSteps.length != targetSteps.length + 1) {
			return false;
		}
		for (int i = 0, len = targetSteps.length; i < len; i++) {
			if (!sourceSteps[i].equals(targetSteps[i])) {
				return false;
			}
		}
		return true;
	}

	private boolean isChild(final XMLIconInformation source,
			final XMLIconInformation target) {
		if (source.getType() == XMLIconInformation.TYPE_ELEMENT
				&& target.getType() == XMLIconInformation.TYPE_ELEMENT) {
			// Only an element can have child elements; the test is isParent with the roles
			// swapped.
			return isParent(target, source);
		} else {
			return false;
		}
	}

	private boolean isAttribute(final XMLIconInformation source,
			final XMLIconInformation target) {

		if (source.getType() == XMLIconInformation.TYPE_ELEMENT
				&& target.getType() == XMLIconInformation.TYPE_ATTRIBUTE) {
			// Only an element can own attribute icons; the same swapped isParent test is used,
			// with the target an attribute.
			return isParent(target, source);
		} else {
			return false;
		}
	}

	public Document convert(Document[] inputDocuments) throws XMLException {

		return null;
	}

	public ProcessorContext getContext() {
		return context;
	}

	/**
	 * Returns the array the instance holds, not a copy; its index equals the scheme index.
	 */
	InputIconInformation[] getRootInputIconInformations() {
		return rootInputIcons;
	}

	/**
	 * Number of input schemes, which the constructor requires to be at least two.
	 */
	public int getInputCount() {
		return getRootInputIconInformations().length;
	}

	LogicIconInformation getRootLogicIconInformation() {
		return rootLogicIcon;
	}

	OutputIconInformation getRootOutputIconInformation() {
		return rootOutputIcon;
	}

	/**
	 * The i-th inputscheme element is paired with the root icon of scheme i, so the document order
	 * of inputscheme elements must match scheme indexes. Only the first element child of each
	 * scheme element is used, and only the first outputscheme.
	 */
	private void parseNamespace(final Document mappingDocument,
			final InputIconInformation[] rootInputIcons,
			final OutputIconInformation rootOutputIcon)
			throws XMLException {

		final NodeList inputschemes = XPathUtil.selectNodeList(mappingDocument,
				"/multiiomap/schemes/inputschemes/inputscheme");
		for (int i = 0, length = inputschemes.getLength(); i < length; i++) {
			parseNamespace(
					getElements((Element) inputschemes.item(i))[0],
					rootInputIcons[i]);
		}

		final NodeList outputschemes = XPathUtil.selectNodeList(mappingDocument,
				"/multiiomap/schemes/outputschemes/outputscheme");
		parseNamespace(getElements((Element) outputschemes.item(0))[0],
				rootOutputIcon);
	}

	/**
	 * Copies namespace URI, prefix and local name from the DOM element to the icon, then handles
	 * its attributes and child elements, pairing them by position. The icon needs at least as many
	 * attribute icons as the element has attributes, and the element at least as many child
	 * elements as the icon has children, or an index runs out of bounds; extra DOM children are
	 * ignored.
	 */
	private void parseNamespace(final Element element,
			final XMLIconInformation elementIcon) {

		final String namespaceURI = element.getNamespaceURI();
		elementIcon.setNamespaceURI(namespaceURI);
		final String prefix = element.getPrefix();
		elementIcon.setPrefix(prefix);
		final String localName = element.getLocalName();
		elementIcon.setLocalName(localName);

		final NamedNodeMap attributes = element.getAttributes();
		final XMLIconInformation[] attributeIcons = elementIcon
				.getAttributes();
		for (int i = 0, length = attributes.getLength(); i < length; i++) {
			final Attr attribute = (Attr) attributes.item(i);
			final XMLIconInformation attributeIcon = attributeIcons[i];

			final String attributeNamespaceURI = attribute.getNamespaceURI();
			attributeIcon.setNamespaceURI(attributeNamespaceURI);
			final String attributePrefix = attribute.getPrefix();
			attributeIcon.setPrefix(attributePrefix);
			final String attributeLocalName = attribute.getLocalName();
			attributeIcon.setLocalName(attributeLocalName);
			final String attributeValue = attribute.getValue();
			attributeIcon.setAttributeValue(attributeValue);
		}

		final Element[] elements = getElements(element);
		final XMLIconInformation[] elementIcons = elementIcon.getChildren();
		for (int i = 0, length = elementIcons.length; i < length; i++) {
			parseNamespace(elements[i], elementIcons[i]);
		}
	}

	/**
	 * Direct child elements in document order; text, comment and other node types are skipped.
	 */
	private Element[] getElements(final Element element) {
		final List elements = new ArrayList();
		for (Node node = element.getFirstChild(); node != null; node = node
				.getNextSibling()) {
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			elements.add(node);
		}
		return (Element[]) elements.toArray(new Element[0]);
	}

	/**
	 * Sizes the icons array from the nextserial attribute and stores each component at the index
	 * given by its serial. All icons are created in a first pass because both link passes look
	 * icons up by serial, and a serial may point to a component later in the document. Logic links
	 * are made before input links, so each input lists its logic links first.
	 */
	private IconInformation[] parse(final Document mappingDocument)
			throws XMLException {

		final NodeList components = XPathUtil.selectNodeList(mappingDocument,
				"/multiiomap/components/component");

		final IconInformation[] icons = new IconInformation[Integer
				.parseInt(XPathUtil.selectString(mappingDocument, "/multiiomap/@nextserial"))];
		// アイコンの生成(Input/Output/Logic)
		for (int i = 0, length = components.getLength(); i < length; i++) {
			final Element element = (Element) components.item(i);
			// Only inputnode, outputnode and mergetool are accepted; any other componenttype
			// aborts.
			final String componentType = element.getAttribute("componenttype");

			if ("inputnode".equals(componentType)) {
				final InputIconInformation input = parseInputIconInformation(element);
				icons[input.getSerial()] = input;
			} else if ("outputnode".equals(componentType)) {
				final OutputIconInformation output = parseOutputIconInformation(element);
				icons[output.getSerial()] = output;
			} else if ("mergetool".equals(componentType)) {
				final LogicIconInformation logic = parseLogicIconInformation(element);
				icons[logic.getSerial()] = logic;
			} else {
				throw new IllegalMappingException(Messages.getString(
						"impl.invalid.attribute", "componenttype"));
			}
		}

		// Stored on the instance now, because the link passes below read this.icons.
		this.icons = icons;

		// アイコンの結線(Logic)
		for (int i = 0, length = components.getLength(); i < length; i++) {
			final Element element = (Element) components.item(i);
			final String componentType = element.getAttribute("componenttype");

			if ("mergetool".equals(componentType)) {
				parseLogicIconInformationLink(element);
			}
		}

		// アイコンの結線(Input)
		for (int i = 0, length = components.getLength(); i < length; i++) {
			final Element element = (Element) components.item(i);
			final String componentType = element.getAttribute("componenttype");

			if ("inputnode".equals(componentType)) {
				parseInputIconInformationLink(element);
			}
		}

		return icons;
	}

	/**
	 * mergetoolをparseする
	 */
	private LogicIconInformation parseLogicIconInformation(Element element) {

		// DOM getAttribute returns an empty string for a missing attribute, which also fails
		// integer parsing and is reported as an invalid serial.
		int serial;
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		} catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "serial"));
		}
		final int type = parseLogicIconInformationType(element);
		return new LogicIconInformation(serial, type);
	}

	/**
	 * Elementのサブ要素から指定要素リストを取り出す
	 *
	 * @param tagName
	 *            要素のタグ名
	 */
	private static Element[] getChildElementsByTagName(Element parent,
			String tagName) {
		// Looks only at direct children and compares the full tag name, prefix included; a null
		// parent or an empty tag name gives an empty array.
		if (parent == null || tagName == null || tagName.equals("")) {
			return new Element[0];
		}

		ArrayList elementList = new ArrayList();

		NodeList childList = parent.getChildNodes();
		for (int idx = 0; idx < childList.getLength(); idx++) {
			Node child = childList.item(idx);
			if (child instanceof Element) {
				Element childElement = (Element) child;
				if (childElement.getTagName().equals(tagName)) {
					elementList.add(childElement);
				}
			}
		}

		Element[] elements = new Element[elementList.size()];
		elementList.toArray(elements);
		return elements;
	}

	/**
	 * mergetoolにlinkを設定する
	 */
	private void parseLogicIconInformationLink(final Element element) {
		int serial;
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		} catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "serial"));
		}

		// Range check before the cast; the serial must also belong to a mergetool, or the cast
		// throws ClassCastException.
		if (serial < 0 || icons.length <= serial) {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "serial"));
		}

		final LogicIconInformation logic = (LogicIconInformation) icons[serial];

		// inputComponentsを設定
		Element[] inputComponents = getChildElementsByTagName(element,
				"inputcomponent");
		if (inputComponents == null) {
			throw new IllegalMappingException(Messages
					.getString("impl.invalid.logic.input.links"));
		}
		for (int i = 0, len = inputComponents.length; i < len; i++) {
			int _serial;
			try {
				_serial = Integer.parseInt(inputComponents[i]
						.getAttribute("serial"));
			} catch (final NumberFormatException e) {
				throw new IllegalMappingException(Messages.getString(
						"impl.invalid.attribute", "serial"));
			}
			// The condition comes from mergekey; a missing attribute gives an empty string.
			String condition = inputComponents[i].getAttribute("mergekey");
			if (condition == null) {
				condition = "";
			}

			if (_serial < 0 || icons.length <= _serial) {
				throw new IllegalMappingException(Messages.getString(
						"impl.invalid.attribute", "serial"));
			}
			final InputIconInformation input = (InputIconInformation) icons[_serial];
			// The link is registered on both ends, so the input and the logic share one object,
			// which serialize can later swap.
			final ConditionLink link = new ConditionLink(input, logic, condition);
			input.addOutputLink(link);
			logic.addInputLink(link);
		}

		// outputComponentsを設定
		final Element[] outputComponents = getChildElementsByTagName(element,
				"outputcomponent");
		// Exactly one outputcomponent is required; none and more than one are reported with
		// different messages.
		if (outputComponents == null) {
			throw new IllegalMappingException(Messages
					.getString("impl.logic.need.output.link"));
		} else if (outputComponents.length == 0) {
			throw new IllegalMappingException(Messages
					.getString("impl.logic.need.output.link"));
		} else if (1 < outputComponents.length) {
			throw new IllegalMappingException(Messages
					.getString("impl.invalid.logic.output.links"));
		} else {
			int _serial;
			try {
				_serial = Integer.parseInt(outputComponents[0]
						.getAttribute("serial"));
			} catch (final NumberFormatException e) {
				throw new IllegalMappingException(Messages.getString(
						"impl.invalid.attribute", "serial"));
			}

			if (_serial < 0 || icons.length <= _serial) {
				throw new IllegalMappingException(Messages.getString(
						"impl.invalid.attribute", "serial"));
			}
			// The target must be an output icon; the link is appended to its input links.
			final OutputIconInformation output = (OutputIconInformation) icons[_serial];
			final Link link = new Link(logic, output);
			logic.setOutputLink(link);
			output.addInputLink(link);
		}

	}

	/**
	 * Reads serial, nodetype, schemeindex and path; the constructor splits the path into steps, so
	 * a missing path, read as an empty string, has no last step and fails there.
	 */
	private OutputIconInformation parseOutputIconInformation(final Element element) {

		// New Node Info
		int serial;
		int type;
		int schemeIndex;
		String path;

		// Serial number
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		} catch (final NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "serial"));
		}

		// Node Type (element or attribute)
		type = parseXMLIconInformationType(element);

		// Index of schemes
		try {
			schemeIndex = Integer.parseInt(element.getAttribute("schemeindex"));
		} catch (final NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "schemeindex"));
		}

		// mapping path
		path = element.getAttribute("path");

		return new OutputIconInformation(serial, type, schemeIndex, path);
	}

	/**
	 * Same attribute parsing as for output icons, producing an input icon.
	 */
	private InputIconInformation parseInputIconInformation(Element element) {

		// New Node Info
		int serial;
		int type;
		int schemeIndex;
		String path;

		// Serial number
		try {
			serial = Integer.parseInt(element.getAttribute("serial"));
		} catch (final NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "serial"));
		}

		// Node Type (element or attribute)
		type = parseXMLIconInformationType(element);

		// Index of schemes
		try {
			schemeIndex = Integer.parseInt(element.getAttribute("schemeindex"));
		} catch (final NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "schemeindex"));
		}

		// mapping path
		path = element.getAttribute("path");

		return new InputIconInformation(serial, type, schemeIndex, path);
	}

	/**
	 * Adds direct links from this input to each outputcomponent child that names an output icon.
	 */
	private void parseInputIconInformationLink(Element node) {
		// Serial number
		int serial;
		try {
			serial = Integer.parseInt(node.getAttribute("serial"));
		} catch (NumberFormatException e) {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "serial"));
		}

		Element[] outputcomponents = getChildElementsByTagName(node,
				"outputcomponent");
		if (outputcomponents != null) {
			InputIconInformation source;
			IconInformation tmpTarget;
			OutputIconInformation target;

			if (0 <= serial && serial < icons.length) {
				source = (InputIconInformation) icons[serial];
			} else {
				throw new IllegalMappingException(Messages.getString(
						"impl.invalid.attribute", "serial"));
			}

			// link the source to each output icon
			for (Element element : outputcomponents) {
				try {
					// serial is reused for each target once the source has been looked up.
					serial = Integer.parseInt(element.getAttribute("serial"));
				} catch (NumberFormatException e) {
					throw new IllegalMappingException(Messages.getString(
							"impl.invalid.attribute", "serial"));
				}

				if (0 <= serial && serial < icons.length) {
					tmpTarget = icons[serial];
				} else {
					throw new IllegalMappingException(Messages.getString(
							"impl.invalid.attribute", "serial"));
				}
				// Targets that are not output icons, such as a mergetool or an unused serial, are
				// skipped without error; input-to-logic links come from the mergetool's
				// inputcomponent children instead.
				if (tmpTarget instanceof OutputIconInformation) {
					target = (OutputIconInformation) tmpTarget;
					Link link = new Link(source, target);
					source.addOutputLink(link);
					target.addInputLink(link);
				}
			}
		}
	}

	/**
	 * Maps the subtype attribute to a TYPE_ constant; any other value, including a missing
	 * attribute, aborts.
	 */
	private int parseLogicIconInformationType(Element element) {
		final String type = element.getAttribute("subtype");
		if ("or_app".equals(type)) {
			return LogicIconInformation.TYPE_OR_APPEND;
		} else if ("or_int".equals(type)) {
			return LogicIconInformation.TYPE_OR_INTEGRATE;
		} else if ("and_app".equals(type)) {
			return LogicIconInformation.TYPE_AND_APPEND;
		} else if ("and_int".equals(type)) {
			return LogicIconInformation.TYPE_AND_INTEGRATE;
		} else if ("left_join".equals(type)) {
			return LogicIconInformation.TYPE_LEFT_JOIN;
		} else {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "subtype"));
		}
	}

	/**
	 * Maps nodetype to element or attribute; any other value, including a missing attribute,
	 * aborts.
	 */
	private int parseXMLIconInformationType(Element element) {
		final String type = element.getAttribute("nodetype");
		if ("element".equals(type)) {
			return XMLIconInformation.TYPE_ELEMENT;
		} else if ("attribute".equals(type)) {
			return XMLIconInformation.TYPE_ATTRIBUTE;
		} else {
			throw new IllegalMappingException(Messages.getString(
					"impl.invalid.attribute", "nodetype"));
		}
	}

}
