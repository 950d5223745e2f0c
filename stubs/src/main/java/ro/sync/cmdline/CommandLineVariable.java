// Stand-in for the absent core library: a variable expanded on command lines.
package ro.sync.cmdline;

public class CommandLineVariable {
  private final String name;

  public CommandLineVariable(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
