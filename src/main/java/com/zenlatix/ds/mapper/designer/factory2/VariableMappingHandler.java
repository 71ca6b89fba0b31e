/*
 * Keeps the mapping document stored in a VariableMapperModel in step with designer events on
 * script variables and process components. Each event first goes to the shared MapperHandlerUtils
 * handling, then the input side of the mapping is corrected. Two editing styles are used: a JDOM
 * round trip (read the document text, locate nodes by XPath, edit, serialize and store it back)
 * and a SAX pass that streams the document through an XmlHandlerDelegate into a MemoryXmlBuilder,
 * rewriting or dropping events on the way. When an input subtree is removed, every ref in the
 * output that pointed at one of its ids becomes an empty null element.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;
import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.VariableMapperModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.IOutputXMLIcon;
import com.zenlatix.ds.mapper.model.NamespaceDeclarationIcon;
import com.zenlatix.ds.mapper.model.VariableOutputIcon;
import com.zenlatix.ds.mapper.model.parser.ParserManager;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.xpath.XPath;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler bound to VariableMapperModel; every event method receives the mapper model as m and
 * edits its mapping document.
 */
final class VariableMappingHandler extends MapperHandler<VariableMapperModel>
{

//------------------------------------------------------------------------------
//	constructor
//------------------------------------------------------------------------------

	VariableMappingHandler()
	{
		super(VariableMapperModel.class);
	}

//------------------------------------------------------------------------------
//	handling variable events
//------------------------------------------------------------------------------

	protected void handleScriptVariableAdded(
		VariableMapperModel m, VariableModel designerModel)
	{
		// Only the shared handling applies; no argument entry is added to the mapping document
		// here.
		MapperHandlerUtils.addScriptVariable(m, designerModel);
	}

	/**
	 * The shared variable update runs before the argument entry in the mapping document is
	 * corrected.
	 */
	protected void handleScriptVariableChanged(
		VariableMapperModel m, VariableModel designerModel,
		String propertyName, Object oldValue, Object newValue)
	{
		MapperHandlerUtils.changeScriptVariable(
			m, designerModel, propertyName, oldValue, newValue);
		changeInputData(m, designerModel, propertyName, oldValue, newValue);
	}

	private void changeInputData(VariableMapperModel m,
		VariableModel designerModel,
		String propertyName, Object oldValue, Object newValue)
	{
		// When the model reports hasMapping(), the mapping document is left as it is.
		if (m.hasMapping())
		{
			return;
		}
		if (propertyName.equals("name"))
		{
			// The old name is both the lookup key and the value being replaced, so the argument
			// whose argumentName equals oldValue receives newValue as its argumentName.
			setArgumentProperty(m, (String) oldValue, oldValue, newValue,
				"argumentName");
		} else if (propertyName.equals("type")
			&& !designerModel.getType().equals(Type.XML))
		{
			// A type change to anything other than XML drops the argument entry and its element
			// tree, because that tree describes XML structure; any failure is rethrown unchecked.
			try
			{
				removeArgument(m, designerModel.getName());
			} catch (Exception e)
			{
				throw new IllegalStateException("Disposing argument failed.", e);
			}
		}
	}

