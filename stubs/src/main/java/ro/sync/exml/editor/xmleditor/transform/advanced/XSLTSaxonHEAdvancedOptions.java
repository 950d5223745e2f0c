// Stand-in for the absent core library: the advanced options of Saxon HE for XSLT.
package ro.sync.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of Saxon HE for XSLT.
 */
public class XSLTSaxonHEAdvancedOptions extends SaxonHEAdvancedOptions {

  /**
   * The DTD validation of the source ("-dtd"): 0 on, 1 off, 2 recover.
   */
  private int dtdSourceValidation = 1;

  /**
   * True if line numbers are kept ("-l").
   */
  private boolean lineNumbering;

  /**
   * True if tracing goes into XPath expressions.
   */
  private boolean traceIntoXPathExpression;

  /**
   * True if attribute defaults are expanded ("-expand").
   */
  private boolean expandAttributeDefaults = true;

  /**
   * The initial mode ("-im").
   */
  private String initialMode;

  /**
   * The initial template ("-it").
   */
  private String initialTemplate;

  /**
   * @return The DTD validation of the source ("-dtd").
   */
  public int getDtdSourceValidation() {
    return dtdSourceValidation;
  }

  /**
   * @param dtdSourceValidation The DTD validation of the source ("-dtd").
   */
  public void setDtdSourceValidation(int dtdSourceValidation) {
    this.dtdSourceValidation = dtdSourceValidation;
  }

  /**
   * @return True if line numbers are kept ("-l").
   */
  public boolean isLineNumbering() {
    return lineNumbering;
  }

  /**
   * @param lineNumbering True if line numbers are kept ("-l").
   */
  public void setLineNumbering(boolean lineNumbering) {
    this.lineNumbering = lineNumbering;
  }

  /**
   * @return True if tracing goes into XPath expressions.
   */
  public boolean isTracingIntoXPathExpression() {
    return traceIntoXPathExpression;
  }

  /**
   * @param traceIntoXPathExpression True if tracing goes into XPath expressions.
   */
  public void setTraceIntoXPathExpression(boolean traceIntoXPathExpression) {
    this.traceIntoXPathExpression = traceIntoXPathExpression;
  }

  /**
   * @return True if attribute defaults are expanded ("-expand").
   */
  public boolean isExpandAttributeDefaults() {
    return expandAttributeDefaults;
  }

  /**
   * @param expandAttributeDefaults True if attribute defaults are expanded ("-expand").
   */
  public void setExpandAttributeDefaults(boolean expandAttributeDefaults) {
    this.expandAttributeDefaults = expandAttributeDefaults;
  }

  /**
   * @return The initial mode ("-im").
   */
  public String getInitialMode() {
    return initialMode;
  }

  /**
   * @param initialMode The initial mode ("-im").
   */
  public void setInitialMode(String initialMode) {
    this.initialMode = initialMode;
  }

  /**
   * @return The initial template ("-it").
   */
  public String getInitialTemplate() {
    return initialTemplate;
  }

  /**
   * @param initialTemplate The initial template ("-it").
   */
  public void setInitialTemplate(String initialTemplate) {
    this.initialTemplate = initialTemplate;
  }
}
