package com.valtevik.editor.editors;

import java.net.MalformedURLException;
import java.net.URL;

import com.valtevik.editor.urlsupport.URLEditorInput;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the text editors read from their editor inputs: the location of the edited resource
 * and the document loaded for it.
 */
public class EditorInputs {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(EditorInputs.class.getName());

  /**
   * Static helpers only.
   */
  private EditorInputs() {
  }

  /**
   * Gives the URL of the resource that an editor input stands for: a workspace file, a URL
   * input, a file store or any input with a local path.
   *
   * @param input The editor input.
   * @return The URL, or <code>null</code> when the input has none.
   */
  public static URL getLocation(IEditorInput input) {
    URL url = null;
    try {
      if (input instanceof IFileEditorInput) {
        IFile file = ((IFileEditorInput) input).getFile();
        if (file.getLocationURI() != null) {
          url = file.getLocationURI().toURL();
        }
      } else if (input instanceof URLEditorInput) {
        url = ((URLEditorInput) input).getURL();
      } else if (input instanceof IURIEditorInput) {
        url = ((IURIEditorInput) input).getURI().toURL();
      } else if (input instanceof IPathEditorInput) {
        url = ((IPathEditorInput) input).getPath().toFile().toURI().toURL();
      }
    } catch (MalformedURLException | IllegalArgumentException e) {
      log.warn(e.getMessage(), e);
    }
    return url;
  }

  /**
   * Gives the document that the editor's document provider loaded for its input.
   *
   * @param editor The editor.
   * @return The document, or <code>null</code> before the editor has a provider or an input.
   */
  public static IDocument getDocument(OxygenBaseEditor editor) {
    IDocumentProvider provider = editor.getDocumentProvider();
    IEditorInput input = editor.getEditorInput();
    return provider == null || input == null ? null : provider.getDocument(input);
  }
}
