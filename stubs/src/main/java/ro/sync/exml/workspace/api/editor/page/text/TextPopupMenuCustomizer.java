// Stand-in for the absent core library: text popup menu customizer.
package ro.sync.exml.workspace.api.editor.page.text;

/**
 * Text popup menu customizer.
 */
public class TextPopupMenuCustomizer {
}
