// Stand-in for the absent core library: comment helper.
package ro.sync.exml.editor.pagetext.actions;

/**
 * Comment helper.
 */
public class CommentHelper {
}
