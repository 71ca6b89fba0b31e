/*
 * Models one element node of a mapping's input XML tree and turns it into XPath text for generated
 * XSLT and for the optimizer expression strings. Nodes form a parent-linked tree, and each node in
 * it is an ElementInputIcon. Paths come from toStep, which renders one node as an XPath step.
 * toSimplePath joins those steps, either as an absolute path from the root or as a path relative
 * to a context element passed in as current. The optimizer methods wrap these paths in
 * column(...), xPath(...), document(...) or merge(...) text.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataType;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.ArrayList;
import java.util.List;

public final class ElementInputIcon
    extends ElementIcon
    implements IInputXMLIcon, TableDataType
{
  // api /////////////////////////////////////////////////////////////////////////////////////////////////////
  public static ElementInputIcon createRoot(String qName)
      throws ModelException
  {
    return new ElementInputIcon(qName);
  }

  /**
   * Roots and children both come from this private constructor, so every node in an input tree is
   * an ElementInputIcon; the casts in the path methods depend on that.
   */
  private ElementInputIcon(String qName)
      throws ModelException
  {
    super(0, true, qName);
  }


  // impl /////////////////////////////////////////////////////////////////////////////////////////////////////
  ElementIcon createChild(String qName)
      throws ModelException
  {
    return new ElementInputIcon(qName);
  }

  AttributeIcon createAttribute(String qName)
      throws ModelException
  {
    // Attributes of an input element are always AttributeInputIcon.
    return new AttributeInputIcon(qName);
  }

  public boolean canChangePredicateTo(String newPredicate)
  {
    return true;
  }

  public boolean canAddChildPredicate(String predicate)
  {
    return true;
  }


  String toExpression(ElementInputIcon current)
  {
    return toSimplePath(current);
  }

  void generateContent(XSLTCompiler generator, XSLTCompiler.Content content,
                       ElementInputIcon current, ElementOutputIcon element)
      throws MappingException
  {
    // Emits the element's text node, addressed relative to the element the surrounding XSLT is
    // positioned on.
    content.println("<xsl:value-of select=\"" + toExpression(current) + "/text()\"/>");
  }

  /**
   * Builds the path from the context node to to and this node in one of three ways: "." for the
   * same node, a downward path when to is an ancestor, or otherwise a path that climbs with ".."
   * to the common ancestor and then descends.
   */
  String toSimplePath(ElementIcon to)
  {
    Assert.notNull(to, "to");
    Assert.isTrue(to instanceof ElementInputIcon, "to is not ElementInputIcon.");

    if (this == to)
    {
      return ".";
    }
    else if (isAncestor(to))
    {
      // With this = d in a/b/c/d and to = b, the loop prepends "/d", moves to c, stops because c's
      // parent is b, and returns "c/d".
      String r = "";
      ElementInputIcon current = this;
      while (current.getParent() != to)
      {
        r = "/" + current.toStep() + r;
        current = (ElementInputIcon) current.getParent();
      }
      return current.toStep() + r;
    }
    else
    {
      // Both arrays run root-first. With this = a/b/c/d and to = a/b/x, the chains differ at index
      // 2, so the common index is 1. That gives one "/.." and then "/c/d", and the result is
      // "../c/d".
      ElementInputIcon[] stepsOfCurrent = getAllStepElements();
      ElementInputIcon[] stepsOfTo = ((ElementInputIcon) to).getAllStepElements();

      // Kept when one chain is a prefix of the other, so the shorter chain's last node counts as
      // the common ancestor.
      int sameAncestorStepIndex = Math.min(stepsOfCurrent.length, stepsOfTo.length) - 1;
      // Starts at index 1, so the roots at index 0 always count as shared.
      for (int i = 1,
           commonLength = Math.min(stepsOfCurrent.length, stepsOfTo.length); i < commonLength; i++)
      {
        if (stepsOfCurrent[i] != stepsOfTo[i])
        {
          sameAncestorStepIndex = i - 1;
          break;
        }
      }

      String r = "";
      for (int i = 0,
           parentStepCount = stepsOfTo.length - sameAncestorStepIndex - 1; i < parentStepCount; i++)
      {
        r += "/..";
      }
      for (int i = sameAncestorStepIndex + 1,
           currentStepCount = stepsOfCurrent.length; i < currentStepCount; i++)
      {
        r += "/" + stepsOfCurrent[i].toStep();
      }

      // Drops the leading "/" that the first appended piece always brings.
      return r.substring(1);
    }
  }

  public String toSimplePath()
  {
    if (getParent() != null)
    {
      return getParent().toSimplePath() + "/" + toStep();
    }
    else
    {
      return "/" + toStep();
    }
  }

  // privates /////////////////////////////////////////////////////////////////////////////////////////////////
  private boolean isAncestor(ElementIcon to)
  {
    Assert.notNull(to, "to");

    ElementIcon current = getParent();
    while (current != null)
    {
      if (current == to)
      {
        return true;
      }
      current = current.getParent();
    }

    return false;
  }

  private ElementInputIcon[] getAllStepElements()
  {
    List steps = new ArrayList();

    ElementInputIcon current = this;
    while (current != null)
    {
      steps.add(0, current);
      current = (ElementInputIcon) current.getParent();
    }

    return (ElementInputIcon[]) steps.toArray(new ElementInputIcon[0]);
  }

  public String toStep()
  {
    if (hasPrefix())
    {
      if (hasPredicate())
      {
        return "*[name()='" + getPrefix() + ":" + getLocalName() + "'][" + getPredicate() + "]";
      }
      else
      {
        return "*[name()='" + getPrefix() + ":" + getLocalName() + "']";
      }
    }
    else if (hasDefaultNamespace())
    {
      if (hasPredicate())
      {
        return "*[name()='" + getLocalName() + "'][" + getPredicate() + "]";
      }
      else
      {
        return "*[name()='" + getLocalName() + "']";
      }
    }
    else
    {
      if (hasPredicate())
      {
        return getLocalName() + "[" + getPredicate() + "]";
      }
      else
      {
        return getLocalName();
      }
    }
  }

  public boolean hasPredicate()
  {
    // An empty predicate string means the step has no predicate.
    return !"".equals(getPredicate());
  }

  public boolean canGetExpression()
  {
    return true;
  }

  public String getExpressionForTable2TableOptimizer()
  {
    String type = TableDataTypeUtil.toString(getType());
    String xPath = toSimplePath();
    // For /table/row/column[3], the 1-based predicate 3 becomes index 2, giving "column(type,2)".
    // A predicate that is not an integer falls through to index 0.
    if (xPath.startsWith("/table/row/column[") && xPath.endsWith("]"))
    {
      try
      {
        int index = Integer.parseInt(getPredicate()) - 1;
        return "column(" + type + "," + index + ")";
      }
      catch (NumberFormatException ignore)
      {}
    }
    return "column(" + type + ",0)";
  }

  public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current,
                                                     ElementOutputIcon outputElement)
  {
    return true;
  }

  public String getExpressionForXML2XMLOptimizer(ElementInputIcon current,
                                                 ElementOutputIcon outputElement)
  {
    String path = toExpression(current);
    return "xPath(" + path + "/text())";
  }

  public String getExpressionForVariablesOptimizer()
  {
    String type = TableDataTypeUtil.toString(getType());
    // Identifies the source document by the data icon's adapter name and document property, then
    // gives the absolute text path and the type label.
    return "document(" + getDataIcon().getAdapterName()
        + "," + getDataIcon().getDocumentPropertyName()
        + "," + toSimplePath() + "/text()," + type + ")";
  }

  public String getExpressionForMerge(ElementInputIcon current)
  {
    return "merge(" + toExpression(current) + "/text())";
  }
}
