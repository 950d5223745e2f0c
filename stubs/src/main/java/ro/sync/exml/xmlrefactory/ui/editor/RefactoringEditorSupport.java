// Stand-in for the absent core library: editor support for the XML refactoring.
package ro.sync.exml.xmlrefactory.ui.editor;

import java.net.URL;

/**
 * editor support for the XML refactoring. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class RefactoringEditorSupport {

  /** The installed implementation. */
  private static RefactoringEditorSupport instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(RefactoringEditorSupport impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static RefactoringEditorSupport getInstance() {
    return instance;
  }

  /** @return <code>true</code> if the resource is open in an editor with unsaved changes. */
  public abstract boolean isModifiedInEditor(URL url);
}
