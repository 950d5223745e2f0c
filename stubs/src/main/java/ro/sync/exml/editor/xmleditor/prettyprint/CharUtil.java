// Stand-in for the absent core library: char util.
package ro.sync.exml.editor.xmleditor.prettyprint;

/**
 * Char util.
 */
public class CharUtil {
}
