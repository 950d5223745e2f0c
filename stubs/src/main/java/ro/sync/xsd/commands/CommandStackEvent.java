// Stand-in for the absent core library: a change of a schema command stack.
package ro.sync.xsd.commands;

/**
 * A change of a schema command stack.
 */
public class CommandStackEvent {

  /**
   * The stack that changed.
   */
  private final SchemaCommandStack source;

  /**
   * Constructor.
   *
   * @param source The stack that changed.
   */
  public CommandStackEvent(SchemaCommandStack source) {
    this.source = source;
  }

  /**
   * @return The stack that changed.
   */
  public SchemaCommandStack getSource() {
    return source;
  }
}
