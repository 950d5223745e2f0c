// Stand-in for the absent core library: format exception.
package ro.sync.exml.editor.xmleditor.prettyprint;

/**
 * Format exception.
 */
public class FormatException {
}
