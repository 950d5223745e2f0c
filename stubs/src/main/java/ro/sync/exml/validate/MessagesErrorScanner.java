// Stand-in for the absent core library: an error scanner over a list of messages.
package ro.sync.exml.validate;

/**
 * An error scanner over a list of messages.
 */
public class MessagesErrorScanner {}
