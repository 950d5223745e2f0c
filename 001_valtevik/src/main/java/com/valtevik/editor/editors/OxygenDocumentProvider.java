package com.valtevik.editor.editors;

import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * The document provider of the text editors: a text file provider that hands the inputs it
 * does not handle itself to the provider the workbench chose for the editor.
 */
public class OxygenDocumentProvider extends TextFileDocumentProvider {

  /**
   * @param provider The provider the workbench chose for the editor.
   */
  public void setParentProvider(IDocumentProvider provider) {
    setParentDocumentProvider(provider);
  }
}