	/**
	 * Removes the argument entry with the given name from the inputs and turns every output ref to
	 * any id inside its element tree into a null element.
	 */
	private void removeArgument(VariableMapperModel m, String argumentName)
	{
		Document mappingDocument;
		try
		{
			// The stored document text is parsed into JDOM; a read or parse failure is rethrown as
			// IllegalStateException.
			mappingDocument = new SAXBuilder().build(new StringReader(
				MapperHandlerUtils.getMappingDocument(m)));
		} catch (Exception e)
		{
			throw new IllegalStateException("Reading mapping document failed.",
				e);
		}
		try
		{
			// The name is placed inside a quoted XPath literal; only the first matching argument
			// is taken.
			Element argumentElement = (Element) XPath.newInstance(
				"/mapping/inputs/argument[@argumentName='" + argumentName + "']")
				.selectSingleNode(mappingDocument);
			if (argumentElement != null)
			{
				Element rootElement = argumentElement.getChild("element");
				// An argument without an element child is left in place.
				if (rootElement != null)
				{
					List<String> ids = new ArrayList<String>();
					collectIds(rootElement, ids);
					// Ids are gathered before the subtree is detached so the refs pointing into it
					// can still be found.
					removeLinksByIds(mappingDocument, ids);
					argumentElement.getParent().removeContent(argumentElement);
				}
			}
			// The document is serialized and stored back even when no argument matched.
			MapperHandlerUtils.setMappingDocument(m,
				XMLUtil.toString(new DOMOutputter().output(mappingDocument)));
		} catch (JDOMException e)
		{
			throw new IllegalStateException("RemoveArgument failed.", e);
		} catch (XMLException e)
		{
			throw new IllegalStateException("RemoveArgument failed.", e);
		}
	}

	/**
	 * This method corrects the mapping document when argument properties are
	 * changed.
	 * 
	 * @param m
	 *        The mapper model.
	 * @param argumentName
	 *        An old argument name.
	 * @param oldValue
	 *        An old value of changed property.
	 * @param newValue
	 *        A new value of changed property.
	 * @param argumentPropertyName
	 *        A name of changed property.
	 */
	private void setArgumentProperty(final VariableMapperModel m,
		final String argumentName, Object oldValue,
		Object newValue,
		final String argumentPropertyName)
	{
		// The document is streamed through a SAX delegate that passes every event on unchanged
		// except the start tag of the matching argument.
		try
		{
			MemoryXmlBuilder builder = new MemoryXmlBuilder();
			final String oldName = (String) oldValue;
			final String newName = (String) newValue;
			XmlHandler handler = new XmlHandlerDelegate(builder)
				{
					public void startElement(String namespaceURI, String localName,
						String qName, Attributes atts) throws SAXException
					{
						// For each argument whose argumentName equals the old name, the model is
						// flagged as changed and a copy of the attributes goes on with only the
						// named property set to the new name.
						if ("argument".equals(qName)
							&& atts.getValue("argumentName").equals(argumentName))
						{
							m.changed();
							SimpleAttributes newAtts = new SimpleAttributes();
							newAtts.setAttributes(atts);
							newAtts.setValue(newAtts.getIndex(argumentPropertyName), newName);
							super.startElement(namespaceURI, localName, qName, newAtts);
						} else
						{
							super.startElement(namespaceURI, localName, qName, atts);
						}
					}
				};
			MapperHandlerUtils.parse(m, builder, handler);
		} catch (Exception e)
		{
			// Failures are logged as a warning rather than thrown.
			Res.studio().warn("Changing argument properties failed.", e);
		}
	}

	protected void handleScriptVariableRemoved(
		VariableMapperModel m, VariableModel designerModel)
	{
		// The shared removal runs first, then the argument entry and the links into it are
		// removed.
		MapperHandlerUtils.removeScriptVariable(m, designerModel);
		removeInputData(m, designerModel);
	}

	private void removeInputData(VariableMapperModel m,
		VariableModel designerModel)
	{
		removeArgument(m, designerModel.getName());
	}

//------------------------------------------------------------------------------
//	handling component events
//------------------------------------------------------------------------------

	protected void handleComponentAdded(
		VariableMapperModel m, ProcessComponentModel designerModel)
	{
		MapperHandlerUtils.addComponent(m, designerModel);
	}

	protected void handleComponentChanged(
		VariableMapperModel m, ProcessComponentModel designerModel,
		String propertyName, Object oldValue, Object newValue)
	{
		MapperHandlerUtils.changeComponent(
			m, designerModel, propertyName, oldValue, newValue);
	}

