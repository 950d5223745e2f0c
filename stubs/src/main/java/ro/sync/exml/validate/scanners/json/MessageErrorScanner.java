// Stand-in for the absent core library: a scanner that reports fixed messages.
package ro.sync.exml.validate.scanners.json;

import java.util.List;

import ro.sync.exml.validate.MessagesErrorScanner;

/**
 * A scanner that reports the given messages as problems.
 */
public class MessageErrorScanner extends MessagesErrorScanner {

  /**
   * @param messages The messages.
   */
  public MessageErrorScanner(List<String> messages) {
    super(messages);
  }
}
