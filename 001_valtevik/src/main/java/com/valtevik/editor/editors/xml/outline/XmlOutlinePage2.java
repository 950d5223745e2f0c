/*
 * Builds the outline tree page for an XML text editor and its right-click menu. The constructor
 * detects module types from the editor's system id and content type and initializes the module
 * finders with them; if none are found, the reference-search entries are left out of the menu. The
 * label provider made for the tree gets the current rendering customizer, and
 * setRenderingCustomizer pushes later changes into that same provider, so icons and tooltips
 * follow one customizer. Each search action builds its ReferenceSearch only when it runs, through
 * createReferenceSearch, which reads the editor selection at that moment.
 */
package com.valtevik.editor.editors.xml.outline;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.ValidationBaseEditor;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.ContentCompletionMenu;
import com.valtevik.editor.editors.XmlTokenContextMenu;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.editors.outline.AbstractOutlineView;
import com.valtevik.editor.editors.outline.OutlineEditorSync;
import com.valtevik.editor.editors.search.actions.AbstractFindAction;
import com.valtevik.editor.editors.search.actions.ComponentDependenciesAction;
import com.valtevik.editor.editors.search.actions.SearchDeclarationsAction;
import com.valtevik.editor.editors.search.actions.SearchReferencesAction;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.actions.ActionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.sync.exml.editor.finders.ModuleFinders;
import ro.sync.exml.editor.finders.SearchConstants;
import ro.sync.exml.editor.finders.context.FinderContext;
import ro.sync.exml.editor.refs.ReferenceSearch;
import ro.sync.exml.editor.refs.ReferenceSearchFactory;
import ro.sync.exml.editor.xmltext.OffsetHandler;
import ro.sync.exml.editor.xmltext.TextRendererContext;
import ro.sync.exml.editor.xmltext.validation.ValidationProblem;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.modules.types.ModuleType;
import ro.sync.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.OutlineModel;

/**
 * Outline page for the Xml Editor.
 */
public class XmlOutlinePage2 extends AbstractOutlineView {
  static Logger logger = LoggerFactory.getLogger(XmlOutlinePage2.class.getName());
  /**
   * Starts true and is cleared only by the constructor, when detection returns null or throws;
   * fillContextMenu reads it to decide whether the search actions appear.
   */
  private boolean hasModuleTypes = true;
  /**
   * Rendering customizer.
   */
  private XMLNodeRendererCustomizer renderingCustomizer;
  
  /**
   * <p> It creates an outline page and builds its hierarchy to display 
   * within an outline view.</p>
   * 
  * @param editor The editor for which the outline page is created.
  * @param outlineModel The outline model.
   */
  public XmlOutlinePage2(AbstractXMLTextEditor editor, OutlineModel outlineModel) {
    super(editor, outlineModel);

    try {
      // Detection uses only the system id and content type; a null result means no module type was
      // recognized.
      ModuleType[] moduleTypes = ModuleType.detect(editor.getSystemId(), editor.getContentType());
      if (moduleTypes != null) {
        // The finders are initialized here, before any search action created by fillContextMenu
        // can run.
        ModuleFinders.initialize(moduleTypes);
      } else {
        hasModuleTypes = false;
      }
    } catch (IllegalArgumentException e) {
      // A detection failure is handled the same way as finding no types: the page still opens,
      // only without search entries.
      hasModuleTypes = false;
    }

    // The document adaptor is cached for createReferenceSearch and getStatusText, which both pass
    // it on to other components.
    documentAdaptor = editor.getDocumentAdaptor();
  }

  
  @Override
  protected ILabelProvider createLabelProvider() {
    OutlineLabelProvider labelProvider = new OutlineLabelProvider(this);
    // Copying the customizer here is needed because setRenderingCustomizer can only update a
    // provider already installed on the viewer; a customizer set before the viewer exists would
    // otherwise never reach the labels.
    labelProvider.renderingCustomizer = renderingCustomizer;
    return labelProvider;
  }
    
