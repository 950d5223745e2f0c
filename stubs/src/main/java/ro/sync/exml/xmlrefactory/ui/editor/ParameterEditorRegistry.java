// Stand-in for the absent core library: the parameter editors of the form being shown, by parameter.
package ro.sync.exml.xmlrefactory.ui.editor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.XRParameterType;

/**
 * Registered editors.
 */
public class ParameterEditorRegistry {
  private static final ParameterEditorRegistry instance = new ParameterEditorRegistry();
  private final Map<IXRParameter, ParameterEditor> editors = new LinkedHashMap<IXRParameter, ParameterEditor>();

  /** @return The shared instance. */
  public static ParameterEditorRegistry getInstance() {
    return instance;
  }

  /**
   * @param parameter The parameter.
   * @param editor Its editor.
   */
  public static void register(IXRParameter parameter, ParameterEditor editor) {
    instance.editors.put(parameter, editor);
  }

  /** Forgets all editors. */
  public static void clear() {
    instance.editors.clear();
  }

  /**
   * @param type A parameter type.
   * @return The editors of the parameters of that type.
   */
  public List<ParameterEditor> getEditors(XRParameterType type) {
    List<ParameterEditor> result = new ArrayList<ParameterEditor>();
    for (Map.Entry<IXRParameter, ParameterEditor> entry : editors.entrySet()) {
      if (entry.getKey().getType() == type) {
        result.add(entry.getValue());
      }
    }
    return result;
  }
}
