// Stand-in for the absent core library: the tab folder that holds the panels of the DITA reference editor.
package ro.sync.ecss.dita.reference.edit;

import ro.sync.ecss.dita.reference.edit.model.EditingModel;
import ro.sync.ecss.dita.reference.edit.model.TabStateListener;
import ro.sync.ecss.extensions.api.node.AuthorElement;

/**
 * Holds the panels of the reference editor.
 */
public interface PanelContainer {
  /** @return the tab folder widget. */
  Object getTabFolder();

  /** @return the shared model. */
  EditingModel getEditingModel();

  /** @return the selected elements, or null. */
  AuthorElement[] getSelectedElements();

  /** @param listener told when tabs are enabled or disabled. */
  void addTabStateListener(TabStateListener listener);

  /**
   * @param tabName the tab name.
   * @param enabled enabled.
   */
  void setTabEnabled(String tabName, boolean enabled);

  /** @param tabName the tab to select. */
  void selectTab(String tabName);

  /** @return the Author editor whose document the panels edit. */
  AuthorEditor getAuthorEditor();

  /** @return access to the edited Author document. */
  ro.sync.ecss.access.AuthorDocumentAccess getDocumentAccess();

  /**
   * The Author editor, as the panels ask it.
   */
  interface AuthorEditor {
    /** @return the editor's content completion support. */
    Object getCompletionSupport();

    /** @return the editor's content completion manager (a completion context). */
    Object getContentCompletionManager();
  }
}