  /**
   * Fill the context menu.
   * 
   * @param manager Menu manager.
   * @param contributions Contributions.
   */
  @Override
  protected void fillContextMenu(
      IMenuManager manager, List contributions) {
    
    // Get the right node to act on
    selectedItem = resolveItem(treeViewer.getSelection());
    // If nothing can be resolved from the selection, or the item's type is 0, the method returns
    // at once and adds no entries.
    if (selectedItem == null || selectedItem.getType() == 0) {
      return;
    }
    
    // The editor is moved to the selected node before any action is added, so actions that read
    // the editor's selection, such as the reference searches, work on this node.
    OutlineEditorSync.selectItem(editor, selectedItem, false);
    //------- Content completion
    ContentCompletionMenu.contribute(manager, selectedItem, (AbstractXMLTextEditor)editor, 
        new OffsetHandler() {
          @Override
          public void handleOffset(final int offset) {
            // Run in the SWT thread the action.
            Display.getDefault().asyncExec(new Runnable(){
              @Override
              public void run() {
                // The caret is set first so that the outline reselection in the next step starts
                // from the new offset.
                editor.setCaretPosition(offset);
                selectNodeAtOffset(offset);
              }
            });
          }
        }, "OUTLINE");
    
    //-------- Edit attributes
    manager.add(new AbstractSchemaAction("Edit_attributes", "Outline", Icons.EDIT_ATTRIBUTES, true) {
      @Override
      public void performAction() {
        // Works on selectedItem, which was resolved when this menu was built.
        editAttributes();
      }
    });

    manager.add(new Separator());

    //-------- Toggle comments
    manager.add(new AbstractSchemaAction("Toggle_comment", "Outline", Icons.TOGGLE_COMMENT) {
      @Override
      public void performAction() {
        toggleComment();
      }
    });
    
    if (hasModuleTypes) {
      manager.add(new Separator());
      // The provider asks the editor for its system id each time it is called, rather than keeping
      // the value from when the menu was built.
      SystemIdProvider systemIdProvider = new SystemIdProvider() {

        @Override
        public String getSystemId() {
          return editor.getSystemId();
        }
      };
      
      // One finder context is shared by all four search actions, so they see the same module
      // types.
      FinderContext finderContext = createFinderContext(editor);
      // Searches the default scope; the next action differs only in its flag, the user-defined
      // scope and having no icon.
      AbstractFindAction searchRalationship = new SearchReferencesAction(
          systemIdProvider,
          "Search_references",
          Icons.SEARCH_REFERENCES,
          false,
          finderContext,
          SearchConstants.Scope.DEFAULT, 
          messages.getString("Search_component_references")) {
        @Override
        protected ReferenceSearch createSearch() throws CannotRecognizeIDException {
          return createReferenceSearch(SearchConstants.ReferenceKind.REFERENCES);
        }
      };
      // The enabled state is computed before the action is added, so it matches the current
      // context when the menu opens.
      searchRalationship.updateState();
      manager.add(searchRalationship);
      
      AbstractFindAction searchAllInstances = new SearchReferencesAction(
          systemIdProvider,
          "Search_references_in", 
          null,
          true,
          finderContext,
          SearchConstants.Scope.USER_DEFINED, 
          messages.getString("Search_component_references")){

        @Override
        protected ReferenceSearch createSearch() throws CannotRecognizeIDException {
          return createReferenceSearch(SearchConstants.ReferenceKind.REFERENCES);            
        }
      };

      searchAllInstances.updateState();
      
      manager.add(searchAllInstances);
          
      // Finds declarations rather than references for the node at the editor selection.
      AbstractFindAction searchFinder = new SearchDeclarationsAction(
          finderContext
      ) {
        @Override
        protected ReferenceSearch createSearch() throws CannotRecognizeIDException {
          return createReferenceSearch(SearchConstants.ReferenceKind.DECLARATIONS);
        }
      };
      searchFinder.updateState();
      manager.add(searchFinder);
      
      // Finds dependencies for the same node and also receives the system id provider.
      AbstractFindAction searchComponentProvider = new ComponentDependenciesAction(
          finderContext,
          systemIdProvider) {
        @Override
        protected ReferenceSearch createSearch() throws CannotRecognizeIDException {
          return createReferenceSearch(SearchConstants.ReferenceKind.DEPENDENCIES);
        }
      };
      searchComponentProvider.updateState();
      manager.add(searchComponentProvider);
    }

    manager.add(new Separator());
    
    //-------- Cut
    final IAction cut = new AbstractSchemaAction("Edit_Cut", null, Icons.CUT) {
      @Override
      public void performAction() {
        cut();
      }
    };

    manager.add(cut);
    // The standard workbench ids and command ids connect these entries to the usual Cut, Copy,
    // Paste and Delete commands and their key bindings.
    cut.setId(ActionFactory.CUT.getId());
    cut.setActionDefinitionId("org.eclipse.ui.edit.cut");
    
    //-------- Copy
    final IAction copy = new AbstractSchemaAction("Edit_Copy", null, Icons.COPY) {
      @Override
      public void performAction() {
        copy();
      }
    };

    manager.add(copy);
    copy.setId(ActionFactory.COPY.getId());
    copy.setActionDefinitionId("org.eclipse.ui.edit.copy");
    
    //-------- Paste
    final IAction paste = new AbstractSchemaAction("Edit_Paste", null, Icons.PASTE) {
      @Override
      public void performAction() {
        paste();
      }
    };

    manager.add(paste);
    paste.setId(ActionFactory.PASTE.getId());
    paste.setActionDefinitionId("org.eclipse.ui.edit.paste");
    
    
    //-------- Delete
    final IAction delete = new AbstractSchemaAction("Delete", null, Icons.DELETE) {
      @Override
      public void performAction() {
        deleteSelection();
      }
    };
    
    manager.add(delete);
    delete.setId(ActionFactory.DELETE.getId());
    delete.setActionDefinitionId("org.eclipse.ui.edit.delete");

    manager.add(new Separator()); 

    // The contributions list is only checked for emptiness; when it is not empty an extra
    // separator is added.
    if(!contributions.isEmpty()) {
      manager.add(new Separator());
    }
    
    //-------- Expand / collapse all
    if(((IStructuredSelection)this.getSelectedItems()).size() <= 1) {      
      // Expand and collapse entries are offered only when at most one tree item is selected.
      manager.add(new AbstractSchemaAction("Expand_all", null, Icons.EXPAND_ALL) {
        @Override
        public void performAction() {
          expandAll();
        }
      });
      
      manager.add(new AbstractSchemaAction("Collapse_all", null, Icons.COLLAPSE_ALL) {
        @Override
        public void performAction() {
          collapseAll();
        }
      });             
    }
  }

