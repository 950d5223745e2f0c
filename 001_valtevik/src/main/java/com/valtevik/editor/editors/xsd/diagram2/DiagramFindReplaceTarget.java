/*
 * Find/replace target of the schema design page. The diagram shows components, not text, so it
 * offers no text to find in or to replace; the editor's find action stays disabled on this page.
 */
package com.valtevik.editor.editors.xsd.diagram2;

import com.valtevik.editor.diagram.SchemaDiagramPanel;
import com.valtevik.editor.editors.xsd.diagram2.properties.PropertiesController;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.graphics.Point;

/**
 * Find/replace target of the diagram.
 */
public class DiagramFindReplaceTarget implements IFindReplaceTarget {

  /**
   * The diagram panel.
   */
  private final SchemaDiagramPanel panel;

  /**
   * @param panel The diagram panel.
   * @param propertiesController The properties controller of the page.
   * @param page The design page.
   */
  public DiagramFindReplaceTarget(SchemaDiagramPanel panel, PropertiesController propertiesController,
      XsdDesignPage page) {
    this.panel = panel;
  }

  @Override
  public boolean canPerformFind() {
    return false;
  }

  @Override
  public int findAndSelect(int widgetOffset, String findString, boolean searchForward, boolean caseSensitive,
      boolean wholeWord) {
    return -1;
  }

  @Override
  public Point getSelection() {
    return new Point(-1, 0);
  }

  @Override
  public String getSelectionText() {
    return "";
  }

  @Override
  public boolean isEditable() {
    return !panel.getViewport().isReadOnly();
  }

  @Override
  public void replaceSelection(String text) {
  }
}
