// Stand-in for the absent core library: listens to the changes of a schema command stack.
package ro.sync.xsd.commands;

/**
 * Listens to the changes of a schema command stack.
 */
public abstract class CommandStackListener {

  /**
   * The stack listened to.
   */
  private final SchemaCommandStack stack;

  /**
   * Constructor.
   *
   * @param stack The stack listened to.
   */
  public CommandStackListener(SchemaCommandStack stack) {
    this.stack = stack;
  }

  /**
   * Told after each change of the stack.
   *
   * @param event The change.
   */
  protected abstract void commandStackChanged(CommandStackEvent event);

  /**
   * Tells the listener of a change.
   *
   * @param event The change.
   */
  void fire(CommandStackEvent event) {
    commandStackChanged(event);
  }
}
