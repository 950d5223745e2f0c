// Stand-in for the absent core library: reference anchor parser.
package ro.sync.exml.editor.xmleditor;

/**
 * Reference anchor parser.
 */
public class ReferenceAnchorParser {
}
