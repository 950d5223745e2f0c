package com.valtevik.editor.editors;

/**
 * Base text editor page.
 */
public class BaseTextEditorPage {
}
