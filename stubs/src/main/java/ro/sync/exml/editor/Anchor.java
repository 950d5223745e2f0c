// Stand-in for the absent core library: a caret position and selection kept across edits and page switches.
package ro.sync.exml.editor;

/**
 * A caret position and selection.
 */
public class Anchor {
}
