package com.valtevik.editor.editors;

import com.valtevik.editor.editors.actions.ManuallyEnabledAction;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.AuthorMenuManager;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.editors.text.TextEditorActionContributor;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.IOUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.exml.ExternalViewer;
import ro.sync.exml.options.Options;
import ro.sync.license.LicenseListener;
import ro.sync.license.info.LicenseInfo;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * The base action contributor for the oXygen Eclipse editors.
 */
public abstract class OxygenBaseEditorActionContributor extends TextEditorActionContributor implements LicenseListener {
  /**
   * Class logger.
   */
  private static Logger logger = LoggerFactory.getLogger(OxygenBaseEditorActionContributor.class.getName());

  /**
   * Translator that internationalizes all texts in the UI.
   */
  protected final Translator translator = TranslationManager.getTranslator();

  /**
   * Status line item of the active editor.
   */
  private EditorStatusLineItem statusLineItem;
  
  /**
   * Action that converts an XML Schema document to another XML Schema format.
   */
  protected EditorAction convertAction;

  /**
   * Action that spell checks the current document.
   */
  protected EditorAction spellCheckAction;
  
  /**
   * Action that generates documentation for the content of the current editor.
   */
  protected EditorAction generateDocAction;
  
  /**
   * Action that opens in system application the edited document.
   */
  protected EditorAction viewInSystemAction;
  
  protected boolean editingIFile;
  protected boolean editable;
  protected boolean licensed;
  /**The menu group id.*/
  private String menuGroupId;
  /** The menu manager.*/
  private IMenuManager menuManager;

  /**
   * The set of actions contributed to the editor.
   */
  private List<EditorAction> actions = 
      new ArrayList<EditorAction>(20);
  
  /**
   * Action bar contributor customizers.
   */
  private ActionBarContributorCustomizer[] customizers;
  
  /**
   * The previously active editor.
   */
  private IEditorPart previousEditor;
  /**
   * The current active editor.
   */
  private IEditorPart activeEditor;

  /**
   * Updates the enabled state of the contributed actions and the editing mode in the status line,
   * which changes with the page of a multi-page editor.
   */
  public void checkEnabled() {
    statusLineItem.setEditor(activeEditor);
    // The global license state is the default; when an editor is active, its own license,
    // editability and workspace-file state replace it.
    licensed = com.valtevik.editor.license.LicenseManager.getInstance().isLicensed();
    editable = false;
    editingIFile = false;
    OxygenBaseEditor editor = getOxygenEditor();
    if (editor != null) {
      licensed = editor.isLicensed();
      editable = editor.isEditable();
      editingIFile = editor.isEditingIFile(false);
    }

    // Every contributed action is recomputed on each call, so an enabled state set directly
    // elsewhere is overwritten here, except for manually enabled actions.
    for (EditorAction action : actions) {
      if (action instanceof ManuallyEnabledAction) {
        //We will call it manually
        continue;
      }
      // Enablement: applicable, licensed, and also editable unless the action works on read-only
      // documents, and also a workspace file if the action requires one. For example, a licensed
      // read-only workspace file enables only the actions that work on read-only documents.
      if (action.isApplicable(getEditorType())) {
        if (action.requiresWorkspaceFile()) {
          if (action.isEnabledForReadOnly()) {
            action.setEnabled(licensed && editingIFile);
          } else {
            action.setEnabled(licensed && editable && editingIFile);
          }
        } else {
          if (action.isEnabledForReadOnly()) {
            action.setEnabled(licensed);
          } else {
            action.setEnabled(licensed && editable);
          }
        }
      } else {
        // An action that is not applicable to this editor type is always disabled.
        action.setEnabled(false);
      }
    }
    
    // Special treatment for the "view in system application" action. Enable it only for URLs with a common protocol.
    OxygenBaseEditor editor1 = getOxygenEditor();
    // This runs after the loop and can only narrow its result: the action stays disabled if the
    // loop disabled it.
    if (editor1 != null) {
      viewInSystemAction.setEnabled(viewInSystemAction.isEnabled() && URLUtil.hasCommonProtocol(editor1.getEditorLocation()));
    }
  }

