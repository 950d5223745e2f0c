// Stand-in for the absent core library: the expansion state of the trees of a design page.
package ro.sync.exml.editor.tree.state;

import ro.sync.exml.editor.schema.sources.SchemaSourceRegistry;

public abstract class TreeState extends SchemaSourceRegistry {
}
