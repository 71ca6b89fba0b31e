/*
 * Immutable pair of a prefix and a namespace URI that can produce the name of the xmlns attribute
 * declaring it.
 */
package com.zenlatix.ds.common.xmlfw.xml;

public class NamespaceDeclaration {
  private final String prefix;
  private final String namespaceURI;

  public NamespaceDeclaration(String prefix, String namespaceURI) {
    this.prefix = prefix;
    this.namespaceURI = namespaceURI;
  }

  public String getPrefix() {
    return prefix;
  }

  public String getNamespaceURI() {
    return namespaceURI;
  }

  /**
   * A null, empty or whitespace-only prefix gives the default declaration "xmlns"; prefix "p"
   * gives "xmlns:p". A non-blank prefix is appended untrimmed.
   */
  public String getAttributeQName() {
    StringBuilder sb = new StringBuilder();
    if (prefix != null && !prefix.trim().equals("")) {
      sb.append("xmlns:").append(prefix);
    } else {
      sb.append("xmlns");
    }
    return sb.toString();
  }
}
