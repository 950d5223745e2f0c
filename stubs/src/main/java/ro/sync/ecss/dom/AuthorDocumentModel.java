// Stand-in for the absent core library: the document model of the visual editor.
package ro.sync.ecss.dom;

/**
 * The document model of the visual editor.
 */
public class AuthorDocumentModel {
}
