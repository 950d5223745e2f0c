/*
 * Detects the references of a JSON document under the mouse: the string value of a "$ref"
 * property. A reference that starts with "#" points into the same document and selects the value
 * its JSON pointer names; any other reference is resolved against the document location and opened
 * in an editor.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.util.EditorOpener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.insertion.ElementInsertionHandler;

/**
 * Hyperlinks on the "$ref" values of a JSON document.
 */
public class JSONHyperlinkDetector extends AbstractHyperlinkDetector {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(JSONHyperlinkDetector.class.getName());

  /**
   * A "$ref" property and its string value (group 1).
   */
  private static final Pattern REF = Pattern.compile("\"\\$ref\"\\s*:\\s*\"([^\"]*)\"");

  /**
   * The JSON text page.
   */
  private final JSONTextEditor editor;

  /**
   * The handler that knows the schema of the document.
   */
  private final ElementInsertionHandler insertionHandler;

  /**
   * @param editor The JSON text page.
   * @param insertionHandler The handler that knows the schema of the document.
   */
  public JSONHyperlinkDetector(JSONTextEditor editor, ElementInsertionHandler insertionHandler) {
    this.editor = editor;
    this.insertionHandler = insertionHandler;
  }

  /**
   * @see org.eclipse.jface.text.hyperlink.IHyperlinkDetector#detectHyperlinks(org.eclipse.jface.text.ITextViewer, org.eclipse.jface.text.IRegion, boolean)
   */
  @Override
  public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
    IDocument document = textViewer.getDocument();
    if (region == null || document == null) {
      return null;
    }
    try {
      IRegion line = document.getLineInformationOfOffset(region.getOffset());
      String lineText = document.get(line.getOffset(), line.getLength());
      int column = region.getOffset() - line.getOffset();
      Matcher m = REF.matcher(lineText);
      while (m.find()) {
        if (m.start(1) <= column && column <= m.end(1)) {
          final String reference = m.group(1);
          final IRegion linkRegion = new Region(line.getOffset() + m.start(1), reference.length());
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
              return reference;
            }

            @Override
            public void open() {
              openReference(reference);
            }
          }};
        }
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
    return null;
  }

  /**
   * Selects the value an internal reference points to, or opens the document of an external one.
   *
   * @param reference The reference.
   */
  private void openReference(String reference) {
    int hash = reference.indexOf('#');
    if (hash == 0) {
      editor.goToReference(reference.substring(1));
      return;
    }
    try {
      String document = hash > 0 ? reference.substring(0, hash) : reference;
      URL url = new URL(editor.getEditorLocation(), document);
      EditorOpener.openEditor(url, null);
    } catch (MalformedURLException | PartInitException e) {
      logger.debug(e.getMessage(), e);
      editor.setStatus(new ro.sync.exml.editor.EditorStatus(e.getMessage(), true, 2));
    }
  }
}
