/*
 * Text editor for WSDL documents built on the XML editor base. It adds component search, rename
 * refactoring, hierarchy and dependency views, go-to-definition, occurrence marking, hyperlinks
 * and a WSDL component outline. createActions builds the actions only for editable editors and
 * registers each under a command ID in the editor and in the shared allActions list; most are also
 * registered as global handlers. The context-menu hooks later find the actions by those IDs. The
 * working set collector is created lazily, and occurrencesMarker exists only after
 * createPartControl.
 */
package com.valtevik.editor.editors.wsdl;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.components.actions.InplaceRenameAction;
import com.valtevik.editor.components.actions.RenameAction;
import com.valtevik.editor.components.actions.SearchAction;
import com.valtevik.editor.components.actions.SearchDependenciesAction;
import com.valtevik.editor.editors.EditorAssistSupport;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.components.collector.impl.ComponentCollector;
import com.valtevik.editor.editors.components.workingset.impl.WorkingSetHandler;
import com.valtevik.editor.editors.hyperlinks.HyperlinkDetector;
import com.valtevik.editor.editors.xml.OccurrenceMarker;
import com.valtevik.editor.editors.xml.RefactoringAction;
import com.valtevik.editor.editors.xml.OutlinePage;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xsd.actions.DefinitionAction;
import com.valtevik.editor.editors.xsd.actions.DefinitionTarget;
import com.valtevik.editor.hierarchy.HierarchyAction;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.parameter.WorkspaceAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.componentscollector.AbstractComponentsCollector;
import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.schema.DefaultSchemaManager;
import ro.sync.exml.editor.finders.ComponentFinder;
import ro.sync.exml.editor.workingset.EditorWorkingSetCollector;
import ro.sync.exml.modules.types.ModuleType;
import ro.sync.exml.options.Options;
import ro.sync.options.OptionsListener;

