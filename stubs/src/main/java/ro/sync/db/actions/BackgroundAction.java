// Stand-in for the absent core library: a tree action that runs in the background.
package ro.sync.db.actions;

/** A tree action that runs in the background. */
public interface BackgroundAction {
}