	protected void handleComponentIOAdded(VariableMapperModel m,
		ProcessComponentModel designerModel,
		ComponentIO componentIO)
	{
		MapperHandlerUtils.addComponentIO(m, designerModel, componentIO);
	}

	protected void handleComponentIOChanged(VariableMapperModel m,
		ProcessComponentModel designerModel,
		ComponentIO componentIO, String propertyName, Object oldValue,
		Object newValue)
	{
		// Mapped models are skipped, as in the other input fix-ups.
		if (m.hasMapping())
		{
			return;
		}
		// MappingFactory.source marks the mapper being updated to prevent re-entry.
		if (designerModel.getDefaultOutputKey().equals(componentIO.getKey())
			&& propertyName.equals("schema")
			&& MappingFactory.source != m)
		{
			// The guard is set before the schema update and cleared in finally, so an exception
			// cannot leave it set and block later updates to this mapper.
			MappingFactory.source = m;
			try
			{
				// Only a schema change on the component's default output reaches here; newValue is
				// the new schema text.
				setAdapterSchema(m, designerModel.getName(),
					(String) newValue);
			} finally
			{
				MappingFactory.source = null;
			}
		}
	}

	protected void handleComponentIORemoved(VariableMapperModel m,
		ProcessComponentModel designerModel,
		ComponentIO componentIO)
	{
		MapperHandlerUtils.removeComponentIO(m, designerModel, componentIO);
	}

	private void changeInputData(VariableMapperModel m,
		ProcessComponentModel designerModel,
		String propertyName, Object oldValue, Object newValue)
	{
		if (m.hasMapping())
		{
			return;
		}
		if (propertyName.equals("name"))
		{
			setAdapterProperty(m, (String) oldValue, oldValue, newValue,
				"adapterName");
		}
	}

	private void setAdapterSchema(VariableMapperModel m,
		String adapterName,
		String adapterSchema)
	{
		// When the schema text does not parse to an input icon, the method returns without reading
		// or rewriting the document.
		ElementInputIcon schema = ParserManager
			.getInstance().parseInput(adapterSchema);
		if (schema != null)
		{
			Document document;
			try
			{
				document = new SAXBuilder().build(new StringReader(
					MapperHandlerUtils.getMappingDocument(m)));
			} catch (Exception e)
			{
				throw new IllegalStateException(
					"Reading mapping document failed.", e);
			}
			try
			{
				Element adapterElement = (Element) XPath.newInstance(
					"/mapping/inputs/adapter[@adapterName='" + adapterName
						+ "']").selectSingleNode(document);
				// Boolean.valueOf accepts only "true", case-insensitive, so an adapter without
				// schemaSynchronized is never updated.
				if (adapterElement != null
					&& Boolean.valueOf(
						adapterElement.getAttributeValue("schemaSynchronized"))
							.booleanValue())
				{
					Element rootElement = adapterElement.getChild("element");
					if (rootElement != null)
					{
						// A root with the same qName, comment, attributes and namespace
						// declarations is merged in place, keeping its ids and the links to them;
						// any other root is discarded, its refs nulled, and a fresh tree is built
						// from the schema.
						if (isEqualElements(rootElement, schema))
						{
							replaceElement(document, rootElement, schema);
						} else
						{
							disposeElement(document, rootElement);
							// The fresh tree goes in as the adapter element's first child.
							setElement(document, adapterElement, schema);
						}
					}
				}
				MapperHandlerUtils.setMappingDocument(m,
					XMLUtil.toString(new DOMOutputter().output(document)));
			} catch (JDOMException e)
			{
				throw new IllegalStateException("SetAdapterSchema failed.", e);
			} catch (XMLException e)
			{
				throw new IllegalStateException("SetAdapterSchema failed.", e);
			}
		}
	}

	/**
	 * Nulls every ref to an id anywhere in the subtree, then detaches the subtree from its parent.
	 */
	private void disposeElement(Document mappingDocument,
		Element rootElement)
	{
		List<String> ids = new ArrayList<String>();
		collectIds(rootElement, ids);
		removeLinksByIds(mappingDocument, ids);
		rootElement.getParent().removeContent(rootElement);
	}

