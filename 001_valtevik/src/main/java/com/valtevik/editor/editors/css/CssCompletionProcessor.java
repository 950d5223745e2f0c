/*
 * Content completion for CSS text edited in place (for example a style attribute in the Author
 * view). Where a property name is expected (at the start, or after '{' or ';') the CSS property
 * names are proposed and inserted followed by ": "; after a property's colon nothing is proposed.
 * The typed prefix filters the list as in the other completion processors.
 */
package com.valtevik.editor.editors.css;

import com.valtevik.editor.editors.completion.CompletionProcessorBase;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.text.source.ISourceViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.CompletionContentProvider;
import ro.sync.contentcompletion.CompletionItem;
import ro.sync.document.SyntaxDocumentBase;

/**
 * Proposes CSS property names.
 */
public class CssCompletionProcessor extends CompletionProcessorBase {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CssCompletionProcessor.class.getName());

  /**
   * The kind of the proposed items.
   */
  private static final int PROPERTY_TYPE = 1;

  /**
   * The CSS property names proposed.
   */
  private static final String[] PROPERTIES = {
    "background", "background-color", "background-image", "border", "border-bottom",
    "border-color", "border-left", "border-right", "border-style", "border-top", "border-width",
    "bottom", "clear", "color", "content", "counter-increment", "counter-reset", "cursor",
    "direction", "display", "float", "font", "font-family", "font-size", "font-style",
    "font-variant", "font-weight", "height", "left", "letter-spacing", "line-height",
    "list-style", "list-style-type", "margin", "margin-bottom", "margin-left", "margin-right",
    "margin-top", "max-height", "max-width", "min-height", "min-width", "opacity", "outline",
    "overflow", "padding", "padding-bottom", "padding-left", "padding-right", "padding-top",
    "page-break-after", "page-break-before", "position", "right", "text-align",
    "text-decoration", "text-indent", "text-transform", "top", "vertical-align", "visibility",
    "white-space", "width", "word-spacing", "z-index"
  };

  /**
   * @param sourceViewer The viewer whose CSS text is completed.
   */
  public CssCompletionProcessor(ISourceViewer sourceViewer) {
    super(sourceViewer, "text/css");
  }

  /**
   * @return A provider of the property names, where a property name is expected.
   */
  @Override
  protected CompletionContentProvider createContentProvider() {
    return new CompletionContentProvider() {
      @Override
      public List<CompletionItem> getProposals(SyntaxDocumentBase document, int offset) {
        List<CompletionItem> items = new ArrayList<CompletionItem>();
        try {
          String before = document.getText(0, offset);
          int lastColon = before.lastIndexOf(':');
          int lastEnd = Math.max(before.lastIndexOf(';'), before.lastIndexOf('{'));
          if (lastColon <= lastEnd) {
            for (String p : PROPERTIES) {
              items.add(new CompletionItem(PROPERTY_TYPE, p, p + ": ", -1));
            }
          }
        } catch (BadLocationException e) {
          logger.warn(e.getMessage(), e);
        }
        return items;
      }
    };
  }

  /**
   * @return ':' and ';' end the match.
   */
  @Override
  protected char[] getStopChars() {
    return new char[] {':', ';'};
  }
}
