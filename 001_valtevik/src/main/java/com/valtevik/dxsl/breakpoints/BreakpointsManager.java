/*
 * The breakpoints of the XSLT and XQuery debuggers, kept in the options as one
 * "systemID|line" entry per line; EditorPlugin saves them when the plug-in stops.
 */
package com.valtevik.dxsl.breakpoints;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.exml.options.Options;

/**
 * The debugger breakpoints.
 */
public class BreakpointsManager {

  /**
   * The option key of the breakpoints.
   */
  private static final String BREAKPOINTS_OPTION = "dxsl.breakpoints";

  /**
   * The shared instance.
   */
  private static final BreakpointsManager INSTANCE = new BreakpointsManager();

  /**
   * The breakpoints, as "systemID|line".
   */
  private final List<String> breakpoints = new CopyOnWriteArrayList<String>();

  /**
   * @return The shared instance.
   */
  public static BreakpointsManager getInstance() {
    return INSTANCE;
  }

  /**
   * Writes the breakpoints into the options.
   */
  public void saveBreakpoints() {
    Options.getInstance().setStringProperty(BREAKPOINTS_OPTION, String.join("\n", breakpoints));
  }
}
