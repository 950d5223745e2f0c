// Stand-in for the absent core library: listener on messages of the core.
package ro.sync.exml.messages;

public interface MessageListener {
  /** @param severity One of the org.eclipse.core.runtime.IStatus severities. */
  void messageAdded(String message, int severity);
}
