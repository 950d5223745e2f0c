// Stand-in for the absent core library: gives the editor of each parameter through the installed factory.
package ro.sync.exml.xmlrefactory.ui.editor;

import java.util.HashMap;
import java.util.Map;

import ro.sync.exml.xmlrefactory.command.IXRParameter;

/**
 * Keeps the parameter editor factory. The factory is installed by the application; once an
 * editor is made for a parameter the same editor is given back for it.
 */
public class ParameterEditorManager {

  /**
   * Makes the editor of a parameter.
   */
  public interface ParameterEditorFactory {
    /**
     * @param parameter The parameter.
     * @return Its editor.
     */
    ParameterEditor getEditor(IXRParameter parameter);
  }

  private static final ParameterEditorManager instance = new ParameterEditorManager();
  private ParameterEditorFactory installed;
  private final Map<IXRParameter, ParameterEditor> editors = new HashMap<IXRParameter, ParameterEditor>();

  private Object editorParentContainer;

  /** @param container The composite the editors are made in. */
  public void setEditorParentContainer(Object container) {
    this.editorParentContainer = container;
    editors.clear();
  }

  /** @return The composite the editors are made in. */
  public Object getEditorParentContainer() {
    return editorParentContainer;
  }

  /** @return The shared instance. */
  public static ParameterEditorManager getInstance() {
    return instance;
  }

  /** @param factory The factory that makes the editors. */
  public void setParameterEditorFactory(ParameterEditorFactory factory) {
    installed = factory;
    editors.clear();
  }

  /** @return The factory; it gives the same editor for a parameter until a new factory is set. */
  public ParameterEditorFactory getParameterEditorFactory() {
    return parameter -> {
      ParameterEditor editor = editors.get(parameter);
      if (editor == null && installed != null && parameter != null) {
        editor = installed.getEditor(parameter);
        editors.put(parameter, editor);
      }
      return editor;
    };
  }
}
