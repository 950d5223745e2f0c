// Stand-in for the absent core library: link util.
package ro.sync.exml.editor.pagetext.actions;

/**
 * Link util.
 */
public class LinkUtil {
}
