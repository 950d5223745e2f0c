// Stand-in for the absent core library: a tree action that may be disabled.
package ro.sync.db.actions;

/** A tree action that may be disabled. */
public interface ConditionalAction {
  /** @return <code>true</code> if the action can run. */
  boolean isEnabled();
}
