package com.valtevik.editor.document;

/**
 * Document reader.
 */
public class DocumentReader {
}
