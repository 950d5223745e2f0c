/*
 * The kinds of tags a publishing template descriptor gives its template: the layout the template
 * is built on, the output formats it supports, and free keywords.
 */
package com.valtevik.publishing.template.binding;

/**
 * Kind of a template tag.
 */
public enum TagType {
  /** The layout the template is built on. */
  LAYOUT,
  /** An output format the template supports. */
  OUTPUT,
  /** A free keyword. */
  KEYWORD
}
