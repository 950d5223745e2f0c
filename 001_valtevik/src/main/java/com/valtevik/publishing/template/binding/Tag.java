/*
 * A tag of a publishing template descriptor: a name and its kind. The template chooser shows the
 * layout tag beside the template's name.
 */
package com.valtevik.publishing.template.binding;

/**
 * A template tag.
 */
public class Tag {

  /**
   * The name.
   */
  private final String name;

  /**
   * The kind.
   */
  private final TagType type;

  /**
   * Constructor.
   *
   * @param name The name.
   * @param type The kind.
   */
  public Tag(String name, TagType type) {
    this.name = name;
    this.type = type;
  }

  /**
   * @return The name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The kind.
   */
  public TagType getType() {
    return type;
  }
}
