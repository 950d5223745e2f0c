/*
 * The actions of the schema design page: it fills the diagram's context menu, serves the common
 * actions (undo, redo) that the editor's global actions delegate to, and keeps their enabled state
 * in step with the command stack it listens to.
 */
package com.valtevik.editor.editors.xsd.diagram2.actions;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.xsd.diagram2.XsdDesignPage;
import com.valtevik.editor.editors.xsd.ui.SchemaComponentSelector;
import com.valtevik.editor.editors.xsd.ui.contextmenu.SchemaContextMenuHandler;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import ro.sync.emf.common.command.CommandStackListener;
import ro.sync.emf.ecore.EStructuralFeature;
import ro.sync.exml.schemadiagram.abstracts.SchemaComponentEditor;
import ro.sync.xsd.ui.diagram.SchemaDiagramEditor;

/**
 * Action handler of the schema design page.
 */
public class DesignPageActionHandler implements SchemaContextMenuHandler, CommandStackListener {

  /**
   * The page.
   */
  private final XsdDesignPage page;

  /**
   * The common actions, by ID.
   */
  private final Map<String, AbstractSchemaAction> commonActions = new LinkedHashMap<>();

  /**
   * @param page The design page.
   */
  public DesignPageActionHandler(final XsdDesignPage page) {
    this.page = page;
    commonActions.put(ITextEditorActionConstants.UNDO, new AbstractSchemaAction("Undo", null) {
      @Override
      protected void performAction() {
        page.undo();
      }
    });
    commonActions.put(ITextEditorActionConstants.REDO, new AbstractSchemaAction("Redo", null) {
      @Override
      protected void performAction() {
        page.redo();
      }
    });
    updateActions();
  }

  /**
   * Enables undo and redo as the page's command stack allows.
   */
  private void updateActions() {
    commonActions.get(ITextEditorActionConstants.UNDO).setEnabled(page.canUndo());
    commonActions.get(ITextEditorActionConstants.REDO).setEnabled(page.canRedo());
  }

  @Override
  public void commandStackChanged(EventObject event) {
    updateActions();
  }

  /**
   * @param id The action ID.
   * @return The common action with that ID, null if the page has none.
   */
  public AbstractSchemaAction getCommonAction(String id) {
    return commonActions.get(id);
  }

  /**
   * @param id The action ID.
   * @return The pluggable action with that ID: the design page serves the common ones.
   */
  public AbstractSchemaAction getPluggableAction(String id) {
    return commonActions.get(id);
  }

  @Override
  public void fillContextMenu(Shell shell, MenuManager menu, List selectedPaths, Object pathToSelectAfterRemove,
      Object diagramContext, SchemaDiagramEditor diagramEditor, SchemaComponentEditor<?> componentEditor,
      SchemaComponentSelector componentSelector, boolean multipleSelection) {
    updateActions();
    for (AbstractSchemaAction action : commonActions.values()) {
      menu.add(action);
    }
  }

  @Override
  public void handleFeatureChange(EStructuralFeature change) {
    updateActions();
  }
}
