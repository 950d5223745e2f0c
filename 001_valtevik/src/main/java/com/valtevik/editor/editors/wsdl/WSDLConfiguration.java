/*
 * The source viewer configuration of the WSDL text editor: a WSDL document is XML, so it gets the
 * XML configuration with its XML content completion.
 */
package com.valtevik.editor.editors.wsdl;

import com.valtevik.editor.editors.xml.XMLSourceViewerConfiguration;

/**
 * Source viewer configuration of the WSDL text editor.
 */
public class WSDLConfiguration extends XMLSourceViewerConfiguration {

  /**
   * @param editor The WSDL text editor.
   */
  public WSDLConfiguration(WSDLTextEditor editor) {
    super(editor);
  }
}
