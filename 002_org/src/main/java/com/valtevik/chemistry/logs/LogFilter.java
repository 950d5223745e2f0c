package com.valtevik.chemistry.logs;

import org.slf4j.Marker;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.turbo.TurboFilter;
import ch.qos.logback.core.spi.FilterReply;

/**
 * Keeps the console of the processor readable: the informative messages of the layout engine
 * and of the graphics libraries are dropped, their warnings and errors are kept.
 */
public class LogFilter extends TurboFilter {

  /**
   * The processor options.
   */
  private final OxygenPDFChemistryOptions options;

  /**
   * Constructor.
   *
   * @param options The processor options.
   */
  public LogFilter(OxygenPDFChemistryOptions options) {
    this.options = options;
  }

  /**
   * Denies the messages below WARN of the layout engine and of the graphics libraries.
   */
  @Override
  public FilterReply decide(Marker marker, Logger logger, Level level, String format, Object[] params, Throwable t) {
    String name = logger.getName();
    if ((name.startsWith("org.apache.fop") || name.startsWith("org.apache.xmlgraphics")
        || name.startsWith("org.apache.pdfbox")) && !level.isGreaterOrEqual(Level.WARN)) {
      return FilterReply.DENY;
    }
    return FilterReply.NEUTRAL;
  }
}