	/**
	 * Depth-first, parent before children, over all child elements, so ids on attribute and
	 * namespaceDeclaration children are gathered too; an element without an id is skipped but its
	 * children are still visited.
	 */
	private void collectIds(Element element, List<String> ids)
	{
		String id = element.getAttributeValue("id");
		if (id != null)
		{
			ids.add(id);
		}
		for (Iterator i = element.getChildren().iterator(); i.hasNext();)
		{
			collectIds((Element) i.next(), ids);
		}
	}

	private void setElement(Document document, Element adapterElement,
		ElementInputIcon input)
	{
		// The whole icon tree is built recursively, starting at child index 0 of the adapter
		// element.
		createElement(input, adapterElement, 0);
	}

	/**
	 * Child icon i is inserted at child index i, so the element children end up in icon order
	 * ahead of the attribute and namespaceDeclaration children added by
	 * createElementWithoutChildren.
	 */
	private Element createElement(ElementIcon model, Element parentElement,
		int index)
	{
		Element elementElement = createElementWithoutChildren(model,
			parentElement, index);
		ElementIcon[] elementModels = model.getElements();
		for (int i = 0; i < elementModels.length; i++)
		{
			createElement(elementModels[i], elementElement, i);
		}
		return elementElement;
	}

	/**
	 * Reorders and updates the element children of source so that they match target's child icons
	 * one by one, reusing matched elements so their ids and links survive.
	 */
	private void replaceElement(Document mappingDocument, Element source,
		ElementIcon target)
	{
		ElementIcon[] targetElements = target.getElements();
		List<Element> sourceElements = source.getChildren("element");
		int j = 0;
		for (; j < targetElements.length; j++)
		{
			ElementIcon targetElement = targetElements[j];
			// Positions before j already hold matched targets, so the search for target j starts
			// at j.
			int i = j;
			for (; i < sourceElements.size(); i++)
			{
				Element sourceElement = sourceElements.get(i);
				if (isEqualElements(sourceElement, targetElement))
				{
					replaceElement(mappingDocument, sourceElement, targetElement);
					// A match found later in the list is moved up to position j. With only element
					// children, source [b,a,c] and target [a,b]: a moves to 0 giving [a,b,c], then
					// b already sits at 1.
					if (i != j)
					{
						source.getChildren().remove(sourceElement);
						source.getChildren().add(j, sourceElement);
					}
					// Type and predicate are not part of the match test, so they are copied from
					// the icon separately.
					if (!sourceElement.getAttributeValue("type").equals(
						TableDataTypeUtil.toString(targetElement.getType())))
					{
						sourceElement.setAttribute("type",
							TableDataTypeUtil.toString(targetElement.getType()));
					}
					if (!sourceElement.getAttributeValue("predicate").equals(
						targetElement.getPredicate()))
					{
						sourceElement.setAttribute("predicate",
							targetElement.getPredicate());
					}
					break;
				}
			}
			// The inner loop reaches the end only when nothing matched; the new element is
			// inserted at j without child elements.
			if (i == sourceElements.size())
			{
				createElementWithoutChildren(targetElement, source, j);
			}
		}
		// Elements left beyond the target count are removed from the end backwards; in the example
		// above c is removed and refs to its id are nulled.
		for (int i = sourceElements.size() - 1; i >= targetElements.length; --i)
		{
			String id = sourceElements.get(i).getAttributeValue("id");
			source.removeContent(sourceElements.get(i));
			// Only the removed element's own id is passed, not the ids inside it.
			removeLinksByIds(mappingDocument, Arrays.asList(new String[] { id,
			}));
		}
	}