  /**
   * Default editor type passed to isApplicable; the spell check action accepts only "Author" or
   * "Text".
   */
  protected String getEditorType() {
    return "Text";
  }

  /**
   * Creates a new <code>OxygenBaseEditorActionContributor</code>.
   * Here are created the basic actions contributed to menu and toolbar by the base editor.
   */
  public OxygenBaseEditorActionContributor() {
    // The has...Action hooks are called from this constructor, before subclass fields are
    // initialized, so overrides must not read subclass instance state.
    logger.debug("Building the base action contributor.");
    statusLineItem = new EditorStatusLineItem();
    if (hasConvertAction()) {
      convertAction = new EditorAction("Schema_converter", "Document", Icons.CONVERT, true, false, true) {
        @Override
        public void performAction() {
          // Conversion is queued on the UI thread, and the active editor is looked up again when
          // it runs, because it may have changed or closed by then.
          Display.getDefault().asyncExec(
              new Runnable() {
                public void run() {
                  if (getOxygenEditor() != null) {
                    getOxygenEditor().convertWithTrang();
                  }
                }
              });
        }

        @Override
        public boolean isApplicable(String editorType) {
          return true;
        }
      };
      convertAction.setToolTipText(translator.getString("Convert_to") + "...");
      convertAction.setDisabledImageDescriptor(Icons.CONVERT_DISABLED);
      // Actions start disabled until checkEnabled evaluates them for an editor.
      convertAction.setEnabled(false);
      convertAction.setActionDefinitionId("com.valtevik.editor.convert");
      addAction(convertAction);
    }

    if (hasSpellCheckAction()) {
      spellCheckAction = new EditorAction("Check_spelling", "Document", Icons.SPELL_CHECK, true, false, false) {
        @Override
        public void performAction() {
          if (getOxygenEditor() != null) {
            getOxygenEditor().checkSpelling();
          }
        }
        
        @Override
        public boolean isApplicable(String editorType) {
          return "Author".equals(editorType) ||
                 "Text".equals(editorType);
        }
      };
      spellCheckAction.setToolTipText(translator.getString("Check_spelling"));
      spellCheckAction.setDisabledImageDescriptor(Icons.SPELL_CHECK_DISABLED);
      spellCheckAction.setEnabled(false);
      spellCheckAction.setActionDefinitionId("com.valtevik.editor.checkSpell");
      addAction(spellCheckAction);
    }
    
    
    if (hasGenerateDocAction()) {
      generateDocAction = new EditorAction("Generate_documentation", "Document", Icons.GENERATE_DOC, true, false, true) {
        @Override
        public void performAction() {
          if (getOxygenEditor() != null) {
            getOxygenEditor().generateDocForCurrentEditor();
          }
        }

        @Override
        public boolean isApplicable(String editorType) {
          return true;
        }
      };
      generateDocAction.setToolTipText(translator.getString("Generate_documentation"));
      generateDocAction.setDisabledImageDescriptor(Icons.GENERATE_DOC_DISABLED);
      generateDocAction.setEnabled(false);
      generateDocAction.setActionDefinitionId("com.valtevik.editor.generateDocumentation");
      addAction(generateDocAction);
    }

    // Created without a has...Action hook, so it always exists; checkEnabled dereferences it
    // unconditionally.
    viewInSystemAction = new EditorAction("View_in_system_application", "XML_Document", Icons.VIEW_IN_SYSTEM_APP, false, false, true) {
      @Override
      public void performAction() {
        if (getOxygenEditor() != null) {
          URL editorLocation = getOxygenEditor().getEditorLocation();
          if (editorLocation != null) {
            try {
              // User info is cleared from the URL before it is handed to the external viewer; a
              // malformed URL is reported in an error dialog instead of being thrown.
              ExternalViewer.open(
                URLUtil.correct(URLUtil.clearUserInfo(editorLocation)), 
                false);
            } catch (MalformedURLException e1) {
              SwtUtil.showError(SwtUtil.getShell(), e1.getMessage());
            }
          }
        }
      }

      @Override
      public boolean isApplicable(String editorType) {
        return true;
      }
    };
    viewInSystemAction.setToolTipText(translator.getString("View_in_system_application"));
    viewInSystemAction.setDisabledImageDescriptor(Icons.VIEW_IN_SYSTEM_APP_DISABLED);
    viewInSystemAction.setEnabled(false);
    viewInSystemAction.setActionDefinitionId("com.valtevik.editor.openInBrowser");
    addAction(viewInSystemAction);

    logger.debug("Base contributor built.");
    
    // Register for updates.
    com.valtevik.editor.license.LicenseManager.getInstance().addLicenseListener(this);
    
    // Customizers are read once here and reused for every toolbar and menu contribution.
    customizers = SwtUtil.getActionBarContributorCustomizers();
  }
  
