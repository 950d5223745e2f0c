/*
 * Runs the XML editor operations that the editor is asked to execute: each operation is given the
 * editor, the XPath effector and the smart editing support, and all of them run in one compound
 * edit of the editor so that they undo together.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.OxygenBaseEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.document.SmartEditingSupport;
import ro.sync.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.sync.exml.editor.xmleditor.operations.XMLOperationException;
import ro.sync.xml.xpath.XPathEffector;

/**
 * Runs XML editor operations in one compound edit.
 */
public class OperationProcessor {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(OperationProcessor.class.getName());

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * The XPath effector of the editor.
   */
  private final XPathEffector xpathEffector;

  /**
   * The object the operations are run for.
   */
  private final Object operationsContext;

  /**
   * The smart editing support.
   */
  private final SmartEditingSupport smartEditing;

  /**
   * @param editor The editor.
   * @param xpathEffector The XPath effector of the editor.
   * @param operationsContext The object the operations are run for.
   * @param smartEditing The smart editing support.
   */
  public OperationProcessor(OxygenBaseEditor editor, XPathEffector xpathEffector,
      Object operationsContext, SmartEditingSupport smartEditing) {
    this.editor = editor;
    this.xpathEffector = xpathEffector;
    this.operationsContext = operationsContext;
    this.smartEditing = smartEditing;
  }

  /**
   * Runs the operations in one compound edit, with smart editing off.
   *
   * @param operations The operations.
   * @throws XMLOperationException If an operation fails.
   */
  public void execute(IXMLEditorOperation... operations) throws XMLOperationException {
    boolean smart = smartEditing != null && smartEditing.isEnabled();
    if (smartEditing != null) {
      smartEditing.setEnabled(false);
    }
    editor.beginCompoundEdit();
    try {
      for (IXMLEditorOperation operation : operations) {
        logger.debug("Execute {}", operation);
        operation.execute(operationsContext, xpathEffector);
      }
    } finally {
      editor.endCompoundEdit();
      if (smartEditing != null) {
        smartEditing.setEnabled(smart);
      }
    }
  }
}
