// Stand-in for the absent core library: pop up menu customizers.
package ro.sync.exml.workspace.impl.editor.text.menu;

/**
 * Pop up menu customizers.
 */
public class PopUpMenuCustomizers {
}
