/*
 * An editor page that shows a schema as a diagram instead of text. Besides being an editor page it
 * offers what the text page offers for the document as a whole (schema and stylesheet association,
 * content completion, doctype), compound edits, the expansion state of the diagram and navigation
 * to the location of a schema component.
 */
package com.valtevik.editor.editors.xml;

import ro.sync.contentcompletion.ContentCompletionManager;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.editor.XMLOperationProcessor;
import ro.sync.xsd.SchemaProblem;

/**
 * An editor page showing a diagram.
 */
public interface DiagramEditorPage {

  /**
   * Associates a schema with the document.
   */
  void associateSchema();

  /**
   * Associates a stylesheet with the document.
   */
  void associateStylesheet();

  /**
   * @return The content completion manager of the page, null if it has none.
   */
  ContentCompletionManager getCCManager();

  /**
   * @return The content completion context of the page, null if it has none.
   */
  Context getContext();

  /**
   * Adds a document type declaration.
   *
   * @param publicId The public ID.
   * @param systemId The system ID.
   */
  void putDoctype(String publicId, String systemId);

  /**
   * Opens the location of a schema component.
   *
   * @param schemaProblem The component.
   * @param tryWithOpennedFiles <code>true</code> to look among the opened files first.
   * @param asText <code>true</code> to show it in the text page.
   */
  void openComponentLocation(SchemaProblem schemaProblem, boolean tryWithOpennedFiles, boolean asText);

  /**
   * Starts an edit made of several undoable edits.
   */
  void startCompoundEdit();

  /**
   * Ends the edit started by {@link #startCompoundEdit()}.
   */
  void endCompoundEdit();

  /**
   * @return The expansion state of the diagram.
   */
  Object getExpansionModel();

  /**
   * @param treeSnapshot An expansion state returned by {@link #getExpansionModel()}.
   */
  void restoreExpansionModel(Object treeSnapshot);

  /**
   * @return The processor of the XML operations of the page.
   */
  XMLOperationProcessor getXMLOperationProcessor();
}
