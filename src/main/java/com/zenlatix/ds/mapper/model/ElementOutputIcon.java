/*
 * Models one element node of a mapping's output XML tree and writes it out as XSLT, as optimizer
 * expression strings, or as the result of a structural comparison. generateContent walks the tree
 * recursively. For each node it emits the literal element and xsl:attribute blocks, then hands
 * linked sources (expressions, input elements, input attributes) and loop icons their own
 * generation calls. getXSLT and getAttributeXSLT run a whole-mapping compile with a per-instance
 * flag set. While the flag is set, this node's generateContent clears the output buffer at a
 * marker point and copies what follows into a result field. The optimizer methods build nested
 * text such as "no(value(...),empty(...))" for row and column elements.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.client.common.Status;

import java.io.IOException;
import java.io.ObjectInputStream;

public final class ElementOutputIcon
    extends ElementIcon
    implements IOutputXMLIcon
{
  // vars ////////////////////////////////////////////////////////////////////////////////////////////////
  private transient InputLoopLink inputLoopLink;

  // api /////////////////////////////////////////////////////////////////////////////////////////////////////
  public static ElementOutputIcon createRoot(String qName)
      throws ModelException
  {
    return new ElementOutputIcon(qName);
  }

  private ElementOutputIcon(String qName)
      throws ModelException
  {
    // Fields marked transient skip serialization, so init must run both here and in readObject to
    // give each instance its own link holder.
    super(1, false, qName);
    init();
  }

  // impl /////////////////////////////////////////////////////////////////////////////////////////////////////
  private void init()
  {
    inputLoopLink = new InputLoopLink();
  }

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
  {

    // The default read leaves the transient link holder null, so a fresh one is made before any
    // link access.
    in.defaultReadObject();
    init();
  }

  protected void disposeContent()
      throws Exception
  {
    super.disposeContent();
    // Disposes the loop link holder after the inherited content, so it is released together with
    // the element.
    inputLoopLink.dispose();
  }

  ElementIcon createChild(String qName)
      throws ModelException
  {
    // Children of an output element are always ElementOutputIcon, and attributes are always
    // AttributeOutputIcon; generateContent and the optimizer methods cast to these types without
    // checking.
    return new ElementOutputIcon(qName);
  }

  AttributeIcon createAttribute(String qName)
      throws ModelException
  {
    return new AttributeOutputIcon(qName);
  }

  // impl /////////////////////////////////////////////////////////////////////////////////////////////////////
  public Link getInputLoopLink()
  {
    return inputLoopLink.getInputLoopLink();
  }

  void setInputLoopLink(Link link)
  {
    inputLoopLink.setInputLoopLink(link);
  }

  void removeInputLoopLink()
  {
    inputLoopLink.removeInputLoopLink();
  }

  /**
   * Writes comments for the element and its namespace declarations, then the literal start tag. If
   * anything can produce content, it writes the attributes, the input-link value and the children,
   * and closes the tag; otherwise it writes a self-closing tag.
   */
  void generateContent(
      XSLTCompiler.Content content, XSLTCompiler generator,
      ElementInputIcon current, ElementOutputIcon element)
      throws MappingException
  {
    // comment
    content.printXmlComment(this);
    NamespaceDeclarationIcon[] namespaceDeclarations = getNamespaceDeclarations();
    for (int i = 0,
         namespaceDeclarationCount = namespaceDeclarations.length; i < namespaceDeclarationCount; i++)
    {
      content.printXmlComment(namespaceDeclarations[i]);
    }

    // name
    content.print("<" + getQName());

    // namespace declaration
    for (int i = 0,
         namespaceDeclarationCount = namespaceDeclarations.length; i < namespaceDeclarationCount; i++)
    {
      NamespaceDeclarationIcon namespaceDeclaration = namespaceDeclarations[i];
      content.print(
          " " + namespaceDeclaration.getQName() + "=\"" + namespaceDeclaration.getURI() + "\"");
    }

    // end of open tag
    if (getAttributes().length == 0 && getElements().length == 0
        && getInputLoopLink() == null && getInputLinks()[0] == null)
    {
      // Self-closing only when the element has no attributes, no children, no loop link and
      // nothing on input slot 0.
      content.println("/>");
    }
    else
    {
      content.println(">");
      // When getXSLT was called on this instance, the buffer is emptied right after the start tag,
      // so the captured text is only the element body.
      if (isCallingGetXSLT)
      {
        content.clear();
      }

      // attributes
      AttributeIcon[] attributes = getAttributes();
      for (int i = 0,
           attributeCount = attributes.length; i < attributeCount; i++)
      {
        AttributeOutputIcon attribute = (AttributeOutputIcon) attributes[i];

        // An attribute with nothing linked still appears, as an empty xsl:attribute.
        if (attribute.getInputLinks()[0] == null)
        {
          content.incrementIndent();
          content.printXmlComment(attribute);
          content.println("<xsl:attribute name=\"" + attribute.getQName() + "\"/>");
          content.decrementIndent();
        }
        else
        {
          content.incrementIndent();
          content.printXmlComment(attribute);
          content.println("<xsl:attribute name=\"" + attribute.getQName() + "\">");
          // When getAttributeXSLT targets this attribute, only the text between its xsl:attribute
          // start and end tags is captured.
          if (isCallingGetXSLTAttribute && attributeOfGettingXSLT == attribute)
          {
            content.clear();
          }
          generateContent(attribute.getInputLinks()[0], content, generator,
                          current, element);
          if (isCallingGetXSLTAttribute && attributeOfGettingXSLT == attribute)
          {
            getXSLTAttributeResult = content.toString();
          }
          content.println("</xsl:attribute>");
          content.decrementIndent();
        }
      }

      // linked input value
      generateContent(getInputLinks()[0], content, generator, current, element);

      // element
      ElementIcon[] icons = getElements();
      // Each child with a loop link is generated by its loop icon, which then writes the child
      // itself; other children recurse directly. How much each gets indented depends on
      // content.isEmpty().
      for (int i = 0,
           iconCount = icons.length; i < iconCount; i++)
      {
        ElementOutputIcon outputElement = (ElementOutputIcon) icons[i];
        if (outputElement.getInputLoopLink() != null)
        {
          LoopIcon loop =
                (LoopIcon) outputElement.getInputLoopLink().getSource();

          if (loop.canGenerateContent())
          {
            if (content.isEmpty())
            { // no element
              loop.generateContent(generator, content, current, outputElement);
            }
            else
            { // has element
              content.incrementIndent();
              loop.generateContent(generator, content, current, outputElement);
              content.decrementIndent();
            }
          }
        }
        else
        {
          if (content.isEmpty())
          { // no element
            content.incrementIndent();
            outputElement.generateContent(content, generator, current, outputElement);
            content.decrementIndent();
          }
          else
          { // has element
            outputElement.generateContent(content, generator, current, outputElement);
          }
        }
      }

      // Captured before the closing tag, so the result excludes it.
      if (isCallingGetXSLT)
      {
        getXSLTResult = content.toString();
      }

      content.println("</" + getQName() + ">");
    }
  }

  /**
   * Capture state lives on the instance and is set only by getXSLT, so only the node it was called
   * on captures during a compile.
   */
  private transient boolean isCallingGetXSLT = false;
  private transient String getXSLTResult = "";

  /**
   * Writes the content for one input link by source type. A null link writes nothing, a variable
   * source is skipped, and any other unlisted source type throws IllegalStateException.
   */
  private void generateContent(Link inputLink, XSLTCompiler.Content content,
                               XSLTCompiler generator,
                               ElementInputIcon current, ElementOutputIcon outputElement)
      throws MappingException
  {
    if (inputLink != null)
    {
      IMapperIcon source = inputLink.getSource();
      if (source instanceof ExpressionIcon)
      { // expression icon
        ExpressionIcon function = (ExpressionIcon) source;

        if (function.canGenerateContent())
        {
          if (content.isEmpty())
          { // no element
            function.generateContent(generator, content, current, outputElement);
          }
          else
          { // has element
            content.incrementIndent();
            function.generateContent(generator, content, current, outputElement);
            content.decrementIndent();
          }
        }
      }
      else if (source instanceof ElementInputIcon)
      { // input element icon
        ElementInputIcon inputElement = (ElementInputIcon) source;

        if (content.isEmpty())
        { // no element
          content.printXmlComment(inputElement);
          inputElement.generateContent(generator, content, current, outputElement);
        }
        else
        { // has element
          content.incrementIndent();
          content.printXmlComment(inputElement);
          inputElement.generateContent(generator, content, current, outputElement);
          content.decrementIndent();
        }
      }
      else if (source instanceof AttributeInputIcon)
      { // input attribute icon
        AttributeInputIcon inputAttribute = (AttributeInputIcon) source;

        if (content.isEmpty())
        { // no element
          content.printXmlComment(inputAttribute);
          inputAttribute.generateContent(generator, content, current, outputElement);
        }
        else
        { // has element
          content.incrementIndent();
          content.printXmlComment(inputAttribute);
          inputAttribute.generateContent(generator, content, current, outputElement);
          content.decrementIndent();
        }
      }
      else if (source instanceof VariableInputIcon)
      {
        // SKIP
      }
      else
      {
        throw new IllegalStateException("not implemented.");
      }
    }
  }

  /**
   * Runs a full compile of the mapping so that this element's generateContent fills getXSLTResult.
   * A MappingException yields "", and the finally block clears the flag on any exit.
   */
  public String getXSLT(XSLTMapping mappingInformation)
  {
    try
    {
      isCallingGetXSLT = true;
      new XSLTCompiler().generateXSLT(mappingInformation);
      // The flag is reset whether or not the compile succeeds, so later compiles are unaffected.
      isCallingGetXSLT = false;
      return getXSLTResult;
    }
    catch (MappingException ignore)
    {
      return "";
    }
    finally
    {
      isCallingGetXSLT = false;
    }
  }

  private transient boolean isCallingGetXSLTAttribute = false;
  private transient String getXSLTAttributeResult = "";
  private transient AttributeOutputIcon attributeOfGettingXSLT = null;

  /**
   * Returns the XSLT for one attribute's value. An unlinked attribute returns "" with no compile
   * run. Otherwise a full compile runs with this attribute marked, and the finally block clears
   * the marker on any exit.
   */
  public String getAttributeXSLT(XSLTMapping mappingInformation, AttributeOutputIcon attribute)
  {
    try
    {
      if (attribute.getInputLinks()[0] == null)
      {
        return "";
      }
      else
      {
        isCallingGetXSLTAttribute = true;
        attributeOfGettingXSLT = attribute;
        new XSLTCompiler().generateXSLT(mappingInformation);
        isCallingGetXSLTAttribute = false;
        attributeOfGettingXSLT = null;
        return getXSLTAttributeResult;
      }
    }
    catch (MappingException ignore)
    {
      return "";
    }
    finally
    {
      isCallingGetXSLTAttribute = false;
      attributeOfGettingXSLT = null;
    }
  }

  /**
   * Ignores empty slots, so an element with no links at all reports true.
   */
  public boolean canGetExpression()
  {
    Link[] links = getInputLinks();
    for (int i = 0,
         linkCount = links.length; i < linkCount; i++)
    {
      Link link = links[i];
      if (link != null && !link.getSource().canGetExpression())
      {
        return false;
      }
    }
    return true;
  }

  /**
   * A row element becomes one expression string. It opens with a loop kind, then lists each
   * column's expression, then adds a collection(...) part for every collection expression icon in
   * every layer, and closes. A column element becomes value(type,arg), or empty(type) when nothing
   * usable is linked. Other elements use the inherited result.
   */
  public String getExpressionForTable2TableOptimizer()
  {
    if ("row".equals(getQName()))
    {
      try
      {
        // Up to 10 attempts. A CompilerException raised by a logic icon logs a warning and
        // disposes that icon, and the next attempt runs without it. If every attempt fails, the
        // method returns "".
        for (int j = 0; j < 10; j++)
        {
          try
          {
            // expression
            StringBuffer r = new StringBuffer();
            if (getInputLoopLink() == null)
            {
              // With no loop link, the row expression opens as "no(" and the columns follow
              // directly.
              r.append("no(");
            }
            else
            {
              IMapperIcon icon = getInputLoopLink().getSource();
              if (icon instanceof SimpleLoopIcon)
              {
                r.append("simple(");
              }
              else if (icon instanceof IfLoopIcon)
              {
                // An if loop whose condition on slot 1 cannot give an expression degrades to
                // "simple(". Sort and double-sort loops do the same when a key slot is empty or
                // unusable.
                if (icon.getInputLinks()[1] != null && icon.getInputLinks()[1].getSource()
                    .canGetExpression())
                {
                  r.append("if(");
                  String condition = icon.getInputLinks()[1].getSource()
                      .getExpressionForTable2TableOptimizer();
                  r.append(condition + ",");
                }
                else
                {
                  r.append("simple(");
                }
              }
              else if (icon instanceof SortLoopIcon)
              {
                SortLoopIcon sri = (SortLoopIcon) icon;

                if (sri.getInputLinks()[1] != null && icon.getInputLinks()[1].getSource()
                    .canGetExpression())
                {
                  r.append("sort(");
                  String key = icon.getInputLinks()[1].getSource()
                      .getExpressionForTable2TableOptimizer();
                  // Sort type and order are stored as indexes and rendered through the label
                  // arrays, so an index outside those arrays throws.
                  String sortType = SortLoopIcon.TYPE_LABELS[sri.getSortType()];
                  String sortOrder = SortLoopIcon.ORDER_LABELS[sri.getOrder()];
                  r.append(key + "," + sortType + "," + sortOrder + ",");
                }
                else
                {
                  r.append("simple(");
                }
              }
              else if (icon instanceof DoubleSortLoopIcon)
              {
                DoubleSortLoopIcon sri = (DoubleSortLoopIcon) icon;
                if (sri.getInputLinks()[1] != null && sri.getInputLinks()[2] != null &&
                    icon.getInputLinks()[1].getSource().canGetExpression() &&
                    icon.getInputLinks()[2].getSource().canGetExpression())
                {
                  r.append("doubleSort(");
                  String key = icon.getInputLinks()[1].getSource()
                      .getExpressionForTable2TableOptimizer();
                  String sortType = DoubleSortLoopIcon.TYPE_LABELS[sri.getSortType()];
                  String sortOrder = DoubleSortLoopIcon.ORDER_LABELS[sri.getOrder()];
                  String subKey = icon.getInputLinks()[2].getSource()
                      .getExpressionForTable2TableOptimizer();
                  String subSortType = DoubleSortLoopIcon.TYPE_LABELS[sri.getSubSortType()];
                  String subSortOrder = DoubleSortLoopIcon.ORDER_LABELS[sri.getSubOrder()];
                  // Argument order is both keys first, then the main type and order, then the sub
                  // type and order.
                  r.append(key + "," + subKey + "," + sortType + "," + sortOrder + "," +
                           subSortType + "," + subSortOrder + ",");
                }
                else
                {
                  r.append("simple(");
                }
              }
              else
              {
                // An unknown loop type ends the attempt immediately with the inherited expression
                // and no retry.
                return super.getExpressionForTable2TableOptimizer();
              }
            }

            // column(element)
            ElementIcon[] columns = getElements();
            // With no loop and two columns, one linked and one not, this yields something like
            // "no(value(t,x),empty(t))" once the closing ")" is appended.
            for (int i = 0,
                 columnCount = columns.length; i < columnCount; i++)
            {
              ElementIcon column = columns[i];
              if (i != 0)
              {
                r.append(',');
              }
              r.append(column.getExpressionForTable2TableOptimizer());
            }

            // collection(logic)
            Layer[] allLayers = getMapping().getAllLayers();
            for (int i = 0,
                 layerLength = allLayers.length; i < layerLength; i++)
            {
              Layer layer = allLayers[i];
              LogicIcon[] allIcons = layer.getAllIcons();
              for (int j2 = 0,
                   allIconLength = allIcons.length; j2 < allIconLength; j2++)
              {
                LogicIcon logic = allIcons[j2];

                if (logic instanceof CollectionExpressionType)
                {
                  ExpressionIcon expression = (ExpressionIcon) logic;
                  // The icon is switched to virtual compile mode only while its expression text is
                  // produced, then set back to normal.
                  if (expression.canGetExpression())
                  {
                    ((CollectionExpressionType) expression).setCompileMode(CompileMode.VIRTUAL);
                    r.append(",collection(");
                    r.append(expression.getExpressionForTable2TableOptimizer());
                    r.append(')');
                    ((CollectionExpressionType) expression).setCompileMode(CompileMode.NORMAL);
                  }
                }
              }
            }

            r.append(')');
            return r.toString();
          }
          catch (CompilerException e)
          {
            // Only a CompilerException whose source is a LogicIcon leads to a disposal; any other
            // source makes the attempt count without changing anything.
            Object source = e.getSource();
            if (source instanceof LogicIcon)
            {
              try
              {
                Res.studio().warn(Messages.getString("ElementOutputIcon.CompileError.Warn",
                    new Object[] { source.getClass() }), e);
                ((LogicIcon) source).dispose();
              }
              catch (Exception ignore)
              {}
            }
          }
        }
        return "";
      }
      catch (Exception e)
      {
        // Any other exception stops every attempt, logs a warning and returns "".
        Res.studio().warn(Messages.getString("ElementOutputIcon.Table2TableMapping.CompileError.Message"), e);
        return "";
      }
    }
    else if ("column".equals(getQName()))
    {
      String type = TableDataTypeUtil.toString(getType());
      // Only input slot 0 is read for a column's value.
      if (getInputLinks()[0] != null && getInputLinks()[0].getSource()
          .canGetExpression())
      {
        String argument = getInputLinks()[0].getSource()
            .getExpressionForTable2TableOptimizer();
        return "value(" + type + "," + argument + ")";
      }
      else
      {
        return "empty(" + type + ")";
      }
    }
    else
    {
      return super.getExpressionForTable2TableOptimizer();
    }
  }

  public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current,
                                                     ElementOutputIcon outputElement)
  {
    return true;
  }

  public String getExpressionForXML2XMLOptimizer(ElementInputIcon current,
                                                 ElementOutputIcon outputElement)
  {
    // With a loop link, the loop icon supplies the expression, or "" if it cannot; otherwise the
    // element wraps its loopless content in an element tag named by its qualified name.
    if (getInputLoopLink() != null)
    {
      LoopIcon icon = (LoopIcon) getInputLoopLink().getSource();
      if (icon.canGetExpressionForXML2XMLOptimizer(current, outputElement))
      {
        return icon.getExpressionForXML2XMLOptimizer(current, outputElement);
      }
      else
      {
        return "";
      }
    }
    else
    {
      StringBuffer r = new StringBuffer();
      r.append("<element name=\"" + getQName() + "\">");
      r.append(
          ElementOutputIconUtil.getLooplessContentExpressionForXML2XMLOptimizer(
          current, outputElement));
      r.append("</element>");
      return r.toString();
    }
  }

  public Status canSetInputLink(IMapperIcon fromIcon, int toIndex)
  {
    // In a merge mapping, only input XML icons and merge icons may feed an output element; any
    // other source gets an error status before the inherited checks run.
    if (fromIcon.getMapping() instanceof MergeMapping && !(fromIcon instanceof IInputXMLIcon)
        && !(fromIcon instanceof MergeIcon))
    {
      return new Status(Status.ERROR,
                        Messages.getString("ElementOutputIcon.MergeMapping.InputLinkError.Message"));
    }
    return super.canSetInputLink(fromIcon, toIndex);
  }

  /**
   * Compares structure and ignores comments. Child elements are compared recursively by position,
   * then the qualified name is checked. Attributes must match as sets regardless of order. Every
   * namespace declaration here must equal some declaration on the compared element.
   */
  public boolean equalsWithoutComment(ElementIcon compared)
  {
    if (this == compared)
    {
      return true;
    }

    ElementIcon[] sourceElements = getElements();
    ElementIcon[] targetElements = compared.getElements();
    if (sourceElements.length != targetElements.length)
    {
      return false;
    }
    else
    {
      for (int i = 0,
           sourceElementsLength = getElements().length; i < sourceElementsLength; i++)
      {
        ElementIcon sourceElement = getElements()[i];
        ElementIcon[] compareElements = compared.getElements();

        // each child is compared with the child at the same position in the compared element
        if (compareElements.length > 0)
        {
          ElementIcon targetElement = compareElements[i];

          if (!((ElementOutputIcon) sourceElement).equalsWithoutComment(targetElement))
          {
            return false;
          }
        }
      }
    }

    if (!getQName().equals(compared.getQName()))
    {
      return false;
    }

    AttributeIcon[] sourceAttributes = getAttributes();
    AttributeIcon[] targetAttributes = compared.getAttributes();
    if (sourceAttributes.length != targetAttributes.length)
    {
      return false;
    }
    else
    {
      // For each attribute here, the labeled continue moves on as soon as any target attribute
      // matches; an attribute with no match makes the result false.
      search:
      for (int i = 0,
           sourceAttributesLength = sourceAttributes.length; i < sourceAttributesLength; i++)
      {
        AttributeIcon sourceAttribute = sourceAttributes[i];

        for (int j = 0; j < targetAttributes.length; j++)
        {
          AttributeIcon targetAttribute = targetAttributes[j];

          if (sourceAttribute.equalsWithoutComment(targetAttribute))
          {
            continue search;
          }
        }

        return false;
      }
    }

    NamespaceDeclarationIcon[] sourceNamespaceDeclarations = getNamespaceDeclarations();
    NamespaceDeclarationIcon[] targetNamespaceDeclarations = compared.getNamespaceDeclarations();
    // Only checks that each declaration here is found on the compared element, not the other way
    // round.
    search:
    for (int i = 0,
         sourceNamespaceDeclarationsLength = sourceNamespaceDeclarations.length;
         i < sourceNamespaceDeclarationsLength; i++)
    {
      NamespaceDeclarationIcon sourceNamespaceDeclaration = sourceNamespaceDeclarations[i];

      for (int j = 0; j < targetNamespaceDeclarations.length; j++)
      {
        NamespaceDeclarationIcon targetNamespaceDeclaration = targetNamespaceDeclarations[j];

        if (sourceNamespaceDeclaration.equals(targetNamespaceDeclaration))
        {
          continue search;
        }
      }

      return false;
    }

    return true;
  }
}
