// Stand-in for the absent core library: the layout information of a view box of the visual editor.
package ro.sync.ecss.view;

/**
 * The layout information of a view box.
 */
public class ViewInfo {
}
