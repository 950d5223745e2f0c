/*
 * Finds the reference at the mouse offset through the inherited link resolver and offers one
 * hyperlink that opens its resolved URLs in the editor. The resolved URLs drive opening, while the
 * unresolved link text only sets the highlighted region, found by searching backward from the
 * offset.
 */
package com.valtevik.editor.editors.hyperlink;

import java.net.URL;

import com.valtevik.editor.editors.OxygenBaseEditor;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;

/**
 * Finds the reference under the mouse in a text editor and offers to open it in an editor.
 */
public class OxygenHyperlinkDetector extends DefaultHyperlinkDetector {

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor.
   */
  public OxygenHyperlinkDetector(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * @see org.eclipse.jface.text.hyperlink.IHyperlinkDetector#detectHyperlinks(org.eclipse.jface.text.ITextViewer, org.eclipse.jface.text.IRegion, boolean)
   */
  @Override
  public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
    // Without a region or a document adaptor the resolver has nothing to work on, so no link is
    // offered.
    if (region == null || editor.getDocumentAdaptor() == null) {
      return null;
    }
    final int offset = region.getOffset();
    final URL[] urls = getLinkResolver().resolveURLs(editor.getEditorLocation(), offset,
        editor.getDocumentAdaptor(), editor.getDocumentTypeProvider());
    final String link = getLinkResolver().getUnresolvedLink(editor.getEditorLocation(), offset,
        editor.getDocumentAdaptor(), editor.getDocumentTypeProvider());
    if (urls == null || link == null) {
      return null;
    }
    // lastIndexOf searches backward from the offset, so a link "a.xml" starting at 10 with the
    // mouse at 12 gives start 10; if the text is not found, the region starts at the offset.
    int start = editor.getDocument().get().lastIndexOf(link, offset);
    final IRegion linkRegion = new Region(start >= 0 ? start : offset, link.length());
    return new IHyperlink[] {new IHyperlink() {
      @Override
      public IRegion getHyperlinkRegion() {
        return linkRegion;
      }

      @Override
      public String getTypeLabel() {
        return null;
      }

      @Override
      public String getHyperlinkText() {
        // The text names the first resolved URL, while open hands over the whole array.
        return urls[0].toString();
      }

      @Override
      public void open() {
        editor.openURLs(urls, null);
      }
    }};
  }
}
