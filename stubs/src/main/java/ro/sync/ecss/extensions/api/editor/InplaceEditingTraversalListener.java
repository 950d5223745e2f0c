// Stand-in for the absent core library: moves the caret between in-place edit locations.
package ro.sync.ecss.extensions.api.editor;

/**
 * Told when the user asks for the next or the previous in-place edit location.
 */
public interface InplaceEditingTraversalListener {

  /** Move to the next edit location. */
  void nextEditLocationRequested();

  /** Move to the previous edit location. */
  void previousEditLocationRequested();
}
