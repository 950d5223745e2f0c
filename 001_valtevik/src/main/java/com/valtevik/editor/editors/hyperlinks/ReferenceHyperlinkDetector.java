/*
 * Ctrl-click links on the attribute values of an XML document that refer to an ID declared in
 * the same document (an id or xml:id attribute with the same value): the link selects the element
 * that declares the ID.
 */
package com.valtevik.editor.editors.hyperlinks;

import com.valtevik.editor.editors.OxygenBaseEditor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;

/**
 * Links from ID references to the ID declarations.
 */
public class ReferenceHyperlinkDetector implements IHyperlinkDetector {

  /**
   * The editor.
   */
  protected final OxygenBaseEditor editor;

  /**
   * @param editor The editor.
   */
  public ReferenceHyperlinkDetector(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * @param text The document text.
   * @param id An ID.
   * @return The offset of the value of the id or xml:id attribute that declares the ID, or -1.
   */
  static int declarationOf(String text, String id) {
    Matcher m = Pattern.compile("\\s(?:xml:)?id\\s*=\\s*([\"'])" + Pattern.quote(id) + "\\1").matcher(text);
    return m.find() ? m.start(1) + 1 : -1;
  }

  @Override
  public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
    String text = textViewer.getDocument().get();
    Object[] attr = ElementHyperlinkDetector.attributeValueAt(text, region.getOffset());
    if (attr == null || "id".equals(ElementHyperlinkDetector.localName((String) attr[0]))) {
      return null;
    }
    int start = (Integer) attr[1];
    int end = (Integer) attr[2];
    String value = text.substring(start, end).trim();
    if (value.startsWith("#")) {
      value = value.substring(1);
    }
    if (value.isEmpty()) {
      return null;
    }
    final int declaration = declarationOf(text, value);
    if (declaration < 0) {
      return null;
    }
    final int length = value.length();
    return new IHyperlink[] {new ElementHyperlinkDetector.Link(new Region(start, end - start), value) {
      @Override
      public void open() {
        editor.selectAndReveal(declaration, length);
      }
    }};
  }
}
