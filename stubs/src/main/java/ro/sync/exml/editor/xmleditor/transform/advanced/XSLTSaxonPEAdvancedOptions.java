// Stand-in for the absent core library: the advanced options of Saxon PE for XSLT.
package ro.sync.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of Saxon PE for XSLT.
 */
public class XSLTSaxonPEAdvancedOptions extends XSLTSaxonHEAdvancedOptions {

  /**
   * True if calls on extension functions are allowed ("-ext").
   */
  private boolean allowCallsOnExtensionFunctions;

  /**
   * True if the Saxon-JS extensions are registered.
   */
  private boolean registerSaxonCEExtensions;

  /**
   * True if assertions are enabled ("-ea").
   */
  private boolean assertionsEnabled;

  /**
   * @return True if calls on extension functions are allowed ("-ext").
   */
  public boolean isAllowCallsOnExtensionFunctions() {
    return allowCallsOnExtensionFunctions;
  }

  /**
   * @param allowCallsOnExtensionFunctions True if calls on extension functions are allowed ("-ext").
   */
  public void setAllowCallsOnExtensionFunctions(boolean allowCallsOnExtensionFunctions) {
    this.allowCallsOnExtensionFunctions = allowCallsOnExtensionFunctions;
  }

  /**
   * @return True if the Saxon-JS extensions are registered.
   */
  public boolean isRegisterSaxonCEExtensions() {
    return registerSaxonCEExtensions;
  }

  /**
   * @param registerSaxonCEExtensions True if the Saxon-JS extensions are registered.
   */
  public void setRegisterSaxonCEExtensions(boolean registerSaxonCEExtensions) {
    this.registerSaxonCEExtensions = registerSaxonCEExtensions;
  }

  /**
   * @return True if assertions are enabled ("-ea").
   */
  public boolean areAssertionsEnabled() {
    return assertionsEnabled;
  }

  /**
   * @param assertionsEnabled True if assertions are enabled ("-ea").
   */
  public void setAssertionsEnabled(boolean assertionsEnabled) {
    this.assertionsEnabled = assertionsEnabled;
  }
}
