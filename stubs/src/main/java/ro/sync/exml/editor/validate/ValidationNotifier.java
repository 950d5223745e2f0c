// Stand-in for the absent core library: validation notifier.
package ro.sync.exml.editor.validate;

/**
 * Validation notifier.
 */
public interface ValidationNotifier {
}
