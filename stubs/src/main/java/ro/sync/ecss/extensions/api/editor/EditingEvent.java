// Stand-in for the absent core library: the event an in-place editor fires when editing ends.
package ro.sync.ecss.extensions.api.editor;

/**
 * The result of an in-place edit: a new value, or an action to run.
 */
public class EditingEvent {

  /** The new value. */
  private final String newValue;
  /** Whether the caret should move to the next edit location. */
  private final boolean moveToNextEditLocation;
  /** The action to run, if the editor is an action button. */
  private final IAuthorExtensionAction action;

  /**
   * @param newValue The new value.
   */
  public EditingEvent(String newValue) {
    this(newValue, false);
  }

  /**
   * @param newValue The new value.
   * @param moveToNextEditLocation Whether to move to the next edit location.
   */
  public EditingEvent(String newValue, boolean moveToNextEditLocation) {
    this.newValue = newValue;
    this.moveToNextEditLocation = moveToNextEditLocation;
    this.action = null;
  }

  /**
   * @param action The action to run.
   */
  public EditingEvent(IAuthorExtensionAction action) {
    this.newValue = null;
    this.moveToNextEditLocation = false;
    this.action = action;
  }

  /** @return The new value. */
  public String getNewValue() {
    return newValue;
  }

  /** @return Whether to move to the next edit location. */
  public boolean isMoveToNextEditLocation() {
    return moveToNextEditLocation;
  }

  /** @return The action to run, or null. */
  public IAuthorExtensionAction getAction() {
    return action;
  }
}
