// Stand-in for the absent core library: comment util.
package ro.sync.exml.editor.pagetext.actions;

/**
 * Comment util.
 */
public class CommentUtil {
}
