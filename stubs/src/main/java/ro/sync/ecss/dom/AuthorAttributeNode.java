// Stand-in for the absent core library: an attribute in the visual editor's model.
package ro.sync.ecss.dom;

/**
 * An attribute of the model.
 */
public class AuthorAttributeNode {
}
