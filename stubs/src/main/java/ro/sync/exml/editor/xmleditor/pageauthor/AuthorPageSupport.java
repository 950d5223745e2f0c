// Stand-in for the absent core library: the support of the Author page of a document (its framework bundle).
package ro.sync.exml.editor.xmleditor.pageauthor;

/**
 * The support of an Author page: gives the extensions bundle of the document's framework.
 */
public interface AuthorPageSupport extends ExtensionsBundleProvider {
}
