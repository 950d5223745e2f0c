/*
 * Fills the context menu of the schema diagram with the actions for the selected components and
 * reacts to the feature changes of the model.
 */
package com.valtevik.editor.editors.xsd.ui.contextmenu;

import com.valtevik.editor.editors.xsd.ui.SchemaComponentSelector;
import java.util.List;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;
import ro.sync.emf.ecore.EStructuralFeature;
import ro.sync.exml.schemadiagram.abstracts.SchemaComponentEditor;
import ro.sync.xsd.ui.diagram.SchemaDiagramEditor;

/**
 * Handler of the schema diagram context menu.
 */
public interface SchemaContextMenuHandler {

  /**
   * Adds the actions for the selection to the menu.
   *
   * @param shell The shell of the diagram.
   * @param menu The context menu.
   * @param selectedPaths The paths of the selected views.
   * @param pathToSelectAfterRemove The path selected after the selected components are removed.
   * @param diagramContext The context of the diagram.
   * @param diagramEditor The diagram editor.
   * @param componentEditor The components editor.
   * @param componentSelector The component selector.
   * @param multipleSelection <code>true</code> if more than one view is selected.
   */
  void fillContextMenu(Shell shell, MenuManager menu, List selectedPaths, Object pathToSelectAfterRemove,
      Object diagramContext, SchemaDiagramEditor diagramEditor, SchemaComponentEditor<?> componentEditor,
      SchemaComponentSelector componentSelector, boolean multipleSelection);

  /**
   * @param change The feature of the model that changed.
   */
  void handleFeatureChange(EStructuralFeature change);
}
