/*
 * Finds the Markdown link or image under the mouse, "[text](target)" or "![alt](target)", and
 * offers to open its target, resolved against the edited file, in an editor.
 */
package com.valtevik.editor.editors.md;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.hyperlink.DefaultHyperlinkDetector;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hyperlink detector for the targets of Markdown links and images.
 */
public class MDHyperlinkDetector extends DefaultHyperlinkDetector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MDHyperlinkDetector.class.getName());

  /**
   * An inline link or image: group 1 is the target (without an optional quoted title).
   */
  private static final Pattern LINK = Pattern.compile("!?\\[[^\\]]*\\]\\(\\s*<?([^)\\s>]+)>?(?:\\s+\"[^\"]*\")?\\s*\\)");

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor.
   */
  public MDHyperlinkDetector(OxygenBaseEditor editor) {
    this.editor = editor;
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
      int offset = region.getOffset();
      IRegion lineInfo = document.getLineInformationOfOffset(offset);
      String line = document.get(lineInfo.getOffset(), lineInfo.getLength());
      int column = offset - lineInfo.getOffset();
      Matcher m = LINK.matcher(line);
      while (m.find()) {
        if (m.start(1) <= column && column <= m.end(1)) {
          String target = m.group(1);
          URL base = editor.getEditorLocation();
          final URL url = base != null ? new URL(base, target) : new URL(target);
          final IRegion linkRegion = new Region(lineInfo.getOffset() + m.start(1), target.length());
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
              return url.toString();
            }

            @Override
            public void open() {
              editor.openURLs(new URL[] {url}, null);
            }
          }};
        }
      }
    } catch (BadLocationException | MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
    return null;
  }
}
