/*
 * The content of a new-document wizard page: the controls where the user sets up the document
 * (schema, root element, stylesheet, ...) and the starting content built from them. The page
 * content is a control inside a wizard page that the hosting wizard owns; the wizard reads the
 * content when it creates the file, and names the file by the document type.
 */
package com.valtevik.editor.newwizards;

import java.io.InputStream;

import org.eclipse.swt.widgets.Control;

/**
 * The content of a new-document wizard page.
 */
public interface NewWizardPage {

  /**
   * @return The starting content of the new document.
   */
  InputStream openContent();

  /**
   * @return The control of the page content.
   */
  Control getControl();

  /**
   * @return The type of the new document, also the extension of its file ("xml", "xspec", ...).
   */
  String getDocumentType();
}
