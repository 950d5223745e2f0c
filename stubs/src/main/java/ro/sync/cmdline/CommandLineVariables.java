// Stand-in for the absent core library: registry of command-line variables.
package ro.sync.cmdline;

import java.util.ArrayList;
import java.util.List;

public class CommandLineVariables {
  private static final List<CommandLineVariable> variables = new ArrayList<>();

  public static void register(CommandLineVariable variable) {
    variables.add(variable);
  }

  public static List<CommandLineVariable> getVariables() {
    return variables;
  }
}
