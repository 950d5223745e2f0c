// Stand-in for the absent core library: lock exception.
package ro.sync.exml.plugin.lock;

/**
 * Lock exception.
 */
public class LockException {
}
