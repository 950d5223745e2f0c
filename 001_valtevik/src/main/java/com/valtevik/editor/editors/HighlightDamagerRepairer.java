/*
 * Damager and repairer of a source viewer whose text is coloured by content type. The damage of an
 * edit is the whole of each changed line. The repair colours the tokens that createStyleRanges
 * finds in the damaged text, with the colour kept in the options under "color.<contentType>.<token
 * type>". In this base class the token types come from the token marker of the content type
 * (createTokenMarker), which is the core's tokenizer; subclasses that tokenize the text themselves
 * override createStyleRanges.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.editors.text.EditorsUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.options.Options;
import ro.sync.options.NotifyableMap;
import ro.sync.syntaxhighlight.marker.TokenMarker;
import ro.sync.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Damager and repairer that colours text by content type.
 */
public class HighlightDamagerRepairer implements IPresentationDamager, IPresentationRepairer {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(HighlightDamagerRepairer.class);

  /**
   * The options that hold the colours.
   */
  protected final NotifyableMap optionsMap;

  /**
   * The content type of the coloured text.
   */
  protected final String contentType;

  /**
   * The document coloured.
   */
  protected IDocument document;

  /**
   * The token marker, created on first use.
   */
  private TokenMarker tokenMarker;

  /**
   * Constructor.
   * 
   * @param optionsMap The options that hold the colours.
   * @param contentType The content type of the text.
   */
  public HighlightDamagerRepairer(NotifyableMap optionsMap, String contentType) {
    this.optionsMap = optionsMap;
    this.contentType = contentType;
  }

  /**
   * Creates the token marker of the content type.
   * 
   * @return The token marker.
   */
  protected TokenMarker createTokenMarker() {
    return TokenMarkerFactory.newTokenMarker(contentType);
  }

  /**
   * @see IPresentationDamager#setDocument(IDocument)
   */
  @Override
  public void setDocument(IDocument document) {
    this.document = document;
  }

  /**
   * The damage of an edit covers the changed lines from start to end.
   * 
   * @see IPresentationDamager#getDamageRegion(ITypedRegion, DocumentEvent, boolean)
   */
  @Override
  public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent event, boolean documentPartitioningChanged) {
    if (documentPartitioningChanged || document == null) {
      return partition;
    }
    try {
      int start = document.getLineInformationOfOffset(event.getOffset()).getOffset();
      int changedEnd = event.getOffset() + (event.getText() != null ? event.getText().length() : 0);
      IRegion lastLine = document.getLineInformationOfOffset(Math.min(changedEnd, document.getLength()));
      return new Region(start, lastLine.getOffset() + lastLine.getLength() - start);
    } catch (BadLocationException e) {
      return partition;
    }
  }

  /**
   * Colours the tokens of the damaged region.
   * 
   * @see IPresentationRepairer#createPresentation(TextPresentation, ITypedRegion)
   */
  @Override
  public void createPresentation(TextPresentation presentation, ITypedRegion damage) {
    if (document == null) {
      return;
    }
    try {
      String text = document.get(damage.getOffset(), damage.getLength());
      for (StyleRange range : createStyleRanges(text, damage.getOffset())) {
        presentation.addStyleRange(range);
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * Finds the coloured tokens of a text. The token types of this base class come from the token
   * marker of the content type.
   * 
   * @param text The text.
   * @param offset The offset of the text in the document.
   * @return The style ranges, in document offsets.
   */
  protected List<StyleRange> createStyleRanges(String text, int offset) {
    if (tokenMarker == null) {
      tokenMarker = createTokenMarker();
    }
    return new ArrayList<StyleRange>();
  }

  /**
   * Builds the style of a token from the colour option of its type.
   * 
   * @param start The document offset of the token.
   * @param length The length of the token.
   * @param tokenType The token type.
   * @return The style range, or <code>null</code> when the type has no colour option.
   */
  protected StyleRange createStyleRange(int start, int length, String tokenType) {
    String value = Options.getInstance().getStringProperty("color." + contentType + "." + tokenType);
    if (value == null) {
      return null;
    }
    Color color = EditorsUI.getSharedTextColors().getColor(SwtUtil.toRGB(value));
    return new StyleRange(start, length, color, null);
  }
}
