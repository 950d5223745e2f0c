// Stand-in for the absent core library: the advanced options of Saxon PE for XQuery.
package ro.sync.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of Saxon PE for XQuery.
 */
public class XQuerySaxonPEAdvancedOptions extends XQuerySaxonHEAdvancedOptions {

  /**
   * True if calls on extension functions are allowed ("-ext").
   */
  private boolean allowCallsOnExtensionFunctions;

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
}
