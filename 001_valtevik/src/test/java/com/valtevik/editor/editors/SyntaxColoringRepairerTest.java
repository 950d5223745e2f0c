/*
 * Syntax coloring of an XML text: attribute values are colored inside tags, and an apostrophe in
 * the text between tags leaves the text after it alone. Needs a display (Xvfb in CI) for the
 * colors.
 */
package com.valtevik.editor.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valtevik.editor.TextEditorsPlugin;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.TypedRegion;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import ro.sync.exml.options.Options;

/**
 * Tests of the rules of {@link SyntaxColoringRepairer} for XML.
 */
class SyntaxColoringRepairerTest {

  @Test
  void attributeValuesAreColoredInsideTagsOnly() {
    TextEditorsPlugin.ensureStarted();
    Display.getDefault();
    String text = "<book id='b2'>\n  <title>The Handmaid's Tale</title>\n</book>";
    IDocument document = new Document(text);
    SyntaxColoringRepairer repairer = new SyntaxColoringRepairer(Options.getInstance(), "text/xml");
    repairer.setDocument(document);
    TextPresentation presentation = new TextPresentation();
    repairer.createPresentation(presentation, new TypedRegion(0, text.length(), IDocument.DEFAULT_CONTENT_TYPE));

    RGB[] colors = new RGB[text.length()];
    presentation.getAllStyleRangeIterator().forEachRemaining(range -> {
      for (int i = range.start; i < range.start + range.length; i++) {
        colors[i] = range.foreground != null ? range.foreground.getRGB() : null;
      }
    });
    assertEquals(new RGB(153, 51, 0), colors[text.indexOf("b2'")]);
    assertNull(colors[text.indexOf("s Tale")], "the text after the apostrophe keeps the color of text");
  }
}
