/*
 * Fans each SAX event out to every handler in the matching array, in array order. Content events
 * go to the ContentHandlers, and lexical events (comments, CDATA, DTD and entity boundaries) go to
 * the LexicalHandlers. Notation and unparsed-entity declarations go to the DTDHandlers. Every
 * constructor ends in the three-array one, turning single handlers into one-element arrays and
 * null ones into empty arrays, so an event kind with no handler is silently dropped. The delegate
 * keeps no state besides the arrays and their lengths, and a handler that throws keeps the event
 * from the handlers after it.
 */
package com.zenlatix.ds.common.xmlfw.xml;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

public class XmlHandlerDelegate implements XmlHandler {
    /**
     * Stored as passed, without copying; each element must be non-null or dispatching an event to
     * it throws NullPointerException.
     */
    private final ContentHandler[] contentHandlers;

    private final LexicalHandler[] lexicalHandlers;

    private final DTDHandler[] dtdHandlers;

    /**
     * Lengths are cached at construction and bound every dispatch loop.
     */
    private final int contentHandlerLength;

    private final int lexicalHandlerLength;

    private final int dtdHandlerLength;

    /**
     * An XmlHandler is accepted as ContentHandler, LexicalHandler and DTDHandler at once, so it
     * receives every kind of event.
     */
    public XmlHandlerDelegate(XmlHandler handler) {
        this(handler, handler, handler);
    }

    /**
     * Only content events are forwarded; lexical and DTD events reach no one.
     */
    public XmlHandlerDelegate(ContentHandler contentHandler) {
        this(contentHandler, (LexicalHandler)null, (DTDHandler)null);
    }

    /**
     * Several content handlers with no lexical or DTD handlers; those events are dropped.
     */
    public XmlHandlerDelegate(ContentHandler[] contentHandlers) {
        this(contentHandlers, new LexicalHandler[0], new DTDHandler[0]);
    }

    /**
     * Each null argument becomes an empty array, making that event family a no-op.
     */
    public XmlHandlerDelegate(ContentHandler contentHandler, LexicalHandler lexicalHandler, DTDHandler dtdHandler) {
        this(
                contentHandler == null ? new ContentHandler[0] : new ContentHandler[] { contentHandler },
                lexicalHandler == null ? new LexicalHandler[0] : new LexicalHandler[] { lexicalHandler },
                dtdHandler == null ? new DTDHandler[0] : new DTDHandler[] { dtdHandler });
    }

    /**
     * The same array backs all three fields, so each XmlHandler in it gets every event family.
     */
    public XmlHandlerDelegate(XmlHandler[] handlers) {
        this(handlers, handlers, handlers);
    }

    /**
     * All three arrays must be non-null because their lengths are read here; an empty array is
     * allowed and disables that family.
     */
    public XmlHandlerDelegate(ContentHandler[] contentHandlers, LexicalHandler[] lexicalHandlers, DTDHandler[]
            dtdHandlers) {
        this.contentHandlers = contentHandlers;
        this.lexicalHandlers = lexicalHandlers;
        this.dtdHandlers = dtdHandlers;

        contentHandlerLength = contentHandlers.length;
        lexicalHandlerLength = lexicalHandlers.length;
        dtdHandlerLength = dtdHandlers.length;
    }

    @Override
    public void startDocument() throws SAXException {
        // Each content handler is called in index order; if one throws, the later ones are not
        // called, and every callback below follows this pattern.
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].startDocument();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].endDocument();
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            // getFixedAtts runs once per handler, so null attributes give each handler its own new
            // empty AttributesImpl, while a non-null set is passed unchanged to all of them.
            contentHandlers[i].startElement(namespaceURI, localName, qName, getFixedAtts(atts));
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].endElement(namespaceURI, localName, qName);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].characters(ch, start, length);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].startPrefixMapping(prefix, uri);
        }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].endPrefixMapping(prefix);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].ignorableWhitespace(ch, start, length);
        }
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].processingInstruction(target, data);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // Each content handler is given the same Locator object.
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].setDocumentLocator(locator);
        }
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        for (int i = 0; i < contentHandlerLength; i++) {
            contentHandlers[i].skippedEntity(name);
        }
    }

    @Override
    public void comment(char[] ch, int start, int length) throws SAXException {
        // Lexical callbacks go only to lexicalHandlers, so under the ContentHandler-only
        // constructors they do nothing.
        for (int i = 0; i < lexicalHandlerLength; i++) {
            lexicalHandlers[i].comment(ch, start, length);
        }
    }

    @Override
    public void startCDATA() throws SAXException {
        for (int i = 0; i < lexicalHandlerLength; i++) {
            lexicalHandlers[i].startCDATA();
        }
    }

    @Override
    public void endCDATA() throws SAXException {
        for (int i = 0; i < lexicalHandlerLength; i++) {
            lexicalHandlers[i].endCDATA();
        }
    }

    @Override
    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        for (int i = 0; i < lexicalHandlerLength; i++) {
            lexicalHandlers[i].startDTD(name, publicId, systemId);
        }
    }

    @Override
    public void endDTD() throws SAXException {
        for (int i = 0; i < lexicalHandlerLength; i++) {
            lexicalHandlers[i].endDTD();
        }
    }

    @Override
    public void startEntity(String name) throws SAXException {
        for (int i = 0; i < lexicalHandlerLength; i++) {
            lexicalHandlers[i].startEntity(name);
        }
    }

    @Override
    public void endEntity(String name) throws SAXException {
        for (int i = 0; i < lexicalHandlerLength; i++) {
            lexicalHandlers[i].endEntity(name);
        }
    }

    @Override
    public void notationDecl(String name, String publicId, String systemId) throws SAXException {
        // DTD declaration callbacks go only to dtdHandlers, which stays empty unless a DTDHandler
        // or XmlHandler was supplied.
        for (int i = 0; i < dtdHandlerLength; i++) {
            dtdHandlers[i].notationDecl(name, publicId, systemId);
        }
    }

    @Override
    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws
            SAXException {
        for (int i = 0; i < dtdHandlerLength; i++) {
            dtdHandlers[i].unparsedEntityDecl(name, publicId, systemId, notationName);
        }
    }

    /**
     * Replaces null with an empty attribute list so receiving handlers can call Attributes methods
     * without checking for null.
     */
    private static final Attributes getFixedAtts(Attributes atts) {
        if (atts == null) {
            return new AttributesImpl();
        }
        return atts;
    }
}
