// Stand-in for the absent core library: a scenario that styles XML with CSS and formats it to PDF.
package ro.sync.exml.editor.xmleditor.transform.chemistry;

import ro.sync.exml.editor.xmleditor.transform.Scenario;

/**
 * CSS-to-PDF scenario.
 */
public class ChemistryScenario extends Scenario {
  private String inputCSSURL;
  private String outputSystemId;
  private boolean dumpAnnotatedXML;
  private boolean dumpFOFile;
  private boolean useFrameworkCSSs = true;

  /**
   * @param name The scenario name.
   */
  public ChemistryScenario(String name) {
    super("CSS_TO_PDF", name);
  }

  /** @return The URL of the CSS. */
  public String getInputCSSURL() { return inputCSSURL; }
  /** @param inputCSSURL The URL of the CSS. */
  public void setInputCSSURL(String inputCSSURL) { this.inputCSSURL = inputCSSURL; }
  /** @return The system ID of the PDF written. */
  public String getOutputSystemId() { return outputSystemId; }
  /** @param outputSystemId The system ID of the PDF written. */
  public void setOutputSystemId(String outputSystemId) { this.outputSystemId = outputSystemId; }
  /** @return <code>true</code> to keep the XML annotated with the styles. */
  public boolean shouldDumpAnnotatedXML() { return dumpAnnotatedXML; }
  /** @param dump <code>true</code> to keep the XML annotated with the styles. */
  public void setShouldDumpAnnotatedXML(boolean dump) { this.dumpAnnotatedXML = dump; }
  /** @return <code>true</code> to keep the FO file. */
  public boolean shouldDumpFOFile() { return dumpFOFile; }
  /** @param dump <code>true</code> to keep the FO file. */
  public void setShouldDumpFOFile(boolean dump) { this.dumpFOFile = dump; }
  /** @return <code>true</code> to use the CSSs of the document's framework. */
  public boolean shouldUseFrameworkCSSs() { return useFrameworkCSSs; }
  /** @param use <code>true</code> to use the CSSs of the document's framework. */
  public void setShouldUseFrameworkCSSs(boolean use) { this.useFrameworkCSSs = use; }
}
