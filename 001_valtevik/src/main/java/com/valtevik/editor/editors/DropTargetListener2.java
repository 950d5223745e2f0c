package com.valtevik.editor.editors;

/**
 * Drop target listener2.
 */
public class DropTargetListener2 {
}
