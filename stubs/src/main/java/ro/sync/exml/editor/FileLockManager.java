// Stand-in for the absent core library: file lock manager.
package ro.sync.exml.editor;

/**
 * File lock manager.
 */
public class FileLockManager {
}