  /**
   * Create finder context
   * @param oxygenEditor
   * @return the created finder context
   */
  private FinderContext createFinderContext(final OxygenBaseEditor oxygenEditor) {
    // The module types are worked out again each time getModuleTypes is called. If the framework
    // detected types, they replace the ones found from the system id and content type; if it
    // returns null, the detected array is returned, and that array may itself be null.
    return new FinderContext() {
      @Override
      public ModuleType[] getModuleTypes() {
        // The module types detected by the framework take precedence.
        ModuleType[] lazyModuleTypes = ModuleType.detect(
            oxygenEditor.getSystemId(), 
            oxygenEditor.getContentType());
        ModuleType[] frameModuleTypes = oxygenEditor.getFrameworkDetectedModuleTypes();
        if (frameModuleTypes != null) {
          lazyModuleTypes = frameModuleTypes;
        }
        return lazyModuleTypes;
      }
    };
  }

  /**
   * Show context menu for editing selected item's attributes. 
   */
  public void editAttributes() {
    // Does nothing when the tree has no selection. The popup is placed at the first selected row,
    // and its position is converted from tree coordinates to display coordinates.
    TreeItem[] selection = treeViewer.getTree().getSelection();
    if (selection != null && selection.length > 0) {
      Rectangle bounds = selection[0].getBounds();
      Point mouseClickPoint = treeViewer.getTree().toDisplay(bounds.x, bounds.y);
      // Show the context menu.
      new XmlTokenContextMenu(treeViewer.getControl().getShell(), (AbstractXMLTextEditor) editor)
          .showContextMenu(mouseClickPoint, bounds.height, selectedItem);
    }
  }

