// Stand-in for the absent core library: the advanced options of Saxon common to all editions.
package ro.sync.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of Saxon common to all editions.
 */
public class SaxonHEAdvancedOptions extends AdvancedTransformerOptionsBase {

  /**
   * The version of the options stored before the recovery policy was added, so they still load.
   */
  private static final long serialVersionUID = -1126972521674228377L;

  /**
   * The class name of the initializer ("-init").
   */
  private String initializer;

  /**
   * True if optimizations are enabled ("-opt").
   */
  private boolean optimization = true;

  /**
   * True if a configuration file is used ("-config").
   */
  private boolean useConfigFile;

  /**
   * The URL of the configuration file.
   */
  private String configSystemID;

  /**
   * True if profiling is enabled ("-TP").
   */
  private boolean profilingEnabled;

  /**
   * The file the profile is written to.
   */
  private String profilingOutputFile;

  /**
   * The whitespace stripping policy ("-strip").
   */
  private String stripWS = "saxon.strip.ws.ignorable";

  /**
   * How recoverable errors are reported ("-warnings"), as Saxon names the recovery policy;
   * <code>null</code> in options stored before it was kept.
   */
  private String recoveryPolicy;

  /**
   * @return How recoverable errors are reported ("-warnings"), by default with warnings.
   */
  public String getRecoveryPolicy() {
    return recoveryPolicy != null ? recoveryPolicy : "recoverWithWarnings";
  }

  /**
   * @param recoveryPolicy How recoverable errors are reported ("-warnings").
   */
  public void setRecoveryPolicy(String recoveryPolicy) {
    this.recoveryPolicy = recoveryPolicy;
  }

  /**
   * @return The class name of the initializer ("-init").
   */
  public String getInitializer() {
    return initializer;
  }

  /**
   * @param initializer The class name of the initializer ("-init").
   */
  public void setInitializer(String initializer) {
    this.initializer = initializer;
  }

  /**
   * @return True if optimizations are enabled ("-opt").
   */
  public boolean isOptimizationEnabled() {
    return optimization;
  }

  /**
   * @param optimization True if optimizations are enabled ("-opt").
   */
  public void setOptimization(boolean optimization) {
    this.optimization = optimization;
  }

  /**
   * @return True if a configuration file is used ("-config").
   */
  public boolean isUseConfigFile() {
    return useConfigFile;
  }

  /**
   * @param useConfigFile True if a configuration file is used ("-config").
   */
  public void setUseConfigFile(boolean useConfigFile) {
    this.useConfigFile = useConfigFile;
  }

  /**
   * @return The URL of the configuration file.
   */
  public String getConfigSystemID() {
    return configSystemID;
  }

  /**
   * @param configSystemID The URL of the configuration file.
   */
  public void setConfigSystemID(String configSystemID) {
    this.configSystemID = configSystemID;
  }

  /**
   * @return True if profiling is enabled ("-TP").
   */
  public boolean isProfilingEnabled() {
    return profilingEnabled;
  }

  /**
   * @param profilingEnabled True if profiling is enabled ("-TP").
   */
  public void setProfilingEnabled(boolean profilingEnabled) {
    this.profilingEnabled = profilingEnabled;
  }

  /**
   * @return The file the profile is written to.
   */
  public String getProfilingOutputFile() {
    return profilingOutputFile;
  }

  /**
   * @param profilingOutputFile The file the profile is written to.
   */
  public void setProfilingOutputFile(String profilingOutputFile) {
    this.profilingOutputFile = profilingOutputFile;
  }

  /**
   * @return The whitespace stripping policy ("-strip").
   */
  public String getStripWS() {
    return stripWS;
  }

  /**
   * @param stripWS The whitespace stripping policy ("-strip").
   */
  public void setStripWS(String stripWS) {
    this.stripWS = stripWS;
  }
}
