package com.valtevik.editor.editors;

/**
 * Linked mode listener.
 */
public class LinkedModeListener {
}
