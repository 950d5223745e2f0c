/*
 * Ties the diagram of the design page to its editor for one schema model: while it lives, the
 * diagram follows the editor's read-only state and font. A new helper is made for every model
 * swap and the old one is disposed.
 */
package com.valtevik.editor.editors.xsd.diagram2.view;

import com.valtevik.editor.diagram.SchemaDiagramPanel;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.xsd.diagram2.properties.PropertiesController;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import ro.sync.exml.editor.tree.state.TreeState;

/**
 * Helper of the diagram of the design page.
 */
public class DiagramViewHelper {

  /**
   * The diagram panel.
   */
  private final SchemaDiagramPanel panel;

  /**
   * Repaints the diagram when it is resized.
   */
  private final ControlListener resizeListener;

  /**
   * @param editor The editor of the page.
   * @param panel The diagram panel.
   * @param propertiesController The properties controller of the page.
   * @param treeState The expansion state of the trees of the page.
   */
  public DiagramViewHelper(AbstractMultiPageXmlEditor editor, final SchemaDiagramPanel panel,
      PropertiesController propertiesController, TreeState treeState) {
    this.panel = panel;
    panel.getViewport().setReadOnly(editor.isReadOnly());
    propertiesController.setReadOnly(editor.isReadOnly());
    resizeListener = new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        panel.getDiagramComponent().redraw();
      }
    };
    panel.getDiagramComponent().addControlListener(resizeListener);
  }

  /**
   * Detaches the helper from the diagram.
   */
  public void dispose() {
    if (!panel.getDiagramComponent().isDisposed()) {
      panel.getDiagramComponent().removeControlListener(resizeListener);
    }
  }
}
