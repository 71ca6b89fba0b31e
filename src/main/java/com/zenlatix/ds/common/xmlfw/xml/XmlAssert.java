/*
 * Compares DOM trees node by node, failing through AssertionException from the Assert helpers.
 * String overloads parse their input namespace-aware and then compare Documents, and every path
 * ends in the four-argument assertEquals. That method checks the node itself, then element
 * attributes, then filtered and merged child lists, recursing into each pair. Lenient mode, the
 * default, ignores whitespace-only text, treats text and CDATA as one kind and trims values;
 * strict mode compares type, name and raw value and keeps every child. Child order is checked
 * unless a four-argument overload passes false.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlAssert {
  /**
   * Lenient comparison with child order checked.
   */
  public static void assertNotEquals(
      Document expected, Document actual)
  throws Exception {
    assertNotEquals(expected, actual, false, true);
  }
  
  public static void assertNotEquals(
      Document expected, Document actual, boolean strict)
  throws Exception {
    assertNotEquals(expected, actual, strict, true);
  }
  
  public static void assertNotEquals(
      Document expected, Document actual, boolean strict,
      boolean assertChildrenOrder)
  throws Exception {
    // Passes only when assertEquals throws AssertionException. Any other exception from it
    // propagates, and a full match becomes an AssertionException with the message "succeeded".
    boolean succeeded = false;
    try {
      assertEquals(expected, actual, strict, assertChildrenOrder);
      succeeded = true;
    } catch (AssertionException ignored) {
    }
    if (succeeded) {
      throw new AssertionException("succeeded");
    }
  }
  
  public static void assertEquals(
      String expected, String actual) throws Exception {
    assertEquals(expected, actual, false);
  }
  
  /**
   * Both strings must be well-formed XML; parse errors propagate from the parser, not as
   * AssertionException.
   */
  public static void assertEquals(
      String expected, String actual, boolean strict) throws Exception {
    Document expectedDocument = parse(expected);
    Document actualDocument = parse(actual);
    assertEquals(expectedDocument, actualDocument, strict, true);
  }
  
  public static void assertEquals(
      String expected, Document actual) throws Exception {
    assertEquals(expected, actual, false);
  }
  
  public static void assertEquals(
      String expected, Document actual, boolean strict) throws Exception {
    Document expectedDocument = parse(expected);
    assertEquals(expectedDocument, actual, strict, true);
  }
  
  public static void assertEquals(
      Node expected, Node actual) {
    assertEquals(expected, actual, false, true);
  }
  
  public static void assertEquals(
      Node expected, Node actual, boolean strict) {
    assertEquals(expected, actual, strict, true);
  }
  
  /**
   * Both nodes must be non-null. Checks run in the order node, attributes, children, so the first
   * difference found stops the comparison with its message.
   */
  public static void assertEquals(
      Node expected, Node actual, boolean strict,
      boolean assertChildrenOrder) {
    Assert.notNull(expected, "expected");
    Assert.notNull(actual, "actual");
    
    // Strict mode compares raw values, so text that differs only in whitespace fails here.
    if (strict) {
      Assert.equals(expected.getNodeType(), actual.getNodeType(),
          "node type of " + expected.getNodeName());
      Assert.equals(expected.getNodeName(), actual.getNodeName(),
          "node type of " + expected.getNodeName());
      Assert.equals(expected.getNodeValue(), actual.getNodeValue(), 
          "node value");
    } else {
      int type = expected.getNodeType();
      // A text or CDATA node matches an actual text or CDATA node; the trimmed values are compared.
      if (type == Node.CDATA_SECTION_NODE || type == Node.TEXT_NODE) {
        Assert.isTrue(actual.getNodeType() == Node.CDATA_SECTION_NODE ||
            actual.getNodeType() == Node.TEXT_NODE,
            "node type of " + expected.getNodeName());        
      } else {
        Assert.equals(expected.getNodeType(), actual.getNodeType(),
            "node type of " + expected.getNodeName());
        Assert.equals(expected.getNodeName(), actual.getNodeName(),
            "node name");
        Assert.equals(expected.getNamespaceURI(), actual.getNamespaceURI(),
            "namescape uri of " + expected.getNodeName());
      }
      // Both values are trimmed, so " a " equals "a". Elements have null values on both sides and
      // pass.
      String expectedValue = expected.getNodeValue();
      String actualValue = actual.getNodeValue();
      if (expectedValue != null) expectedValue = expectedValue.trim();
      if (actualValue != null) actualValue = actualValue.trim();
      Assert.equals(expectedValue, actualValue,
        "node of " + expected.getNodeName());
    }
    
    // Attributes are checked only on elements, always with the lenient defaults whatever strict
    // is, and regardless of their order in the map.
    if (expected.getNodeType() == Node.ELEMENT_NODE) {
      NamedNodeMap expectedAttrMap = expected.getAttributes();
      NamedNodeMap actualAttrMap = actual.getAttributes();
      if (expectedAttrMap != null) {
        Assert.notNull(actualAttrMap, "actualAttrMap of "
          + expected.getNodeName());
        
        Assert.equals(expectedAttrMap.getLength(), actualAttrMap.getLength(),
          "map length of " + expected.getNodeName());
        
        int length = expectedAttrMap.getLength();
        for (int i = 0; i < length; i++) {
          Node expectedAttr = expectedAttrMap.item(i);
          String name = expectedAttr.getNodeName();
          // Looked up by qualified name. A name missing from actual yields null, which fails the
          // notNull check at the top of the recursive call.
          Node actualAttr = actualAttrMap.getNamedItem(name);
          assertEquals(expectedAttr, actualAttr);
        }
      }
    }
    
    // In both modes adjacent text nodes are merged into copies, leaving the caller's DOM nodes
    // as they are.
    Node[] filteredExpectedChildren = filterNodeList(expected.getChildNodes(),
        strict);
    Node[] filteredActualChildren = filterNodeList(actual.getChildNodes(),
        strict);
    
    // Counts are compared after filtering and merging, so in lenient mode whitespace-only children
    // do not count.
    Assert.equals(filteredExpectedChildren.length, filteredActualChildren.length,
        "children length of " + expected.getNodeName());
    
    if (assertChildrenOrder) {
      int length = filteredExpectedChildren.length;
      for (int i = 0; i < length; i++) {
        assertEquals(filteredExpectedChildren[i], filteredActualChildren[i], 
            strict, assertChildrenOrder);
      }
    } else {
      // indexes of actual children not yet matched by an expected child
      List<Integer> assertPassedIndexList = IntStream
          .range(0, filteredActualChildren.length)
          .boxed()
          .collect(Collectors.toList());
      
      int length = filteredExpectedChildren.length;
      for (int i = 0; i < length; i++) {
        AssertionException lastException = null;
        Optional<Integer> assertPassedIndex = Optional.empty();
        // Each expected child takes the first still-unmatched actual child that passes, with no
        // backtracking over earlier choices.
        for (int actualIndex : assertPassedIndexList) {
          try {
            assertEquals(filteredExpectedChildren[i],
                filteredActualChildren[actualIndex],
                strict, assertChildrenOrder);
            assertPassedIndex = Optional.of(actualIndex);
            break;
          } catch (AssertionException exception) {
            lastException = exception;
          }
        }
        if (assertPassedIndex.isPresent()) {
          // The argument is an Integer, so List.remove(Object) removes that index value, not the
          // entry at that position. For example, matching 2 in [0,1,2] leaves [0,1].
          assertPassedIndexList.remove(assertPassedIndex.get());
        } else {
          // Equal counts leave at least one candidate on every pass, so lastException holds the
          // failure from the last candidate tried.
          throw lastException;
        }
      }
    }
  }
  
  /**
   * Strict mode keeps every child; lenient mode drops text and CDATA nodes whose value trims to
   * empty. In both modes adjacent text is then merged.
   */
  private static Node[] filterNodeList(NodeList nodeList, boolean strict) {
    List filteredNodeList = new ArrayList();
    int length = nodeList.getLength();
    for (int i = 0; i < length; i++) {
      Node node = nodeList.item(i);
      if (strict) {
        filteredNodeList.add(node);
      } else {
        int type = node.getNodeType();
        if (type == Node.CDATA_SECTION_NODE || type == Node.TEXT_NODE) {
          if (!node.getNodeValue().trim().equals("")) {
            filteredNodeList.add(node);            
          }
        } else {
          filteredNodeList.add(node);          
        }
      }
    }
    
    Node[] nodes = (Node[]) filteredNodeList.toArray(new Node[0]);
    nodes = normalizeNode(nodes);
    
    return nodes;
  }
  
  // merges adjacent text and CDATA nodes into a copy of the first of them
  private static Node[] normalizeNode(Node[] nodes) {
    // Walks backwards so that runs of any length collapse. Text "a", CDATA "b" and text "c" become
    // "a"+"bc" = "abc" in a copy of the first node, which keeps that node's type; the other slots
    // are set to null.
    for (int i = nodes.length - 1; i >= 0; i--) {
      if (i != 0 && isTextNode(nodes[i]) && isTextNode(nodes[i - 1])) {
        nodes[i - 1] = nodes[i - 1].cloneNode(false);
        nodes[i - 1].setNodeValue(nodes[i - 1].getNodeValue()
          + nodes[i].getNodeValue());
        
        nodes[i] = null;
      }
    }
    
    // Removes the slots that merging set to null.
    List nodeList = new ArrayList();
    int length = nodes.length;
    for (int i = 0; i < length; i++) {
      if (nodes[i] != null) {
        nodeList.add(nodes[i]);
      }
    }
    
    return (Node[]) nodeList.toArray(new Node[0]);
  }
  
  private static boolean isTextNode(Node node) {
    switch (node.getNodeType()) {
      case Node.TEXT_NODE :
      case Node.CDATA_SECTION_NODE :
        return true;
      default :
        return false;
    }
  }
  
  /**
   * Creates a new namespace-aware factory on each call, with external general and parameter
   * entities turned off. If the parser does not support either feature, setFeature throws and the
   * comparison fails with that exception.
   */
  private static Document parse(String xml) throws Exception {
    DocumentBuilderFactory factory =
      DocumentBuilderFactory.newInstance();
    
    factory.setNamespaceAware(true);
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    
    DocumentBuilder builder = factory.newDocumentBuilder();
    return builder.parse(new InputSource(new StringReader(xml)));
  }
}
