// Stand-in for the absent core library: the actions broadcast to the panels of the DITA reference editor.
package ro.sync.ecss.dita.reference.edit.panel;

/**
 * Panel actions.
 */
public class PanelActions {
  /**
   * The action types broadcast to the panels.
   */
  public enum ActionType {
    /** The selected elements changed. */
    SELECTION_CHANGED,
    /** The panels must refresh. */
    REFRESH
  }
}
