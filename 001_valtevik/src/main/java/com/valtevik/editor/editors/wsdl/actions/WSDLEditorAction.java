/*
 * The WSDL toolbar action: it opens (or brings forward) the WSDL view for the WSDL document of the
 * active editor.
 */
package com.valtevik.editor.editors.wsdl.actions;

import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.editors.wsdl.WSDLTextEditor;
import com.valtevik.editor.editors.wsdl.WSDLView;
import com.valtevik.editor.swtutil.Icons;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the WSDL view for the active WSDL editor.
 */
public class WSDLEditorAction extends EditorAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(WSDLEditorAction.class.getName());

  /**
   * Gives the view and the editor.
   */
  private final WSDLEditorProvider provider;

  /**
   * Constructor.
   *
   * @param provider Gives the view and the editor.
   */
  public WSDLEditorAction(WSDLEditorProvider provider) {
    super("WSDL", "WSDL", Icons.wsdlFileIcon, false, false, true);
    this.provider = provider;
  }

  /**
   * @see com.valtevik.editor.editors.actions.EditorAction#performAction()
   */
  @Override
  public void performAction() {
    WSDLTextEditor editor = provider.getWSDLEditor();
    if (editor != null) {
      WSDLView view = provider.getWSDLView();
      if (logger.isDebugEnabled()) {
        logger.debug("WSDL view " + view + " for " + editor.getEditorLocation());
      }
    }
  }
}
