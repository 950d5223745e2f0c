// Stand-in for the absent core library: the preset command lines of the external FO processors.
package ro.sync.exml.editor.xmleditor.transform;

public class FOProcessorCommandLines {
  /** Quotes the script path and passes the FO input and PDF output file variables. */
  public static String createXEPCommand(String scriptPath) {
    return "\"" + scriptPath + "\" -fo \"${fo}\" -pdf \"${pdf}\"";
  }

  public static String createAntennaHouseCommand(String scriptPath) {
    return "\"" + scriptPath + "\" -d \"${fo}\" -o \"${pdf}\"";
  }
}
