package com.valtevik.chemistry.logs;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.pattern.MessageConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import ro.sync.basic.util.URLUtil;

/**
 * Converter for logging messages.
 */
public class ChemistryMessageConverter extends MessageConverter {

  @Override
  public String convert(ILoggingEvent event) {
    return formatMessage(event.getLevel(), super.convert(event));
  }
  
  /**
   * Format the log message. 
   * 
   * @param logLevel The log level.
   * @param message The log message.
   * 
   * @return The formated log message.
   */
  private String formatMessage(Level logLevel, String message) {
    String newMessage = message;
    
    if (logLevel.equals(Level.ERROR)) {
      // Mark errors.
      newMessage = "[CH] [ERROR] "+ newMessage;
    } else if (logLevel.equals(Level.WARN)) {
      if (newMessage.contains("A value of \"auto\" for the inline-progression-dimension property on fo:inline-container is" +
      		" not supported.")) {
        newMessage = "Some inline-blocks are defined with \"auto\" width value which is not supported." +
                     " Please specify a fixed value.";
      }
      // Mark warnings.
      newMessage = "[CH] [WARN] "+ newMessage;
    }
    
    String tmpMessage = URLUtil.filterPasswords(newMessage);
    if (!tmpMessage.equals(newMessage)) {
      newMessage = "[Filtered] " + tmpMessage;
    }
    return newMessage;
  }
}
