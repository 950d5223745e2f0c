/*
 * Damager and repairer that colours XML text by its syntax: comments, processing instructions,
 * tag names, attribute names and attribute values, each with the colour option of its token type.
 * The tokens are found by a small lexer over the damaged text. With the "prefix only" setting the
 * namespace prefix of a qualified tag name keeps the prefix colour and the local name the plain
 * text colour.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.HighlightDamagerRepairer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.custom.StyleRange;

import ro.sync.options.NotifyableMap;

/**
 * Damager and repairer for XML syntax colouring.
 */
public class XmlSyntaxDamagerRepairer extends HighlightDamagerRepairer {

  /**
   * Comments, processing instructions and tags with their attributes.
   */
  private static final Pattern MARKUP = Pattern.compile(
      "(<!--.*?-->)|(<\\?.*?\\?>)|</?([\\w:.-]+)((?:\\s+[\\w:.-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*/?>",
      Pattern.DOTALL);

  /**
   * One attribute: its name and its quoted value.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

  /**
   * <code>true</code> to colour only the prefix of the qualified tag names.
   */
  private boolean colorPrefixOnly;

  /**
   * Constructor.
   * 
   * @param optionsMap The options that hold the colours.
   * @param contentType The content type of the text.
   * @param colorPrefixOnly <code>true</code> to colour only the prefix of qualified names.
   */
  public XmlSyntaxDamagerRepairer(NotifyableMap optionsMap, String contentType, boolean colorPrefixOnly) {
    super(optionsMap, contentType);
    this.colorPrefixOnly = colorPrefixOnly;
  }

  /**
   * Set whether only the prefix of the qualified tag names is coloured.
   * 
   * @param colorPrefixOnly <code>true</code> to colour only the prefix.
   */
  public void setColorPrefixOnly(boolean colorPrefixOnly) {
    this.colorPrefixOnly = colorPrefixOnly;
  }

  /**
   * Finds the XML tokens of the text.
   * 
   * @see HighlightDamagerRepairer#createStyleRanges(String, int)
   */
  @Override
  protected List<StyleRange> createStyleRanges(String text, int offset) {
    List<StyleRange> ranges = new ArrayList<StyleRange>();
    Matcher markup = MARKUP.matcher(text);
    while (markup.find()) {
      if (markup.group(1) != null) {
        add(ranges, offset + markup.start(1), markup.group(1).length(), "comment");
      } else if (markup.group(2) != null) {
        add(ranges, offset + markup.start(2), markup.group(2).length(), "pi");
      } else {
        String name = markup.group(3);
        int colon = name.indexOf(':');
        if (colorPrefixOnly && colon > 0) {
          add(ranges, offset + markup.start(3), colon, "prefix");
        } else {
          add(ranges, offset + markup.start(3), name.length(), "element");
        }
        Matcher attribute = ATTRIBUTE.matcher(markup.group(4));
        int attributesStart = offset + markup.start(4);
        while (attribute.find()) {
          add(ranges, attributesStart + attribute.start(1), attribute.group(1).length(), "attribute");
          add(ranges, attributesStart + attribute.start(2), attribute.group(2).length(), "value");
        }
      }
    }
    return ranges;
  }

  /**
   * Adds the style of a token when its type has a colour.
   */
  private void add(List<StyleRange> ranges, int start, int length, String tokenType) {
    StyleRange range = createStyleRange(start, length, tokenType);
    if (range != null) {
      ranges.add(range);
    }
  }
}
