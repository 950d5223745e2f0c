/*
 * The schema diagram shown beside an XML text editor, as its actions and hosts see it.
 */
package com.valtevik.editor.schemadiagram;

import com.valtevik.editor.editors.xsd.diagram.DiagramPanel;
import ro.sync.exml.schemadiagram.SchemaDiagramViewport;
import ro.sync.exml.schemadiagram.SchemaNodeView;

/**
 * Schema diagram beside a text editor.
 */
public interface SchemaDiagramComponent {

  /**
   * Refreshes the diagram shown.
   *
   * @param forceRefresh <code>true</code> to rebuild the logical model even if it did not change.
   */
  void refresh(boolean forceRefresh);

  /**
   * @return The viewport of the full model diagram.
   */
  SchemaDiagramViewport getFullDiagram();

  /**
   * Opens the attribute editor of the token of a view over the view's header.
   *
   * @param view The view.
   */
  void openTokenEditor(SchemaNodeView view);

  /**
   * @return The panel of the selected tab.
   */
  DiagramPanel getActivePanel();
}
