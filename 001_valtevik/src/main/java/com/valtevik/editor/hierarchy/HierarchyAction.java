/*
 * The Show hierarchy and Show dependencies commands: they bring up the view that shows the
 * hierarchy, or the dependencies, of the component at the caret of the editor.
 */
package com.valtevik.editor.hierarchy;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.view.ComponentDependencesHierarchyView;
import com.valtevik.editor.view.DependencesHierarchyView;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the hierarchy or the dependencies of the component at the caret.
 */
public class HierarchyAction extends AbstractSchemaAction {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(HierarchyAction.class.getName());

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * <code>true</code> for the dependencies, <code>false</code> for the hierarchy.
   */
  private final boolean dependences;

  /**
   * The content type of the edited documents.
   */
  private final String contentType;

  /**
   * @param editor The editor.
   * @param dependences <code>true</code> for the dependencies, <code>false</code> for the hierarchy.
   * @param contentType The content type of the edited documents.
   */
  public HierarchyAction(OxygenBaseEditor editor, boolean dependences, String contentType) {
    super(dependences ? "Show_dependences" : "Show_hierarchy", "XML_Document");
    this.editor = editor;
    this.dependences = dependences;
    this.contentType = contentType;
  }

  /**
   * Shows the view.
   */
  @Override
  protected void performAction() {
    String viewId = dependences ? ComponentDependencesHierarchyView.getViewID() : DependencesHierarchyView.getViewID();
    try {
      editor.getSite().getPage().showView(viewId);
    } catch (PartInitException e) {
      logger.warn("Cannot show " + viewId + " for " + contentType + ": " + e.getMessage(), e);
    }
  }
}
