// Stand-in for the absent core library: file saver.
package ro.sync.exml.editor.save;

/**
 * File saver.
 */
public class FileSaver {
}
