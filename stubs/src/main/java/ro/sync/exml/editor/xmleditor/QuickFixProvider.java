// Stand-in for the absent core library: the provider of quick fixes for errors.
package ro.sync.exml.editor.xmleditor;

/**
 * The provider of quick fixes for errors.
 */
public interface QuickFixProvider {

  void setErrors(java.util.List<ro.sync.document.DocumentPositionedInfo> arg0);
}
