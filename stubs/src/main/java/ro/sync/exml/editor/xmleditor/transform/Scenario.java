// Stand-in for the absent core library: a transformation scenario.
package ro.sync.exml.editor.xmleditor.transform;

import ro.sync.exml.editor.scenario.BaseScenario;

/**
 * A transformation scenario of a given type.
 */
public class Scenario extends BaseScenario {

  /** The scenario type. */
  private String type;

  /**
   * @param type The scenario type.
   * @param name The scenario name.
   */
  public Scenario(String type, String name) {
    super(name);
    this.type = type;
  }

  /**
   * @return The scenario type.
   */
  public String getType() {
    return type;
  }

  /**
   * @return The scenario types: XSLT on an XML document ("XML"), on a stylesheet ("XSL") and on
   *         JSON ("JSON/XSL"), XQuery, SQL, ANT, XProc, CSS to PDF and DITA.
   */
  public static String[] getAllScenarioTypes() {
    return new String[] {"XML", "XSL", "JSON/XSL", "XQUERY", "SQL", "ANT", "XPROC", "CSS_TO_PDF", "DITA"};
  }

  /** The URL of the stylesheet (or SQL file). */
  private String inputXSLURL;

  /** @return The URL of the stylesheet (or SQL file). */
  public String getInputXSLURL() {
    return inputXSLURL;
  }

  /** @param inputXSLURL The URL of the stylesheet (or SQL file). */
  public void setInputXSLURL(String inputXSLURL) {
    this.inputXSLURL = inputXSLURL;
  }

  /** The URL of the input document. */
  private String inputXMLURL;

  /** @return The URL of the input document. */
  public String getInputXMLURL() {
    return inputXMLURL;
  }

  /** @param inputXMLURL The URL of the input document. */
  public void setInputXMLURL(String inputXMLURL) {
    this.inputXMLURL = inputXMLURL;
  }

  /** The name of the transformer (or database connection). */
  private String xslTransformer;

  /** @return The name of the transformer (or database connection). */
  public String getXslTransformer() {
    return xslTransformer;
  }

  /** @param xslTransformer The name of the transformer (or database connection). */
  public void setXslTransformer(String xslTransformer) {
    this.xslTransformer = xslTransformer;
  }

  /** The name of the FO processor. */
  private String fOProcessorName;

  /** @return The name of the FO processor. */
  public String getFOProcessorName() {
    return fOProcessorName;
  }

  /** @param fOProcessorName The name of the FO processor. */
  public void setFOProcessorName(String fOProcessorName) {
    this.fOProcessorName = fOProcessorName;
  }

  /** The output method of the FO processor. */
  private String fOPMethod;

  /** @return The output method of the FO processor. */
  public String getFOPMethod() {
    return fOPMethod;
  }

  /** @param fOPMethod The output method of the FO processor. */
  public void setFOPMethod(String fOPMethod) {
    this.fOPMethod = fOPMethod;
  }

  /** The file the result is saved to. */
  private String saveAsResource;

  /** @return The file the result is saved to. */
  public String getSaveAsResource() {
    return saveAsResource;
  }

  /** @param saveAsResource The file the result is saved to. */
  public void setSaveAsResource(String saveAsResource) {
    this.saveAsResource = saveAsResource;
  }

  /** The other location opened in the browser. */
  private String locationToOpenInBrowserURL;

  /** @return The other location opened in the browser. */
  public String getLocationToOpenInBrowserURL() {
    return locationToOpenInBrowserURL;
  }

  /** @param locationToOpenInBrowserURL The other location opened in the browser. */
  public void setLocationToOpenInBrowserURL(String locationToOpenInBrowserURL) {
    this.locationToOpenInBrowserURL = locationToOpenInBrowserURL;
  }

  /** The URL of the header added to the result. */
  private String headerURL;

  /** @return The URL of the header added to the result. */
  public String getHeaderURL() {
    return headerURL;
  }

  /** @param headerURL The URL of the header added to the result. */
  public void setHeaderURL(String headerURL) {
    this.headerURL = headerURL;
  }

  /** The URL of the footer added to the result. */
  private String footerURL;

