// Stand-in for the absent core library: an action progress listener that does nothing unless overridden.
package ro.sync.db.actions;

/** An action progress listener whose methods do nothing unless overridden. */
public class ActionListenerAdapter implements ActionProgressListener {
  @Override
  public void started() {
    // Nothing unless overridden.
  }

  @Override
  public void finished(boolean success) {
    // Nothing unless overridden.
  }
}
