// Stand-in for the absent core library: a scenario that runs an ANT build.
package ro.sync.exml.editor.xmleditor.transform.ant;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.editor.xmleditor.transform.Scenario;

/**
 * ANT scenario.
 */
public class ANTScenario extends Scenario {

  /**
   * @param name The scenario name.
   */
  public ANTScenario(String name) {
    super("ANT", name);
  }

  /** The ANT parameters. */
  private List<Object> antParams = new ArrayList<Object>();

  /** @return The ANT parameters. */
  public List<Object> getANTParams() {
    return antParams;
  }

  /** @param antParams The ANT parameters. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void setANTParams(List antParams) {
    this.antParams = antParams;
  }

  /** The additional ANT arguments. */
  private String additionalAntArgs;

  /** @return The additional ANT arguments. */
  public String getAdditionalAntArgs() {
    return additionalAntArgs;
  }

  /** @param additionalAntArgs The additional ANT arguments. */
  public void setAdditionalAntArgs(String additionalAntArgs) {
    this.additionalAntArgs = additionalAntArgs;
  }

  /** The build file path. */
  private String buildFilePath;

  /** @return The build file path. */
  public String getBuildFilePath() {
    return buildFilePath;
  }

  /** @param buildFilePath The build file path. */
  public void setBuildFilePath(String buildFilePath) {
    this.buildFilePath = buildFilePath;
  }

  /** The build targets. */
  private String buildTarget;

  /** @return The build targets. */
  public String getBuildTarget() {
    return buildTarget;
  }

  /** @param buildTarget The build targets. */
  public void setBuildTarget(String buildTarget) {
    this.buildTarget = buildTarget;
  }

  /** The custom ANT home. */
  private String customANTHomeDir;

  /** @return The custom ANT home. */
  public String getCustomANTHomeDir() {
    return customANTHomeDir;
  }

  /** @param customANTHomeDir The custom ANT home. */
  public void setCustomANTHomeDir(String customANTHomeDir) {
    this.customANTHomeDir = customANTHomeDir;
  }

  /** The custom Java home. */
  private String customJavaHomeDir;

  /** @return The custom Java home. */
  public String getCustomJavaHomeDir() {
    return customJavaHomeDir;
  }

  /** @param customJavaHomeDir The custom Java home. */
  public void setCustomJavaHomeDir(String customJavaHomeDir) {
    this.customJavaHomeDir = customJavaHomeDir;
  }

  /** The JVM arguments. */
  private String jVMArgs;

  /** @return The JVM arguments. */
  public String getJVMArgs() {
    return jVMArgs;
  }

  /** @param jVMArgs The JVM arguments. */
  public void setJVMArgs(String jVMArgs) {
    this.jVMArgs = jVMArgs;
  }

  /** The working folder. */
  private String workingDir;

  /** @return The working folder. */
  public String getWorkingDir() {
    return workingDir;
  }

  /** @param workingDir The working folder. */
  public void setWorkingDir(String workingDir) {
    this.workingDir = workingDir;
  }

  /** <code>true</code> if the console is always shown. */
  private boolean showConsoleAlways;

  /** @return <code>true</code> if the console is always shown. */
  public boolean getShowConsoleAlways() {
    return showConsoleAlways;
  }

  /** @param showConsoleAlways <code>true</code> if the console is always shown. */
  public void setShowConsoleAlways(boolean showConsoleAlways) {
    this.showConsoleAlways = showConsoleAlways;
  }

  /** <code>true</code> if a custom ANT home is used. */
  private boolean useCustomANTHome;

  /** @return <code>true</code> if a custom ANT home is used. */
  public boolean isUseCustomANTHome() {
    return useCustomANTHome;
  }

  /** @param useCustomANTHome <code>true</code> if a custom ANT home is used. */
  public void setUseCustomANTHome(boolean useCustomANTHome) {
    this.useCustomANTHome = useCustomANTHome;
  }

  /** <code>true</code> if a custom Java home is used. */
  private boolean useCustomJavaHome;

  /** @return <code>true</code> if a custom Java home is used. */
  public boolean isUseCustomJavaHome() {
    return useCustomJavaHome;
  }

  /** @param useCustomJavaHome <code>true</code> if a custom Java home is used. */
  public void setUseCustomJavaHome(boolean useCustomJavaHome) {
    this.useCustomJavaHome = useCustomJavaHome;
  }

  /** <code>true</code> if the result is shown as SVG. */
  private boolean showInSVGPane;

  /** @return <code>true</code> if the result is shown as SVG. */
  public boolean getShowInSVGPane() {
    return showInSVGPane;
  }

  /** @param showInSVGPane <code>true</code> if the result is shown as SVG. */
  public void setShowInSVGPane(boolean showInSVGPane) {
    this.showInSVGPane = showInSVGPane;
  }
}
