package com.valtevik.editor.editors;

/**
 * Trang convert dialog.
 */
public class TrangConvertDialog {
}
