// Stand-in for the absent core library: the editor of an XPath expression and of its scope.
package ro.sync.exml.editor.xmleditor.xpath;

import ro.sync.exml.scope.ResourceScope;

/**
 * The editor of an XPath expression and of the resources it is evaluated over.
 */
public interface IElementEditor {

  /**
   * @return The resources the expression is evaluated over.
   */
  ResourceScope getScope();
}
