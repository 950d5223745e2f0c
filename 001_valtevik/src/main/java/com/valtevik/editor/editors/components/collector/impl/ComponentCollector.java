/*
 * The components collector of a component-aware text editor (WSDL): it belongs to one editor and
 * reads the components of that editor's document into the model of its components tree. A document
 * that can't be read (not yet well-formed while it is typed) leaves the tree as it was.
 */
package com.valtevik.editor.editors.components.collector.impl;

import com.valtevik.editor.editors.OxygenBaseEditor;

import java.io.Reader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.componentscollector.AbstractComponentsCollector;
import ro.sync.exml.editor.components.wsdl.model.WSDLComponentsModel;
import ro.sync.ui.treetable.model.TreeTableModel;

/**
 * Collector of the components of an editor's document.
 */
public class ComponentCollector extends AbstractComponentsCollector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ComponentCollector.class.getName());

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

  /**
   * Reads the WSDL components of the editor's document into a WSDL components model.
   *
   * @see ro.sync.componentscollector.AbstractComponentsCollector#collect(ro.sync.ui.treetable.model.TreeTableModel)
   */
  @Override
  public void collect(TreeTableModel model) {
    if (model instanceof WSDLComponentsModel) {
      try (Reader reader = editor.createReader()) {
        ((WSDLComponentsModel) model).load(editor.getSystemId(), reader);
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }
}
