// Stand-in for the absent core library: a text node in the visual editor's model.
package ro.sync.ecss.dom;

/**
 * A text node of the model.
 */
public class AuthorTextNode {
}
