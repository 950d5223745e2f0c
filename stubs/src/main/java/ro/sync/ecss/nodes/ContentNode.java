// Stand-in for the absent core library: a node of the visual editor's content.
package ro.sync.ecss.nodes;

import ro.sync.ecss.dom.AuthorElement2;

/**
 * A node of the content.
 */
public class ContentNode extends AuthorElement2 {
}
