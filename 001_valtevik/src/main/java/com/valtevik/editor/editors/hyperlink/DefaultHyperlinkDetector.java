package com.valtevik.editor.editors.hyperlink;

import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;

import ro.sync.xml.LinkResolver;

/**
 * The hyperlink detector of a text editor: it finds the references in the text with its link
 * resolver.
 */
public abstract class DefaultHyperlinkDetector implements IHyperlinkDetector {

  /**
   * The resolver of the references.
   */
  private final LinkResolver linkResolver = new LinkResolver();

  /**
   * @return The resolver of the references.
   */
  public LinkResolver getLinkResolver() {
    return linkResolver;
  }
}
