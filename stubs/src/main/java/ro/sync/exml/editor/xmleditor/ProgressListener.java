// Stand-in for the absent core library: told how a long operation (a transformation) advances.
package ro.sync.exml.editor.xmleditor;

/**
 * Progress listener.
 */
public interface ProgressListener {
}
