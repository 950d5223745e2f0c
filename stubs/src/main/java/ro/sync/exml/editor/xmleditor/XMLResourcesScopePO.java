// Stand-in for the absent core library: the persistent option of the resources an XPath runs over.
package ro.sync.exml.editor.xmleditor;

import ro.sync.exml.scope.ResourceScope;

/**
 * The persistent option of the resources an XPath expression runs over.
 */
public class XMLResourcesScopePO {

  /** The scope. */
  private ResourceScope scope = ResourceScope.CURRENT_FILE;

  /** @return The scope. */
  public ResourceScope getScopeEnum() {
    return scope;
  }

  /** @param scope The scope. */
  public void setScopeEnum(ResourceScope scope) {
    this.scope = scope;
  }
}
