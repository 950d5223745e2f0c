// Stand-in for the absent core library: page text.
package ro.sync.exml.editor.pagetext;

/**
 * Page text.
 */
public interface PageText {
}