	/**
	 * Only refs under /mapping/output and /mapping/outputVariables are nulled; the inputs are not
	 * searched.
	 */
	private void removeLinksByIds(Document mappingDocument, List<String> ids)
	{
		try
		{
			Element outputElement = (Element) XPath.newInstance("/mapping/output")
				.selectSingleNode(mappingDocument);
			if (outputElement != null)
			{
				removeLinksByIds(outputElement, ids);
			}
			Element outputVariablesElement = (Element) XPath.newInstance(
				"/mapping/outputVariables").selectSingleNode(mappingDocument);
			if (outputVariablesElement != null)
			{
				removeLinksByIds(outputVariablesElement, ids);
			}
		} catch (JDOMException e)
		{
			throw new IllegalStateException("RemoveLinksByIds failed.", e);
		}
	}

	private void removeLinksByIds(Element element, List<String> ids)
	{
		if ("ref".equals(element.getName())
			&& ids.contains(element.getAttributeValue("id")))
		{
			// A matching ref becomes an empty null element with no attributes, the same shape that
			// removeRefs produces in the SAX pass.
			element.setName("null");
			// The attributes are copied into an array first so that removing them does not change
			// the list being iterated.
			Attribute[] attributes = (Attribute[]) element.getAttributes()
				.toArray(new Attribute[0]);
			for (Attribute attribute : attributes)
			{
				element.removeAttribute(attribute);
			}
		}
		for (Element child : (List<Element>) element.getChildren())
		{
			removeLinksByIds(child, ids);
		}
	}

	/**
	 * The new element is inserted into parent at index before its attributes are set; index counts
	 * all child elements of parent, whatever their name.
	 */
	public static Element createElementWithoutChildren(ElementIcon m,
		Element parent,
		int index)
	{
		Element elementElement = new Element("element");
		parent.getChildren().add(index, elementElement);
		elementElement.setAttribute("qName", m.getQName());
		elementElement.setAttribute("expanded",
			Boolean.toString(m.isExpanded()));
		createIdAndCommentAndTypeAttributes(elementElement, m);
		elementElement.setAttribute("predicate", m.getPredicate());
		NamespaceDeclarationIcon[] namespaceDeclarationModels = m
			.getNamespaceDeclarations();
		for (NamespaceDeclarationIcon namespaceDeclaration : namespaceDeclarationModels)
		{
			Element namespaceDeclarationElement = new Element("namespaceDeclaration");
			elementElement.addContent(namespaceDeclarationElement);
			namespaceDeclarationElement.setAttribute("qName",
				namespaceDeclaration.getQName());
			namespaceDeclarationElement.setAttribute("URI",
				namespaceDeclaration.getURI());
			createIdAndCommentAndTypeAttributes(
				namespaceDeclarationElement, namespaceDeclaration);
		}
		AttributeIcon[] attributeModels = m.getAttributes();
		for (AttributeIcon attribute : attributeModels)
		{
			Element attributeElement = new Element("attribute");
			elementElement.addContent(attributeElement);
			attributeElement.setAttribute("qName", attribute.getQName());
			createIdAndCommentAndTypeAttributes(attributeElement, attribute);
		}
		return elementElement;
	}

	private static void createIdAndCommentAndTypeAttributes(
		Element parent, IMapperIcon m)
	{
		// Output XML, namespace declaration and variable output icons get no id; any other icon is
		// cast to ClientModel for its id. Every icon gets comment and type.
		if (!(m instanceof IOutputXMLIcon)
			&& !(m instanceof NamespaceDeclarationIcon)
			&& !(m instanceof VariableOutputIcon))
		{
			parent.setAttribute("id", ((ClientModel) m).getID());
		}
		parent.setAttribute("comment", m.getComment());
		parent.setAttribute("type", TableDataTypeUtil.toString(m.getType()));
	}