  /**
   * Utility that returns the active editor in the Eclipse workbench. 
   * 
   * @return The active editor.
   */
  protected OxygenBaseEditor getOxygenEditor() {
    // A null active part casts to null, which callers check; a part of any other type throws
    // ClassCastException.
    return (OxygenBaseEditor) getActiveEditorPart();
  }
  
  /**
   * Utility method used for reading the content of the editor.
   * 
   * @return The content of the editor. An empty string is returned if something
   *         goes wrong.
   */
  protected String readEditorContent() {
    // Every Throwable is caught, so an empty result can mean either an empty document or a failed
    // read.
    try {
      if (getOxygenEditor() == null) {
        return "";
      }
      return IOUtil.read(getOxygenEditor().createReader()).toString();
    } catch (Throwable e1) {
      logger.warn(String.valueOf(e1), e1);
      return "";
    }
  }
  
  @Override
  public void contributeToStatusLine(IStatusLineManager statusLineManager) {
    // Add the status line item.
    try {
      // The item is added before the inherited status fields. Failures are logged only at debug
      // level, so they are silent by default.
      statusLineManager.add(statusLineItem);
      super.contributeToStatusLine(statusLineManager);
    } catch (Throwable e1) {
      if (logger.isDebugEnabled()) {
        logger.debug(String.valueOf(e1), e1);
      }
    }
    logger.debug("Contributing to status line ended.");
  }

  @Override
  public void setActiveEditor(IEditorPart part) {
  	// Captured before super changes the active part, so the old editor can drop its dynamic
  	// contributions and be passed to updateEditorState.
  	previousEditor = getActiveEditorPart();

  	if(getActiveEditorPart() instanceof IOxygenBaseEditor){
  		((IOxygenBaseEditor)getActiveEditorPart()).removeDynamicContributions();
  	}
  	
    try {
      // Super receives the adjusted part, but activeEditor keeps the unadjusted one, so
      // getActiveEditor can differ from getActiveEditorPart.
      super.setActiveEditor(adjustEditorPart(part));
      this.activeEditor = part;
      if(part instanceof IOxygenBaseEditor){
    	  ((IOxygenBaseEditor)part).addDynamicContributions(menuManager, menuGroupId);
      }
      // An exception in any step skips the remaining ones and is logged only at debug level.
      registerKeyBindings(part);
      updateEditorState(previousEditor);
      statusLineItem.setEditor(part);
    } catch (Throwable e1) {
      if (logger.isDebugEnabled()) {
        logger.debug(String.valueOf(e1), e1);
      }
    }
  }
  
  /**
   * Returns the current active editor.
   * 
   * @return The active editor.
   */
  protected IEditorPart getActiveEditor() {
		return activeEditor;
	}

	/**
   * Extra adjusting of the new editor part. The base method doesn't do anything.
   * 
   * @param part The active editor part to adjust.
   * @return The adjusted editor part.
   */
  protected IEditorPart adjustEditorPart(IEditorPart part) {
    return part;
  }
  
  /**
   * Update the state of the newly activated editor part.
   * 
 * @param maybeOldEditor Possible old editor. Can be <code>null</code>.
 */
  protected void updateEditorState(IEditorPart maybeOldEditor) {
    // Action states are brought up to date for the new editor before the editor refreshes its own
    // state.
    checkEnabled();
    OxygenBaseEditor editor = getOxygenEditor();
    if (editor != null) {
      // Word wrap is reapplied from the "editor.line.wrap" option each time an editor becomes
      // active.
      editor.updateState(false);
      
      // Wrap the text using the preference.
      editor.getStyledText().
      	setWordWrap(
      		Options.getInstance().
      			getBooleanProperty(
      					"editor.line.wrap"));
    }
  }
  
