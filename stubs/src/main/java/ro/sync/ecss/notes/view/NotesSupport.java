// Stand-in for the absent core library: shows the notes (footnotes) of the visual editor.
package ro.sync.ecss.notes.view;

/**
 * Shows notes.
 */
public class NotesSupport {
}