  /**
   * Toggles in-line comment 
   */
  public void toggleComment() {
    // Does nothing when no editor is attached.
    if (editor != null) {
      editor.toggleComment();
    }
  }
  
  @Override
  protected void setFlatMode(boolean flat) {
    // Flat mode is passed straight to the content provider, which decides how the tree is shaped.
    contentProvider.setFlat(flat);
  }
  
  /**
   * Creates the reference search with the given reference type.
   * @param referenceType Reference type.
   * 
   * @throws CannotRecognizeIDException e
   */
  private ReferenceSearch createReferenceSearch(final SearchConstants.ReferenceKind referenceType) throws CannotRecognizeIDException {
    // Returns null when the editor's selection start is -1, so no search is created.
    ReferenceSearch search = null;
    int referenceOffset = editor.getSelection().x;
    if (referenceOffset != -1) {
      DocumentTypeProvider documentTypeProvider = 
          editor.getDocumentTypeProvider();
      ModuleType[] moduleTypes = ModuleType.detect(editor.getSystemId(), editor.getContentType());
      // The search gets the selection start plus one, so a selection starting at 10 searches at
      // 11. Module types are detected again here from the system id and content type, not taken
      // from the framework.
      search = ReferenceSearchFactory.forModuleTypes(moduleTypes).create(
          documentAdaptor, 
          documentTypeProvider != null ? documentTypeProvider.getDocumentTypeInfo() : null,
              referenceOffset + 1, editor.getSystemId(), referenceType);
    }
    return search;
  }
  
  @Override
  public String getStatusText(Object element, int i) {
    // A validation problem on the element takes precedence, so its message is used as the tooltip.
    // The customizer is asked only when the element has no problem.
    ValidationProblem state = ((ValidationBaseEditor)editor).getValidationStateManager().getProblem(element);
    String tooltip = null;
    if(state != null) {
      tooltip = state.getMessage();
    } else if (renderingCustomizer != null && element instanceof ITokenItem) {
      // A new renderer context is built on every call, from the item, the cached document and the
      // editor's content completion manager.
      TextRendererContext rendererContext = new TextRendererContext((ITokenItem)element, documentAdaptor, (((AbstractXMLTextEditor)editor).getCCManager()));
      BasicRenderingInformation renderingInformation = renderingCustomizer.getRenderingInformation(rendererContext);
      if (renderingInformation != null && renderingInformation.getTooltipText() != null) {
        tooltip = renderingInformation.getTooltipText();
      }
    } 
    // Null when there is no problem and the customizer gives no tooltip text.
    return tooltip;
  }

  /**
   * @param renderingCustomizer the renderingCustomizer to set
   */
  public void setRenderingCustomizer(XMLNodeRendererCustomizer renderingCustomizer) {
    // Stored first, so a label provider created later by createLabelProvider also receives it.
    this.renderingCustomizer = renderingCustomizer;
    
    // update the rendering information
    if (treeViewer != null) {
      IBaseLabelProvider labelProvider = treeViewer.getLabelProvider();
      // Only an installed OutlineLabelProvider is updated; any other provider type is left as it
      // is.
      if (labelProvider instanceof OutlineLabelProvider) {
        ((OutlineLabelProvider) labelProvider).renderingCustomizer = renderingCustomizer;
      } 
    }
  }
}
