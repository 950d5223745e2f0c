// Stand-in for the absent core library: the CSS style sheet of the visual editor.
package ro.sync.ecss.css;

/**
 * The style sheet that styles the visual editor.
 */
public class AuthorStyleSheet {
}
