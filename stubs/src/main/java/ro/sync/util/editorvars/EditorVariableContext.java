// Stand-in for the absent core library: the context that expands and reduces editor variables.
package ro.sync.util.editorvars;

/**
 * The context that expands and reduces editor variables for the current document or project.
 */
public interface EditorVariableContext {

  /**
   * Reduces an absolute path to a form relative to the context, using editor variables.
   *
   * @param path The absolute path.
   * @return The reduced path.
   */
  String makeRelative(String path);

  /**
   * Resolves the editor variables in a text. The stand-in context knows no variables, so the text
   * is given back as it is.
   *
   * @param text The text with variables.
   * @param mode How to expand.
   * @return The text with the variables expanded.
   */
  default String resolve(String text, EditorVariables.ResolutionMode mode) {
    return text;
  }
}
