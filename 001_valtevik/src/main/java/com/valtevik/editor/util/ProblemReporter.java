package com.valtevik.editor.util;

import com.valtevik.editor.editors.ValidationBaseEditor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the Problems view in step with the editors: after a validation that checked the editor
 * variables and catalogs, the edited file is refreshed so its markers are read again.
 */
public class ProblemReporter {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(ProblemReporter.class.getName());

  /**
   * The instance.
   */
  private static final ProblemReporter INSTANCE = new ProblemReporter();

  /**
   * @return The instance.
   */
  public static ProblemReporter getInstance() {
    return INSTANCE;
  }

  /**
   * Refreshes the edited workspace file of an editor.
   *
   * @param editor The editor.
   */
  public void refresh(ValidationBaseEditor editor) {
    IFile file = editor.getEditedIFile();
    if (file != null) {
      try {
        file.refreshLocal(IResource.DEPTH_ZERO, null);
      } catch (CoreException e) {
        log.warn(e.getMessage(), e);
      }
    }
  }
}