	/**
	 * Compares only the element's own header: qName, comment and the sets of attributes and
	 * namespace declarations, not its type, predicate or child elements.
	 */
	private boolean isEqualElements(Element element1,
		ElementIcon element2)
	{
		if (!element1.getAttributeValue("qName").equals(element2.getQName())
			|| !element1.getAttributeValue("comment").equals(
				element2.getComment()))
		{
			return false;
		}
		List element1Attributes = element1.getChildren("attribute");
		AttributeIcon[] element2Attributes = element2.getAttributes();
		// The counts must agree, and each stored attribute must find an icon attribute with the
		// same qName, type and comment; with 2 stored and 3 icon attributes the result is false
		// before any comparison.
		if (element1Attributes.size() != element2Attributes.length)
		{
			return false;
		}
		attributes:
		for (Object element1Attribute2 : element1Attributes)
		{
			Element element = (Element) element1Attribute2;
			for (AttributeIcon attribute2 : element2Attributes)
			{
				if (isEqualAttributes(element, attribute2))
				{
					continue attributes;
				}
			}
			return false;
		}
		List element1NamespaceDeclarations = element1
			.getChildren("namespaceDeclaration");
		NamespaceDeclarationIcon[] element2NamespaceDeclarations = element2
			.getNamespaceDeclarations();
		if (element1NamespaceDeclarations.size() != element2NamespaceDeclarations.length)
		{
			return false;
		}
		namespaces:
		for (Object namespace : element1NamespaceDeclarations)
		{
			Element element = (Element) namespace;
			for (NamespaceDeclarationIcon declaration : element2NamespaceDeclarations)
			{
				if (isEqualNamespaceDeclarations(element, declaration))
				{
					continue namespaces;
				}
			}
			return false;
		}
		return true;
	}

	private boolean isEqualAttributes(Element element1,
		AttributeIcon element2)
	{
		return element1.getAttributeValue("qName").equals(element2.getQName())
			&& element1.getAttributeValue("type").equals(
				TableDataTypeUtil.toString(element2.getType()))
			&& element1
				.getAttributeValue("comment").equals(element2.getComment());
	}

	/**
	 * A namespace declaration matches on qName, URI and comment.
	 */
	private boolean isEqualNamespaceDeclarations(Element element1,
		NamespaceDeclarationIcon element2)
	{
		return element1.getAttributeValue("qName").equals(element2.getQName())
			&& element1.getAttributeValue("URI").equals(element2.getURI())
			&& element1.getAttributeValue("comment").equals(
				element2.getComment());
	}

	/**
	 * This method corrects the mapping document when adapter properties are
	 * changed.
	 * 
	 * @param m
	 *        The mapper model.
	 * @param adapterName
	 *        An old adapter name.
	 * @param oldValue
	 *        An old value of changed property.
	 * @param newValue
	 *        A new value of changed property.
	 * @param adapterPropertyName
	 *        A name of changed property.
	 */
	private void setAdapterProperty(final VariableMapperModel m,
		final String adapterName, Object oldValue,
		Object newValue, final String adapterPropertyName)
	{
		try
		{
			MemoryXmlBuilder builder = new MemoryXmlBuilder();
			final String oldName = (String) oldValue;
			final String newName = (String) newValue;
			XmlHandler handler = new XmlHandlerDelegate(builder)
				{
					public void startElement(String namespaceURI, String localName,
						String qName, Attributes atts) throws SAXException
					{
						// Same rewrite as setArgumentProperty, matched on adapter elements by
						// adapterName.
						if ("adapter".equals(qName)
							&& atts.getValue("adapterName").equals(adapterName))
						{
							m.changed();
							SimpleAttributes newAtts = new SimpleAttributes();
							newAtts.setAttributes(atts);
							newAtts.setValue(newAtts.getIndex(adapterPropertyName),
								newName);
							super.startElement(namespaceURI, localName, qName, newAtts);
						} else
						{
							super.startElement(namespaceURI, localName, qName, atts);
						}
					}
				};
			MapperHandlerUtils.parse(m, builder, handler);
		} catch (Exception e)
		{
			Res.studio().warn("Changing variable properties failed.", e);
		}
	}

