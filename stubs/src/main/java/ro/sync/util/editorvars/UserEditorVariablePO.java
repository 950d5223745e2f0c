// Stand-in for the absent core library: a user-defined editor variable: name, value and short description.
package ro.sync.util.editorvars;

public class UserEditorVariablePO implements java.io.Serializable {
  private static final long serialVersionUID = 1L;
  private final String varName;
  private final String varValue;
  private final String varShortDescription;

  public UserEditorVariablePO(String varName, String varValue, String varShortDescription) {
    this.varName = varName;
    this.varValue = varValue;
    this.varShortDescription = varShortDescription;
  }

  public String getVarName() { return varName; }
  public String getVarValue() { return varValue; }
  public String getVarShortDescription() { return varShortDescription; }
}
