package com.valtevik.editor.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

import ro.sync.outline.ITokenItem;
import ro.sync.outline.LiveTreeModel;

/**
 * The live tree of the document holds its tags where they are in the text, up to the first
 * well-formedness error,
 * and is built again when the text changes.
 */
class DocumentAdaptorTest {

  /**
   * @param adaptor The document.
   * @param item A token of its live tree.
   * @return The offset where the token starts.
   */
  private static int offset(DocumentAdaptor adaptor, ITokenItem item) throws Exception {
    return adaptor.getOffsetOfLineStart(item.getLine() + 1) + item.getColumn();
  }

  @Test
  void liveTreeHoldsTheTagsOfAWellFormedDocument() throws Exception {
    String text = "<?xml version=\"1.0\"?>\n<!DOCTYPE r [<!ENTITY e \"<x/>\">]>\n<r a=\"1>\">\n"
        + "  <!-- note -->\n  <b>&e;&amp;</b>\n  <c/>\n</r>\n";
    DocumentAdaptor adaptor = new DocumentAdaptor(new Document(text), null);
    LiveTreeModel tree = adaptor.getLiveTreeModel();

    assertEquals(8, tree.getLineCount());
    List<?> top = tree.getChildren(tree.getRoot());
    assertEquals(1, top.size());
    ITokenItem r = (ITokenItem) top.get(0);
    assertEquals("r", r.getName());
    assertEquals(text.indexOf("<r "), offset(adaptor, r));
    assertEquals("<r a=\"1>\">".length(), r.getLength());
    ITokenItem rEnd = r.getMatchingTokenItem();
    assertTrue(rEnd.isEnd());
    assertEquals(text.indexOf("</r>"), offset(adaptor, rEnd));
    assertSame(r, rEnd.getMatchingTokenItem());

    // The comment, b, the empty c and the end tag of r; the element of the entity is not in the text.
    List<?> inR = tree.getChildren(r);
    assertEquals(4, inR.size());
    ITokenItem comment = (ITokenItem) inR.get(0);
    assertEquals(text.indexOf("<!--"), offset(adaptor, comment));
    assertEquals("<!-- note -->".length(), comment.getLength());
    ITokenItem b = (ITokenItem) inR.get(1);
    assertEquals(text.indexOf("<b>"), offset(adaptor, b));
    assertEquals(1, tree.getChildren(b).size());
    assertEquals(text.indexOf("</b>"), offset(adaptor, b.getMatchingTokenItem()));
    ITokenItem c = (ITokenItem) inR.get(2);
    assertTrue(c.isStart());
    assertNull(c.getMatchingTokenItem());
    assertEquals("<c/>".length(), c.getLength());
    assertSame(rEnd, inR.get(3));
    assertSame(r, b.getParent());

    // Asked with the document's lines: the deepest element at a position, the tag at a position.
    int inText = text.indexOf("&amp;");
    assertSame(b, tree.getItemAt(adaptor.getLineOfOffset(inText), adaptor.getColumnOfOffset(inText), false));
    int inComment = text.indexOf("note");
    assertSame(r, tree.getItemAt(adaptor.getLineOfOffset(inComment), adaptor.getColumnOfOffset(inComment), false));
    int inEndTag = text.indexOf("</b>") + 2;
    assertSame(b.getMatchingTokenItem(), tree.findTokenItem(adaptor.getLineOfOffset(inEndTag), adaptor.getColumnOfOffset(inEndTag)));
  }

  @Test
  void liveTreeStopsAtTheFirstErrorOfADocument() throws Exception {
    String text = "<r>\n  <a>\n    <b>x</a>\n  <c/>\n</r>";
    DocumentAdaptor adaptor = new DocumentAdaptor(new Document(text), null);
    LiveTreeModel tree = adaptor.getLiveTreeModel();

    ITokenItem r = (ITokenItem) tree.getChildren(tree.getRoot()).get(0);
    ITokenItem a = (ITokenItem) tree.getChildren(r).get(0);
    ITokenItem b = (ITokenItem) tree.getChildren(a).get(0);
    assertEquals(text.indexOf("<a>"), offset(adaptor, a));
    assertEquals(text.indexOf("<b>"), offset(adaptor, b));
    // What follows the mismatched end tag is not read; the open elements have no end tag.
    assertEquals(1, tree.getChildren(r).size());
    assertEquals(0, tree.getChildren(b).size());
    assertNull(r.getMatchingTokenItem());
    assertNull(b.getMatchingTokenItem());
    // An element left open reaches the end of the text.
    int inC = text.indexOf("<c/>") + 1;
    assertSame(b, tree.getItemAt(adaptor.getLineOfOffset(inC), adaptor.getColumnOfOffset(inC), false));
  }

  @Test
  void liveTreeIsBuiltAgainWhenTheTextChanges() throws Exception {
    Document document = new Document("<r>\n  <a/>\n</r>");
    DocumentAdaptor adaptor = new DocumentAdaptor(document, null);
    LiveTreeModel tree = adaptor.getLiveTreeModel();
    List<int[]> changes = new ArrayList<int[]>();
    tree.addTreeListener((source, removed, added, endOnEmpty, startLine, endLine, currentLine) ->
        changes.add(new int[] {startLine, endLine, currentLine}));

    document.replace(document.get().indexOf("<a/>"), 4, "<a>\n    <b/>\n  </a>");

    assertEquals(1, changes.size());
    assertEquals(1, changes.get(0)[2], "the line where the text changed");
    assertEquals(4, changes.get(0)[1], "the last line of the new text");
    assertEquals(5, tree.getLineCount());
    ITokenItem a = (ITokenItem) tree.getChildren(tree.getRootNode()).get(0);
    assertEquals(3, a.getMatchingTokenItem().getLine());
    // A new adaptor over the same document (after a revert or a Save As) has the same tree.
    assertSame(tree, new DocumentAdaptor(document, null).getLiveTreeModel());
  }
}
