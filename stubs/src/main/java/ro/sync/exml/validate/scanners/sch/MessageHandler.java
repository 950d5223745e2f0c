// Stand-in for the absent core library: handler of the messages a Schematron schema emits.
package ro.sync.exml.validate.scanners.sch;

public interface MessageHandler {
  /** @param terminate <code>true</code> if the message ends the validation. */
  void handleMessage(String message, boolean terminate);
}
