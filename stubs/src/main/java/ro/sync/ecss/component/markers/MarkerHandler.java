// Stand-in for the absent core library: shows the markers (bookmarks, problems) of the visual editor.
package ro.sync.ecss.component.markers;

/**
 * Marker handler.
 */
public interface MarkerHandler {
}
