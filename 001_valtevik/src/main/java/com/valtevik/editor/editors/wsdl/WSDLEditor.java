/*
 * Multi-page XML editor for WSDL: it reports the text/wsdl content type, leaves out the author
 * page, and builds its base editor as a WSDLTextEditor. createBaseEditor and createTextEditor both
 * return a new WSDLTextEditor on every call.
 */
package com.valtevik.editor.editors.wsdl;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.AbstractXMLEditor;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;

/**
 * The WSDL Editor.<p>
 * 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class WSDLEditor extends AbstractXMLEditor {

  /**
   * Creates the WSDL text editor.
   */
  protected AbstractXMLTextEditor createTextEditor() {
    // Passing true selects the constructor that also links the default schema manager to the
    // working set collector.
    return new WSDLTextEditor(true);
  }
  
  /**
   * The page does not include the author page.
   * @see com.valtevik.editor.editors.xml.XmlEditor#includesAuthor()
   */
  protected boolean includesAuthor() {
    return false;
  }

  /**
   * @see com.valtevik.editor.editors.xml.XmlEditor#getContentType()
   */
  @Override
  public String getContentType() {
    return "text/wsdl";
  }
  
  @Override
  protected OxygenBaseEditor createBaseEditor() {
    return createTextEditor();
  }
}
