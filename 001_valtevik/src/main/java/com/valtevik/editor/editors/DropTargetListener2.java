package com.valtevik.editor.editors;

import org.eclipse.swt.dnd.DropTargetListener;

/**
 * A drop listener of the text of an editor, called through the editor's
 * {@link DropTargetSupport}.
 */
public interface DropTargetListener2 extends DropTargetListener {
}
