// Stand-in for the absent core library: an element of the visual editor's model.
package ro.sync.ecss.dom;

/**
 * An element of the model.
 */
public class AuthorElementImpl extends AuthorElement2 {
}
