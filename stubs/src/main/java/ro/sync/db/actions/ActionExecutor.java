// Stand-in for the absent core library: runs tree actions.
package ro.sync.db.actions;

/** Runs tree actions. */
public interface ActionExecutor {
}
