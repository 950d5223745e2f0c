/*
 * Lets the transformation scenarios work on a document that is open in an editor which is not an
 * XML editor of the core, such as a text or CSS editor. The adapter stands for the document at its
 * location: it is a saved document (never a new one) and has no document type, so only the
 * scenarios that do not depend on a document type apply to it.
 */
package com.valtevik.editor.actions.transform;

import java.net.URL;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.context.EditorContext;
import ro.sync.exml.editor.xmleditor.XmlEditor;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * An XmlEditor for the document at a location.
 */
public class ScenarioEditorAdapter implements XmlEditor {

  /**
   * Reports the errors of the scenarios run on the document.
   */
  private final ErrorMessenger errorMessenger;

  /**
   * The location of the document.
   */
  private final URL location;

  /**
   * The editor context.
   */
  private final EditorContext editorContext;

  /**
   * Constructor.
   * 
   * @param errorMessenger Reports the errors.
   * @param location The location of the document.
   * @param editorContext The editor context.
   */
  public ScenarioEditorAdapter(ErrorMessenger errorMessenger, URL location, EditorContext editorContext) {
    this.errorMessenger = errorMessenger;
    this.location = location;
    this.editorContext = editorContext;
  }

  /**
   * The document exists at its location.
   * 
   * @return <code>false</code>.
   */
  @Override
  public boolean isNewDocument() {
    return false;
  }

  /**
   * A document of a non-XML editor has no document type.
   * 
   * @return <code>null</code>.
   */
  @Override
  public DocumentTypeInformation getDocumentType() {
    return null;
  }
}
