package com.valtevik.chemistry.core;

/**
 * Names the logger category shared by the processor's tools: classes that log under the
 * processor's name ask the logger factory for this class.
 */
public final class ChemistryLogger {

  /**
   * Not instantiated.
   */
  private ChemistryLogger() {
  }
}
