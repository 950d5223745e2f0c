/*
 * Gives the WSDL actions the WSDL view and the active WSDL text editor.
 */
package com.valtevik.editor.editors.wsdl.actions;

import com.valtevik.editor.editors.wsdl.WSDLTextEditor;
import com.valtevik.editor.editors.wsdl.WSDLView;

/**
 * The source of the WSDL view and editor for the WSDL actions.
 */
public interface WSDLEditorProvider {

  /**
   * @return The WSDL view, opened if needed; <code>null</code> if it cannot be opened.
   */
  WSDLView getWSDLView();

  /**
   * @return The active WSDL text editor, <code>null</code> if the active editor is another.
   */
  WSDLTextEditor getWSDLEditor();
}