  /** @return The URL of the footer added to the result. */
  public String getFooterURL() {
    return footerURL;
  }

  /** @param footerURL The URL of the footer added to the result. */
  public void setFooterURL(String footerURL) {
    this.footerURL = footerURL;
  }

  /** The base URL of the scenario. */
  private String baseURL;

  /** @return The base URL of the scenario. */
  public String getBaseURL() {
    return baseURL;
  }

  /** @param baseURL The base URL of the scenario. */
  public void setBaseURL(String baseURL) {
    this.baseURL = baseURL;
  }

  /** The URLs of the transformer extensions. */
  private String[] extensions = new String[0];

  /** @return The URLs of the transformer extensions. */
  public String[] getExtensions() {
    return extensions;
  }

  /** @param extensions The URLs of the transformer extensions. */
  public void setExtensions(String[] extensions) {
    this.extensions = extensions;
  }

  /** The additional stylesheets. */
  private String[] cascadingStylesheets = new String[0];

  /** @return The additional stylesheets. */
  public String[] getCascadingStylesheets() {
    return cascadingStylesheets;
  }

  /** @param cascadingStylesheets The additional stylesheets. */
  public void setCascadingStylesheets(String[] cascadingStylesheets) {
    this.cascadingStylesheets = cascadingStylesheets;
  }

  /** <code>true</code> if the result is saved to a file. */
  private boolean saveAs;

  /** @return <code>true</code> if the result is saved to a file. */
  public boolean isSaveAs() {
    return saveAs;
  }

  /** @param saveAs <code>true</code> if the result is saved to a file. */
  public void setSaveAs(boolean saveAs) {
    this.saveAs = saveAs;
  }

  /** <code>true</code> if another location is opened in the browser. */
  private boolean openOtherLocationInBrowser;

  /** @return <code>true</code> if another location is opened in the browser. */
  public boolean isOpenOtherLocationInBrowser() {
    return openOtherLocationInBrowser;
  }

  /** @param openOtherLocationInBrowser <code>true</code> if another location is opened in the browser. */
  public void setOpenOtherLocationInBrowser(boolean openOtherLocationInBrowser) {
    this.openOtherLocationInBrowser = openOtherLocationInBrowser;
  }

  /** <code>true</code> if the result is opened in an editor. */
  private boolean openInEditor;

  /** @return <code>true</code> if the result is opened in an editor. */
  public boolean isOpenInEditor() {
    return openInEditor;
  }

  /** @param openInEditor <code>true</code> if the result is opened in an editor. */
  public void setOpenInEditor(boolean openInEditor) {
    this.openInEditor = openInEditor;
  }

  /** <code>true</code> if the result is opened in the browser. */
  private boolean openInBrowser;

  /** @return <code>true</code> if the result is opened in the browser. */
  public boolean isOpenInBrowser() {
    return openInBrowser;
  }

  /** @param openInBrowser <code>true</code> if the result is opened in the browser. */
  public void setOpenInBrowser(boolean openInBrowser) {
    this.openInBrowser = openInBrowser;
  }

  /** <code>true</code> if the stylesheet is its own input. */
  private boolean useXSLTInput;

  /** @return <code>true</code> if the stylesheet is its own input. */
  public boolean getUseXSLTInput() {
    return useXSLTInput;
  }

  /** @param useXSLTInput <code>true</code> if the stylesheet is its own input. */
  public void setUseXSLTInput(boolean useXSLTInput) {
    this.useXSLTInput = useXSLTInput;
  }

  /** <code>true</code> if the result is shown in the result set view. */
  private boolean showInResultSetPane;

  /** @return <code>true</code> if the result is shown in the result set view. */
  public boolean getShowInResultSetPane() {
    return showInResultSetPane;
  }

  /** @param showInResultSetPane <code>true</code> if the result is shown in the result set view. */
  public void setShowInResultSetPane(boolean showInResultSetPane) {
    this.showInResultSetPane = showInResultSetPane;
  }

  /** <code>true</code> if the result is shown as XML. */
  private boolean showInXMLPane;

  /** @return <code>true</code> if the result is shown as XML. */
  public boolean getShowInXMLPane() {
    return showInXMLPane;
  }