/**
 * WSDL text editor.
 * 
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class WSDLTextEditor extends AbstractXMLTextEditor {
    /**
     * The default schema manager used.
     */
    private DefaultSchemaManager defaultSchemaManager = new DefaultSchemaManager();
	/**
	 * Handler for definitions.
	 */
	protected DefinitionAction definitionHandler; 
	
	/**
	 * Finds hyperlinks of type HREF value which can be followed using the mouse.
	 */
	private HyperlinkDetector hyperlinkDetector;
	
	/**
	 * Working set collector.
	 */
	private EditorWorkingSetCollector workingSetCollector;
	
	/**
	 * Mark occurrences of the selected component.
	 */
	private OccurrenceMarker occurrencesMarker;
	
	/**
	 * Refactoring actions (or separators) shown in the context menu.
	 */
	private List refactorActions = new ArrayList<>();
	
	/**
   * Constructor.
   */
  public WSDLTextEditor() {
  	// This constructor does not link the default schema manager to a working set collector; only
  	// the useWorkingCopy constructor does.
  	super();
  }

  /**
   * Constructor.
   * 
   */
  public WSDLTextEditor(boolean useWorkingCopy) {
  	super(useWorkingCopy);
  	// getWorkingSetCollector creates the collector on first use, so this call both builds it and
  	// hands it to the schema manager returned by getDefaultSchemaManager.
  	defaultSchemaManager.setWorkingSetCollector((EditorWorkingSetCollector) getWorkingSetCollector());
  }

  @Override
  public void setSkipErrorCheck(boolean skipErrorCheck){
  	super.setSkipErrorCheck(skipErrorCheck);
  }
	
  @Override
  public String getContentType() {
    return "text/wsdl";
  }
  
  @Override
  protected boolean useLearnStructure() {
    return false;
  }

  @Override
  protected void generateDocumentation() {
    // Uses the editor site's shell and the document's system ID, so it needs the editor site to be
    // set up.
    DocumentationGenerator.generate(getSite().getShell(), getSystemId());
  }
  
  @Override	
  public CompletionContext getDefaultSchemaManager() {
		return defaultSchemaManager;
	}

  @Override	
  public int getDefaultSchemaManagerUsage() {
  	return 4;
	}

  @Override
  public String getHelpPageID() {
    return "editing-wsdl-documents";
  }	
  
  @Override
  protected void createActions() {
  	super.createActions();
  	// Read-only editors skip all of this and register none of these actions; definitionHandler
  	// also stays unset, and showDefinition depends on it.
  	if (isEditable()) {
  		IActionBars actionBars = getActionBars();
  		
  		/* Search references action */
  		IAction searchWSDLReferencesAction = new SearchAction(this, ComponentFinder.SearchType.REFERENCES, 
  		    "Search_references", Icons.SEARCH_REFERENCES, Icons.SEARCH_REFERENCES_DISABLED, 
  		    false, ComponentFinder.SearchScope.DEFAULT, 
  		    messages.getString("Search_component_references"), ComponentFinder.ResultKind.REFERENCES);
  		// Each action follows the same steps: a command ID, the text-only page detector, addition
  		// to allActions, setAction under that ID, and a global handler for the same ID where one
  		// is registered.
  		searchWSDLReferencesAction.setActionDefinitionId("com.valtevik.editor.search.references");
  		((AbstractSchemaAction)searchWSDLReferencesAction).setPageDetector(getTextOnlyPageDetector());
  		allActions.add(searchWSDLReferencesAction);
  		setAction("com.valtevik.editor.search.references", searchWSDLReferencesAction);
  		actionBars.setGlobalActionHandler(
  				"com.valtevik.editor.search.references", 
  				searchWSDLReferencesAction);
  		
  		/* Search references in action */
  		searchWSDLReferencesAction = new SearchAction(this, ComponentFinder.SearchType.REFERENCES,
  		    "Search_references_in", null, null, true, ComponentFinder.SearchScope.USER_SELECTED, 
  		    messages.getString("Search_component_references"), ComponentFinder.ResultKind.REFERENCES);
  		// Unlike the default variant, this one has no icons, passes true and uses the user-defined
  		// search scope.
  		searchWSDLReferencesAction.setActionDefinitionId("com.valtevik.editor.search.references.in");
  		((AbstractSchemaAction)searchWSDLReferencesAction).setPageDetector(getTextOnlyPageDetector());
  		allActions.add(searchWSDLReferencesAction);
  		setAction("com.valtevik.editor.search.references.in", searchWSDLReferencesAction);
  		actionBars.setGlobalActionHandler(
  				"com.valtevik.editor.search.references.in", 
  				searchWSDLReferencesAction);
  		
  		/* Search declaration action */
  		IAction searchWSDLDeclarationAction = new SearchAction(this, ComponentFinder.SearchType.DECLARATIONS, 
  		    "Search_declarations", Icons.SEARCH_DECLARATIONS, 
  		    Icons.SEARCH_DECLARATIONS_DISABLED, false, ComponentFinder.SearchScope.DEFAULT, 
  		    messages.getString("Search_component_declaration"), ComponentFinder.ResultKind.DECLARATIONS);
  		searchWSDLDeclarationAction.setActionDefinitionId("com.valtevik.editor.search.declaration");
  		((AbstractSchemaAction)searchWSDLDeclarationAction).setPageDetector(getTextOnlyPageDetector());
  		allActions.add(searchWSDLDeclarationAction);
  		setAction("com.valtevik.editor.search.declaration", searchWSDLDeclarationAction);
  		actionBars.setGlobalActionHandler(
  				"com.valtevik.editor.search.declaration", searchWSDLDeclarationAction);
  		
  		/* Search declaration in action */
			searchWSDLDeclarationAction = new SearchAction(this, ComponentFinder.SearchType.DECLARATIONS,
			    "Search_declarations_in", null, null, true, ComponentFinder.SearchScope.USER_SELECTED, 
			    messages.getString("Search_component_declaration"), ComponentFinder.ResultKind.DECLARATIONS);
  		// Same pattern as the references pair: no icons, true flag and user-defined scope for the
  		// "in" variant.
  		searchWSDLDeclarationAction.setActionDefinitionId("com.valtevik.editor.search.declaration.in");
  		((AbstractSchemaAction)searchWSDLDeclarationAction).setPageDetector(getTextOnlyPageDetector());
  		allActions.add(searchWSDLDeclarationAction);
  		setAction("com.valtevik.editor.search.declaration.in", searchWSDLDeclarationAction);
  		actionBars.setGlobalActionHandler(
  				"com.valtevik.editor.search.declaration.in", 
  				searchWSDLDeclarationAction);
  		
  		/* Refactor rename action */
      IAction renameAction = new RenameAction("Rename_in", this);
      renameAction.setActionDefinitionId("com.valtevik.editor.rename.component");
      ((AbstractSchemaAction)renameAction).setPageDetector(getTextOnlyPageDetector());
      allActions.add(renameAction);
      // Adding the action to refactorActions is what makes editorContextMenuIsAboutToShow place it
      // in the refactoring group.
      refactorActions.add(renameAction);
      setAction("com.valtevik.editor.rename.component", renameAction);
      actionBars.setGlobalActionHandler(
          "com.valtevik.editor.rename.component", renameAction);
      
      /* Refactor in place rename action */
      IAction inplaceRenameAction = new InplaceRenameAction("Rename_in_file", this);
      inplaceRenameAction.setActionDefinitionId("com.valtevik.editor.rename.inplace.component");
      ((AbstractSchemaAction)inplaceRenameAction).setPageDetector(getTextOnlyPageDetector());
      allActions.add(inplaceRenameAction);
      refactorActions.add(inplaceRenameAction);
      // Unlike the rename action above, the in-place rename gets no global action handler.
      setAction("com.valtevik.editor.rename.inplace.component", inplaceRenameAction);  		
      
  		/* Search occurrences in the current file action */
  		IAction searchInCurrentFileAction = new SearchAction(this, ComponentFinder.SearchType.OCCURRENCES, 
  		    "Search_occurrences_in_file", Icons.SEARCH_OCCURRENCES, 
  		    Icons.SEARCH_OCCURRENCES_DISABLED, false, ComponentFinder.SearchScope.CURRENT_FILE, 
  		    messages.getString("Search_component_occurrences_in_current_file"), 
  		    ComponentFinder.ResultKind.OCCURRENCES);
  		// Limited to the current file, and returns occurrence results rather than references or
  		// declarations.
  		searchInCurrentFileAction.setActionDefinitionId("com.valtevik.editor.search.occurrences.in.editor");
  		((AbstractSchemaAction)searchInCurrentFileAction).setPageDetector(getTextOnlyPageDetector());
  		allActions.add(searchInCurrentFileAction);
  		setAction("com.valtevik.editor.search.occurrences.in.editor", searchInCurrentFileAction);
  		actionBars.setGlobalActionHandler(
  				"com.valtevik.editor.search.occurrences.in.editor", searchInCurrentFileAction);
  		
  		/* Search dependencies actions */
  		IAction searchDependenciesAction = new SearchDependenciesAction(this);
  		searchDependenciesAction.setActionDefinitionId("com.valtevik.editor.search.componentDependencies");
  		((AbstractSchemaAction)searchDependenciesAction).setPageDetector(getTextOnlyPageDetector());
  		allActions.add(searchDependenciesAction);
  		// Search dependencies and the two hierarchy actions are registered by ID only, without
  		// global action handlers.
  		setAction("com.valtevik.editor.search.componentDependencies", searchDependenciesAction);
  		
  		/* Show hierarchy action */
  		IAction openHierarchyAction = 
  		    new HierarchyAction(this, false, getContentType());
  		// HierarchyAction serves both the hierarchy command and the dependencies command; only the
  		// boolean differs: false here, true for showDependences.
  		openHierarchyAction.setActionDefinitionId("com.valtevik.editor.showHierarchy");
  		((AbstractSchemaAction)openHierarchyAction).setPageDetector(getTextOnlyPageDetector());
  		allActions.add(openHierarchyAction);
  		setAction("com.valtevik.editor.showHierarchy", openHierarchyAction);
  		
  		/* Show dependencies action */
      IAction openDependenciesAction = 
          new HierarchyAction(this, true, getContentType());
      openDependenciesAction.setActionDefinitionId("com.valtevik.editor.showDependences");
      ((AbstractSchemaAction)openDependenciesAction).setPageDetector(getTextOnlyPageDetector());
      allActions.add(openDependenciesAction);
      setAction("com.valtevik.editor.showDependences", openDependenciesAction);
      
      /* Definition handler. */
      definitionHandler = new DefinitionAction(new DefinitionTarget() {
				@Override
				public OxygenBaseEditor getEditor() {
					return WSDLTextEditor.this;
				}
			});
      definitionHandler.setPageDetector(getTextOnlyPageDetector());
  	}
  }
  
  @Override
  protected void editorContextMenuIsAboutToShow(IMenuManager menu) {
  	// The base menu is built first, so the refactoring group and the source-and-refactoring group
  	// already exist when the entries below are added to them.
  	super.editorContextMenuIsAboutToShow(menu);
    // Refactoring support
    if (!refactorActions.isEmpty()) {
       // Refactoring menu exists?
      IMenuManager menuManager = menu.findMenuUsingPath("Refactory_Group_ID");
      // If there is no refactoring submenu, a separator is prepended to the group and the entries
      // go straight into that group of the context menu.
      if (menuManager == null) {
     		menu.prependToGroup("Refactory_Group_ID", new Separator());
      }
      
      // Entries are either actions or separators; any entry that is not an IAction is cast to
      // Separator.
      for (Iterator it = refactorActions.iterator(); it.hasNext();) {
        Object action = it.next();
        if(action instanceof IAction) {
          IAction action_ = (IAction) action;

          // A RefactoringAction is enabled when the editor has a workspace file or the action is
          // available in any editor; any other action needs a selection whose length, the y of the
          // range, is above zero.
          if(action_ instanceof RefactoringAction) {
            RefactoringAction refactoringAction = (RefactoringAction) action_;
            refactoringAction.setEnabled(getEditedIFile() != null 
                || refactoringAction.isAvailableInAnyEditor());
          } else {
            // Enabled only when there is a selection.
            action_.setEnabled(getSelectionRange().y > 0);            
          }
          // Each entry is inserted at index 0 of the submenu, or prepended to the group, so the
          // order comes out reversed: for rename followed by in-place rename, the menu shows
          // in-place rename first.
          if (menuManager != null) {
            ((MenuManager)menuManager).insert(0, new ActionContributionItem(action_));
          } else {
     	    	menu.prependToGroup("Refactory_Group_ID", 
     	    			action_);
          }
        } else {
          Separator separator = (Separator) action;
          if (menuManager != null) {
            ((MenuManager)menuManager).insert(0, separator);
          } else {
     	    	menu.prependToGroup("Refactory_Group_ID", 
     	    			separator);
          }
        }
      }
      // After the loop the refactoring entries fill indices 0 to size-1, so a separator at index
      // size divides them from the submenu's existing items; with two actions, it goes at index 2.
      if (menuManager != null) {
        ((MenuManager)menuManager).insert(refactorActions.size(), new Separator());
      }
    }
    
    // These run on every menu display and look up the hierarchy and dependencies actions by the
    // IDs set in createActions.
    menu.appendToGroup("Source&Refactory_Group_ID", new Separator());
    addAction(menu, "Source&Refactory_Group_ID", "com.valtevik.editor.showHierarchy");
    addAction(menu, "Source&Refactory_Group_ID", "com.valtevik.editor.showDependences");
  }
	
  public IEditorWorkingSetCollector getWorkingSetCollector() {
  	// The collector is built once and then reused; the working-copy constructor triggers this
  	// early.
  	if (workingSetCollector == null) {
  		workingSetCollector = new EditorWorkingSetCollector(true, new WorkingSetHandler(this));
  		workingSetCollector.setWorkspaceAccess(WorkspaceAccess.getInstance());
  	}
  	return (IEditorWorkingSetCollector) workingSetCollector;
  }
  
  /**
   * @see com.valtevik.editor.editors.xml.XmlEditorBase#showDefinition()
   */
  @Override
  public boolean showDefinition() {
  	// Delegates to the handler built in createActions, which exists only for editable editors;
  	// without it there is no definition to show.
  	return definitionHandler != null && definitionHandler.showDefinition(this);
  }
  
  @Override
  protected AbstractComponentsCollector createComponentCollector() {
    return new ComponentCollector(this);
  }
  
  /**
   * @see com.valtevik.editor.editors.xml.XmlEditorBase#getAdapter(java.lang.Class)
   */
  @Override
  public Object getAdapter(Class adapter) {
  	// The outline is rebuilt when it is missing or stale. It is hosted by the multi-page editor
  	// when there is one and by this editor otherwise, and it shows a WSDLComponentTree for this
  	// editor.
  	if (adapter.equals(IContentOutlinePage.class)) {
  		if (outlinePage == null || outlinePage.isStale()) {
					outlinePage = new OutlinePage(getMultiPageHost() == null? this: getMultiPageHost(), new WSDLComponentTree(this), "outline.WSDL.show.components", true);
			}
			
			return outlinePage;
  	}
  	
    // Any other adapter request goes to the superclass.
    return super.getAdapter(adapter);
  }

  @Override
  public ModuleType[] getModuleTypes() {
  	return  new ModuleType[] {
        ModuleType.WSDL,
        ModuleType.XML};
  }
  
  @Override
  public void createPartControl(Composite parent) {
  	super.createPartControl(parent);
  	// The marker is created only after the superclass builds the part control; before that,
  	// occurrencesMarker is null.
  	occurrencesMarker = new OccurrenceMarker(this);
  	occurrencesMarker.updateOccurrences();
  }
  
  /**
   * @see com.valtevik.editor.editors.xml.XmlEditorBase#addOptionListeners(java.util.List)
   */
  @Override
  protected void addOptionListeners(List listeners) {
  	super.addOptionListeners(listeners);
  	// The listener watches only this option key. On update it reads the boolean option and passes
  	// it to the marker.
  	final String KEY = "mark.occurrences.in.wsdl.files";
  	listeners.add(new OptionsListener(new String[] {KEY}) {
			public void update() {
				boolean optionValue = Options.getInstance().getBooleanProperty(KEY);
				// The null check covers updates that arrive before createPartControl has created
				// the marker.
				if (occurrencesMarker != null) {
					occurrencesMarker.setEnabled(optionValue);
				}
			}
  	});
  }

  /**
   * @see com.valtevik.editor.editors.xml.XmlEditorBase#getHyperlinkDetectors()
   */
  @Override
  public List<IHyperlinkDetector> getHyperlinkDetectors() {
  	// Appends to the list returned by the superclass; the WSDL detector is created on the first
  	// call and the same instance is added on later calls.
  	List hyperlinkDetectors = super.getHyperlinkDetectors();
  	if (hyperlinkDetector == null) {
  		hyperlinkDetector = new HyperlinkDetector(this, this);
  	}
  	hyperlinkDetectors.add(hyperlinkDetector);
  	return hyperlinkDetectors;
  }

  
  /**
   * @see com.valtevik.editor.editors.xml.XmlEditorBase#addSearchActions(org.eclipse.jface.action.IMenuManager)
   */
  @Override
  protected void addSearchActions(IMenuManager contextMenuManager) {
  	// Read-only editors get no Search submenu, which matches createActions registering these
  	// actions only when editable.
  	if (isEditable()) {
	  	MenuManager searchMenuManager = new AuthorMenuManager(
	  			messages.getString("Search"), "Search_Group_ID");
	  	// The submenu goes into the source-and-refactoring group; the following addAction calls
	  	// name Search_Group_ID, the ID given to this submenu.
	  	contextMenuManager.appendToGroup("Source&Refactory_Group_ID", searchMenuManager);
	  	
	  	addAction(contextMenuManager, "Search_Group_ID", "com.valtevik.editor.search.references");
	  	addAction(contextMenuManager, "Search_Group_ID", "com.valtevik.editor.search.references.in");
	  	// The separators split the entries into three blocks: references, declarations, and
	  	// current-file occurrences.
	  	searchMenuManager.add(new Separator());
	  	addAction(contextMenuManager, "Search_Group_ID", "com.valtevik.editor.search.declaration");
	  	addAction(contextMenuManager, "Search_Group_ID", "com.valtevik.editor.search.declaration.in");
	  	searchMenuManager.add(new Separator());
	  	addAction(contextMenuManager, "Search_Group_ID", "com.valtevik.editor.search.occurrences.in.editor");
	  }
  }
  
  /**
   * @see com.valtevik.editor.editors.xml.XmlEditorBase#createConfiguration()
   */
  @Override
  protected EditorAssistSupport createConfiguration() {
		return new WSDLConfiguration(this);
	}
}
