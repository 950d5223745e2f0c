// Stand-in for the absent core library: the editor that hosts a Markdown preview.
package ro.sync.exml.editor.db.markdown;

/**
 * The editor that hosts a Markdown preview; when it also syncs (EditorSyncSupport) the preview
 * calls it back to move the source.
 */
public interface MarkdownMainPanel {
}
