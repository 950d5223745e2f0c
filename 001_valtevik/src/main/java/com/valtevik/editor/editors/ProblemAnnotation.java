package com.valtevik.editor.editors;

/**
 * Problem annotation.
 */
public class ProblemAnnotation {
}