  /** @param showInXMLPane <code>true</code> if the result is shown as XML. */
  public void setShowInXMLPane(boolean showInXMLPane) {
    this.showInXMLPane = showInXMLPane;
  }

  /** <code>true</code> if the result is shown as HTML. */
  private boolean showInHTMLPane;

  /** @return <code>true</code> if the result is shown as HTML. */
  public boolean getShowInHTMLPane() {
    return showInHTMLPane;
  }

  /** @param showInHTMLPane <code>true</code> if the result is shown as HTML. */
  public void setShowInHTMLPane(boolean showInHTMLPane) {
    this.showInHTMLPane = showInHTMLPane;
  }

  /** <code>true</code> if an FO processor runs after the transformation. */
  private boolean isFOPPerforming;

  /** @return <code>true</code> if an FO processor runs after the transformation. */
  public boolean getIsFOPPerforming() {
    return isFOPPerforming;
  }

  /** @param isFOPPerforming <code>true</code> if an FO processor runs after the transformation. */
  public void setIsFOPPerforming(boolean isFOPPerforming) {
    this.isFOPPerforming = isFOPPerforming;
  }

  /** <code>true</code> if the scenario is a default one. */
  private boolean defaultScenario;

  /** @return <code>true</code> if the scenario is a default one. */
  public boolean isDefaultScenario() {
    return defaultScenario;
  }

  /** @param defaultScenario <code>true</code> if the scenario is a default one. */
  public void setDefaultScenario(boolean defaultScenario) {
    this.defaultScenario = defaultScenario;
  }

  /** <code>true</code> if the scenario comes from a document type. */
  private boolean fromDoctype;

  /** @return <code>true</code> if the scenario comes from a document type. */
  public boolean isFromDoctype() {
    return fromDoctype;
  }

  /** @param fromDoctype <code>true</code> if the scenario comes from a document type. */
  public void setFromDoctype(boolean fromDoctype) {
    this.fromDoctype = fromDoctype;
  }

  /** The transformation parameters. */
  private java.util.List<TransformationParameter> xsltParams = new java.util.ArrayList<TransformationParameter>();

  /** @return The transformation parameters. */
  public java.util.List<TransformationParameter> getXsltParams() {
    return xsltParams;
  }

  /** @param xsltParams The transformation parameters. */
  public void setXsltParams(java.util.List<TransformationParameter> xsltParams) {
    this.xsltParams = xsltParams;
  }

  /** The advanced options by transformer name. */
  private final java.util.Map<String, ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase> advancedOptions =
      new java.util.HashMap<String, ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase>();

  /**
   * @param transformer The transformer name.
   * @return Its advanced options: those set, or for a Saxon transformer the default Saxon-HE
   *         options for XSLT or XQuery (kept from then on); <code>null</code> for other transformers.
   */
  public ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase getAdvancedOptions(String transformer) {
    ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase options = advancedOptions.get(transformer);
    if (options == null && TransformerTypes.isAdvancedSupported(transformer)) {
      options = ScenarioTypes.isXQuery(type)
          ? new ro.sync.exml.editor.xmleditor.transform.advanced.XQuerySaxonHEAdvancedOptions()
          : new ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonHEAdvancedOptions();
      advancedOptions.put(transformer, options);
    }
    return options;
  }

  /**
   * @param transformer The transformer name.
   * @param options Its advanced options.
   */
  public void setAdvancedOptions(String transformer,
      ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase options) {
    advancedOptions.put(transformer, options);
  }

  /** @param type The scenario type. */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * @param foProcessor An FO processor name.
   * @return The output methods it offers: the built-in processor writes PDF, PostScript and the
   *         other formats FOP renders; an external processor is given PDF.
   */
  public static java.util.List<String> getFOMethods(String foProcessor) {
    java.util.List<String> methods = new java.util.ArrayList<String>();
    methods.add("pdf");
    if (foProcessor != null && foProcessor.toLowerCase().contains("fop")) {
      methods.add("ps");
      methods.add("txt");
      methods.add("png");
      methods.add("rtf");
    }
    return methods;
  }
}
