// Stand-in for the absent core library: the controller of the document of the visual editor.
package ro.sync.ecss.extensions.api;

/**
 * The document controller of the visual editor.
 */
public interface AuthorDocumentController {
}
