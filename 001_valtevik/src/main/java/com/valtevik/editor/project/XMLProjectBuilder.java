package com.valtevik.editor.project;

/**
 * Xmlproject builder.
 */
public class XMLProjectBuilder {
}
