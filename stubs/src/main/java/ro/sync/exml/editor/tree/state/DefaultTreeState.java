// Stand-in for the absent core library: the default tree expansion state.
package ro.sync.exml.editor.tree.state;

public class DefaultTreeState extends TreeState {
}
