// Stand-in for the absent core library: the context in which document type options are edited.
package ro.sync.exml.options.frameworks;

public class OptionsContext {
  /** @return The label as shown; the stand-in shows it as it is. */
  public String formatLabel(String label) {
    return label;
  }
}
