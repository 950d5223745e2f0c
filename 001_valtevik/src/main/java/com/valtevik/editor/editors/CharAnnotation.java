package com.valtevik.editor.editors;

/**
 * Char annotation.
 */
public class CharAnnotation {
}
