// Stand-in for the absent core library: syntax document base.
package ro.sync.document;

/**
 * Syntax document base.
 */
public class SyntaxDocumentBase {
}
