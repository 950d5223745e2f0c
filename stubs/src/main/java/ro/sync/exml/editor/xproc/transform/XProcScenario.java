// Stand-in for the absent core library: a scenario that runs an XProc pipeline.
package ro.sync.exml.editor.xproc.transform;

import ro.sync.exml.editor.xmleditor.transform.Scenario;

/**
 * XProc scenario.
 */
public class XProcScenario extends Scenario {
  private XProcInputPortImpl[] inputPorts;
  private XProcOutputPortImpl[] outputPorts;
  private XProcOptionImpl[] xprocOptions;
  private XProcParametersPortImpl[] xprocParameters;

  /**
   * @param name The scenario name.
   */
  public XProcScenario(String name) {
    super("XPROC", name);
  }

  /** @return The input ports, may be <code>null</code>. */
  public XProcInputPortImpl[] getInputPorts() { return inputPorts; }
  /** @param inputPorts The input ports. */
  public void setInputPorts(XProcInputPortImpl[] inputPorts) { this.inputPorts = inputPorts; }
  /** @return The output ports, may be <code>null</code>. */
  public XProcOutputPortImpl[] getOutputPorts() { return outputPorts; }
  /** @param outputPorts The output ports. */
  public void setOutputPorts(XProcOutputPortImpl[] outputPorts) { this.outputPorts = outputPorts; }
  /** @return The options, may be <code>null</code>. */
  public XProcOptionImpl[] getXProcOptions() { return xprocOptions; }
  /** @param xprocOptions The options. */
  public void setXProcOptions(XProcOptionImpl[] xprocOptions) { this.xprocOptions = xprocOptions; }
  /** @return The parameters, may be <code>null</code>. */
  public XProcParametersPortImpl[] getXProcParameters() { return xprocParameters; }
  /** @param xprocParameters The parameters. */
  public void setXProcParameters(XProcParametersPortImpl[] xprocParameters) { this.xprocParameters = xprocParameters; }
}
