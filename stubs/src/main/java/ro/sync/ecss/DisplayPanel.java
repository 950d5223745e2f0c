// Stand-in for the absent core library: the toolkit panel that shows the visual editor's view.
package ro.sync.ecss;

/**
 * The panel that shows the view and hosts the in-place editors.
 */
public interface DisplayPanel {
}
