/*
 * The settings of the editor that an embedded XML source viewer belongs to, handed by the viewer
 * to its configuration together with the completion resolver.
 */
package com.valtevik.editor.editors.assist;

/**
 * The settings of the editor an embedded viewer belongs to.
 */
public interface EditorSettings {
}
