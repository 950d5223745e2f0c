// Stand-in for the absent core library: creates a folder (collection) in an XML database.
package ro.sync.db.actions;

/** Creates a folder (collection) in an XML database; the node that offers it does the work. */
public abstract class CreateFolderAction extends DBAction {
  /** Creates the action. */
  protected CreateFolderAction() {
    super("New_folder", 3);
  }
}
