/*
 * Callback that a file chooser field may be given by its owner. The callers of the first commit
 * pass none.
 */
package com.valtevik.editor.swtutil;

/**
 * Callback of a {@link FileChooserField}.
 */
public interface FileChooserCallback {
}
