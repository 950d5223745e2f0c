// Stand-in for the absent core library: a quick assist processor that a plug-in adds to a text page.
package ro.sync.exml.editor.quickassist;

/**
 * A quick assist processor that a plug-in adds to a text page.
 */
public interface SimpleQuickAssistProcessor {
}
