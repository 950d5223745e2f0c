// Stand-in for the absent core library: block comment info.
package ro.sync.exml.editor;

/**
 * Block comment info.
 */
public class BlockCommentInfo {
}
