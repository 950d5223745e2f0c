package com.valtevik.editor.view;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.author.AuthorEditorPage;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.MultiPageEditorHost;
import ro.sync.ecss.component.AuthorViewport;

import java.util.HashMap;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;

/**
 * Page for CSS inspector.
 */
public class CssInspectorPage extends AbstractXMLViewPage {
  
  /**
   * CSS Inspector
   */
  private CssInspectorView inspector = null;

  /**
   * Constructor for XML views pages.
   * @param editor The XML editor
   */
  public CssInspectorPage(AbstractXMLTextEditor editor) {
    super(editor);
  }
  

  @Override
  protected HashMap<String, PageComponent> doCreateCustomControls(
      Composite parent) {
    // At most one component, keyed "Author", is ever put into this map.
    HashMap<String, PageComponent> pageComps = new HashMap<>(1);
    
    MultiPageEditorHost multiPageEditor = editor.getMultiPageHost();
    // The inspector exists only when the "Author" page is an AuthorEditorPage with a viewport.
    // Otherwise the map stays empty and no menu action is added.
    if(multiPageEditor.getEditorPage("Author") instanceof AuthorEditorPage) {
      AuthorViewport authorViewport = ((AuthorEditorPage)multiPageEditor.getEditorPage("Author")).getViewport();
      if (authorViewport != null) {
        inspector = new CssInspectorView(parent, authorViewport);
      }
    }
      
    if(inspector != null) {
      // This key must match the "Author" page ID checked in makeContributions.
      pageComps.put("Author", new ControlPageComponent(inspector));
    }

    return pageComps;
  }
  
  @Override
  protected void makeContributions(IMenuManager menuManager,
      IToolBarManager toolBarManager,
      IStatusLineManager statusLineManager,
      String pageID) {
    if ("Author".equals(pageID)) {
      // Add custom actions to menu manager.
      if (menuManager != null && inspector != null) {
        // A new action is built for each contribution, so its checked state is copied from the
        // inspector.
        ShowEmptyRulesAction showEmptyRulesAction =
            new ShowEmptyRulesAction();
        showEmptyRulesAction
            .setChecked(inspector.isShowEmptyRules());
        menuManager.add(showEmptyRulesAction);
      }
    }
  }

  /**
   * Show empty rules action. Toggling it hides/shows empty CSS rules from the
   * CSS view.
   */
  @SuppressWarnings("serial")
  private class ShowEmptyRulesAction
      extends AbstractSchemaAction {

    /**
     * Constructs the action.
     */
    public ShowEmptyRulesAction() {
      super("Show_empty_rules", "CSS_Inspector");
    }

    /**
     * After toggling, the checked state is re-read from the inspector so the menu and the view
     * stay in step.
     */
    @Override
    protected void performAction() {
      // Tell the CSS inspector panel to refresh.
      inspector.toggleShowEmptyRules();
      // Update the state of the action.
      this.setChecked(inspector.isShowEmptyRules());
    }
  }
}
