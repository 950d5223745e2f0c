package com.valtevik.editor.editors;

/**
 * Documentation control creator.
 */
public class DocumentationControlCreator {
}
