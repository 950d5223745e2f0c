// Stand-in for the absent core library: writer of the options.
package ro.sync.exml.options.serialization;

public class OptionsWriter {
  private static String lineSeparator = System.lineSeparator();

  public static void setLineSeparator(String separator) {
    lineSeparator = separator;
  }

  public static String getLineSeparator() {
    return lineSeparator;
  }
}
