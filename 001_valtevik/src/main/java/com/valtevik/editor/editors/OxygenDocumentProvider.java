package com.valtevik.editor.editors;

/**
 * Oxygen document provider.
 */
public class OxygenDocumentProvider {
}
