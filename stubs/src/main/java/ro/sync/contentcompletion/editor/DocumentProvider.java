// Stand-in for the absent core library: document provider.
package ro.sync.contentcompletion.editor;

/**
 * Document provider.
 */
public class DocumentProvider {
}
