/*
 * The components collector of a component-aware text editor (WSDL): it belongs to one editor and
 * reads the components of that editor's document.
 */
package com.valtevik.editor.editors.components.collector.impl;

import com.valtevik.editor.editors.OxygenBaseEditor;

import ro.sync.componentscollector.AbstractComponentsCollector;

/**
 * Collector of the components of an editor's document.
 */
public class ComponentCollector extends AbstractComponentsCollector {

  /**
   * The editor whose document is read.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor whose document is read.
   */
  public ComponentCollector(OxygenBaseEditor editor) {
    this.editor = editor;
  }
}
