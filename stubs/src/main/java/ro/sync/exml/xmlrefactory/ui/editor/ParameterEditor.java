// Stand-in for the absent core library: an editor of one XML refactoring parameter.
package ro.sync.exml.xmlrefactory.ui.editor;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.ContentCompletionHandler;
import ro.sync.exml.xmlrefactory.OperationConfigCallback;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.ui.ChangeNotifier;

/**
 * Editor of a parameter. The members an editor does not need have plain defaults.
 */
public interface ParameterEditor {

  /**
   * The kinds of editors.
   */
  enum EditorType {
    TEXT, COMBO, CHECKBOX, RADIO, XPATH, LOCATION
  }

  /** @return The parameter edited. */
  IXRParameter getParameter();

  /** @param listener Told when the value changes. */
  void addUpdateListener(UpdateListener listener);

  /** @return The widget of the editor. */
  default Object getComponent() {
    return this;
  }

  /** @return The kind of editor, <code>null</code> if not one of the kinds. */
  default EditorType getEditorType() {
    return null;
  }

  /** Gives the focus to the editor. */
  default void requestFocus() {
  }

  /** @param errorMessage The error to show, <code>null</code> for none. */
  default void setErrorMessage(String errorMessage) {
  }

  /**
   * @param context The editor context.
   * @param canceller The configuration callback.
   */
  default void updateContext(Context context, OperationConfigCallback canceller) {
  }

  /**
   * @param context The editor context.
   * @param handler The content completion handler.
   */
  default void init(Context context, ContentCompletionHandler handler) {
  }

  /** @param changeListener Told on each change. */
  default void setChangeListener(ChangeNotifier changeListener) {
  }

  /** @return The text of an editor that shows one, <code>null</code> otherwise. */
  default String getText() {
    return null;
  }

  /** @return The text as typed, <code>null</code> if the editor has none. */
  default Object getRawText() {
    return null;
  }

  /** Refreshes the editor (validates its value again). */
  default void refresh() {
  }
}
