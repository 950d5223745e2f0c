// Stand-in for the absent core library: an editor of an XPath parameter.
package ro.sync.exml.xmlrefactory.ui.editor;

/**
 * XPath editor.
 */
public interface XPathParameterEditor extends ParameterEditor {
  /** Refreshes the content completion after the namespace mappings changed. */
  void refreshContentCompletion();
}