  /**
   * Register the key bindings of the contributed actions.
   * 
   * @param part The active editor part. It may be <code>null</code>.
   */
  private final void registerKeyBindings(IEditorPart part) {
    // Get the key binding service.
    IKeyBindingService keyBindingService = null;
    if (part != null) {
      keyBindingService = part.getSite().getKeyBindingService();
      String[] keyBindingScopes = getKeyBindingScopes();
      // Null leaves the service's scopes unchanged; the default empty array is passed through.
      if (keyBindingScopes != null) {
        keyBindingService.setScopes(keyBindingScopes);
      }
    }

    // Update the key bindings 
    for (EditorAction editorAction : actions) {
      // Bindings are reset even when part is null, so with no active editor every binding is
      // cleared and none is registered.
      editorAction.resetKeyBinding();
      if (keyBindingService != null) {
        editorAction.registerKeyBinding(keyBindingService);
      }
    }
  }

  /**
   * Overwrite this method to return the key binding scopes used by this contributor.
   * 
   * @return The key binding scopes.
   */
  protected String[] getKeyBindingScopes() {
    return new String[0];
  }
  
  /**
   * Asks the inheritors if spell check action must be created.
   * 
   * @return <code>true</code> if the inheritor wants the spell check action.
   */
  protected boolean hasSpellCheckAction() {
    return true;
  }
  
  /**
   * Asks the inheritors if generate document action must be created.
   * 
   * @return <code>true</code> if the inheritor wants the generate document action.
   */
  protected boolean hasGenerateDocAction() {
    return false;
  }
  
  /**
   * Asks the inheritors if convert action must be created.
   * 
   * @return <code>true</code> if the inheritor wants the convert action.
   */
  protected boolean hasConvertAction() {
    return false;
  }

