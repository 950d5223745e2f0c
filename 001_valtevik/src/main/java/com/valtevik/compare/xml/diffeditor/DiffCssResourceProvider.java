/*
 * The provider of CSS resources that the compare view hands to the CSS resolution: a compare side
 * has no editor of its own, so it adds no CSS of its own and the document type's CSS is used.
 */
package com.valtevik.compare.xml.diffeditor;

/**
 * The CSS resources provider of a compare side (adds none of its own).
 */
public class DiffCssResourceProvider {
}
