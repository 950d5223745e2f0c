/*
 * Supplies the toolbar and menu actions for the JSON editor: well-formedness checking, validation,
 * opening and associating a schema, go to definition, and learning or saving a structure. Each
 * action is built and registered in the constructor, starts disabled, and reports through
 * isAvailableInScope which editor pages it applies to. getActiveScope supplies the multi-page
 * editor's active page ID as that scope. When an editor becomes active, setActiveEditor binds one
 * cached UndoHandlerWrapper per global action ID to both the editor's text page and the workbench
 * action bars, and later activations reuse those wrappers. Action bodies reach the text page
 * through getActiveJSONTextEditor, or through JSONEditor commands that act only on its Text page.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.AbstractValidationEditorSupport;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.editors.xml.UndoHandlerWrapper;
import com.valtevik.editor.swtutil.Icons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.contentcompletion.schema.StructureSchemaManager;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.json.structure.StructureLearner;
import ro.sync.exml.editor.json.structure.StructureLearningException;

/**
 * Action bar contributor for the JSON editor.
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class OxygenJSONEditorActionBarContributor extends AbstractValidationEditorSupport {

	private static Logger logger = LoggerFactory.getLogger(OxygenJSONEditorActionBarContributor.class.getName());
  /**
   * Cached actions. According to the Eclipse documentation, for multi-page editors
   * the actions are generic and we must handle the cosmetic changes between editors ourselves.
   * This map contains the actions.
   */
  private Map actionsById = new HashMap();

  /**
   * Runs a well-formedness check on the active text page. Its scope check always answers true, so
   * it is offered on every page, and it does nothing when the active base editor is not a
   * JSONTextEditor.
   */
  private EditorAction checkWellFormedAction = new EditorAction( // Check if well formed.
    "Check_well_formed", "JSON_Document", Icons.CHECK_WELL_FORMED,
    false, false, true) {

    @Override
    public void performAction() {
      JSONTextEditor jsonEditor = getActiveJSONTextEditor();
      if (jsonEditor != null) {
        jsonEditor.validateWithoutErrorCheck();
      }
    }

    /**
     * Scope constraint.
     * 
     * @see com.valtevik.editor.editors.actions.EditorAction#isAvailableInScope(java.lang.String)
     */
    @Override
    public boolean isApplicable(String scopeKey) {
      return true;
    }
  };
  
  /**
   * Assigned in the constructor; getMenuActions and getValidationActions list it, so those lists
   * hold it only after construction finishes.
   */
  private EditorAction validateWithAction; 
  
  /**
   * Opens the associated schema.
   */
  private EditorAction openAssociatedSchemaAction; 

  /**
   * Available on every page except Grid, and dispatched through JSONEditor.goToDefinition.
   */
  private EditorAction goToDefinitionAction; 

  /**
   * Same scope rule as goToDefinitionAction, and dispatched through JSONEditor.associateSchema.
   */
  private EditorAction associateSchemaAction; 
  
  /**
   * Offered only on the Text page. Its body calls learnXMLStructure, which reports the outcome in
   * the status bar.
   */
  private EditorAction learnStructureAction; 
  
  /**
   * Offered only on the Text page. It learns the structure first and saves only if learning
   * succeeded.
   */
  private EditorAction saveStructureAction;
  
  /**
   * <code>OxygenJSONEditorActionBarContributor</code> constructor.
   */
  public OxygenJSONEditorActionBarContributor() {
    // Every action here is set up in the same order: tooltip, disabled icon, disabled state,
    // command definition ID, then registerAction. Enabling happens later, through checkEnabled in
    // setActiveEditor.
    checkWellFormedAction.setToolTipText(translator.getString("Check_well_formed"));
    checkWellFormedAction.setDisabledImageDescriptor(Icons.CHECK_WELL_FORMED_DISABLED);
    checkWellFormedAction.setEnabled(false);
    checkWellFormedAction.setActionDefinitionId("com.valtevik.editor.wellform");
    registerAction(checkWellFormedAction);
    
    validateWithAction = new EditorAction( // Validate.
        "Validate_with", "JSON_Document", Icons.VALIDATE,
        true, false, true) {

        @Override
        public void performAction() {
          JSONTextEditor jsonEditor = getActiveJSONTextEditor();
          if (jsonEditor != null) {
            // Validates the active text page against the schema the user picks; nothing happens
            // when the active base editor is not a JSONTextEditor.
            jsonEditor.getValidationAssistant().validateExternal();
          }
        }

        /**
         * Scope constraint.
         * 
         * @see com.valtevik.editor.editors.actions.EditorAction#isAvailableInScope(java.lang.String)
         */
        @Override
        public boolean isApplicable(String scopeKey) {
          return true;
        }
      };

    validateWithAction.setToolTipText(translator.getString("Validate_with"));
    validateWithAction.setDisabledImageDescriptor(Icons.VALIDATE_DISABLED);
    validateWithAction.setEnabled(false);
    validateWithAction.setActionDefinitionId("com.valtevik.editor.validateExternal");
    registerAction(validateWithAction);
    
    // The inherited scenario action is registered here next to the JSON-specific ones, so it
    // appears in this contributor's toolbar and menu lists.
    registerAction(configureScenarioAction);
    
    openAssociatedSchemaAction = new EditorAction( // Open external schema action.
        "Open_associated_schema", "JSON_Document", Icons.OPEN_ASSOCIATED_SCHEMA,
        false, false, true) {

        @Override
        public void performAction() {
          final JSONTextEditor jsonEditor = getActiveJSONTextEditor();
          if (jsonEditor != null) {
            // Opens the schema associated with the active text page's document; skipped when
            // getActiveJSONTextEditor returns null.
            jsonEditor.openExternalSchema();
          }
        }
      
        /**
         * Scope constraint.
         * 
         * @see com.valtevik.editor.editors.actions.EditorAction#isAvailableInScope(java.lang.String)
         */
        @Override
        public boolean isApplicable(String scopeKey) {
          return true;
        }
      };
      

    openAssociatedSchemaAction.setToolTipText(translator.getString("Open_associated_schema"));
    openAssociatedSchemaAction.setDisabledImageDescriptor(Icons.OPEN_ASSOCIATED_SCHEMA_DISABLED);
    openAssociatedSchemaAction.setEnabled(false); 
    openAssociatedSchemaAction.setActionDefinitionId("com.valtevik.editor.openAssociatedSchema");
    registerAction(openAssociatedSchemaAction);
    
    goToDefinitionAction = new EditorAction( // Go to URI definition.
        "Go_to_definition", "JSON_Document", Icons.GO_TO_DEFINITION,
        false, false, true) {

        @Override
        public void performAction() {
          // Works on the whole multi-page JSONEditor rather than its text page; any other kind of
          // editor part is ignored.
          IEditorPart activeEditor = OxygenJSONEditorActionBarContributor.this.getActiveEditor(); 
          if (activeEditor != null && (activeEditor instanceof JSONEditor)) {
            ((JSONEditor)activeEditor).goToDefinition();
          }
        }
      
        /**
         * Scope constraint.
         * 
         * @see com.valtevik.editor.editors.actions.EditorAction#isAvailableInScope(java.lang.String)
         */
        @Override
        public boolean isApplicable(String scopeKey) {
        	// Hidden only on the Grid page.
        	return !"Grid".equals(scopeKey);
        }
      };
      

    goToDefinitionAction.setToolTipText(translator.getString("Go_to_definition"));
    goToDefinitionAction.setDisabledImageDescriptor(Icons.GO_TO_DEFINITION_DISABLED);
    goToDefinitionAction.setActionDefinitionId("com.valtevik.editor.goToDefinition");
    goToDefinitionAction.setEnabled(false);
    registerAction(goToDefinitionAction);
    
    associateSchemaAction = new EditorAction( // Associate schema action.
        "Associate_schema", "JSON_Document", Icons.ASSOCIATE_SCHEMA,
        true, false, true) {

        @Override
        public void performAction() {
          IEditorPart activeEditor = OxygenJSONEditorActionBarContributor.this.getActiveEditor(); 
          // The cast is guarded by the instanceof check; JSONEditor.associateSchema then acts only
          // on its Text page.
          if (activeEditor != null && (activeEditor instanceof JSONEditor)) {
            ((JSONEditor)activeEditor).associateSchema();
          }
        }
      
        /**
         * Scope constraint.
         * 
         * @see com.valtevik.editor.editors.actions.EditorAction#isAvailableInScope(java.lang.String)
         */
        @Override
        public boolean isApplicable(String scopeKey) {
          return !"Grid".equals(scopeKey);
        }
      };
      

    associateSchemaAction.setToolTipText(translator.getString("Associate_schema"));
    associateSchemaAction.setDisabledImageDescriptor(Icons.ASSOCIATE_SCHEMA_DISABLED);
    associateSchemaAction.setActionDefinitionId("com.valtevik.editor.associateSchema");
    associateSchemaAction.setEnabled(false);
    registerAction(associateSchemaAction);
    
    learnStructureAction = new EditorAction( // Learn structure XML action.
        "Learn_structure_XML_tooltip", "JSON_Document", Icons.LEARN_STRUCTURE,
        false, false, true) {

        @Override
        public void performAction() {
          // The boolean result is discarded, since learnXMLStructure already reports success or
          // failure through the status bar.
          learnXMLStructure();
        }
      
        /**
         * Status editor scope.
         * 
         * @see com.valtevik.editor.editors.actions.EditorAction#isAvailableInScope(java.lang.String)
         */
        @Override
        public boolean isApplicable(String scopeKey) {
          // Available only when the active page ID is Text.
          return "Text".equals(scopeKey);
        }
      };
    
    learnStructureAction.setToolTipText(translator.getString("Learn_structure_XML_tooltip"));
    learnStructureAction.setDisabledImageDescriptor(Icons.LEARN_STRUCTURE_DISABLED);
    learnStructureAction.setActionDefinitionId("com.valtevik.editor.learnStr");
    learnStructureAction.setEnabled(false);
    registerAction(learnStructureAction);
    

    saveStructureAction = new EditorAction( // Save structure XML action.
        "Save_structure_XML_tooltip", "JSON_Document", Icons.SAVE_STRUCTURE,
        false, false, true) {

        @Override
        public void performAction() {
          final JSONTextEditor jsonEditor = getActiveJSONTextEditor();
          // A structure is saved only after a successful learn; when learning fails the document
          // is left untouched.
          if (learnXMLStructure()) {
            // Saving and the optional schema reload are bracketed by beginCompoundEdit and
            // endCompoundEdit, so the save's document changes are grouped as one edit.
            jsonEditor.beginCompoundEdit();
            // Uses the editor's document adaptor, the path of its location and the schema
            // descriptor from the completion handler's schema manager, which is cast to
            // StructureSchemaManager.
            boolean saved = StructureLearner.saveStructure(jsonEditor.getDocumentAdaptor(), jsonEditor.getEditorLocation().getPath(),
                ((StructureSchemaManager) jsonEditor.getContentCompletionHandler().getSchemaManager()).getSchemaDescriptor());
            if (saved) {
              // The completion schema is reloaded only when saving reports success.
              jsonEditor.getContentCompletionHandler().reloadSchema();
            }
            jsonEditor.endCompoundEdit();
          }
        }
      
        /**
         * Status editor scope.
         * 
         * @see com.valtevik.editor.editors.actions.EditorAction#isAvailableInScope(java.lang.String)
         */
        @Override
        public boolean isApplicable(String scopeKey) {
          return "Text".equals(scopeKey);
        }
      };
      

    saveStructureAction.setToolTipText(translator.getString("Save_structure_XML_tooltip"));
    saveStructureAction.setDisabledImageDescriptor(Icons.SAVE_STRUCTURE_DISABLED);
    saveStructureAction.setActionDefinitionId("com.valtevik.editor.saveStr");
    saveStructureAction.setEnabled(false);
    registerAction(saveStructureAction);
  }
  
  /**
   * Returns null instead of throwing when the active base editor is of another type, after logging
   * that part's class. A null base editor simply casts to null, so callers must check for null.
   */
  private JSONTextEditor getActiveJSONTextEditor() {
	try {
		return (JSONTextEditor) getOxygenEditor();
	} catch (ClassCastException e) {
		logger.warn("Got class: " + getActiveEditorPart().getClass());
		logger.warn(String.valueOf(e), e);
		return null;
	}
}

