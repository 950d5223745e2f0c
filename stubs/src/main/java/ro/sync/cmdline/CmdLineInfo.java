// Stand-in for the absent core library: a named external command line with a description.
package ro.sync.cmdline;

/**
 * Holds a command line with its name and description; the no-argument constructor sets all three
 * to empty strings, clone makes a shallow copy, and toString gives the name.
 */
public class CmdLineInfo implements Cloneable, java.io.Serializable {
  private static final long serialVersionUID = 1L;
  private String cmdLine;
  private String name;
  private String description;

  public CmdLineInfo() {
    this("", "", "");
  }

  public CmdLineInfo(String cmdLine, String name, String description) {
    this.cmdLine = cmdLine;
    this.name = name;
    this.description = description;
  }

  public String getCmdLine() { return cmdLine; }
  public void setCmdLine(String cmdLine) { this.cmdLine = cmdLine; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public String toString() {
    return name;
  }
}
