// Stand-in for the absent core library: watches the resources of an editor for changes on disk.
package ro.sync.exml.filechange;

/**
 * Watches resources for changes on disk.
 */
public class FileChangeWatcher {
}
