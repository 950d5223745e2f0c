// Stand-in for the absent core library: writes status messages to the log.
package ro.sync.exml.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes status messages to the log.
 */
public class StatusLogger {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(StatusLogger.class);

  /**
   * @param message The message.
   */
  public static void log(String message) {
    logger.info(message);
  }
}