/**
   * Get the contribution context ID.
   * 
   * @return The contribution context ID.
   */
  protected String getContributionContextId() {
    return "JSON";
  }

  /**
   * Get the actions in prefered status bar order.
   * 
   * @return List top menu actions in the preferred order.
   */
  @Override
  protected List<IAction> getToolBarActions() {
    // The list order is the display order, and null entries divide the actions into groups. This
    // list includes undoAction, unlike the menu list.
    List actions = new ArrayList();
    // Add actions.  
    actions.add(undoAction); // Undo action
    actions.add(configureScenarioAction); //Validate and Transform with the current scenario.
    actions.add(clearMarkersAction); // Clear markers.
    actions.add(null);
    actions.add(goToDefinitionAction); // Go to URI definition.
    actions.add(openAssociatedSchemaAction); // Open associated schema action.
    actions.add(associateSchemaAction);
    actions.add(validationGroup); // Current validation schema.
    actions.add(null);
    actions.add(learnStructureAction); 
    actions.add(saveStructureAction); 
    actions.add(prettyPrintAction); // Format and indent action.
    actions.add(null);
    actions.add(closeAction); // Close.
    return actions;
  }
  
  /**
   * Get the contributor actions that are below the ones for the menu
   * 
   * @return Ordered list of top menu actions,first element is the most upper action.
   */
  @Override
  protected List<IAction> getMenuActions() {
    // Unlike the toolbar, the menu adds validateAction, validateWithAction and checkWellFormedAction,
    // places associate before open, and leaves out undoAction.
    List actions = new ArrayList();

    // Add actions.
    actions.add(validateAction);  
    actions.add(null);
    actions.add(validateWithAction);
    actions.add(configureScenarioAction);
    actions.add(checkWellFormedAction);
    actions.add(clearMarkersAction);  // Clear markers.
    actions.add(null);
    actions.add(goToDefinitionAction); // Go to URI definition.
    actions.add(associateSchemaAction); // Associate schema action.
    actions.add(openAssociatedSchemaAction); // Open associated schema action
    actions.add(validationGroup); // Current validation schema.
    actions.add(null);
    actions.add(learnStructureAction); 
    actions.add(saveStructureAction); 
    actions.add(prettyPrintAction); // Format and indent action.
    actions.add(null);
    actions.add(closeAction); // Close.

    return actions;
  }
  
  @Override
  protected List<EditorAction> getValidationActions() {
    // Starts from the inherited list, adds external validation and the well-formed check, and
    // drops validateCachedAction; the remove has no effect if that action is not in the list.
    List actions = super.getValidationActions();
    actions.add(validateWithAction);
    actions.add(checkWellFormedAction);
    actions.remove(validateCachedAction);
    return actions;
  }

  /**
   * Set the new active editor. 
   * Update the status bar configuration.
   * 
   * @see AbstractValidationEditorSupport#setActiveEditor(IEditorPart)
   */
  @Override
  public void setActiveEditor(IEditorPart targetEditor) {
    // First pass: each global action ID of the multi-page editor gets its shared wrapper, which is
    // pointed at this editor and installed on its text page.
    if (targetEditor instanceof AbstractMultiPageXmlEditor) {
      AbstractMultiPageXmlEditor xmlEditor = (AbstractMultiPageXmlEditor) targetEditor;
      final Set keys = xmlEditor.getGlobalActionsMap().keySet();
      for (Iterator iter = keys.iterator(); iter.hasNext();) {
        String actionId = (String) iter.next();
        UndoHandlerWrapper action = getOrCreateAction(actionId);
        action.setEditor(xmlEditor);
        // Nullify the handler before setting it again.
        xmlEditor.getOxygenBaseEditor().setAction(actionId, null);
        xmlEditor.getOxygenBaseEditor().setAction(actionId, action);
        // The wrapper receives the text page's editor site, not the site of the enclosing
        // multi-page editor.
        action.setEditorSite(
            xmlEditor.getOxygenBaseEditor().getEditorSite());
      }
    }
    
    // Second pass: the same wrappers become global handlers on the shared action bars.
    // getOrCreateAction returns the cached instance, so both passes use one object per ID.
    IActionBars actionBars = getActionBars();
    if (targetEditor instanceof AbstractMultiPageXmlEditor) {
      final Set keys = (((AbstractMultiPageXmlEditor) targetEditor).getGlobalActionsMap()).keySet();
      for (Iterator iter = keys.iterator(); iter.hasNext();) {
        String actionId = (String) iter.next();
        UndoHandlerWrapper action = getOrCreateAction(actionId);
        // Nullify the handler before setting it again.
        actionBars.setGlobalActionHandler(actionId, null);

        actionBars.setGlobalActionHandler(actionId, action);
      }
    }
        
    // The superclass update runs only after the handlers are installed; the bars are then
    // refreshed and enabled states recomputed for the new editor.
    super.setActiveEditor(targetEditor);
    actionBars.updateActionBars();
    
    checkEnabled();
  }

  /**
 * Get the Oxygen base editor of the active editor part.
 * 
 * @see AbstractValidationEditorSupport#getOxygenEditor()
 */
  @Override
  protected OxygenBaseEditor getOxygenEditor() {
    // Unwraps the text page from the active part. The result is null when the part does not
    // implement IOxygenBaseEditor or has no active part.
    IEditorPart part = getActiveEditorPart();
    OxygenBaseEditor oxygenBaseEditor = null;
    if (part instanceof IOxygenBaseEditor) {
    	oxygenBaseEditor = ((IOxygenBaseEditor) part).getOxygenBaseEditor();
    }
    return oxygenBaseEditor;
  }


  @Override
  protected IEditorPart adjustEditorPart(IEditorPart editorPart) {
    // Contributions target the embedded text page of a multi-page editor; any other part is passed
    // through unchanged.
    if (editorPart instanceof AbstractMultiPageXmlEditor) {
      editorPart = ((AbstractMultiPageXmlEditor) editorPart).getOxygenBaseEditor();
    }
    return editorPart;
  }

  /**
   * Gets the active scope, or the active page id of oxygen multi-page XML editor
   * 
   * @see AbstractValidationEditorSupport#getEditorType()
   */
  @Override
  protected String getEditorType() {
    // The inherited scope is replaced by the multi-page editor's active page ID, such as Text,
    // Grid or Author. Those are the values the actions' scope checks compare against.
    String activePageID = super.getEditorType();
    IEditorPart activePart = getActiveEditor();
    if (activePart instanceof AbstractMultiPageXmlEditor) {
      activePageID = ((AbstractMultiPageXmlEditor) activePart).getActivePageID();
    }
    return activePageID;
  }


  /**
   * @see AbstractValidationEditorSupport#supportsPageScope()
   */
  protected boolean supportsPageScope() {
    return true;
  }

  /**
   * @see AbstractValidationEditorSupport#supportsValidation()
   */
  protected boolean supportsValidation() {
    return true;
  }

  
  /**
   * Get a action with that ID or create it if non-existing and save it the
   * actions map.
   * @param actionId The action Id.
   * @return The action.
   */
  private UndoHandlerWrapper getOrCreateAction(String actionId) {
    UndoHandlerWrapper action;
    // A wrapper is created once per ID. A new one is bound to the active part if that part is an
    // AbstractMultiPageXmlEditor, then cached and registered. Later calls return the cached
    // wrapper unchanged, so rebinding afterwards happens only in setActiveEditor.
    if (!actionsById.containsKey(actionId)) {
      action = new UndoHandlerWrapper(actionId);
      final IEditorPart editorPart = getActiveEditorPart();
      if (editorPart != null && (editorPart instanceof AbstractMultiPageXmlEditor)) {
        action.setEditor((AbstractMultiPageXmlEditor) getActiveEditorPart());
      }
      actionsById.put(actionId, action);
      registerAction(action);
    } else {
      action = (UndoHandlerWrapper) actionsById.get(actionId);
    }
    return action;
  }

  /**
   * Search scope for actions that are recognized by the tool bar. 
   */
  @Override
  protected String[] getKeyBindingScopes() {
    // Toolbar actions are looked up in the JSON editor scope and in the shared all-editors scope.
    return new String[] {"com.valtevik.editor.jsonEditorScope",
                         "com.valtevik.editor.allEditorsScope"};
  }

  /**
   * @see com.valtevik.editor.editors.OxygenBaseEditorActionContributor#getMenuGroupName()
   */
  @Override
  protected String getMenuGroupName() {
    return getContributionContextId();
  }

  /**
   * The JSON text page pretty prints its content.
   * 
   * @see AbstractValidationEditorSupport#isPrettyPrintSupported()
   */
  @Override
  protected boolean isPrettyPrintSupported() {
    return true;
  }

  /**
   * Learn the XML structure
   */
  boolean learnXMLStructure() {
    // Learns from the text page's full content into its content-completion handler. On success the
    // status shows the completion message with code 0. A false result and a
    // StructureLearningException both set the same failure message with code 2 and return false.
    boolean learned = false;
    JSONTextEditor jsonEditor = getActiveJSONTextEditor();
    try {
      learned = StructureLearner.learnStructure(jsonEditor.createReader(), jsonEditor.getContentCompletionHandler());
      if (learned) {
        jsonEditor.setStatus(new EditorStatus(translator.getString("Learn_completed"), true, 0));
      } else {
        jsonEditor
            .setStatus(new EditorStatus(translator.getString("Learn_structure_XML_tooltip") + " - " + translator.getString("Failed"), true,
                2));
      }

    } catch (StructureLearningException e) {
      jsonEditor
          .setStatus(new EditorStatus(translator.getString("Learn_structure_XML_tooltip") + " - " + translator.getString("Failed"), true,
              2));
    }
    return learned;
  }
}
