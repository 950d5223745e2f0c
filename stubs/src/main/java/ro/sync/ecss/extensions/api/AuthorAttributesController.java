// Stand-in for the absent core library: the framework's controller of attribute edits in Author.
package ro.sync.ecss.extensions.api;

/**
 * The controller of attribute edits; handed on to the attribute items.
 */
public interface AuthorAttributesController {
}
