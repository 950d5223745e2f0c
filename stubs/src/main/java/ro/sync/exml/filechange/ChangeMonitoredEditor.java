// Stand-in for the absent core library: an editor whose resources are watched for changes on disk.
package ro.sync.exml.filechange;

/**
 * An editor watched for changes on disk.
 */
public interface ChangeMonitoredEditor {
}
