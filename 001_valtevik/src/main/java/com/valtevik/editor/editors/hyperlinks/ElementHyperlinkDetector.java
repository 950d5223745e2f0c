/*
 * Ctrl-click links on the attribute values of an XML document that point to other documents
 * (href, src, schema locations, XInclude and DOCTYPE system IDs): the link opens the target,
 * resolved against the edited document, in an editor.
 */
package com.valtevik.editor.editors.hyperlinks;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.util.EditorOpener;
import java.net.URL;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Links to the documents that attribute values point to.
 */
public class ElementHyperlinkDetector implements IHyperlinkDetector {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ElementHyperlinkDetector.class.getName());

  /**
   * The local names of the attributes that point to documents, and the name given to DOCTYPE system IDs.
   */
  private static final String[] LOCATION_ATTRIBUTES = {"href", "src", "schemaLocation", "noNamespaceSchemaLocation", "location", "file", "SYSTEM"};

  /**
   * The editor.
   */
  protected final OxygenBaseEditor editor;

  /**
   * @param editor The editor.
   */
  public ElementHyperlinkDetector(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * Finds the attribute value around an offset.
   *
   * @param text The document text.
   * @param offset The offset.
   * @return The attribute name, the value start and the value end, or <code>null</code>.
   */
  static Object[] attributeValueAt(String text, int offset) {
    int lt = text.lastIndexOf('<', offset);
    int gt = text.lastIndexOf('>', offset - 1);
    if (lt < 0 || gt > lt) {
      return null;
    }
    int i = lt;
    char quote = 0;
    int valueStart = -1;
    while (i < text.length() && i <= offset + 1000) {
      char c = text.charAt(i);
      if (quote == 0 && (c == '"' || c == '\'')) {
        quote = c;
        valueStart = i + 1;
      } else if (quote != 0 && c == quote) {
        if (offset >= valueStart && offset <= i) {
          int eq = text.lastIndexOf('=', valueStart - 1);
          if (eq < lt) {
            int k = valueStart - 1;
            while (k > lt && Character.isWhitespace(text.charAt(k - 1))) {
              k--;
            }
            return text.startsWith("<!DOCTYPE", lt) && !text.startsWith("PUBLIC", k - 6) ? new Object[] {"SYSTEM", valueStart, i} : null;
          }
          int nameEnd = eq;
          while (nameEnd > lt && Character.isWhitespace(text.charAt(nameEnd - 1))) {
            nameEnd--;
          }
          int nameStart = nameEnd;
          while (nameStart > lt && !Character.isWhitespace(text.charAt(nameStart - 1))) {
            nameStart--;
          }
          return new Object[] {text.substring(nameStart, nameEnd), valueStart, i};
        }
        quote = 0;
      } else if (quote == 0 && c == '>') {
        return null;
      }
      i++;
    }
    return null;
  }

  /**
   * @param name A qualified attribute name.
   * @return Its local name.
   */
  static String localName(String name) {
    return name.substring(name.indexOf(':') + 1);
  }

  /**
   * A link over a region.
   */
  abstract static class Link implements IHyperlink {
    /** The region. */
    private final IRegion region;
    /** The text. */
    private final String text;

    /**
     * @param region The region.
     * @param text The text.
     */
    Link(IRegion region, String text) {
      this.region = region;
      this.text = text;
    }

    @Override
    public IRegion getHyperlinkRegion() {
      return region;
    }

    @Override
    public String getTypeLabel() {
      return null;
    }

    @Override
    public String getHyperlinkText() {
      return text;
    }
  }

  @Override
  public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
    String text = textViewer.getDocument().get();
    Object[] attr = attributeValueAt(text, region.getOffset());
    if (attr == null) {
      return null;
    }
    String name = localName((String) attr[0]);
    boolean location = false;
    for (String candidate : LOCATION_ATTRIBUTES) {
      location |= candidate.equals(name);
    }
    if (!location) {
      return null;
    }
    int start = (Integer) attr[1];
    int end = (Integer) attr[2];
    String value = text.substring(start, end).trim();
    if ("schemaLocation".equals(name)) {
      String[] parts = value.split("\\s+");
      int index = text.substring(start, region.getOffset()).replaceFirst("^\\s+", "").split("\\s+", -1).length - 1;
      value = parts[Math.min(index | 1, parts.length - 1)];
    }
    final String target = value;
    return new IHyperlink[] {new Link(new Region(start, end - start), target) {
      @Override
      public void open() {
        try {
          URL base = editor.getEditorLocation();
          URL url = base != null ? new URL(base, target) : new URL(target);
          EditorOpener.openEditor(url, null);
        } catch (Exception e) {
          logger.warn("Cannot open " + target + ": " + e.getMessage(), e);
        }
      }
    }};
  }
}
