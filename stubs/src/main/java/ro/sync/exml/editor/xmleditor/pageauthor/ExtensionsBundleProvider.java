// Stand-in for the absent core library: something that has the extensions bundle of a document type.
package ro.sync.exml.editor.xmleditor.pageauthor;

/**
 * Something that has the extensions bundle of a document type.
 */
public interface ExtensionsBundleProvider {

  /**
   * @return The extensions bundle, or <code>null</code>.
   */
  ro.sync.ecss.extensions.api.ExtensionsBundle getExtensionsBundle();
}
