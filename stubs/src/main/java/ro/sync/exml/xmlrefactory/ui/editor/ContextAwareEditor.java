// Stand-in for the absent core library: a parameter editor that fills itself from the editor context.
package ro.sync.exml.xmlrefactory.ui.editor;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.RefactoringProperties;

/**
 * Editor that takes the editor context.
 */
public interface ContextAwareEditor {
  /**
   * @param context The editor context.
   * @param properties The refactoring properties.
   */
  void applyContext(Context context, RefactoringProperties properties);
}
