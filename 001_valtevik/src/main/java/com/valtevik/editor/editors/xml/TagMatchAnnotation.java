/*
 * Annotation that highlights a tag and its matching tag when the caret is on one of them. The kind
 * says whether the tag is a start tag, an end tag, or one of a pair that sits on a single line.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.jface.text.source.Annotation;

/**
 * Highlight of a matching tag.
 */
public class TagMatchAnnotation extends Annotation {

  /**
   * The annotation type.
   */
  private static final String TYPE = "com.valtevik.editor.tagMatchAnnotation";

  /**
   * Kind: the tag and its match are on the same line.
   */
  public static final int SAME_LINE = 0;

  /**
   * Kind: a start tag.
   */
  public static final int START = 1;

  /**
   * Kind: an end tag.
   */
  public static final int END = 2;

  /**
   * The kind of the highlighted tag.
   */
  private final int kind;

  /**
   * Constructor.
   *
   * @param tagName The name of the highlighted tag, shown as the annotation text.
   * @param kind One of {@link #SAME_LINE}, {@link #START} and {@link #END}.
   */
  public TagMatchAnnotation(String tagName, int kind) {
    super(TYPE, false, tagName);
    this.kind = kind;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "TagMatchAnnotation[" + getText() + ", kind " + kind + "]";
  }
}
