/*
 * The source viewer configuration of the XML text editor: its content assist processor is the
 * XML completion processor, which the editor is told about, and its content type is the editor's.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.EditorAssistSupport;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source viewer configuration of an XML text editor.
 */
public class XMLSourceViewerConfiguration extends EditorAssistSupport {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XMLSourceViewerConfiguration.class.getName());

  /**
   * The XML editor.
   */
  private final AbstractXMLTextEditor xmlEditor;

  /**
   * @param editor The XML editor.
   */
  public XMLSourceViewerConfiguration(AbstractXMLTextEditor editor) {
    super(editor, true);
    this.xmlEditor = editor;
  }

  /**
   * Creates the XML completion processor and hands it to the editor.
   */
  @Override
  protected CompletionProcessorBase createContentAssistProcessor() {
    XMLCompletionProcessor processor = new XMLCompletionProcessor(xmlEditor);
    xmlEditor.setCompletionProcessor(processor);
    logger.debug("XML completion processor created");
    return processor;
  }
}
