// Stand-in for the absent core library: constants of the parameter editors.
package ro.sync.exml.xmlrefactory.ui.editor;

/**
 * Parameter editor constants.
 */
public class ParameterEditors {
  /**
   * How an editor is displayed.
   */
  public enum DisplayMode {
    COMPONENT, DIALOG
  }
}
