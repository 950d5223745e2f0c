// Stand-in for the absent core library: how the actions of a button group are shown.
package ro.sync.ecss.component.editor;

/**
 * Action presentation styles.
 */
public class ActionStyles {

  /**
   * Text, icon or both.
   */
  public enum Style {
    /** Text only. */
    TEXT,
    /** Icon only. */
    ICON,
    /** Text and icon. */
    TEXT_AND_ICON
  }
}
