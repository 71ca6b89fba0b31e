/*
 * Maintains one sheet's comments part in a workbook package. It records new cell comments and one
 * row insertion, then hands out ZipEntrySource objects that rewrite or create the part when the
 * package is written. A rewrite parses the existing XML, moves refs of comments at or after the
 * inserted rows, and adds or replaces comments, keeping XlVmlDrawing shapes in step. prepare must
 * run after addComment and informAboutInsertedRows and before any content is produced, because
 * both shifting and new comments need the drawing it loads. When no content is written, a drawing
 * that prepare created is deleted again.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySourceImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

class XlComments {
  private static final String AUTHORS = "authors";
  private static final String AUTHOR = "author";
  private static final String COMMENT_LIST = "commentList";
  private static final String COMMENT = "comment";
  private static final String REF = "ref";
  private static final String TEXT = "text";
  private static final String R = "r";
  private static final String T = "t";
  private static final String AUTHOR_ID = "authorId";

  private final String commentsUri;
  private final String vmlDrawingUri;
  private final Xl xl;
  private final Shifter shifter;
  private final Writer writer;

  /** Temporary cache. Lazy instantiation. */
  private XlVmlDrawing vmlCache;

  XlComments(String commentsUri, String vmlDrawingUri, Xl xl) throws Exception {
    this.commentsUri = commentsUri;
    this.vmlDrawingUri = vmlDrawingUri;
    this.xl = xl;
    this.shifter = new Shifter();
    this.writer = new Writer(xl);
  }

  /**
   * A later call for the same cell replaces the earlier text.
   */
  void addComment(String cell, String comment) {
    writer.addComment(cell, comment);
  }

  /**
   * The drawing is loaded only when shifting or writing will touch shapes; otherwise vmlCache
   * stays null and getVmlDrawing would fail.
   */
  void prepare() {
    if (shifter.needToShift() == false && writer.hasComment() == false) {
      return;
    }
    this.vmlCache = xl.createXlVmlDrawing(vmlDrawingUri);
  }

  /**
   * Only the latest call is kept, and a rowCount of zero or less turns shifting off.
   */
  void informAboutInsertedRows(int startRowIndex, int rowCount) {
    shifter.informAboutInsertedRows(startRowIndex, rowCount);
  }

  /**
   * Source for the shift-only case: existing bytes pass through unchanged unless rows were
   * inserted. The no-argument getContent yields null and only removes a drawing that prepare newly
   * created.
   */
  ZipEntrySource getZipEntrySource() {
    return new ZipEntrySourceImpl(commentsUri) {
      @Override
      public byte[] getContent(InputStream zis) {
        if (shifter.needToShift() == false) {
          try {
            return IOUtils.toByteArray(zis);
          } catch (IOException e) {
            throw new IllegalStateException(e);
          }
        }

        Document doc = getDocument(zis);
        shifter.shift(doc.getRootElement());
        return doc.asXML().getBytes(StandardCharsets.UTF_8);
      }

      @Override
      public byte[] getContent() {
        deleteVmlDrawingDocumentIfNeeded();
        return null;
      }
    };
  }

  /**
   * Source that also writes recorded comments. The shift runs before the write, so new comments
   * keep the refs they were given and are not moved.
   */
  ZipEntrySource getZipEntrySource(final String sheetFileName, final boolean needToInjectVmlDrawing) {
    return new ZipEntrySourceImpl(commentsUri) {
      @Override
      public byte[] getContent(InputStream zis) {
        if (shifter.needToShift() == false && writer.hasComment() == false) {
          try {
            return IOUtils.toByteArray(zis);
          } catch (IOException e) {
            throw new IllegalStateException(e);
          }
        }

        Document doc = getDocument(zis);

        Element comments = doc.getRootElement();
        if (shifter.needToShift()) {
          shifter.shift(comments);
        }

        if (writer.hasComment()) {
          writer.write(comments);
        }

        return doc.asXML().getBytes(StandardCharsets.UTF_8);
      }

      @Override
      public byte[] getContent() {
        // With comments but no existing part, the part and its relationships are registered first,
        // and then the same rewrite runs on an empty comments root.
        if (writer.hasComment() == false) {
          deleteVmlDrawingDocumentIfNeeded();
          return null;
        }

        return getContent(writer.injectCommentsDocument(sheetFileName, commentsUri, needToInjectVmlDrawing));
      }
    };
  }

  private static Document getDocument(InputStream zis) {
    try {
      SAXReader reader = new SAXReader();
      // external entities and DTDs are never loaded
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // Parse failures surface as IllegalStateException.
      return reader.read(new XlUtils.CannotCloseInputStream(zis));
    } catch (DocumentException | SAXException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Fails through Assert if prepare did not load the drawing.
   */
  private XlVmlDrawing getVmlDrawing() {
    Assert.notNull(vmlCache, "vmlCache");
    return vmlCache;
  }

  /**
   * Only a drawing that prepare created anew is deleted, so the sheet's existing drawing survives.
   * Clearing vmlCache makes a second call do nothing.
   */
  private void deleteVmlDrawingDocumentIfNeeded() {
    if (vmlCache == null) {
      return;
    }
    if (getVmlDrawing().isDocumentNewlyCreated()) {
      xl.delete(vmlDrawingUri);
      vmlCache = null;
    }
  }

  /**
   * Holds a single insertion; both fields start at zero, which means no shift.
   */
  private class Shifter {
    private int startRowIndex = 0;
    private int rowCount = 0;

    void informAboutInsertedRows(int startRowIndex, int rowCount) {
      this.startRowIndex = startRowIndex;
      this.rowCount = rowCount;
    }

    boolean needToShift() {
      return 0 < rowCount;
    }

    /**
     * Each comment whose row is at or after startRowIndex keeps its column and gets row +
     * rowCount; for example, with rowCount 2 row 7 becomes 9. The old and new refs are both passed
     * on so the matching shape moves too.
     */
    void shift(Element comments) {
      @SuppressWarnings("unchecked")
      Element commentList = comments.element(COMMENT_LIST);
      if (commentList == null) {
        return;
      }

      @SuppressWarnings("unchecked")
      List<Element> commentElements = commentList.elements(COMMENT);
      for (Element comment : commentElements) {
        String ref = comment.attributeValue(REF);
        int row = XlUtils.getRow(ref);
        if (row < startRowIndex) {
          continue;
        }
        int column = XlUtils.getColumn(ref);
        String newRef = XlUtils.getCellReference(column, row + rowCount);
        comment.addAttribute(REF, newRef);
        XlComments.this.getVmlDrawing().shiftOrAddShape(ref, rowCount, newRef);
      }
    }
  }

  /**
   * Collects cell-to-text pairs and writes them into a comments root, all under one author id.
   */
  private class Writer {
    private final XlContentTypes contentTypes;
    private final Element defaultRpr;
    private final Map<String, String> cellsToComments = new HashMap<>();

    private Writer(Xl xl) {
      this.contentTypes = xl.createXlContentTypes();
      this.defaultRpr = createDefaultRpr();
    }

    /**
     * A fixed run-properties fragment (size 9, indexed color 81) is parsed once, and each new run
     * gets a copy of it.
     */
    private Element createDefaultRpr() {
      try {
        return DocumentHelper.parseText("<rPr xmlns='http://schemas.openxmlformats.org/spreadsheetml/2006/main'><sz val='9'/><color indexed='81'/></rPr>").getRootElement();
      } catch (DocumentException e) {
        Assert.fail("The error should not be happened: " + e.getMessage());
        return null;
      }
    }

    void addComment(String cell, String comment) {
      cellsToComments.put(cell, comment);
    }

    boolean hasComment() {
      return cellsToComments.isEmpty() == false;
    }

    void write(Element comments) {
      String authorId = processAuthors(comments);

      Element commentList = comments.element(COMMENT_LIST);
      if (commentList == null) {
        commentList = comments.addElement(COMMENT_LIST);
      }

      processComments(authorId, commentList);
    }

    /**
     * Returns the index of the first author element with no child nodes. If every author has
     * content, an empty author is appended and its index is used. Example: two authors with text
     * give count 2, a third empty author and id "2". A missing authors element is created with one
     * empty author and id "0".
     */
    private String processAuthors(Element comments) {
      Element authors = comments.element(AUTHORS);
      if (authors == null) {
        authors = comments.addElement(AUTHORS);
        authors.addElement(AUTHOR);
        return "0";
      }

      @SuppressWarnings("unchecked")
      List<Element> authorElements = authors.elements();
      int count = 0;
      for (Element e : authorElements) {
        if (e.nodeCount() == 0) {    // element가 empty인 경우를 찾음
          break;
        }
        ++count;
      }
      if (count == authorElements.size()) {
        authors.addElement(AUTHOR);
      }
      return String.valueOf(count);
    }

    /**
     * An existing comment with the same ref is emptied and refilled with the new author and text.
     * Otherwise a comment is appended and a shape is added to the drawing, so only new refs get
     * new shapes.
     */
    private void processComments(String authorId, Element commentList) {
      for (String key : cellsToComments.keySet()) {
        String value = cellsToComments.get(key);
        boolean found = false;
        @SuppressWarnings("unchecked")
        List<Element> comments = commentList.elements(COMMENT);
        for (Element comment : comments) {
          if (key.equals(comment.attributeValue(REF))) {
            comment.addAttribute(AUTHOR_ID, authorId).clearContent();
            addText(comment, value);
            found = true;
            break;
          }
        }
        if (found == false) {
          Element comment = commentList.addElement(COMMENT).addAttribute(REF, key).addAttribute(AUTHOR_ID, authorId);
          addText(comment, value);
          XlComments.this.getVmlDrawing().addShape(key);
        }
      }
    }

    private void addText(Element comment, String text) {
      Element r = comment.addElement(TEXT).addElement(R);
      r.add(defaultRpr.createCopy());
      // xml:space="preserve" asks consumers to keep the text's whitespace as written.
      r.addElement(T).addAttribute("xml:space", "preserve").addText(text);
    }

    /**
     * Registers the new part with a content-type override for its absolute name and a sheet
     * relationship. When requested, it also registers the vml default extension and a drawing
     * relationship. It then returns an empty comments root to be filled.
     */
    private InputStream injectCommentsDocument(String sheetFileName, String commentsUri, boolean needToInjectVmlDrawing) {
      contentTypes.assureOverridePartNameExists('/' + commentsUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml");

      // Resolves relative to the sheet's folder; for example, "xl/comments3.xml" becomes
      // "../comments3.xml".
      String commentsRelativeUri = "../" + new File(commentsUri).getName();
      xl.getXlWorkbook().addSheetRelationship(sheetFileName, commentsRelativeUri, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");

      if (needToInjectVmlDrawing) {
        contentTypes.assureDefaultExtensionExists("vml", "application/vnd.openxmlformats-officedocument.vmlDrawing");

        String vmlDrawingRelativeUri = "../drawings/" + new File(vmlDrawingUri).getName();
        xl.getXlWorkbook().addSheetRelationship(sheetFileName, vmlDrawingRelativeUri, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing", vmlDrawingUri);
      }

      return getDefaultXMLInputStream();
    }

    private InputStream getDefaultXMLInputStream() {
      String content = "<?xml version='1.0' encoding='UTF-8' standalone='yes'?><comments xmlns='http://schemas.openxmlformats.org/spreadsheetml/2006/main'></comments>";
      return new ByteArrayInputStream(content.getBytes());
    }
  }
}
