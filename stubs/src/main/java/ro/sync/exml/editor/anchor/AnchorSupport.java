// Stand-in for the absent core library: an editor that can create and find anchors.
package ro.sync.exml.editor.anchor;

/**
 * An editor that can create and find anchors.
 */
public interface AnchorSupport {}
