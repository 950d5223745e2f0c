// Stand-in for the absent core library: syntax document provider.
package ro.sync.exml.editor.xmleditor.syntax.document;

/**
 * Syntax document provider.
 */
public class SyntaxDocumentProvider {
}
