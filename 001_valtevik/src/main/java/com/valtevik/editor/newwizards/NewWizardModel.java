/*
 * What the new-document wizard knows before its pages are filled in: the schema proposed for the
 * new document (for example the one of the document type or template the user started from).
 * The pages read it when they are shown and start from it.
 */
package com.valtevik.editor.newwizards;

import java.net.URL;

/**
 * The model of a new-document wizard.
 */
public class NewWizardModel {

  /**
   * The schema proposed for the new document, <code>null</code> for none.
   */
  private final URL schema;

  /**
   * Constructor.
   *
   * @param schema The schema proposed for the new document, <code>null</code> for none.
   */
  public NewWizardModel(URL schema) {
    this.schema = schema;
  }

  /**
   * @return The schema proposed for the new document, <code>null</code> for none.
   */
  public URL getSchema() {
    return schema;
  }
}
