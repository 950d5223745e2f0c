// Stand-in for the absent core library: the kinds of notifications shown above an editor.
package ro.sync.exml.editor.notification;

/**
 * Kinds of editor notifications.
 */
public enum NotificationType {
  /** The application has no licence. */
  UNLICENSED,
  /** The licence is an evaluation one. */
  EVALUATION
}
