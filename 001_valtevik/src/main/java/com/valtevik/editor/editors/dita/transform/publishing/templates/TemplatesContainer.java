/*
 * The container of the template previews (the gallery of the template chooser). It keeps one
 * preview selected: a click selects a preview and clears the others, a double click chooses it.
 */
package com.valtevik.editor.editors.dita.transform.publishing.templates;

/**
 * Holder of template previews.
 */
public interface TemplatesContainer {

  /**
   * Called when a preview is selected; the container clears the selection of the others.
   *
   * @param preview The selected preview.
   */
  void previewSelected(SelectablePreview preview);

  /**
   * Called when a preview is double clicked: its template is chosen.
   *
   * @param preview The preview.
   */
  void previewActivated(SelectablePreview preview);
}