  /**
   * Inheritors overwrite this method to clear the validation markers, from the
   * source editor, if they have source page.
   */
  protected void clearValidationMarkers2() {
    // Does nothing when no editor is active.
    if (getOxygenEditor() != null) {
      getOxygenEditor().clearValidationMarkers();
    }
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.ui.editors.text.TextEditorActionContributor#dispose()
   */
  public void dispose() {
  	//Remove the stored editors...
  	previousEditor = null;
    activeEditor = null;
  	
    // clear the resources
    try {
      // The private fields of the Eclipse superclasses are reached by reflection, so these names
      // must match the platform's fields. The first failure skips the rest of this block, but
      // action disposal below still runs.
      Field fStatusFieldsField = BasicTextEditorActionContributor.class.getDeclaredField("fStatusFields");
      fStatusFieldsField.setAccessible(true);

      // clear the status fields
      @SuppressWarnings("unchecked")
      Map<Object, Object> statusFields = (Map<Object, Object>) fStatusFieldsField.get(this);
      statusFields.clear();

      // clear the retarget text editor actions
      Field fChangeEncodingActionField = TextEditorActionContributor.class.getDeclaredField("fChangeEncodingAction");
      fChangeEncodingActionField.setAccessible(true);
      ((RetargetTextEditorAction) fChangeEncodingActionField.get(this)).setAction(null);
      Field fQuickAssistActionField = TextEditorActionContributor.class.getDeclaredField("fQuickAssistAction");
      fQuickAssistActionField.setAccessible(true);
      ((RetargetTextEditorAction) fQuickAssistActionField.get(this)).setAction(null);
      Field fRetargetShowInformationAction = TextEditorActionContributor.class.getDeclaredField("fRetargetShowInformationAction");
      fRetargetShowInformationAction.setAccessible(true);
      ((RetargetTextEditorAction) fRetargetShowInformationAction.get(this)).setAction(null);
    } catch (Throwable e1) {
      logger.warn(String.valueOf(e1), e1);
    }
    
    for (EditorAction editorAction : actions) {
      editorAction.disposeAction();
    }
    // Once the list is cleared, checkEnabled and registerKeyBindings have nothing left to update.
    actions.clear();
    // Unregister as listener of updates.
    com.valtevik.editor.license.LicenseManager.getInstance().removeLicenseListener(this);
    // Removing the listener balances the registration in the constructor.
    super.dispose();
  }
  
  @Override
  public void licenseChanged(LicenseInfo newLicense) {
    // License changes may arrive on any thread, so the enablement update is queued on the UI
    // thread.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        checkEnabled();
      }
    });
  }
  
  /**
   * @return The actions contributed to tool bar by the current inheritor.
   */
  protected abstract List<IAction> getToolBarActions();

  /**
   * Final: subclasses supply the contents only through getToolBarActions.
   */
  @Override
  public final void contributeToToolBar(IToolBarManager toolBarManager) {
    List<IAction> toolBarActions = getToolBarActions();
    
    if (customizers != null) {
      for (int i1 = 0; i1 < customizers.length; i1++) {
        // Customizers are chained; each receives the previous one's result.
        toolBarActions = customizers[i1].customizeActionsContributedToDocumentToolbar(toolBarActions);
      }
    }
    
    // A null or empty list adds nothing, and a null entry becomes a separator.
    if(toolBarActions != null && !toolBarActions.isEmpty()){
      for (IAction action : toolBarActions) {
        if(action == null){
          toolBarManager.add(new Separator());
        } else {
          toolBarManager.add(action);
        }
      }
    }
  }

  /**
   * @return The actions contributed to menu by the current inheritor.
   */
  protected abstract List<IAction> getMenuActions();
  
  @Override
  public void contributeToMenu(IMenuManager menuManager) {
  	// Created before the inherited menus are contributed, then handed to afterMenuContributed once
  	// everything else is in place.
  	IMenuManager editorMenu = createEditorMenuManager(menuManager);
    super.contributeToMenu(menuManager);
    
    // The same name is used as both the menu id and its group.
    String menuId = getMenuGroupName();
    String menuGroup = menuId;
    List<IAction> menuActions = getMenuActions();
    if (customizers != null) {
      for (int i1 = 0; i1 < customizers.length; i1++) {
        menuActions = customizers[i1].customizeActionsContributedToDocumentMenu(menuActions);
      }
    }
    if(menuActions != null && !menuActions.isEmpty()) {
      MenuManager documentMenu = new AuthorMenuManager(menuId, menuGroup);
      // The document menu is inserted after the additions group, and only when there is at least
      // one action.
      menuManager.insertAfter(IWorkbenchActionConstants.MB_ADDITIONS, documentMenu);
      for (IAction action : menuActions) {
        if(action == null){
          documentMenu.add(new Separator());
        } else {
          documentMenu.add(action);
        }
      }
      SwtUtil.prepareMenu(documentMenu);

      // Save the menu group so we can contribute to it after the Editor menu has been entirely contributed.  
      menuGroup = menuId;
    } else {
      // No actions were contributed, so no editor menu was added; use the additions group.
      menuGroup = IWorkbenchActionConstants.MB_ADDITIONS;
    }
    
    // Saved so that setActiveEditor can place editor dynamic contributions in this group.
    setMenuManagerAndGroup(menuManager, menuGroup);
    

    afterMenuContributed(editorMenu);
  }
  
  /**
	 * Creates an extra menu manager, passed to {@link #afterMenuContributed(IMenuManager)} in {@link #contributeToMenu(IMenuManager)}.
	 * The base method returns <code>null</code>.
	 */
	protected IMenuManager createEditorMenuManager(IMenuManager menuManager){
		return null;
	}
  
  /**
	 * Extra treatment, after menu was contributed.
	 */
	protected void afterMenuContributed(IMenuManager afterMenuContributed){
	}

  /**
   * Tells where the editor should be added in the oXygen menu.
   * 
   * @param menuManager The menu manager.
 * @param menuGroup The menu group where the editor menu is inserted.
 */
  protected void setMenuManagerAndGroup(IMenuManager menuManager, String menuGroup){
	  this.menuManager = menuManager;
	  this.menuGroupId = menuGroup;
  }

  /**
   * @return The name of the group to add the new menu.
   */
  protected abstract String getMenuGroupName();
  
  /**
   * Utility method to add an action.
   * 
   * @param osxAction The action to add.
   */
  protected final void addAction(EditorAction osxAction) {
    // Actions are kept in insertion order, which is the order enablement and key bindings are
    // processed.
    actions.add(osxAction);
  }
}
