// Stand-in for the absent core library: the stored Author extension of a document type.
package ro.sync.ecss.persistance;

/**
 * An Author extension.
 */
public class AuthorExtensionPO {
}