	/**
	 * The shared removal runs first, then the adapter entry and the links into it are dropped.
	 */
	protected void handleComponentRemoved(
		VariableMapperModel m,
		ProcessComponentModel designerModel)
	{
		MapperHandlerUtils.removeComponent(m, designerModel);
		removeInputData(m, designerModel);
	}

	private void removeInputData(VariableMapperModel m,
		ProcessComponentModel designerModel)
	{
		// Two passes are needed because the ids to unlink are known only after the adapter subtree
		// has been read; failures are logged, not thrown.
		if (!m.hasMapping())
		{
			try
			{
				List<String> ids = collectRefIdsWithRemovingAdapterSchema(m,
					designerModel);
				removeRefs(m, ids);
			} catch (Exception e)
			{
				Res.studio().warn("Removing a variable failed.", e);
			}
		}
	}

	private void removeRefs(VariableMapperModel m,
		final List<String> ids) throws Exception
	{
		MemoryXmlBuilder builder = new MemoryXmlBuilder();
		XmlHandler handler = new XmlHandlerDelegate(builder)
			{
				// Set while a matched ref is open, so its end tag is written as null as well.
				private boolean outputNull;

				public void startElement(String namespaceURI, String localName,
					String qName, Attributes atts) throws SAXException
				{
					if ("ref".equals(qName) && ids.contains(atts.getValue("id")))
					{
						outputNull = true;
						// The matched ref is replaced by an element named null with no attributes.
						super.startElement(namespaceURI, "null", "null", null);
					} else
					{
						super.startElement(namespaceURI, localName, qName, atts);
					}
				}

				public void endElement(String namespaceURI, String localName,
					String qName) throws SAXException
				{
					// The next end tag after a matched ref is taken as that ref's end, which holds
					// only while matched refs have no child elements.
					if (outputNull)
					{
						outputNull = false;
						super.endElement(namespaceURI, "null", "null");
					} else
					{
						super.endElement(namespaceURI, localName, qName);
					}
				}
			};
		MapperHandlerUtils.parse(m, builder, handler);
	}

	/**
	 * Rebuilds the document without the adapter element named after the component, and returns the
	 * non-empty ids found on elements nested inside it, in document order.
	 */
	private List<String> collectRefIdsWithRemovingAdapterSchema(
		final VariableMapperModel m, ProcessComponentModel designerModel)
		throws Exception
	{
		final String adapterName = designerModel.getName();
		final List<String> ids = new ArrayList<String>();
		MemoryXmlBuilder builder = new MemoryXmlBuilder();
		XmlHandler handler = new XmlHandlerDelegate(builder)
			{
				private boolean skip;

				public void startElement(String namespaceURI, String localName,
					String qName, Attributes atts) throws SAXException
				{
					// The adapter's own start tag is dropped, and the model is flagged as changed.
					if ("adapter".equals(qName)
						&& atts.getValue("adapterName").equals(adapterName))
					{
						m.changed();
						skip = true;
					} else if (skip)
					{
						// While skipping, nothing is forwarded; an empty or missing id is ignored.
						String id = atts.getValue("id");
						if (id != null && !"".equals(id))
						{
							ids.add(atts.getValue("id"));
						}
					} else
					{
						super.startElement(namespaceURI, localName, qName, atts);
					}
				}

				public void characters(char[] ch, int start, int length)
					throws SAXException
				{
					// Text inside the skipped adapter is dropped as well.
					if (!skip)
					{
						super.characters(ch, start, length);
					}
				}

				public void endElement(String namespaceURI, String localName,
					String qName) throws SAXException
				{
					// The adapter's end tag ends the skip and is itself dropped; end tags inside
					// it are dropped too.
					if ("adapter".equals(qName) && skip)
					{
						skip = false;
					} else if (!skip)
					{
						super.endElement(namespaceURI, localName, qName);
					}
				}
			};
		MapperHandlerUtils.parse(m, builder, handler);
		return ids;
	}
}
