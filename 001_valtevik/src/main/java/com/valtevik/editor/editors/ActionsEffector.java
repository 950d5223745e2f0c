package com.valtevik.editor.editors;

/**
 * Carries out, for a text editor, the actions that another component of the editor handles,
 * such as the page that hosts it.
 */
public interface ActionsEffector {

  /**
   * Associates a schema with the document.
   */
  void associateSchema();

  /**
   * Associates a stylesheet with the document.
   */
  void associateStylesheet();

  /**
   * Puts a DOCTYPE declaration in the document.
   *
   * @param schema The system ID of the DTD.
   * @param learnedStructure The learned DTD text.
   */
  void putDoctype(String schema, String learnedStructure);

  /**
   * @return The content completion manager, or <code>null</code>.
   */
  ro.sync.contentcompletion.CompletionManager getCCManager();

  /**
   * @return The element context at the caret, or <code>null</code>.
   */
  ro.sync.contentcompletion.xml.Context getContext();

  /**
   * @return The ID of the editor that carries out the actions.
   */
  String getEditorID();
}
