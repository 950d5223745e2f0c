// Stand-in for the absent core library: creates a file (resource) in an XML database.
package ro.sync.db.actions;

/** Creates a file (resource) in an XML database; the node that offers it does the work. */
public abstract class CreateFileAction extends DBAction {
  /** Creates the action. */
  protected CreateFileAction() {
    super("New_file", 4);
  }
}
