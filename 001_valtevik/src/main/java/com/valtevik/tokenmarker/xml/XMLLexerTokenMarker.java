/*
 * The token marker of XML content: it splits XML text into tokens (tags, attributes, values,
 * comments, processing instructions, text) for the document adaptor, which builds the live tree
 * of tags and the syntax colouring from them.
 */
package com.valtevik.tokenmarker.xml;

import ro.sync.syntaxhighlight.marker.TokenMarker;

/**
 * Token marker for XML.
 */
public class XMLLexerTokenMarker extends TokenMarker {

  /**
   * Constructor, for the content type "text/xml".
   */
  public XMLLexerTokenMarker() {
    super("text/xml");
  }
}
