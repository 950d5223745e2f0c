/*
 * Lets the transformation scenarios work on a document that is open in an editor which is not an
 * XML editor of the core, such as the XML text editor, a text or CSS editor. The adapter stands
 * for the document at its location: it is a saved document (never a new one), its document type
 * is the one detected for it, and the scenarios run on it report their progress and outcome on the
 * status line of the workbench window.
 */
package com.valtevik.editor.actions.transform;

import java.net.URL;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.context.EditorContext;
import ro.sync.exml.editor.xmleditor.XmlEditor;

/**
 * An XmlEditor for the document at a location, which the scenarios transform.
 */
public class ScenarioEditorAdapter extends AbstractTransformationEditor implements XmlEditor {

  /**
   * The location of the document.
   */
  private final URL location;

  /**
   * Constructor.
   * 
   * @param errorMessenger Reports the errors.
   * @param location The location of the document.
   * @param editorContext The editor context.
   */
  public ScenarioEditorAdapter(ErrorMessenger errorMessenger, URL location, EditorContext editorContext) {
    super(errorMessenger, editorContext);
    this.location = location;
  }

  /**
   * @return The location of the document.
   */
  @Override
  public URL getEditorLocation() {
    return location;
  }
}
