// Stand-in for the absent core library: the edit commands of the visual editor.
package ro.sync.ecss.component;

/**
 * Edit commands of the visual editor.
 */
public interface EditorController {
}
